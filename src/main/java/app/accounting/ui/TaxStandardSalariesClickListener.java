/*
 * Confirm handler on the accounting screen that sends the tax standard salaries update request.
 * The reply is handled by a BackTaxUpdateDialogCallback that holds the fragment.
 */
package app.accounting.ui;

import android.content.DialogInterface;

import de.zaltano.synchron.webservice.Utility;

import kotlin.jvm.internal.Intrinsics;

public final class TaxStandardSalariesClickListener implements DialogInterface.OnClickListener {
    public final AccountingFragment owner;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        final AccountingFragment owner = this.owner;

        Intrinsics.checkNotNullParameter(owner, "this$0");
        // enqueue runs the request asynchronously, so the click returns at once.
        Utility.INSTANCE.createRestAPIObject(true).updateTaxStandardSalaries().enqueue(new BackTaxUpdateDialogCallback(owner));
    }

    public TaxStandardSalariesClickListener(AccountingFragment owner) {
        this.owner = owner;
    }
}
