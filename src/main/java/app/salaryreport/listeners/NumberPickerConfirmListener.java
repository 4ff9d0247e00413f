/*
 * OK handler of the counter picker dialog. It copies the picker's current value into the report's
 * counter, refreshes the edit screen's views and clears hasSourceReport.
 */
package app.salaryreport.listeners;

import android.content.DialogInterface;

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity;
import de.zaltano.synchron.utils.NumberPicker;

public final class NumberPickerConfirmListener implements DialogInterface.OnClickListener {
    public final SalaryReportEditActivity activity;
    public final NumberPicker picker;

    public NumberPickerConfirmListener(SalaryReportEditActivity activity, NumberPicker picker) {
        this.activity = activity;
        this.picker = picker;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        SalaryReportEditActivity this$0 = activity;
        // The picker is the one ReachedLimitOkListener set up, and its value is read only when OK
        // is pressed.
        this$0.salaryReport.setCounter(this.picker.getCurrent());
        this$0.refreshViews();
        this$0.hasSourceReport = false;
    }
}
