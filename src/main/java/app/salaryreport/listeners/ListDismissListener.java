package app.salaryreport.listeners;

import android.content.DialogInterface;

/**
 * a listener that will dismiss the dialog it was used on
 */
public final class ListDismissListener implements DialogInterface.OnClickListener {

    public static final ListDismissListener instance = new ListDismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Unlike DismissDialogListener, a null dialog is not checked here.
        dialog.dismiss();
    }
}
