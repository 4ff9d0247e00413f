/*
 * Date-set handler for the report date picker. It stores the picked day as the report date, resets
 * the report counter to 1 in one case, and refreshes the activity's views.
 */
package app.salaryreport.listeners;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity;

import java.util.Date;

/**
 * a listener that will set the picked date of the report and refresh the views
 */
public final class ReportDateSetListener implements DatePickerDialog.OnDateSetListener {

    public final SalaryReportEditActivity activity;

    public ReportDateSetListener(SalaryReportEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
        // java.util.Date counts years from 1900 and months from 0; DatePicker already reports a
        // 0-based month, so only the year is shifted.
        activity.salaryReport.setDate(new Date(year - 1900, month, dayOfMonth));
        // The counter is reset only when the activity is not editing and has a source report.
        if(activity.isEditing == false && activity.hasSourceReport == true) {
            activity.salaryReport.setCounter(1);
        }
        activity.refreshViews();
    }
}
