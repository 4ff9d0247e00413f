/*
 * Shows a modal notice when its view is clicked, built entirely from string resources, with one
 * neutral button wired to the shared ComfortPackageDismissListener singleton. The invoice held by
 * the activity is neither read nor changed.
 */
package app.invoice.listener;

import android.app.AlertDialog;
import android.view.View;

import de.zaltano.synchron.R;
import de.zaltano.synchron.buchhaltung.invoice.InvoiceEditActivity;

public final class ComfortPackageDialogListener implements View.OnClickListener {

    public final InvoiceEditActivity activity;

    public ComfortPackageDialogListener(InvoiceEditActivity invoiceEditActivity) {
        this.activity = invoiceEditActivity;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(R.string.need_comfort_package_dialog_title);
        builder.setMessage(R.string.need_comfort_package_dialog_message);
        builder.setNeutralButton(R.string.need_comfort_package_dialog_ok, ComfortPackageDismissListener.INSTANCE);
        // With cancelling disabled, back presses and taps outside do nothing, so the neutral
        // button is the only way to close this dialog.
        builder.setCancelable(false);
        builder.create().show();
    }
}
