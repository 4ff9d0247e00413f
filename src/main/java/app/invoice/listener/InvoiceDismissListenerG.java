/*
 * Dialog button handler without state that only dismisses its dialog, so every dialog can reuse
 * the one INSTANCE.
 */
package app.invoice.listener;

import android.content.DialogInterface;

public final class InvoiceDismissListenerG implements DialogInterface.OnClickListener {

    public static final InvoiceDismissListenerG INSTANCE = new InvoiceDismissListenerG();

    public InvoiceDismissListenerG() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
