/*
 * When an invoice field loses focus, it copies the form into the invoice and then redraws the form
 * from the invoice.
 */
package app.invoice.listener;

import android.view.View;

import de.zaltano.synchron.buchhaltung.invoice.InvoiceEditActivity;

/**
 * Listener for focus lost of fields of invoice.
 */
public final class FocusLostListener implements View.OnFocusChangeListener {

	public final InvoiceEditActivity activity;

	public FocusLostListener(final InvoiceEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(final View view, final boolean b) {
		// Gaining focus does nothing, and only a focus loss triggers the copy and redraw.
		if (!b) {
			activity.copyFieldsToInvoice();
			activity.fillViews();
		}
	}
}
