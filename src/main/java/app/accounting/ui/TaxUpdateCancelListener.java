/*
 * Stateless dialog button handler that only dismisses its dialog; TaxUpdateCallback's follow-up
 * dialog uses the shared INSTANCE as "no".
 */
package app.accounting.ui;

import android.content.DialogInterface;

public final class TaxUpdateCancelListener implements DialogInterface.OnClickListener {
    public static final TaxUpdateCancelListener INSTANCE = new TaxUpdateCancelListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        dialogInterface.dismiss();
    }
}
