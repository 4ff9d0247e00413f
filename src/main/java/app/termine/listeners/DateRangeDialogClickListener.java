/*
 * Opens a dialog holding a new DateTimePicker, set to the appointment's start and end dates and
 * switched to time mode. Both the picker and the dialog are stored on the activity in dialogHelper
 * and alertDialog.
 */
package app.termine.listeners;

import android.app.AlertDialog;
import android.view.View;

import de.zaltano.synchron.termine.TermineEditActivity;

import app.ui.DateTimePicker;

import java.util.Date;

public final class DateRangeDialogClickListener implements View.OnClickListener {

    public final TermineEditActivity activity;

    public DateRangeDialogClickListener(TermineEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        TermineEditActivity activity = this.activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        activity.dialogHelper = new DateTimePicker(activity, null, false);
        DateTimePicker picker = activity.dialogHelper;
        Date startDate = activity.date.getStartdate();
        picker.setDates(startDate, activity.date.getEnddate());
        activity.dialogHelper.timeMode = true;
        // The activity is passed as the done-button target, so it can reach the picker it stores
        // in dialogHelper.
        activity.dialogHelper.setDoneButton(activity);
        builder.setView(activity.dialogHelper);
        // Each click replaces the stored dialog, so alertDialog always refers to the most recently
        // shown picker dialog.
        activity.alertDialog = builder.create();
        activity.alertDialog.show();
    }
}
