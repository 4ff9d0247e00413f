/*
 * Shared stateless dialog button handler that only dismisses the dialog, the same action as
 * DismissDialogListener.
 */
package app.termine.listeners;

import android.content.DialogInterface;

public final class SilentDismissListener implements DialogInterface.OnClickListener {
    public static final SilentDismissListener INSTANCE = new SilentDismissListener();

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        arg0.dismiss();
    }
}
