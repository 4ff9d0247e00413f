/*
 * Dialog button handler that only dismisses its dialog and ignores which button was pressed.
 */
package app.accounting.ui;

import android.content.DialogInterface;

public final class CloseDialogListener implements DialogInterface.OnClickListener {
    public static final CloseDialogListener INSTANCE = new CloseDialogListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
