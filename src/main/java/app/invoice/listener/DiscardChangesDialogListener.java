/*
 * When the "no" button of the unsaved-changes dialog is pressed, it closes the dialog and goes to
 * the main screen without saving.
 */
package app.invoice.listener;

import android.content.DialogInterface;

import de.zaltano.synchron.buchhaltung.invoice.InvoiceEditActivity;

public final class DiscardChangesDialogListener implements
		DialogInterface.OnClickListener {

	public final InvoiceEditActivity activity;

	public DiscardChangesDialogListener(final InvoiceEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialogInterface, final int i) {
		// The dialog is dismissed before navigation, so it is not left open over the activity.
		dialogInterface.dismiss();
		activity.openMainActivity();
	}
}
