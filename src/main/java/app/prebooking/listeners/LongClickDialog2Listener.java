/*
 * Long-click handler that builds the activity's dialog for code 2 through createDialog and shows
 * it immediately.
 */
package app.prebooking.listeners;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;

import de.zaltano.synchron.prebookings.PrebookingEditActivity;

/** Shows the activity's dialog of type 2 on a long click. */
public final class LongClickDialog2Listener implements View.OnLongClickListener {
    public final PrebookingEditActivity activity;

    public LongClickDialog2Listener(final PrebookingEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(final View v) {
        final PrebookingEditActivity activity = this.activity;
        final int marker = PrebookingEditActivity.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.createDialog(2).show();
        // Returning true marks the long click as consumed, so Android does not also deliver a
        // normal click to the same view.
        return true;
    }
}
