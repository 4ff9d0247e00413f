package app.payment.listeners;

import android.content.DialogInterface;

import de.zaltano.synchron.buchhaltung.payment.PaymentEditActivity;

/**
 * created when the user wants to remove a salary report
 * if the user confirms the dialog the salary report will be removed
 * from the payment of the given activity
 */
public final class RemoveSalaryReportListener implements DialogInterface.OnClickListener {
    public final PaymentEditActivity activity;
    public final Object item;

    public RemoveSalaryReportListener(PaymentEditActivity activity, Object item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PaymentEditActivity activity = this.activity;
        Object item = this.item;
        dialog.dismiss();
        // Removes one matching entry from the payment's own collection; an absent item leaves it
        // unchanged.
        activity.payment.getSalaryReports().remove(item);
        // The total is recomputed before the list is shown again, so sum and list match.
        activity.updateTotalSum();
        // The payment is read again so the shown list is the one just shortened.
        activity.showItems(activity.payment.getSalaryReports());
    }
}
