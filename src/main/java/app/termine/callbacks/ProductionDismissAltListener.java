/*
 * Dialog button callback that closes the clicked dialog and does nothing else, whichever button
 * fired it.
 */
package app.termine.callbacks;

import android.content.DialogInterface;

public final class ProductionDismissAltListener implements DialogInterface.OnClickListener {

    /**
     * Holds no state, so one shared instance can serve every dialog.
     */
    public static final ProductionDismissAltListener instance = new ProductionDismissAltListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
