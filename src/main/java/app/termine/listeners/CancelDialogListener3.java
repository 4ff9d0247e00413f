package app.termine.listeners;

import android.content.DialogInterface;

import de.zaltano.synchron.termine.TermineEditActivity;

/**
 * Cancels the dialog, then saves the date. The save runs regardless of any cancel listener on the
 * dialog.
 */
public final class CancelDialogListener3 implements DialogInterface.OnClickListener {
    public final TermineEditActivity activity;

    public CancelDialogListener3(TermineEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int it) {
        dialog.cancel();
        activity.saveDate();
    }

}
