/*
 * Dismisses whichever dialog it is attached to and does nothing else; having no state, one shared
 * INSTANCE suffices.
 */
package app.invoice.listener;

import android.content.DialogInterface;

public final class InvoiceDismissListenerD implements DialogInterface.OnClickListener {

    public static final InvoiceDismissListenerD INSTANCE = new InvoiceDismissListenerD();

    public InvoiceDismissListenerD() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
