/*
 * Holds the payment edit activity it was built for and receives keyboard open and close events
 * from the keyboard visibility library through onVisibilityChanged.
 */
package app.payment.listeners;

import de.zaltano.synchron.buchhaltung.payment.PaymentEditActivity;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public final class PaymentActivityHolder implements KeyboardVisibilityEventListener {
    public final PaymentEditActivity activity;

    public PaymentActivityHolder(PaymentEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVisibilityChanged(boolean isOpen) {
    }
}
