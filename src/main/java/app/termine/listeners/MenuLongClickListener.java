/*
 * A long press opens the activity's item options dialog with action type 0 and id 0.
 */
package app.termine.listeners;

import android.view.View;

import de.zaltano.synchron.termine.TermineEditActivity;
import kotlin.jvm.internal.Intrinsics;

public final class MenuLongClickListener implements View.OnLongClickListener {
    public final TermineEditActivity activity;

    @Override
    public final boolean onLongClick(View view) {
        TermineEditActivity activity = this.activity;

        Intrinsics.checkNotNullParameter(activity, "this$0");

        activity.createItemOptionsDialog(0, 0).show();

        // Returning true marks the long press as consumed, so it is not also handled as a regular
        // click.
        return true;
    }

    public MenuLongClickListener(TermineEditActivity tbActivity) {
        this.activity = tbActivity;
    }
}
