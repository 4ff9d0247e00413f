package app.salaryreport.listeners;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertController;

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity;
import app.ui.DateTimePicker;

/**
 * a listener that opens a dialog to pick the sesam date range of the report
 */
public final class DateRangeClickListener implements View.OnClickListener {

    public final SalaryReportEditActivity activity;

    public DateRangeClickListener(SalaryReportEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        j.j.b.d_2.e(activity, "this$0");
        e.b.c.g_2.a builder = new e.b.c.g_2.a(activity);
        // The picker starts from the report's current sesam range, so confirming without changes
        // keeps the same dates.
        DateTimePicker picker = new DateTimePicker(activity, null, true);
        picker.setDates(activity.salaryReport.getSesamVon(), activity.salaryReport.getSesamBis());
        builder.a.q = picker;
        AlertController.b overrideBuilderTwo = builder.a;
        // There is only an OK button; its listener reads the picker's dates when clicked, not when
        // the dialog is built.
        DateRangeConfirmListener buttonListener = new DateRangeConfirmListener(activity, picker);
        String okText = "OK";
        overrideBuilderTwo.g = okText;
        overrideBuilderTwo.h = buttonListener;
        Dialog alert = builder.a();
        j.j.b.d_2.d(alert, "builder.create()");
        alert.show();
    }
}
