/*
 * Handles a tap on one product row of the comfort account screen. One identifier, compared
 * ignoring case, only shows a notice that it is sold on the website. Any other product opens the
 * extension summary screen. That screen receives the account status and the product as JSON, plus
 * the activity's purchasedSkus as the id list. It is started for a result, with request code 555,
 * so its outcome comes back to the comfort activity.
 */
package account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.R;
import de.zaltano.synchron.konto.AccountComfortActivity;
import de.zaltano.synchron.konto.AccountExtensionSummaryActivity;
import de.zaltano.synchron.model.ProductDataObject;

public class ComfortProductClickListener implements View.OnClickListener {
    public final AccountComfortActivity comfortActivity;
    public final ProductDataObject product;

    public ComfortProductClickListener(AccountComfortActivity comfortActivity, ProductDataObject product) {
        this.comfortActivity = comfortActivity;
        this.product = product;
    }
    @Override
    public void onClick(View v) {
        // This product can only be bought on the website
        if(product.productIdentifier.equalsIgnoreCase("de.zaltano.synchron.12monate_komfort")){
            // The only button closes the dialog, so this branch neither buys nor navigates.
            AlertDialog.Builder builder = new AlertDialog.Builder(comfortActivity);
            builder.setMessage(R.string.product_only_website);
            builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }else{
            Intent intent = new Intent (comfortActivity, AccountExtensionSummaryActivity.class);
            // The account status is read here and sent as JSON text, so it must already be loaded
            // on the activity when the row is tapped.
            intent.putExtra("de.zaltano.synchron.ACCOUNT_STATUS", comfortActivity.accountStatus.getFullObjectAsJSON().toString());
            intent.putExtra("de.zaltano.synchron.PRODUCT", product.getObjectAsJSON().toString());
            // The comfort screen passes purchasedSkus under the same extra key that the basic
            // screen fills with its owned product ids.
            intent.putExtra("de.zaltano.synchron.PRODUCT_ID_LIST", comfortActivity.purchasedSkus);
            comfortActivity.startActivityForResult( intent, 555);
        }
    }
}
