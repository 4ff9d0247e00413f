/*
 * On a long press of a salary report row in the payment editor, asks whether to remove the report.
 * Confirming runs RemoveSalaryReportListener for that item; cancelling only dismisses through
 * SalaryDismissListener.
 */
package app.payment.listeners;

import android.app.AlertDialog;
import android.view.View;

import de.zaltano.synchron.buchhaltung.payment.PaymentEditActivity;

/**
 * delete the salary report from a payment when the user
 * holds the item for some time
 */
public final class RemoveSalaryReportLongClickListener implements View.OnLongClickListener {
    public final PaymentEditActivity activity;
    /**
     * The item is passed on unchanged to RemoveSalaryReportListener, which removes it from the
     * payment's salary report list with remove(Object).
     */
    public final Object item;

    public RemoveSalaryReportLongClickListener(PaymentEditActivity activity, Object item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View v) {
        PaymentEditActivity activity = this.activity;
        Object item = this.item;
        AlertDialog.Builder removeFromPaymentDialog = new AlertDialog.Builder(activity);
        removeFromPaymentDialog.setTitle("Entfernen");
        removeFromPaymentDialog.setMessage("Möchtest du den Gagenschein aus der Zahlung entfernen?");
        removeFromPaymentDialog.setNeutralButton("Abbrechen", SalaryDismissListener.INSTANCE);
        // The removing action sits on the negative button and the cancel on the neutral one, so a
        // maintainer swapping these changes which side of the dialog removes.
        removeFromPaymentDialog.setNegativeButton("Entfernen", new RemoveSalaryReportListener(activity, item));
        removeFromPaymentDialog.create().show();
        // Returning true consumes the long press so no ordinary click follows.
        return true;
    }
}
