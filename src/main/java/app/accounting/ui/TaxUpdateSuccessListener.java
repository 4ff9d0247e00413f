/*
 * Stateless dialog button handler that only dismisses its dialog; BackTaxUpdateDialogCallback's
 * success dialog uses the shared INSTANCE as OK.
 */
package app.accounting.ui;

import android.content.DialogInterface;

public final class TaxUpdateSuccessListener implements DialogInterface.OnClickListener {
    public static final TaxUpdateSuccessListener INSTANCE = new TaxUpdateSuccessListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        dialogInterface.dismiss();
    }
}
