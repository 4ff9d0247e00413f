/*
 * Shared button handler that cancels whatever dialog it is attached to.
 */
package app.termine.listeners;

import android.content.DialogInterface;

public final class PhotoLimitDialogListener implements DialogInterface.OnClickListener {
    /**
     * Has no state, so this single instance can serve any number of dialogs.
     */
    public static final PhotoLimitDialogListener instance = new PhotoLimitDialogListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Unlike dismiss, cancel also runs a cancel listener if one is set on the dialog.
        dialog.cancel();
    }
}
