/*
 * Dialog button handler that closes the dialog and then hands the stored item index and group
 * activity to the adapter's onItemClicked. The adapter's item action therefore runs only after the
 * user confirms.
 */
package app.salaryreport.listeners;

import android.content.DialogInterface;

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity;

public final class ConfirmGroupDialogListener implements DialogInterface.OnClickListener {
    public final SalaryReportGroupActivity.SalaryReportItemAdapter parent;
    /**
     * The position is fixed when the listener is built and is passed on unchanged, without being
     * checked again against the adapter's current list.
     */
    public final int index;
    public final SalaryReportGroupActivity activity;

    public ConfirmGroupDialogListener(SalaryReportGroupActivity.SalaryReportItemAdapter parent, int index, SalaryReportGroupActivity activity) {
        this.parent = parent;
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SalaryReportGroupActivity.SalaryReportItemAdapter this$0 = parent;
        int index = this.index;
        SalaryReportGroupActivity activity = this.activity;

        dialog.dismiss();
        this$0.onItemClicked(index, activity);
    }
}
