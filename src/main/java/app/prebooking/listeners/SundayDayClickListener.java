/*
 * Click handler for the Sunday day checkbox: on click it reads the box's checked state and calls
 * updateDayCheckBox with Sunday's DaysOfWeek value, that state and true.
 */
package app.prebooking.listeners;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.CheckBox;

import de.zaltano.synchron.model.DaysOfWeek;
import de.zaltano.synchron.prebookings.PrebookingEditActivity;

/** Forwards the state of the Sunday day checkbox to the activity. */
public final class SundayDayClickListener implements View.OnClickListener {
    public final PrebookingEditActivity activity;

    public SundayDayClickListener(final PrebookingEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        final PrebookingEditActivity activity = this.activity;
        final int marker = PrebookingEditActivity.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Sunday's getValue() int is the same one the Sunday evening listener sends, so the last
        // argument is what separates the two.
        final int value = DaysOfWeek.Sunday.getValue();
        CheckBox mSundayDayCheckBox = activity.mSundayDayCheckBox;
        // If the field is still null, the click raises UninitializedPropertyAccessException naming
        // it.
        if (mSundayDayCheckBox == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSundayDayCheckBox");
            throw null;
        }
        // True marks the day row for Sunday.
        activity.updateDayCheckBox(value, mSundayDayCheckBox.isChecked(), true);
    }
}
