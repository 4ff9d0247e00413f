/*
 * Stateless button listener, shared through INSTANCE, that dismisses its dialog; unlike cancel,
 * dismissal does not invoke an OnCancelListener.
 */
package app.login;

import android.content.DialogInterface;

/**
 * Simple dismiss dialog listener.
 */

public final class ConfirmDismissListener implements DialogInterface.OnClickListener {
    public static final ConfirmDismissListener INSTANCE = new ConfirmDismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
