/*
 * Handles the reply to a PDF delete request. On success it clears the invoice's PDF filename and
 * refreshes the PDF icon, and on an unsuccessful reply it passes the response to the activity's
 * error handling.
 */
package app.invoice.listener;

import de.zaltano.synchron.buchhaltung.invoice.InvoiceEditActivity;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback for deleting PDF.
 */
public final class PdfDeleteCallback implements Callback<ResponseBody> {

	public final InvoiceEditActivity activity;

	public PdfDeleteCallback(final InvoiceEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(
			final Call<ResponseBody> call,
			final Throwable t) {
		Intrinsics.checkNotNullParameter(call, "call");
		activity.showUnknownError();
		if (t != null) {
			t.printStackTrace();
		}
	}

	@Override
	public void onResponse(
			final Call<ResponseBody> call,
			final Response<ResponseBody> response) {
		Intrinsics.checkNotNullParameter(call, "call");
		Intrinsics.checkNotNullParameter(response, "response");
		activity.hideOverlay();
		if (response.isSuccessful()) {
			// An empty filename is what the long-click listener treats as having no PDF, so its
			// menu no longer appears; the open listener then saves the invoice instead of
			// downloading.
			if (activity.invoice != null) {
				activity.invoice.setPdfFilename("");
			}
			// The icon is refreshed only after the filename is cleared, so it reflects the deleted
			// state.
			activity.updatePdfIcon();
			activity.pdfGenerated = true;
		} else {
			activity.handleError(response);
		}
	}
}
