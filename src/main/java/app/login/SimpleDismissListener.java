/*
 * Stateless button listener, shared through INSTANCE, that only dismisses its dialog, so no
 * OnCancelListener is invoked.
 */
package app.login;

import android.content.DialogInterface;

/**
 * Simple dismiss dialog listener.
 */

public final class SimpleDismissListener implements DialogInterface.OnClickListener {
    public static final SimpleDismissListener INSTANCE = new SimpleDismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
