/*
 * Sends a Tuesday check box toggle to the activity's per-day update.
 */
package app.prebooking.listeners;

import android.view.View;

import de.zaltano.synchron.model.DaysOfWeek;
import de.zaltano.synchron.prebookings.PrebookingEditActivity;

public final class TuesdayCheckListener implements View.OnClickListener {
    public final PrebookingEditActivity activity;

    @Override
    public final void onClick(View view) {
        // This reads the Tuesday evening box and passes false, like Wednesday and Saturday;
        // Thursday and Friday pass true.
        this.activity.updateDayCheckBox(DaysOfWeek.Tuesday.getValue(), this.activity.mTuesdayEveningCheckBox.isChecked(), false);
    }

    public TuesdayCheckListener(PrebookingEditActivity activity) {
        this.activity = activity;
    }
}
