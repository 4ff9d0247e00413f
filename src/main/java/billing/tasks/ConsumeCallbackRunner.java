/*
 * A Runnable that first calls a.a with the tag BillingClient and a success message, then passes
 * the stored listener and purchase token to the purchase-result handler of
 * AccountExtensionSummaryActivity.
 */
package billing.tasks;

import de.zaltano.synchron.konto.AccountExtensionSummaryActivity;

/**
 * A Runnable that hands the result of a consumed purchase to the activity.
 */
public final class ConsumeCallbackRunner implements Runnable {
    /**
     * Must be an AccountExtensionSummaryActivity, because run casts it and would otherwise throw
     * ClassCastException.
     */
    public final ResultListener activity;
    /**
     * Passed on unchanged as the first argument of handlePurchaseResult.
     */
    public final NoOpClickListener purchase;
    public final String purchaseToken;

    public ConsumeCallbackRunner(
            ResultListener activity, NoOpClickListener purchase, String purchaseToken) {
        this.activity = activity;
        this.purchase = purchase;
        this.purchaseToken = purchaseToken;
    }

    @Override
    public final void run() {
        f.e.a.b.f.h.a.a("BillingClient", "Successfully consumed purchase.");
        ((AccountExtensionSummaryActivity) activity).handlePurchaseResult(purchase, purchaseToken);
    }
}
