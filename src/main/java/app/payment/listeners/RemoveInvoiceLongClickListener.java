/*
 * On a long press of an invoice row in the payment editor, asks whether to remove the invoice.
 * Confirming runs RemoveInvoiceListener for that invoice; cancelling only dismisses through
 * InvoiceDismissListener.
 */
package app.payment.listeners;

import android.app.AlertDialog;
import android.view.View;

import de.zaltano.synchron.buchhaltung.payment.PaymentEditActivity;

/**
 * long click listener in {@link PaymentEditActivity} that removes an invoice from a payment
 */
public final class RemoveInvoiceLongClickListener implements View.OnLongClickListener {
    public final PaymentEditActivity activity;
    /**
     * The item is passed on unchanged to RemoveInvoiceListener, which removes it from the
     * payment's invoice list with remove(Object).
     */
    public final Object item;

    public RemoveInvoiceLongClickListener(PaymentEditActivity activity, Object item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View v) {
        PaymentEditActivity activity = this.activity;
        Object item = this.item;
        AlertDialog.Builder removeFromPaymentDialog = new AlertDialog.Builder(activity);
        removeFromPaymentDialog.setTitle("Entfernen");
        removeFromPaymentDialog.setMessage("Möchtest du die Rechnung aus der Zahlung entfernen?");
        removeFromPaymentDialog.setNeutralButton("Abbrechen", InvoiceDismissListener.INSTANCE);
        // The removing action sits on the negative button and the cancel on the neutral one, so a
        // maintainer swapping these changes which side of the dialog removes.
        removeFromPaymentDialog.setNegativeButton("Entfernen", new RemoveInvoiceListener(activity, item));
        removeFromPaymentDialog.create().show();
        // Returning true consumes the long press so no ordinary click follows.
        return true;
    }
}
