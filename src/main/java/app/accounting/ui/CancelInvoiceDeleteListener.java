/*
 * Negative-button handler for the invoice delete dialog. It only dismisses the dialog, so nothing
 * is deleted.
 */
package app.accounting.ui;

import android.content.DialogInterface;

public final class CancelInvoiceDeleteListener implements DialogInterface.OnClickListener {
    public static final CancelInvoiceDeleteListener INSTANCE = new CancelInvoiceDeleteListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
