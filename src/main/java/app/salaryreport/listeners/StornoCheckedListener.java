package app.salaryreport.listeners;

import android.widget.CompoundButton;

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity;

import java.util.Date;

/**
 * a listener that will change the storno value of the [SalaryReport] depending on if
 * the used checkbox is checked.
 */
public final class StornoCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final SalaryReportEditActivity activity;

    public StornoCheckedListener(SalaryReportEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
        // Reads the button's own state rather than isChecked. When checked, the current time is
        // stored as Date.toString() text; when unchecked, storno becomes an empty string.
        if (button.isChecked()) {
            activity.salaryReport.setStorno((new Date()).toString());
        } else {
            activity.salaryReport.setStorno("");
        }

        // Views are refreshed so they reflect the new storno value.
        activity.refreshViews();
    }
}
