/*
 * Shared stateless dialog button handler that cancels the dialog, which also fires any cancel
 * listener set on it.
 */
package app.termine.listeners;

import android.content.DialogInterface;

public final class CloseDialogListener implements DialogInterface.OnClickListener {
    public static final CloseDialogListener INSTANCE = new CloseDialogListener();

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        arg0.cancel();
    }
}
