/*
 * Shows a date-range picker dialog seeded with the prebooking's start and end dates. The picker
 * and the dialog are both stored on the activity, which acts as the done-button handler and
 * applies the picked range.
 */
package app.prebooking.listeners;

import android.app.AlertDialog;
import android.view.View;

import app.ui.DateTimePicker;

import de.zaltano.synchron.prebookings.PrebookingEditActivity;

public final class DatePickerClickListener implements View.OnClickListener {
    public final PrebookingEditActivity activity;

    @Override
    public final void onClick(View view) {
        // A new picker is built on each click and replaces any earlier one held by the activity.
        this.activity.dateTimePicker = new DateTimePicker(this.activity, null, true);
        AlertDialog.Builder dateBuilder = new AlertDialog.Builder(this.activity);
        this.activity.dateTimePicker.setDates(this.activity.mPrebooking.getStartDate(), this.activity.mPrebooking.getEndDate());
        // Date-only mode, stepping the date by 1; both fields are set before the view goes into
        // the dialog.
        this.activity.dateTimePicker.timeMode = false;
        this.activity.dateTimePicker.dateStepMode = 1;
        // The activity handles the done press, and alertDialog keeps the dialog reachable after
        // this method returns.
        this.activity.dateTimePicker.setDoneButton(this.activity);
        dateBuilder.setView(this.activity.dateTimePicker);
        AlertDialog dialog = dateBuilder.create();
        this.activity.alertDialog = dialog;
        dialog.show();
    }

    public DatePickerClickListener(PrebookingEditActivity activity) {
        this.activity = activity;
    }
}
