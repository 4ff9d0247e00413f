/*
 * Sends a Saturday check box toggle to the activity's per-day update.
 */
package app.prebooking.listeners;

import android.view.View;

import de.zaltano.synchron.model.DaysOfWeek;
import de.zaltano.synchron.prebookings.PrebookingEditActivity;

public final class SaturdayCheckListener implements View.OnClickListener {
    public final PrebookingEditActivity activity;

    @Override
    public final void onClick(View view) {
        // This reads the Saturday evening box and passes false, like Tuesday and Wednesday;
        // Thursday and Friday pass true.
        this.activity.updateDayCheckBox(DaysOfWeek.Saturday.getValue(), this.activity.mSaturdayEveningCheckBox.isChecked(), false);
    }

    public SaturdayCheckListener(PrebookingEditActivity activity) {
        this.activity = activity;
    }
}
