/*
 * Handles the invoice list dialog's button by dismissing the dialog and then finishing the list
 * screen with its result.
 */
package app.invoice.listener;

import android.content.DialogInterface;

import de.zaltano.synchron.buchhaltung.invoice.InvoiceListActivity;

/**
 * Dismisses the dialog and calls the list's finishWithResult().
 */
public final class InvoiceListDismissListener implements
		DialogInterface.OnClickListener {

	public final InvoiceListActivity activity;

	public InvoiceListDismissListener(final InvoiceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialogInterface, final int i) {
		// Dismissing first keeps the dialog from staying attached to an activity that is
		// finishing.
		dialogInterface.dismiss();
		activity.finishWithResult();
	}
}
