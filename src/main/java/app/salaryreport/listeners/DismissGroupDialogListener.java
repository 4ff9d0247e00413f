/*
 * Stateless dialog button handler whose shared INSTANCE only dismisses the dialog it is attached
 * to, without changing any activity state.
 */
package app.salaryreport.listeners;

import android.content.DialogInterface;

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity;

public final class DismissGroupDialogListener implements DialogInterface.OnClickListener {
    public static final DismissGroupDialogListener INSTANCE = new DismissGroupDialogListener();

    @Override
    public final void onClick(DialogInterface dialog, int w) {
        dialog.dismiss();
    }
}
