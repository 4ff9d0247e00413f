/*
 * Closes the dialog that owns the clicked button and nothing more; being stateless, it is shared
 * as one INSTANCE.
 */
package app.invoice.listener;

import android.content.DialogInterface;

public final class InvoiceDismissListenerF implements DialogInterface.OnClickListener {

    public static final InvoiceDismissListenerF INSTANCE = new InvoiceDismissListenerF();

    public InvoiceDismissListenerF() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
