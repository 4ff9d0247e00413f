/*
 * Dialog button handler that only dismisses its dialog; since it keeps no state, one shared
 * INSTANCE serves every use.
 */
package app.camera.picker;

import android.content.DialogInterface;

public final class DismissButtonListener implements DialogInterface.OnClickListener {
    public static final DismissButtonListener INSTANCE = new DismissButtonListener();

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
