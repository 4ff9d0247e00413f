/*
 * Click handler for the Saturday day checkbox: each click reads whether the box is checked and
 * passes that, Saturday's DaysOfWeek value and true to the activity's updateDayCheckBox.
 */
package app.prebooking.listeners;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.CheckBox;

import de.zaltano.synchron.model.DaysOfWeek;
import de.zaltano.synchron.prebookings.PrebookingEditActivity;

/** Forwards the state of the Saturday day checkbox to the activity. */
public final class SaturdayDayClickListener implements View.OnClickListener {

    /**
     * Activity whose checkbox is read and whose method receives the new state; it is fixed at
     * construction.
     */
    public final PrebookingEditActivity activity;

    public SaturdayDayClickListener(final PrebookingEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        final PrebookingEditActivity activity = this.activity;
        final int marker = PrebookingEditActivity.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Saturday is identified to the activity by the int that getValue() returns.
        final int value = DaysOfWeek.Saturday.getValue();
        CheckBox mSaturdayDayCheckBox = activity.mSaturdayDayCheckBox;
        // A still-null field makes the click raise UninitializedPropertyAccessException naming it.
        if (mSaturdayDayCheckBox == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSaturdayDayCheckBox");
            throw null;
        }
        // True selects the day row, matching the other day listeners.
        activity.updateDayCheckBox(value, mSaturdayDayCheckBox.isChecked(), true);
    }
}
