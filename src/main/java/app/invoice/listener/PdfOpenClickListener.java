package app.invoice.listener;

import android.view.View;

import app.ui.DownloadTask;
import de.zaltano.synchron.buchhaltung.invoice.InvoiceEditActivity;
import kotlin.text.StringsKt;

/**
 * Loads the invoice's PDF if there is one, otherwise saves the invoice.
 */
public final class PdfOpenClickListener implements View.OnClickListener {

	public final InvoiceEditActivity activity;

	public PdfOpenClickListener(final InvoiceEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		String invoicePdfFilename = activity.invoice == null ? null
				: activity.invoice.getPdfFilename();
		// A null filename always leads to the save branch, and otherwise the result of StringsKt.equals
		// decides.
		if ((invoicePdfFilename != null) && !StringsKt.equals(
				activity.invoice == null ? null
						: activity.invoice.getPdfFilename(), "", false)) {
			activity.pdfImageView.setVisibility(View.VISIBLE);
			// The image view becomes visible before the download starts.
			DownloadTask task = new DownloadTask(4, activity, activity);
			task.execute(activity.invoice);
		} else {
			// Fields are copied into the invoice first, so the save sends the current view
			// contents.
			activity.copyFieldsToInvoice();
			activity.saveInvoice();
		}
	}
}
