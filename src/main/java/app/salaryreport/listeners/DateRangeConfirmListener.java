/*
 * Positive-button handler for the date range dialog. It closes the dialog, writes the picker's
 * from and to dates into the activity's report, and then refreshes the activity's views.
 */
package app.salaryreport.listeners;

import android.content.DialogInterface;

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity;
import de.zaltano.synchron.model.SalaryReportDataObject;
import app.ui.DateTimePicker;

import java.util.Date;

/**
 * a listener that will set the dates of the salaryreport
 * from the DateTimePicker in the DateRangeClickListener
 */
public final class DateRangeConfirmListener implements DialogInterface.OnClickListener {

    public final SalaryReportEditActivity activity;
    /**
     * The same picker that was shown in the dialog; its dates are read only when OK is pressed.
     */
    public final DateTimePicker datePicker;

    public DateRangeConfirmListener(SalaryReportEditActivity activity, DateTimePicker datePicker) {
        this.activity = activity;
        this.datePicker = datePicker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) dialog.dismiss();
        SalaryReportDataObject report = activity.salaryReport;
        Date fromDate = datePicker.getFromDate();
        // Throws if the picker returns null, so the report is never given a null start date; the
        // end date gets the same check below.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(fromDate, "datePicker.fromDate");
        report.setSesamVon(fromDate);
        SalaryReportDataObject sameReport = activity.salaryReport;
        Date toDate = datePicker.getToDate();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(toDate, "datePicker.toDate");
        sameReport.setSesamBis(toDate);
        // Refresh runs only after both dates are set, so the views are redrawn once with the
        // complete new range.
        activity.refreshViews();
    }
}
