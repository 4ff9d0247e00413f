/*
 * Switch handler for the salary log: checking sets the activity's showSettingsOverlay to false,
 * unchecking sets it to true, and the list is then refreshed through updateList.
 */
package app.salary.log;

import android.widget.CompoundButton;

import de.zaltano.synchron.buchhaltung.salary.SalaryLogListActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SalaryToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final
    SalaryLogListActivity activity;

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SalaryLogListActivity salaryLogListActivity = activity;
        Intrinsics.checkNotNullParameter(salaryLogListActivity, "this$0");
        // The flag is the inverse of the switch state, and SalaryDateComparator reads it to pick
        // ascending or descending order.
        salaryLogListActivity.showSettingsOverlay = !isChecked;
        salaryLogListActivity.updateList();
    }

    public SalaryToggleListener(SalaryLogListActivity salaryLogListActivity) {
        activity = salaryLogListActivity;
    }
}
