/*
 * Starts the upload of the import screen's selected file, showing the progress layout and handing
 * the activity and its progress indicator to the upload call.
 */
package app.pdfimport.listener;

import android.view.View;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.buchhaltung.import_.PdfImportActivity;
import de.zaltano.synchron.model.PDFConnectFile;

/**
 * Listener that shows the progress layout and passes the selected
 * PDFConnect file on to ApplicationContext.
 */
public final class PdfUploadClickListener implements View.OnClickListener {

	public final PdfImportActivity activity;

	public PdfUploadClickListener(final PdfImportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		PDFConnectFile file = activity.connectFile;
		// With no file selected, a click does nothing and the progress layout stays hidden.
		if (file != null) {
			activity.mProgressLayout.setVisibility(View.VISIBLE);
			// A new ApplicationContext instance is created on each click to run the upload.
			ApplicationContext context = new ApplicationContext();
			context.uploadPdfConnectFile(file, activity,
					activity.progressIndicator);
		}
	}
}
