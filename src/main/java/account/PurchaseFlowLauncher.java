/*
 * Receives the answer to the SKU details query made by ExtensionPurchaseClickListener. It goes
 * through the returned details. For each whose SKU equals the summary product's lowercased
 * identifier, it launches the billing flow through the activity's billing client, hosted by
 * summaryActivity.activity. A null list ends it without action, and the billingResult code is
 * never checked.
 */
package account;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import de.zaltano.synchron.konto.AccountExtensionSummaryActivity;

import java.util.List;

public final class PurchaseFlowLauncher implements SkuDetailsResponseListener {
    public final AccountExtensionSummaryActivity activity;

    public PurchaseFlowLauncher(AccountExtensionSummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

        AccountExtensionSummaryActivity summaryActivity = activity;
        // Failed queries deliver no details
        if (skuDetailsList == null) {
            return;
        }
        // The comparison is exact and case-sensitive against the lowercased identifier, so a
        // returned SKU with uppercase letters is skipped, and every matching entry launches its
        // own flow.
        for (SkuDetails skuItem : skuDetailsList) {
            if (skuItem.getSku().equals(summaryActivity.product.productIdentifier.toLowerCase())) {
                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuItem).build();
                BillingClient billingClient = summaryActivity.billingClient;
                // A failed launch is reported to the activity's onPurchasesUpdated by the client.
                billingClient.launchBillingFlow(summaryActivity.activity, flowParams);
            }
        }
    }
}
