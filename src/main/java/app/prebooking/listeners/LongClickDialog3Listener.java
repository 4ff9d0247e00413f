/*
 * Long-click handler that asks the activity's createDialog for the dialog with code 3 and shows it
 * right away.
 */
package app.prebooking.listeners;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;

import de.zaltano.synchron.prebookings.PrebookingEditActivity;

/** Shows the activity's dialog of type 3 on a long click. */
public final class LongClickDialog3Listener implements View.OnLongClickListener {
    public final PrebookingEditActivity activity;

    public LongClickDialog3Listener(final PrebookingEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(final View v) {
        final PrebookingEditActivity activity = this.activity;
        final int marker = PrebookingEditActivity.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.createDialog(3).show();
        // True consumes the long press, so no ordinary click is fired on the view afterwards.
        return true;
    }
}
