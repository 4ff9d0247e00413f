/*
 * Click handler for the Sunday evening checkbox: each click reads that box's checked state and
 * passes it to updateDayCheckBox along with Sunday's DaysOfWeek value and false.
 */
package app.prebooking.listeners;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.CheckBox;

import de.zaltano.synchron.model.DaysOfWeek;
import de.zaltano.synchron.prebookings.PrebookingEditActivity;

/** Forwards the state of the Sunday evening checkbox to the activity. */
public final class SundayEveningClickListener implements View.OnClickListener {
    public final PrebookingEditActivity activity;

    public SundayEveningClickListener(final PrebookingEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        final PrebookingEditActivity activity = this.activity;
        final int marker = PrebookingEditActivity.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Same day value as the Sunday day listener; only the checkbox read and the final flag
        // differ between the two.
        final int value = DaysOfWeek.Sunday.getValue();
        CheckBox mSundayEveningCheckBox = activity.mSundayEveningCheckBox;
        // Clicking while the field is null raises UninitializedPropertyAccessException naming the
        // field.
        if (mSundayEveningCheckBox == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSundayEveningCheckBox");
            throw null;
        }
        // False marks the evening row; the Sunday day listener passes true for the same day.
        activity.updateDayCheckBox(value, mSundayEveningCheckBox.isChecked(), false);
    }
}
