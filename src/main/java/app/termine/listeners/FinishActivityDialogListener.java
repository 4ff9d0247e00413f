/*
 * Dialog button handler that dismisses the dialog and then finishes the edit activity. It closes
 * the screen without calling any save step.
 */
package app.termine.listeners;

import android.content.DialogInterface;

import de.zaltano.synchron.termine.TermineEditActivity;

public final class FinishActivityDialogListener implements DialogInterface.OnClickListener {
    public final TermineEditActivity activity;

    public FinishActivityDialogListener(TermineEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int it) {
        dialog.dismiss();
        activity.finish();
    }

}
