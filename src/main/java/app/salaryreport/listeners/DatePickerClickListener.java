/*
 * Opens a month-and-year picker for the report date when clicked. Year and month come from the
 * report's date, or from the current time when the report has none. The chosen value goes to a
 * ReportDateSetListener bound to the same activity.
 */
package app.salaryreport.listeners;

import android.view.View;

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity;

import app.ui.MonthYearPickerDialog;

import java.util.Calendar;
import java.util.Date;

public final class DatePickerClickListener implements View.OnClickListener {
    public final SalaryReportEditActivity activity;

    public DatePickerClickListener(SalaryReportEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SalaryReportEditActivity this$0 = activity;

        Calendar calendar = Calendar.getInstance();

        Date date = this$0.salaryReport.getDate();
        if (date == null) {
            date = new Date();
        }

        calendar.setTimeInMillis(date.getTime());
        int year = calendar.get(Calendar.YEAR);

        // Calendar.MONTH is zero-based (March gives 2) and is passed to the dialog as is.
        int month = calendar.get(Calendar.MONTH);

        // The day argument is fixed at 1 and the day column is hidden, so only month and year can
        // be picked.
        MonthYearPickerDialog datePickerDialog = new MonthYearPickerDialog(this$0, new ReportDateSetListener(this$0), year, month, 1);
        datePickerDialog.hideDayColumn();
        datePickerDialog.show();
    }
}
