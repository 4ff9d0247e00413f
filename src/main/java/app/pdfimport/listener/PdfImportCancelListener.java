/*
 * Finishes the PDF import screen, reporting a cancelled result with an empty intent to the screen
 * that started it.
 */
package app.pdfimport.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.buchhaltung.import_.PdfImportActivity;

/**
 * Listener that closes the import screen with a cancelled result.
 */
public final class PdfImportCancelListener implements View.OnClickListener {

	public final PdfImportActivity activity;

	public PdfImportCancelListener(final PdfImportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		// The result must be set before finish, or the caller would not receive it.
		activity.setResult(Activity.RESULT_CANCELED, new Intent());
		activity.finish();
	}
}
