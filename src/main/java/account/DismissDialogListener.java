/*
 * A dialog button listener that only dismisses its own dialog; the activity given to the
 * constructor is not stored or used.
 */
package account;

import android.content.DialogInterface;

import de.zaltano.synchron.konto.AccountExtensionSummaryActivity;

public class DismissDialogListener implements DialogInterface.OnClickListener {
    public DismissDialogListener(AccountExtensionSummaryActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int it) {
        dialogInterface.dismiss();
    }
}
