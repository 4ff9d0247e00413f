/*
 * Stateless button handler whose only action is dismissing its dialog; the static INSTANCE lets
 * dialogs share one object.
 */
package app.invoice.listener;

import android.content.DialogInterface;

public final class InvoiceDismissListenerC implements DialogInterface.OnClickListener {

    public static final InvoiceDismissListenerC INSTANCE = new InvoiceDismissListenerC();

    public InvoiceDismissListenerC() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
