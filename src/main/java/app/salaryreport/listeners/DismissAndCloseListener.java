/*
 * Dialog button handler that closes the dialog and then asks the edit activity to open the main
 * activity; SaveChangesClickListener uses it for the answer that does not save.
 */
package app.salaryreport.listeners;

import android.content.DialogInterface;

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity;

/**
 * a listener that will dismiss the dialog and open the main activity
 */
public final class DismissAndCloseListener implements DialogInterface.OnClickListener {

    public final SalaryReportEditActivity activity;

    public DismissAndCloseListener(SalaryReportEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
        dialog.dismiss();
        activity.openMainActivity();
    }
}
