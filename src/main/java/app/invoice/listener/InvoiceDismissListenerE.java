/*
 * Stateless dialog button handler that only closes its dialog, reused through the single shared
 * INSTANCE rather than new objects.
 */
package app.invoice.listener;

import android.content.DialogInterface;

public final class InvoiceDismissListenerE implements DialogInterface.OnClickListener {

    public static final InvoiceDismissListenerE INSTANCE = new InvoiceDismissListenerE();

    public InvoiceDismissListenerE() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
