package app.payment.listeners;

import de.zaltano.synchron.buchhaltung.payment.PaymentEditActivity;

/**
 * Only keeps a reference to the edit activity; it has no behavior of its own.
 */
public final class PaymentActivityHolder {
    public final PaymentEditActivity activity;

    public PaymentActivityHolder(PaymentEditActivity activity) {
        this.activity = activity;
    }
}
