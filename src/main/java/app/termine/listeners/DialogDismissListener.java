/*
 * Dialog button handler that only dismisses its dialog. The single stateless INSTANCE is shared by
 * every caller.
 */
package app.termine.listeners;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {

    public static final DialogDismissListener INSTANCE = new DialogDismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
