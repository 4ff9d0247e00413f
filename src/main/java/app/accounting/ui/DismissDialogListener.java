/*
 * Dialog button handler whose only action is to dismiss the dialog. The shared INSTANCE holds no
 * state.
 */
package app.accounting.ui;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public static final DismissDialogListener INSTANCE = new DismissDialogListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
