package app.prebooking.listeners;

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

    /**
     * The toggle has already happened, so isChecked() returns the state the user just chose.
     */
    @Override
    public final void onClick(final View v) {
        final PrebookingEditActivity activity = this.activity;
        final int marker = PrebookingEditActivity.initMarker;
        j.j.b.d_2.e(activity, "this$0");
        final int value = DaysOfWeek.Sunday.getValue();
        CheckBox mSundayDayCheckBox = activity.mSundayDayCheckBox;
        // With no checkbox bound, throw null raises a NullPointerException before anything is
        // forwarded.
        if (mSundayDayCheckBox == null) {
            j.j.b.d_2.k("mSundayDayCheckBox");
            throw null;
        }
        // Sunday evening sends the same day value; only this true flag tells the two apart.
        activity.onDayCheckBoxChanged(value, mSundayDayCheckBox.isChecked(), true);
    }
}
