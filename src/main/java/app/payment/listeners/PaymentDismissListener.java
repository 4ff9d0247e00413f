/*
 * Stateless dialog button handler that only dismisses its dialog; the single shared INSTANCE
 * serves every caller.
 */
package app.payment.listeners;

import android.content.DialogInterface;

public final class PaymentDismissListener implements DialogInterface.OnClickListener {

    public static final PaymentDismissListener INSTANCE = new PaymentDismissListener();

    public PaymentDismissListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
