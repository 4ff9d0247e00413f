/*
 * Shared, stateless handler that dismisses its dialog. DeleteConfirmListener attaches it to the
 * neutral button of the salary-not-openable dialog.
 */
package app.termine.listeners;

import android.content.DialogInterface;

public final class SalaryNotOpenableDialogListener implements DialogInterface.OnClickListener {
    public static final SalaryNotOpenableDialogListener instance = new SalaryNotOpenableDialogListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
