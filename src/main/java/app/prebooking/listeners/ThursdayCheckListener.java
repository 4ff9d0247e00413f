/*
 * Sends a Thursday check box toggle to the activity's per-day update.
 */
package app.prebooking.listeners;

import android.view.View;

import de.zaltano.synchron.model.DaysOfWeek;
import de.zaltano.synchron.prebookings.PrebookingEditActivity;

public final class ThursdayCheckListener implements View.OnClickListener {
    public final PrebookingEditActivity activity;

    @Override
    public final void onClick(View view) {
        // This reads the Thursday day box and passes true, like Friday; Tuesday, Wednesday and
        // Saturday pass false.
        this.activity.updateDayCheckBox(DaysOfWeek.Thursday.getValue(), this.activity.mThursdayDayCheckBox.isChecked(), true);
    }

    public ThursdayCheckListener(PrebookingEditActivity activity) {
        this.activity = activity;
    }
}
