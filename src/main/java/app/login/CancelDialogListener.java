/*
 * Shared stateless listener that cancels its dialog on a button click, so any OnCancelListener on
 * that dialog also runs.
 */
package app.login;

import android.content.DialogInterface;

/**
 * Cancels the dialog.
 */
public final class CancelDialogListener implements DialogInterface.OnClickListener {
    public static final CancelDialogListener INSTANCE = new CancelDialogListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
