/*
 * Click handler for the Tuesday day checkbox: each click reads whether the box is checked and
 * calls updateDayCheckBox with Tuesday's DaysOfWeek value, that state and true.
 */
package app.prebooking.listeners;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.CheckBox;

import de.zaltano.synchron.model.DaysOfWeek;
import de.zaltano.synchron.prebookings.PrebookingEditActivity;

/** Forwards the state of the Tuesday day checkbox to the activity. */
public final class TuesdayDayClickListener implements View.OnClickListener {
    /**
     * Activity that owns the checkbox and receives the update; it is set once in the constructor.
     */
    public final PrebookingEditActivity activity;

    public TuesdayDayClickListener(final PrebookingEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        final PrebookingEditActivity activity = this.activity;
        final int marker = PrebookingEditActivity.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Tuesday is passed to the activity as the int that getValue() returns.
        final int value = DaysOfWeek.Tuesday.getValue();
        CheckBox mTuesdayDayCheckBox = activity.mTuesdayDayCheckBox;
        // If the field is still null, the click raises UninitializedPropertyAccessException naming
        // it.
        if (mTuesdayDayCheckBox == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTuesdayDayCheckBox");
            throw null;
        }
        // True marks the day row, as in the other day listeners.
        activity.updateDayCheckBox(value, mTuesdayDayCheckBox.isChecked(), true);
    }
}
