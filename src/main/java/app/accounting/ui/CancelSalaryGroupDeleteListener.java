/*
 * Negative-button handler for the salary report group delete dialog. It only dismisses the dialog
 * and deletes nothing.
 */
package app.accounting.ui;

import android.content.DialogInterface;

public final class CancelSalaryGroupDeleteListener implements DialogInterface.OnClickListener {
    public static final CancelSalaryGroupDeleteListener INSTANCE = new CancelSalaryGroupDeleteListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
