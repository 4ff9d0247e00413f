package app.salaryreport.listeners;

import android.content.DialogInterface;

/**
 * a listener that dismisses the dialog it was clicked on
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener {

    /**
     * Shared stateless instance, so one object serves every dialog that only needs closing.
     */
    public static final DismissDialogListener instance = new DismissDialogListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A null dialog is ignored instead of failing.
        if (dialog != null) dialog.dismiss();
    }
}
