/*
 * Sends a Friday check box toggle to the activity's per-day update.
 */
package app.prebooking.listeners;

import android.view.View;

import de.zaltano.synchron.model.DaysOfWeek;
import de.zaltano.synchron.prebookings.PrebookingEditActivity;

public final class FridayCheckListener implements View.OnClickListener {
    public final PrebookingEditActivity activity;

    @Override
    public final void onClick(View view) {
        // This reads the Friday day box and passes true. Thursday does the same, while Tuesday,
        // Wednesday and Saturday read evening boxes and pass false.
        this.activity.updateDayCheckBox(DaysOfWeek.Friday.getValue(), this.activity.mFridayDayCheckBox.isChecked(), true);
    }

    public FridayCheckListener(PrebookingEditActivity activity) {
        this.activity = activity;
    }
}
