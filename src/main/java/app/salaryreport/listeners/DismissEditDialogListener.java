/*
 * Stateless handler that only closes its dialog. PaymentHintClickListener attaches the shared
 * INSTANCE to the OK button of its save-first notice.
 */
package app.salaryreport.listeners;

import android.content.DialogInterface;

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity;

public final class DismissEditDialogListener implements DialogInterface.OnClickListener {
    public static final DismissEditDialogListener INSTANCE = new DismissEditDialogListener();

    @Override
    public final void onClick(DialogInterface dialog, int w) {
        dialog.dismiss();
    }
}
