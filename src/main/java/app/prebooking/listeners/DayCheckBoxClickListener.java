/*
 * Passes the day check box's new checked state to the activity, which sets every timeslot to
 * match.
 */
package app.prebooking.listeners;

import android.view.View;

import de.zaltano.synchron.prebookings.PrebookingEditActivity;

public final class DayCheckBoxClickListener implements View.OnClickListener {
    public final PrebookingEditActivity activity;

    @Override
    public final void onClick(View view) {
        // isChecked() already gives the toggled state when the click arrives, so all slots follow
        // the box.
        this.activity.setAllTimeslots(this.activity.mDayCheckBox.isChecked(), true);
    }

    public DayCheckBoxClickListener(PrebookingEditActivity activity) {
        this.activity = activity;
    }
}
