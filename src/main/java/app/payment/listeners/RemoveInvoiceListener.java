package app.payment.listeners;

import android.content.DialogInterface;

import de.zaltano.synchron.buchhaltung.payment.PaymentEditActivity;

/**
 * click listener created in {@link PaymentEditActivity}
 * removes the invoice from the payment if the user confirms the dialog
 * that pops up when the invoice gets pressed
 */
public final class RemoveInvoiceListener implements DialogInterface.OnClickListener {
    public final PaymentEditActivity activity;
    public final Object item;

    public RemoveInvoiceListener(PaymentEditActivity activity, Object item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PaymentEditActivity activity = this.activity;
        Object item = this.item;
        dialog.dismiss();
        // Removes one matching entry from the payment's invoices; an absent item leaves them
        // unchanged.
        activity.payment.getInvoices().remove(item);
        // The total is recomputed before the list is shown again, so sum and list agree.
        activity.updateTotalSum();
        // The payment is read again so the shown list is the shortened one.
        activity.showItems(activity.payment.getInvoices());
    }
}
