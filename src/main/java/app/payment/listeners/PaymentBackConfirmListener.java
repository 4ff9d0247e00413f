/*
 * Dismisses the dialog before finishing PaymentEditActivity, so the dialog is closed while its
 * host window still exists.
 */
package app.payment.listeners;

import android.content.DialogInterface;

import de.zaltano.synchron.buchhaltung.payment.PaymentEditActivity;

public final class PaymentBackConfirmListener implements DialogInterface.OnClickListener {

    public final PaymentEditActivity activity;

    public PaymentBackConfirmListener(PaymentEditActivity paymentEditActivity) {
        this.activity = paymentEditActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        PaymentEditActivity paymentEditActivity = this.activity;

        dialog.dismiss();
        paymentEditActivity.finish();
    }
}
