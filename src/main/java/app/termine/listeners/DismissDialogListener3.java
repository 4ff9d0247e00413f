package app.termine.listeners;

import android.content.DialogInterface;

/**
 * Stateless, so one shared instance is enough. It only closes the dialog.
 */
public final class DismissDialogListener3 implements DialogInterface.OnClickListener {
    public static final DismissDialogListener3 INSTANCE = new DismissDialogListener3();

    @Override
    public final void onClick(DialogInterface dialog, int it) {
        dialog.dismiss();
    }

}
