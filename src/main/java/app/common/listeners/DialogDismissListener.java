/*
 * Stateless dialog button handler that only dismisses its dialog, shared through INSTANCE without
 * holding state.
 */
package app.common.listeners;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public static final DialogDismissListener INSTANCE = new DialogDismissListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        dialogInterface.dismiss();
    }
}
