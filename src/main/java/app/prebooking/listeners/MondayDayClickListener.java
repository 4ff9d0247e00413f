/*
 * Click handler for the Monday day checkbox: each click reads the box's checked state and forwards
 * it to updateDayCheckBox together with Monday's DaysOfWeek value and true.
 */
package app.prebooking.listeners;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.CheckBox;

import de.zaltano.synchron.model.DaysOfWeek;
import de.zaltano.synchron.prebookings.PrebookingEditActivity;

/** Forwards the state of the Monday day checkbox to the activity. */
public final class MondayDayClickListener implements View.OnClickListener {
    public final PrebookingEditActivity activity;

    public MondayDayClickListener(final PrebookingEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        final PrebookingEditActivity activity = this.activity;
        final int marker = PrebookingEditActivity.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Monday's int from getValue() is what identifies the day to the activity; the Monday
        // evening listener sends this same value.
        final int value = DaysOfWeek.Monday.getValue();
        CheckBox mMondayDayCheckBox = activity.mMondayDayCheckBox;
        // Clicking while the field is still null raises UninitializedPropertyAccessException
        // naming the field.
        if (mMondayDayCheckBox == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mMondayDayCheckBox");
            throw null;
        }
        // True marks this as the day row; for the same day, the evening listener differs only by
        // passing false here.
        activity.updateDayCheckBox(value, mMondayDayCheckBox.isChecked(), true);
    }
}
