package app.payment.listeners;

import android.content.DialogInterface;

import de.zaltano.synchron.buchhaltung.payment.PaymentEditActivity;

/**
 * dismiss listener for a dialog
 * that shows up when the user removes a salary report
 */
public final class SalaryDismissListener implements DialogInterface.OnClickListener {
    /**
     * Stateless, so a single shared instance serves every salary report removal dialog.
     */
    public static final SalaryDismissListener INSTANCE = new SalaryDismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only closes the dialog; the salary report stays in the payment.
        dialog.dismiss();
    }
}
