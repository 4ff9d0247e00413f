/*
 * Shared stateless button handler that only dismisses its dialog. ReachedLimitOkListener uses
 * INSTANCE for the counter dialog's cancel button.
 */
package app.salaryreport.listeners;

import android.content.DialogInterface;

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity;

public final class DismissAlertListener implements DialogInterface.OnClickListener {
    public static final DismissAlertListener INSTANCE = new DismissAlertListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
