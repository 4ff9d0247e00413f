/*
 * Stateless dialog button handler that only dismisses its dialog; BackTaxUpdateCallback's success
 * dialog uses the shared INSTANCE as OK.
 */
package app.accounting.ui;

import android.content.DialogInterface;

public final class TaxUpdateDismissListener implements DialogInterface.OnClickListener {
    public static final TaxUpdateDismissListener INSTANCE = new TaxUpdateDismissListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        dialogInterface.dismiss();
    }
}
