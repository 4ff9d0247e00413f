/*
 * Stateless dialog button handler that closes its dialog on any button; a single shared INSTANCE
 * is reused wherever it is set.
 */
package app.camera.picker;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public static final DismissDialogListener INSTANCE = new DismissDialogListener();

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
