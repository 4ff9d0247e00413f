package account;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import de.zaltano.synchron.R;
import de.zaltano.synchron.konto.AccountExtensionSummaryActivity;

import billing.tasks.p_2;
import billing.tasks.r;
import billing.tasks.u;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Click handler for the summary's purchase button. It either points the user to the website or
 * queries store details for the chosen product.
 */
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

            String sku = summaryActivity.product.productIdentifier.toLowerCase();
            ArrayList<String> skuList = new ArrayList<>();
            skuList.add(sku);
            ArrayList<String> skus = new ArrayList<>(skuList);
            f.a.a.a.a billingClient = summaryActivity.billingClient;
            PurchaseFlowLauncher listener = new PurchaseFlowLauncher(summaryActivity);
            f.a.a.a.b clientImpl = (f.a.a.a.b) billingClient;
            // Query the SKU details; the listener launches the purchase flow
            f.a.a.a.e_2 result;
            // When a() is false, p_2.j goes straight to the listener, which returns at once
            // because the details list is null.
            if (!clientImpl.a()) {
                result = p_2.j;
            } else if (TextUtils.isEmpty("inapp")) {
                f.e.a.b.f.h.a.b("BillingClient", "Please fix the input params. SKU type can't be empty.");
                result = p_2.e;
            } else {
                ArrayList<r> skuParams = new ArrayList<>();
                for (String skuId : skus) {
                    // An empty id aborts with IllegalArgumentException instead of being skipped.
                    if (TextUtils.isEmpty(skuId)) {
                        throw new IllegalArgumentException("SKU must be set.");
                    }
                    skuParams.add(new r(skuId));
                }
                // A non-null future means the query was scheduled with a 30000 timeout, so return
                // and let it answer. On null, the result comes from clientImpl.c() and the
                // listener gets no details.
                if (clientImpl.e(new f.a.a.a.k_2(clientImpl, "inapp", skuParams, listener), 30000L, new u(listener)) != null) {
                    return;
                }
                result = clientImpl.c();
            }
            listener.onSkuDetailsResponse(result, null);
        }
    }
}
