/*
 * When the save button of the unsaved-changes dialog is pressed, it dismisses the dialog and sends
 * the salary report, with a flag telling the activity to open the main screen after saving.
 */
package app.invoice.listener;

import android.content.DialogInterface;

import de.zaltano.synchron.buchhaltung.invoice.InvoiceEditActivity;

/**
 * Listener for "positive" button of invoice dialog.
 */
public final class SaveChangesPositiveListener implements
		DialogInterface.OnClickListener {

	public final InvoiceEditActivity activity;

	public SaveChangesPositiveListener(final InvoiceEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialogInterface, final int i) {
		dialogInterface.dismiss();
		// The flag is set before sending, so it is already in place when the activity acts after
		// the save.
		activity.openMainAfterSave = true;
		activity.sendSalaryReport();
	}
}
