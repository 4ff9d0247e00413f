/*
 * Dialog button handler that just dismisses the dialog; the button index is ignored.
 */
package app.accounting.ui;

import android.content.DialogInterface;

public final class HideDialogListener implements DialogInterface.OnClickListener {
    public static final HideDialogListener INSTANCE = new HideDialogListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
