/*
 * On a long press of the PDF button, it opens a menu with create, send and delete actions, but
 * only when the invoice has a non-empty PDF filename. Choices go to a delete click listener, and
 * the cancel button only dismisses the menu.
 */
package app.invoice.listener;

import android.app.AlertDialog;
import android.view.View;

import de.zaltano.synchron.R;
import de.zaltano.synchron.buchhaltung.invoice.InvoiceEditActivity;
import kotlin.text.StringsKt;

/**
 * Listener for long click on PDF button.
 */
public final class PdfLongClickListener implements View.OnLongClickListener {

	public final InvoiceEditActivity activity;

	public PdfLongClickListener(final InvoiceEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(final View view) {
		String invoicePdfFilename = activity.invoice == null ? null
				: activity.invoice.getPdfFilename();
		// A null invoice or a null or empty filename skips the menu; the false flag keeps the
		// comparison case-sensitive.
		if ((invoicePdfFilename != null) && !StringsKt.equals(
				activity.invoice == null ? null
						: activity.invoice.getPdfFilename(),
				"", false)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.invoice_salary_report_invoice_pdf);
			// Each choice is reported to the item listener by its position, so create is 0, send
			// is 1 and delete is 2; reordering this array changes which action each index
			// triggers.
			String[] items = new String[]{
					activity.getString(
							R.string.invoice_salary_report_create_pdf),
					activity.getString(
							R.string.invoice_salary_report_send_pdf),
					activity.getString(
							R.string.invoice_salary_report_delete_pdf)
			};
			builder.setItems(items, new InvoiceEditDeleteClickListener(this.activity));
			builder.setCancelable(true);
			builder.setNegativeButton(R.string.invoice_salary_report_cancel_delete_pdf,
					InvoiceDismissListenerG.INSTANCE);
			builder.create().show();
		}
		// Returning false leaves the long press unconsumed, so the view can still deliver a
		// regular click to its click listener when the press is released.
		return false;
	}
}
