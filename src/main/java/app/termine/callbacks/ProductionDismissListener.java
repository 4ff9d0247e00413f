/*
 * Closes the dialog whose button was pressed; the button index is ignored.
 */
package app.termine.callbacks;

import android.content.DialogInterface;

public final class ProductionDismissListener implements DialogInterface.OnClickListener {

    /**
     * Holds no state, so this single instance is reused everywhere.
     */
    public static final ProductionDismissListener instance = new ProductionDismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
