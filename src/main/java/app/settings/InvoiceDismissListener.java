/*
 * Dialog button listener that just dismisses its dialog; the invoice activity given to the
 * constructor is ignored and not stored.
 */
package app.settings;

import android.content.DialogInterface;

import de.zaltano.synchron.settings.SettingsInvoiceActivity;

public class InvoiceDismissListener implements DialogInterface.OnClickListener {

    public InvoiceDismissListener(SettingsInvoiceActivity invoiceView) { }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
