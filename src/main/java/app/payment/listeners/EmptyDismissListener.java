package app.payment.listeners;

import android.content.DialogInterface;

/**
 * Dismiss listener for the delete payment dialog
 * just dismisses the dialog
 */
public final class EmptyDismissListener implements DialogInterface.OnClickListener {
    /**
     * Holds no state, so one shared instance serves every dialog.
     */
    public static final EmptyDismissListener INSTANCE = new EmptyDismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int none = PaymentYearFragment.MonthListAdapter.PaymentListAdapter.PaymentViewHolder.NONE;
        // Only closes the dialog; the payment is left as it was.
        dialog.dismiss();
    }
}
