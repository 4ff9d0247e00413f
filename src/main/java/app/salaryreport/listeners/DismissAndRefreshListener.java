/*
 * Dialog button handler for the report list. It closes the dialog and then calls the list
 * activity's returnSelection, using the activity fixed at construction on every click.
 */
package app.salaryreport.listeners;

import android.content.DialogInterface;

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportListActivity;

/**
 * a listener that will dismiss the dialog and refresh the list
 */
public final class DismissAndRefreshListener implements DialogInterface.OnClickListener {

    public final SalaryReportListActivity activity;

    public DismissAndRefreshListener(SalaryReportListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
        dialog.dismiss();
        activity.returnSelection();
    }
}
