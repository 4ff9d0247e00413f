/*
 * Dialog button handler that cancels the dialog and then asks the edit activity to save its date.
 */
package app.termine.listeners;

import android.content.DialogInterface;

import de.zaltano.synchron.termine.TermineEditActivity;

public final class SaveDateDialogListener implements DialogInterface.OnClickListener {
    public final TermineEditActivity activity;

    public SaveDateDialogListener(TermineEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int it) {
        dialog.cancel();
        activity.saveDate();
    }

}
