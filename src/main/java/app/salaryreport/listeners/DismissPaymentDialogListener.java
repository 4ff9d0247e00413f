/*
 * Only closes its dialog. PaymentHintClickListener puts the shared INSTANCE on the "Nein" button,
 * so declining the switch to payments does nothing further.
 */
package app.salaryreport.listeners;

import android.content.DialogInterface;

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity;

public final class DismissPaymentDialogListener implements DialogInterface.OnClickListener {
    public static final DismissPaymentDialogListener INSTANCE = new DismissPaymentDialogListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
