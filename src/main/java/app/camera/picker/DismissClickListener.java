/*
 * Dialog button handler that only dismisses its dialog; its shared INSTANCE serves as the No
 * button of the delete dialog.
 */
package app.camera.picker;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
