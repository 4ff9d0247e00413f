/*
 * Dialog button handler that does nothing. Pressing the button still closes the dialog through the
 * platform's own handling.
 */
package app.prebooking.listeners;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * The class has no state, so one instance can be shared.
     */
    public static final NoOpDialogClickListener INSTANCE = new NoOpDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // empty
    }
}
