/*
 * Shared dismiss handler for dialogs. Unlike the other dismiss listeners in this package, it
 * checks the dialog for null before closing it.
 */
package app.salaryreport.listeners;

import android.content.DialogInterface;

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity;

/**
 * A {@link DialogInterface.OnClickListener} that dismisses
 * the corresponding alert dialog when invoked.
 */
public final class DismissGroupAlertListener implements DialogInterface.OnClickListener {
    public static final DismissGroupAlertListener INSTANCE = new DismissGroupAlertListener();

    @Override
    public final void onClick(DialogInterface dialog, int w) {
        // A null dialog is ignored instead of causing a NullPointerException.
        if (null != dialog) {
            dialog.dismiss();
        }
    }
}
