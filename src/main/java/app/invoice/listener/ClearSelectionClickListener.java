/*
 * Empties the invoice list screen's selection, redraws the list from its available invoices and
 * rewrites the selected-sum label.
 */
package app.invoice.listener;

import android.view.View;
import android.widget.TextView;

import de.zaltano.synchron.buchhaltung.invoice.InvoiceListActivity;
import ui.helpers.UiHelper;
import kotlin.jvm.internal.Intrinsics;

/**
 * Listener for clearing invoice selection.
 */
public final class ClearSelectionClickListener implements View.OnClickListener {

	public final InvoiceListActivity activity;

	public ClearSelectionClickListener(final InvoiceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		// Passing the list to its own removeAll removes every element, so the selection ends up
		// empty.
		activity.selectedInvoices.removeAll(activity.selectedInvoices);
		// Redraws the full available list, none of whose entries is still in the selection.
		activity.showInvoices(activity.availableInvoices);
		TextView selectedInvoiceAmountTextView =
				activity.selectedAmountTextView;
		// Throws if the activity has not yet assigned the sum label, instead of formatting into a
		// null view.
		if (selectedInvoiceAmountTextView == null) {
			Intrinsics.throwUninitializedPropertyAccessException("mSelectedInvoiceAmoundTextView");
			throw null;
		}
		// The sum is formatted with grouping and two decimals and then suffixed with the euro
		// sign; in an English locale, 1234.5 becomes "1,234.50" plus the sign.
		UiHelper.formatWithSuffixToView(new Object[]{activity.sumSelectedAmount()}, 1,
				"%,.2f",
				"java.lang.String.format(format, *args)", "\u20ac",
				selectedInvoiceAmountTextView);
	}
}
