/*
 * Only dismisses the dialog whose button was clicked; as it keeps no state, the one shared
 * INSTANCE serves every dialog.
 */
package app.invoice.listener;

import android.content.DialogInterface;

public final class InvoiceDismissListenerI implements DialogInterface.OnClickListener {

    public static final InvoiceDismissListenerI INSTANCE = new InvoiceDismissListenerI();

    public InvoiceDismissListenerI() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
