package app.salaryreport.listeners;

import android.content.DialogInterface;

/**
 * a listener that will dismiss the dialog it was used on
 */
public final class CloseDialogListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null dialog is ignored; unlike the shared instances, a new listener is created for
        // each use.
        if (dialog != null) dialog.dismiss();
    }
}
