package app.payment.listeners;

import android.content.DialogInterface;

import de.zaltano.synchron.buchhaltung.payment.PaymentEditActivity;

/**
 * created listener to dismiss the dialog
 * that pops up when the user wants
 * to remove an invoice from the payment
 */
public final class InvoiceDismissListener implements DialogInterface.OnClickListener {
    /**
     * Stateless, so one shared instance serves every invoice removal dialog.
     */
    public static final InvoiceDismissListener INSTANCE = new InvoiceDismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only closes the dialog; the invoice stays in the payment.
        dialog.dismiss();
    }
}
