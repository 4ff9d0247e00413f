/*
 * A dialog button listener that only dismisses its own dialog; the activity passed to the
 * constructor is ignored.
 */
package account;

import android.content.DialogInterface;

import de.zaltano.synchron.konto.AccountExtensionSummaryActivity;

public class DismissExtensionDialogListener implements DialogInterface.OnClickListener {
    public DismissExtensionDialogListener(AccountExtensionSummaryActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int it) {
        dialogInterface.dismiss();
    }
}
