/*
 * Stateless handler whose click only dismisses the dialog it came from; the static INSTANCE is
 * shared by all its users.
 */
package app.invoice.listener;

import android.content.DialogInterface;

public final class InvoiceDismissListenerH implements DialogInterface.OnClickListener {

    public static final InvoiceDismissListenerH INSTANCE = new InvoiceDismissListenerH();

    public InvoiceDismissListenerH() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
