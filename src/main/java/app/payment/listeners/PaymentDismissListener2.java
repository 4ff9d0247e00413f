package app.payment.listeners;

import android.content.DialogInterface;

/**
 * Stateless, so the shared INSTANCE is used; it only dismisses the dialog.
 */
public final class PaymentDismissListener2 implements DialogInterface.OnClickListener {
    public static final PaymentDismissListener2 INSTANCE = new PaymentDismissListener2();

    @Override
    public final void onClick(DialogInterface dialog, int n) {
        dialog.dismiss();
    }
}
