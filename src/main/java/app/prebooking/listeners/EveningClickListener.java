/*
 * Click handler that, on each click, reads the current checked state of the activity's general
 * evening checkbox and passes it to the activity's setAllTimeslots, with false as the second
 * argument.
 */
package app.prebooking.listeners;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.CheckBox;

import de.zaltano.synchron.prebookings.PrebookingEditActivity;

/** Forwards the state of the general evening checkbox to the activity. */
public final class EveningClickListener implements View.OnClickListener {
    public final PrebookingEditActivity activity;

    public EveningClickListener(final PrebookingEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        final PrebookingEditActivity activity = this.activity;
        final int marker = PrebookingEditActivity.DEFAULT_VALUE;
        // Fails at once if the stored activity reference is null, before any field is read.
        Intrinsics.checkNotNullParameter(activity, "this$0");
        final CheckBox mEveningCheckBox = activity.mEveningCheckBox;
        // If the checkbox field is still null, the click raises
        // UninitializedPropertyAccessException naming the field instead of a bare null
        // dereference.
        if (mEveningCheckBox == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mEveningCheckBox");
            throw null;
        }
        activity.setAllTimeslots(mEveningCheckBox.isChecked(), false);
    }
}
