/*
 * On a long press, builds dialog 1 from the prebooking editor and shows it.
 */
package app.prebooking.listeners;

import android.view.View;

import de.zaltano.synchron.prebookings.PrebookingEditActivity;

public final class LongClickShowDialogListener implements View.OnLongClickListener {
    public final PrebookingEditActivity activity;

    @Override
    public final boolean onLongClick(View view) {
        this.activity.createDialog(1).show();
        // Returning true consumes the long press, so no ordinary click fires after it.
        return true;
    }

    public LongClickShowDialogListener(PrebookingEditActivity activity) {
        this.activity = activity;
    }
}
