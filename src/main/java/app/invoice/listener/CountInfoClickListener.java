/*
 * Shows a cancelable dialog with the count explanation text and a single neutral button, which
 * only dismisses the dialog.
 */
package app.invoice.listener;

import android.app.AlertDialog;
import android.view.View;

import de.zaltano.synchron.R;
import de.zaltano.synchron.buchhaltung.invoice.InvoiceEditActivity;

public final class CountInfoClickListener implements View.OnClickListener {

	public final InvoiceEditActivity activity;

	public CountInfoClickListener(final InvoiceEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.invoice_salary_report_count_info_dialog_message);
		builder.setCancelable(true);
		builder.setNeutralButton(
				R.string.invoice_salary_report_missing_fields_ok,
				InvoiceDismissListener.INSTANCE);
		builder.create().show();
	}
}
