package billing.tasks;

import de.zaltano.synchron.konto.AccountExtensionSummaryActivity;

/**
 * A Runnable that hands a fixed result and the purchase token to the activity.
 */
public final class CallbackRunner implements Runnable {
    public final ResultListener activity;
    public final PurchaseInfo purchase;

    public CallbackRunner(
            ResultListener activity, PurchaseInfo purchase) {
        this.activity = activity;
        this.purchase = purchase;
    }

    /**
     * Always sends the shared no-op listener as the result; the cast throws ClassCastException
     * unless activity is an AccountExtensionSummaryActivity.
     */
    @Override
    public final void run() {
        ((AccountExtensionSummaryActivity) activity).handlePurchaseResult(ResultConstants.noOpClickListener, purchase.purchaseToken);
    }
}
