/*
 * Click handler on the report edit screen. It opens a dialog holding a DateTimePicker preset to
 * the report's current range start and end. The dialog's OK button is backed by a
 * DateRangeConfirmListener that copies the picked dates back into the report.
 */
package app.salaryreport.listeners;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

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
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // This one picker instance is both shown in the dialog and handed to the confirm listener,
        // so the listener reads exactly what the user edited.
        DateTimePicker picker = new DateTimePicker(activity, null, true);
        picker.setDates(activity.salaryReport.getSesamVon(), activity.salaryReport.getSesamBis());
        builder.setView(picker);
        DateRangeConfirmListener buttonListener = new DateRangeConfirmListener(activity, picker);
        // Only an OK button is added, and the report changes only through that button's listener.
        builder.setPositiveButton("OK", buttonListener);
        Dialog alert = builder.create();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(alert, "builder.create()");
        alert.show();
    }
}
