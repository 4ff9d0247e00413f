/*
 * Guards the step of adding a payment. In edit mode, the current form is copied into the invoice
 * and its hash is compared with the stored one. If they match it goes straight to the main screen,
 * and otherwise it asks whether to save. Outside edit mode, it only tells the user to save the
 * salary report first.
 */
package app.invoice.listener;

import android.app.AlertDialog;
import android.view.View;

import de.zaltano.synchron.buchhaltung.invoice.InvoiceEditActivity;
import de.zaltano.synchron.model.InvoiceDataObject;
import kotlin.jvm.internal.Intrinsics;

/**
 * Checks the invoice for unsaved changes and asks whether to save them,
 * or tells the user to save first.
 */
public final class SaveChangesClickListener implements View.OnClickListener {

	public final InvoiceEditActivity activity;

	public SaveChangesClickListener(final InvoiceEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		AlertDialog.Builder builder;
		String message;
		if (activity.salaryReportEdit) {
			// The form must be copied into the invoice before hashing, or recent edits would not
			// change the hash.
			activity.copyFieldsToInvoice();
			InvoiceDataObject invoiceObject = activity.invoice;
			Intrinsics.checkNotNull(invoiceObject);
			// Equal hashes mean nothing changed since the stored hash was taken, so no dialog is
			// needed.
			if (Intrinsics.areEqual(activity.computeInvoiceHash(invoiceObject),
					activity.invoiceHash)) {
				activity.openMainActivity();
				return;
			} else {
				builder = new AlertDialog.Builder(activity);
				// "Ja" saves and then opens the main screen, while "Nein" discards the changes and
				// opens it directly.
				builder.setPositiveButton("Ja",
						new SaveChangesPositiveListener(activity));
				builder.setNegativeButton("Nein",
						new DiscardChangesDialogListener(activity));
				builder.setTitle("Speichern");
				message = "M\u00f6chtest du deine \u00c4nderungen an dieser Rechnung"
						+ " speichern?";
			}
		} else {
			builder = new AlertDialog.Builder(activity);
			builder.setNegativeButton("OK",
					InvoiceDismissListenerI.INSTANCE);
			builder.setTitle("Speichern");
			message = "Du musst den Gagenschein erst speichern bevor Du eine"
					+ " Zahlung hinzuf\u00fcgen kannst.";
		}
		// Both dialog branches set their message here, and the equal-hash branch has already
		// returned.
		builder.setMessage(message);
		builder.create().show();
	}
}
