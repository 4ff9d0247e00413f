/*
 * Positive button of the tax update confirmation dialog. It queues the updateTaxSalaries request
 * with a TaxUpdateCallback for the fragment, then closes the dialog, and the outcome arrives later
 * through that callback.
 */
package app.accounting.ui;

import android.content.DialogInterface;

import de.zaltano.synchron.webservice.Utility;

public final class TaxUpdateDialogListener implements DialogInterface.OnClickListener {
    public final AccountingFragment fragment;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AccountingFragment fragment = this.fragment;
        Utility.INSTANCE.createRestAPIObject(true).updateTaxSalaries().enqueue(new TaxUpdateCallback(fragment));
        dialog.dismiss();
    }

    public TaxUpdateDialogListener(AccountingFragment fragment) {
        this.fragment = fragment;
    }
}
