package app.prebooking.listeners;

import android.app.AlertDialog;
import android.view.View;

import app.ui.DateTimePicker;

import de.zaltano.synchron.prebookings.PrebookingEditActivity;

public final class DatePickerClickListener implements View.OnClickListener {
    public final PrebookingEditActivity activity;

    @Override
    public final void onClick(View view) {
        // Each click builds a new picker and dialog and stores both on the activity, replacing any
        // earlier ones.
        this.activity.mDatePicker = new DateTimePicker(this.activity, null, true);
        AlertDialog.Builder dateBuilder = new AlertDialog.Builder(this.activity);
        this.activity.mDatePicker.pickDate(this.activity.mViewModel.getStartDate(), this.activity.mViewModel.getEndDate());
        // Date only; the time part is hidden.
        this.activity.mDatePicker.timeVisible = false;
        this.activity.mDatePicker.pickerMode = 1;
        // The activity handles the done press, and mDateDialog keeps the dialog reachable after
        // this method returns.
        this.activity.mDatePicker.setDoneButton(this.activity);
        dateBuilder.setView(this.activity.mDatePicker);
        AlertDialog dialog = dateBuilder.create();
        this.activity.mDateDialog = dialog;
        dialog.show();
    }

    public DatePickerClickListener(PrebookingEditActivity activity) {
        this.activity = activity;
    }
}
