package app.salaryreport.listeners;

import android.content.DialogInterface;

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity;
import de.zaltano.synchron.model.SalaryReportDataObject;
import de.zaltano.synchron.webservice.Utility;

/**
 * the first option marks the report as unread and sends the update, the second dismisses the dialog
 */
public final class UpdateReportClickListener implements DialogInterface.OnClickListener {

    public final Object item;
    public final SalaryReportGroupActivity activity;

    public UpdateReportClickListener(Object item, SalaryReportGroupActivity activity) {
        this.item = item;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(item, "$item");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "$activity");
        // Option 0 marks the report unread and sends it; option 1 only dismisses; any other value
        // does nothing.
        if (which != 0) {
            if (which == 1) {
                dialog.dismiss();
            }
        } else {
            // item must be a SalaryReportDataObject, or the cast throws ClassCastException.
            SalaryReportDataObject reportItem = (SalaryReportDataObject) item;
            reportItem.setUnread(true);
            // Loading is shown before the request; the result arrives asynchronously in
            // ReportReadCallback through enqueue.
            activity.showLoading();
            Utility.INSTANCE.createRestAPIObject(true).updateSalaryReport(reportItem.getSalaryReportId(), reportItem)
                    .enqueue(new SalaryReportGroupActivity.SalaryReportItemAdapter.ReportReadCallback(activity));
        }

    }
}
