/*
 * Click handler for the Monday evening checkbox: on click it reads that box's checked state and
 * calls updateDayCheckBox with Monday's DaysOfWeek value, the state and false.
 */
package app.prebooking.listeners;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.CheckBox;

import de.zaltano.synchron.model.DaysOfWeek;
import de.zaltano.synchron.prebookings.PrebookingEditActivity;

/** Forwards the state of the Monday evening checkbox to the activity. */
public final class MondayEveningClickListener implements View.OnClickListener {
    public final PrebookingEditActivity activity;

    public MondayEveningClickListener(final PrebookingEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        final PrebookingEditActivity activity = this.activity;
        final int marker = PrebookingEditActivity.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Same day value as the Monday day listener; only the checkbox read and the final flag
        // differ.
        final int value = DaysOfWeek.Monday.getValue();
        CheckBox mMondayEveningCheckBox = activity.mMondayEveningCheckBox;
        // If the field has not been set, the click raises UninitializedPropertyAccessException
        // naming it.
        if (mMondayEveningCheckBox == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mMondayEveningCheckBox");
            throw null;
        }
        // False here, where the Monday day listener passes true, so the activity updates the
        // evening entry for Monday rather than the day entry.
        activity.updateDayCheckBox(value, mMondayEveningCheckBox.isChecked(), false);
    }
}
