/*
 * Click handler for the Wednesday day checkbox: on click it reads the box's checked state and
 * forwards it, Wednesday's DaysOfWeek value and true to updateDayCheckBox.
 */
package app.prebooking.listeners;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.CheckBox;

import de.zaltano.synchron.model.DaysOfWeek;
import de.zaltano.synchron.prebookings.PrebookingEditActivity;

/** Forwards the state of the Wednesday day checkbox to the activity. */
public final class WednesdayDayClickListener implements View.OnClickListener {
    /**
     * Activity that owns the checkbox and handles the update; it is fixed at construction.
     */
    public final PrebookingEditActivity activity;

    public WednesdayDayClickListener(final PrebookingEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        final PrebookingEditActivity activity = this.activity;
        final int marker = PrebookingEditActivity.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Wednesday is identified to the activity by the int from getValue().
        final int value = DaysOfWeek.Wednesday.getValue();
        CheckBox mWednesdayDayCheckBox = activity.mWednesdayDayCheckBox;
        // A still-null field makes the click raise UninitializedPropertyAccessException naming it.
        if (mWednesdayDayCheckBox == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mWednesdayDayCheckBox");
            throw null;
        }
        // True selects the day row rather than the evening row.
        activity.updateDayCheckBox(value, mWednesdayDayCheckBox.isChecked(), true);
    }
}
