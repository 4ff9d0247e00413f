/*
 * Stateless button handler that only dismisses its dialog, shared as a single INSTANCE across
 * every dialog that uses it.
 */
package app.invoice.listener;

import android.content.DialogInterface;

public final class InvoiceDismissListener implements DialogInterface.OnClickListener {

    public static final InvoiceDismissListener INSTANCE = new InvoiceDismissListener();

    public InvoiceDismissListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
