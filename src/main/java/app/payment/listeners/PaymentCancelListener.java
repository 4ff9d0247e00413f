/*
 * Single shared dialog button handler that closes its dialog on click and ignores which button was
 * pressed.
 */
package app.payment.listeners;

import android.content.DialogInterface;

public final class PaymentCancelListener implements DialogInterface.OnClickListener {
    public static final PaymentCancelListener INSTANCE = new PaymentCancelListener();

    @Override
    public final void onClick(DialogInterface dialog, int n) {
        dialog.dismiss();
    }
}
