/*
 * Long-click handler that opens the item options dialog with kind 1 and id 0.
 */
package app.termine.listeners;

import android.view.View;

import de.zaltano.synchron.termine.TermineEditActivity;

public final class ShowDialogLongClickListener implements View.OnLongClickListener {

    public final TermineEditActivity activity;

    @Override
    public final boolean onLongClick(View view) {
        TermineEditActivity activity = this.activity;
        activity.createItemOptionsDialog(1, 0).show();
        // Returning true consumes the long click, so it does not also count as a click.
        return true;
    }

    public ShowDialogLongClickListener(TermineEditActivity activity) {
        this.activity = activity;
    }
}
