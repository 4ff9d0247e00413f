/*
 * Button callback that dismisses its dialog regardless of which button triggered it.
 */
package app.termine.callbacks;

import android.content.DialogInterface;

public final class ProductionDismissOtherListener implements DialogInterface.OnClickListener {

    /**
     * Holds no fields, so one static instance is enough for any dialog.
     */
    public static final ProductionDismissOtherListener instance = new ProductionDismissOtherListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
