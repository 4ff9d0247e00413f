/*
 * Click handler for the Friday evening checkbox: on each click it reads the box's checked state
 * and calls updateDayCheckBox with Friday's DaysOfWeek value, that state and false.
 */
package app.prebooking.listeners;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.CheckBox;

import de.zaltano.synchron.model.DaysOfWeek;
import de.zaltano.synchron.prebookings.PrebookingEditActivity;

/** Forwards the state of the Friday evening checkbox to the activity. */
public final class FridayEveningClickListener implements View.OnClickListener {
    public final PrebookingEditActivity activity;

    public FridayEveningClickListener(final PrebookingEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        final PrebookingEditActivity activity = this.activity;
        final int marker = PrebookingEditActivity.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // The day reaches the activity as the int from getValue(), not as the enum constant.
        final int value = DaysOfWeek.Friday.getValue();
        CheckBox mFridayEveningCheckBox = activity.mFridayEveningCheckBox;
        // A field that is still null makes the click raise UninitializedPropertyAccessException
        // naming it.
        if (mFridayEveningCheckBox == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mFridayEveningCheckBox");
            throw null;
        }
        // The evening listeners pass false as the last argument, while the day listeners pass
        // true, so the activity can tell the two rows apart.
        activity.updateDayCheckBox(value, mFridayEveningCheckBox.isChecked(), false);
    }
}
