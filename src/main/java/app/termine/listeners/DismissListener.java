/*
 * Dialog button handler that only closes the dialog it was pressed in. Callers share the stateless
 * INSTANCE.
 */
package app.termine.listeners;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {

    public static final DismissListener INSTANCE = new DismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
