package app.invoice.listener;

import android.view.View;

import app.ui.DownloadTask;
import de.zaltano.synchron.buchhaltung.invoice.InvoiceEditActivity;
import f.e.a.c.a;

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
		// A null filename always leads to the save branch, and otherwise the result of a.t
		// decides.
		if ((invoicePdfFilename != null) && !a.t(
				activity.invoice == null ? null
						: activity.invoice.getPdfFilename(), "", false, 2)) {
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
