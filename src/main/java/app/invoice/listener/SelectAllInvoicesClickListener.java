/*
 * Adds every available invoice to the list screen's selection, redraws the list and rewrites the
 * label with the new selected sum.
 */
package app.invoice.listener;

import android.view.View;
import android.widget.TextView;

import de.zaltano.synchron.buchhaltung.invoice.InvoiceListActivity;
import de.zaltano.synchron.model.InvoiceDataObject;
import ui.helpers.UiHelper;
import kotlin.jvm.internal.Intrinsics;

/**
 * Listener for selecting all available invoices.
 */
public final class SelectAllInvoicesClickListener
		implements View.OnClickListener {

	public final InvoiceListActivity activity;

	public SelectAllInvoicesClickListener(final InvoiceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		for (InvoiceDataObject invoice : activity.availableInvoices) {
			// The contains check keeps invoices that are already selected from being added twice;
			// it uses the invoices' equals method.
			if (!activity.selectedInvoices.contains(invoice)) activity.selectedInvoices.add(invoice);
		}
		// Redraws the list so that it reflects the enlarged selection.
		activity.showInvoices(activity.availableInvoices);
		TextView selectedInvoiceAmountTextView =
				activity.selectedAmountTextView;
		// Throws if the sum label has not been assigned yet.
		if (selectedInvoiceAmountTextView == null) {
			Intrinsics.throwUninitializedPropertyAccessException("mSelectedInvoiceAmoundTextView");
			throw null;
		}
		// The label uses the same format as clearing the selection, with two decimals, grouping
		// and a euro suffix.
		UiHelper.formatWithSuffixToView(new Object[]{activity.sumSelectedAmount()}, 1,
				"%,.2f",
				"java.lang.String.format(format, *args)",
				"\u20ac",
				selectedInvoiceAmountTextView);
	}
}
