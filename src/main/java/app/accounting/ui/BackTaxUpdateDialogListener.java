/*
 * Positive button of the back tax confirmation dialog. It queues the back tax request and then
 * closes the dialog, and the result reaches the user later through BackTaxUpdateCallback.
 */
package app.accounting.ui;

import android.content.DialogInterface;

import de.zaltano.synchron.webservice.Utility;

public final class BackTaxUpdateDialogListener implements DialogInterface.OnClickListener {
    public final AccountingFragment fragment;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AccountingFragment fragment = this.fragment;
        // enqueue returns at once, so the dialog is dismissed before any response arrives.
        Utility.INSTANCE.createRestAPIObject(true).updateBackTaxStandardSalaries().enqueue(new BackTaxUpdateCallback(fragment));
        dialog.dismiss();
    }

    public BackTaxUpdateDialogListener(AccountingFragment fragment) {
        this.fragment = fragment;
    }
}
