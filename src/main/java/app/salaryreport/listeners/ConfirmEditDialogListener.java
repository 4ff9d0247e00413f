/*
 * Confirm-button handler for a dialog on the salary report edit screen: it closes the dialog, sets
 * returnToMainOnSave and then calls saveSalaryReport.
 */
package app.salaryreport.listeners;

import android.content.DialogInterface;

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity;

public final class ConfirmEditDialogListener implements DialogInterface.OnClickListener {
    public final SalaryReportEditActivity activity;

    public ConfirmEditDialogListener(SalaryReportEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int w) {
        SalaryReportEditActivity this$0 = activity;

        dialog.dismiss();

        // The flag is set before the save call so that saveSalaryReport can already read it.
        this$0.returnToMainOnSave = true;
        this$0.saveSalaryReport();
    }
}
