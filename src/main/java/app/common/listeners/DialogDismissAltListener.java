/*
 * Stateless dialog button handler that only dismisses its dialog, shared through INSTANCE without
 * holding state.
 */
package app.common.listeners;

import android.content.DialogInterface;

public final class DialogDismissAltListener implements DialogInterface.OnClickListener {
    public static final DialogDismissAltListener INSTANCE = new DialogDismissAltListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        dialogInterface.dismiss();
    }
}
