/*
 * Click handler for the Thursday evening checkbox: on each click it reads the box's checked state
 * and calls updateDayCheckBox with Thursday's DaysOfWeek value, that state and false.
 */
package app.prebooking.listeners;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.CheckBox;

import de.zaltano.synchron.model.DaysOfWeek;
import de.zaltano.synchron.prebookings.PrebookingEditActivity;

/** Forwards the state of the Thursday evening checkbox to the activity. */
public final class ThursdayEveningClickListener implements View.OnClickListener {
    public final PrebookingEditActivity activity;

    public ThursdayEveningClickListener(final PrebookingEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        final PrebookingEditActivity activity = this.activity;
        final int marker = PrebookingEditActivity.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Thursday reaches the activity as the int from getValue(), not as the enum constant.
        final int value = DaysOfWeek.Thursday.getValue();
        CheckBox mThursdayEveningCheckBox = activity.mThursdayEveningCheckBox;
        // A field that is still null makes the click raise UninitializedPropertyAccessException
        // naming it.
        if (mThursdayEveningCheckBox == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mThursdayEveningCheckBox");
            throw null;
        }
        // False selects the evening row, as in the other evening listeners; the day listeners pass
        // true.
        activity.updateDayCheckBox(value, mThursdayEveningCheckBox.isChecked(), false);
    }
}
