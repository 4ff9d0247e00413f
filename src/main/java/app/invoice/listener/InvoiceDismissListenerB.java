/*
 * Dialog button handler with no state: it only dismisses the dialog it belongs to, through one
 * shared INSTANCE.
 */
package app.invoice.listener;

import android.content.DialogInterface;

public final class InvoiceDismissListenerB implements DialogInterface.OnClickListener {

    public static final InvoiceDismissListenerB INSTANCE = new InvoiceDismissListenerB();

    public InvoiceDismissListenerB() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
