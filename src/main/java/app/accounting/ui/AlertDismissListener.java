/*
 * Stateless dialog button handler that only dismisses its dialog; BackTaxUpdateClickListener uses
 * the shared INSTANCE as the "no" button.
 */
package app.accounting.ui;

import android.content.DialogInterface;

public final class AlertDismissListener implements DialogInterface.OnClickListener {
    public static final AlertDismissListener INSTANCE = new AlertDismissListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
