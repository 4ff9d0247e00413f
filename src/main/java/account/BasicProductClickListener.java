/*
 * Handles a tap on one product row of the basic account screen. Either of two identifiers,
 * compared ignoring case, gets only a notice that the product is sold on the website. Any other
 * product opens the extension summary screen. That screen receives the account status and the
 * product as JSON text, plus the activity's owned product ids. It is started for a result, so its
 * outcome returns to the basic activity.
 */
package account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.R;
import de.zaltano.synchron.konto.AccountBasicActivity;
import de.zaltano.synchron.konto.AccountExtensionSummaryActivity;
import de.zaltano.synchron.model.ProductDataObject;

public class BasicProductClickListener implements View.OnClickListener {
    public final AccountBasicActivity basicActivity;
    public final ProductDataObject product;

    public BasicProductClickListener(AccountBasicActivity activity, ProductDataObject product) {
        this.basicActivity = activity;
        this.product = product;
    }
    @Override
    public void onClick(View v) {
        // These products can only be bought on the website
        if(product.productIdentifier.equalsIgnoreCase("de.zaltano.synchron.12monate_komfort")
        || product.productIdentifier.equalsIgnoreCase("de.zaltano.synchron.24monate")){
            // The dialog is built on the activity, and its single neutral button only closes it,
            // so no purchase or navigation follows from this branch.
            AlertDialog.Builder builder = new AlertDialog.Builder(basicActivity);
            builder.setMessage(R.string.product_only_website);
            builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }else {
            Intent intent = new Intent (basicActivity, AccountExtensionSummaryActivity.class);
            // Objects travel as JSON strings, so accountStatus must already be loaded on the
            // activity before any tap reaches this line.
            intent.putExtra("de.zaltano.synchron.ACCOUNT_STATUS", basicActivity.accountStatus.getFullObjectAsJSON().toString());
            intent.putExtra("de.zaltano.synchron.PRODUCT", product.getObjectAsJSON().toString());
            intent.putExtra("de.zaltano.synchron.PRODUCT_ID_LIST", basicActivity.ownedProductIds);
            // Request code 555 is how the activity's result handling can tell this screen's return
            // apart from other requests.
            basicActivity.startActivityForResult( intent, 555);
        }
    }
}
