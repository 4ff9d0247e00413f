/*
 * Builds and shows a dialog for changing the report counter. It inflates dialog_number_picker,
 * preloads the first NumberPicker with the report's current counter and hides the second picker.
 * It then wires OK to NumberPickerConfirmListener and cancel to DismissAlertListener.
 */
package app.salaryreport.listeners;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import de.zaltano.synchron.R;
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity;
import de.zaltano.synchron.utils.NumberPicker;

public final class ReachedLimitOkListener implements View.OnClickListener {
    public final SalaryReportEditActivity activity;

    public ReachedLimitOkListener(SalaryReportEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SalaryReportEditActivity this$0 = activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(this$0);
        LayoutInflater inflater = this$0.getLayoutInflater();
        // Inflated without a parent because the view is handed to the dialog builder through
        // setView.
        View content = inflater.inflate(R.layout.dialog_number_picker, null);
        NumberPicker numberPicker = (NumberPicker) content.findViewById(R.id.episode_dialog_season_number_picker);
        // Preset so that the picker opens on the stored counter rather than on its own default.
        numberPicker.setCurrent(this$0.salaryReport.getCounter());
        ((NumberPicker) content.findViewById(R.id.episode_dialog_episode_number_picker)).setVisibility(View.GONE);

        builder.setView(content);
        // The picker instance is passed to the confirm listener, which reads its value only when
        // OK is pressed.
        NumberPickerConfirmListener numberPickerConfirmListener = new NumberPickerConfirmListener(this$0, numberPicker);
        builder.setPositiveButton(R.string.episode_dialog_ok, numberPickerConfirmListener);
        builder.setNegativeButton(R.string.episode_dialog_cancel, DismissAlertListener.INSTANCE);

        Dialog alert = builder.create();
        alert.show();
    }
}
