/*
 * Handles the purchase button on the extension summary screen. Two 24-month identifiers, compared
 * after lowercasing, get a dialog. In it, the positive button opens the account website and the
 * negative button dismisses. Otherwise, if productIdList contains the lowercased identifier, the
 * billing client is asked for that single in-app SKU's details. PurchaseFlowLauncher then starts
 * the purchase when they arrive. If neither condition holds, the tap does nothing.
 */
package account;

import android.app.AlertDialog;
import android.view.View;

import de.zaltano.synchron.R;
import de.zaltano.synchron.konto.AccountExtensionSummaryActivity;

import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.UUID;

public final class ExtensionPurchaseClickListener implements View.OnClickListener {
    public final AccountExtensionSummaryActivity summaryActivity;

    public ExtensionPurchaseClickListener(AccountExtensionSummaryActivity summaryActivity) {
        this.summaryActivity = summaryActivity;
    }

    @Override
    public final void onClick(View v) {
        // 24-month products cannot be bought in the app
        if ((summaryActivity.product.productIdentifier).toLowerCase().equals("de.zaltano.synchron.24monate".toLowerCase()) || (summaryActivity.product.productIdentifier).toLowerCase().equals("de.zaltano.synchron.24monate_komfort".toLowerCase())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(summaryActivity);
            builder.setMessage(summaryActivity.getString(R.string.not_via_iap_dialog_message));
            String okText = summaryActivity.getString(R.string.not_via_iap_dialog_ok);
            builder.setPositiveButton(okText, new OpenAccountWebsiteListener(summaryActivity));
            builder.setNegativeButton(summaryActivity.getString(R.string.not_via_iap_dialog_cancel), new DismissExtensionDialogListener(summaryActivity));
            builder.show();
        } else if (summaryActivity.productIdList.contains((summaryActivity.product.productIdentifier.toLowerCase()))) {
            UUID.randomUUID().toString();

            // The query holds exactly this one lowercased SKU, the same form PurchaseFlowLauncher
            // compares returned details against.
            String sku = summaryActivity.product.productIdentifier.toLowerCase();
            ArrayList<String> skuList = new ArrayList<>();
            skuList.add(sku);
            ArrayList<String> skus = new ArrayList<>(skuList);
            PurchaseFlowLauncher listener = new PurchaseFlowLauncher(summaryActivity);
            // Query the SKU details; the listener launches the purchase flow
            summaryActivity.billingClient.querySkuDetailsAsync(
                    SkuDetailsParams.newBuilder().setSkusList(skus).setType("inapp").build(), listener);
        }
    }
}
