/*
 * Opens the salary log list for the edited invoice, passing the invoice, its company and its
 * salaries, and waits for a result. Without a company, it shows an explanatory dialog instead.
 */
package app.invoice.listener;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.R;
import de.zaltano.synchron.buchhaltung.invoice.InvoiceEditActivity;
import de.zaltano.synchron.buchhaltung.salary.SalaryLogListActivity;
import de.zaltano.synchron.model.CompanyDataObject;

/**
 * Opens the salary log list for the invoice, or shows a dialog if the
 * invoice has no company.
 */
public final class SalaryReportClickListener implements View.OnClickListener {

	public final InvoiceEditActivity activity;

	public SalaryReportClickListener(final InvoiceEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		CompanyDataObject company = activity.invoice == null ? null
				: activity.invoice.getCompany();
		// The company check decides the branch, and a null invoice also counts as having no
		// company.
		if (company != null) {
			Intent intent = new Intent(activity, SalaryLogListActivity.class);
			// Marks the started list as being opened from an invoice.
			intent.putExtra("de.zaltano.synchron.IS_INVOICE", true);
			// The salaries list is passed as is and may be null when the invoice is null.
			intent.putParcelableArrayListExtra("de.zaltano.synchron.SALARIES",
					activity.invoice == null
							? null : activity.invoice.getSalaries());
			intent.putExtra("de.zaltano.synchron.COMPANY",
					activity.invoice != null ? activity.invoice.getCompany()
							: null);
			intent.putExtra("de.zaltano.synchron.INVOICE", activity.invoice);
			// The result comes back to the edit activity under request code 1, which is how it can
			// tell this list's result apart from others.
			activity.startActivityForResult(intent, 1);
		} else {
			// The dialog's only button dismisses it, so the user stays on the edit screen to
			// choose a company.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(activity.getString(
					R.string.invoice_salary_report_dialog_message));
			builder.setPositiveButton(R.string.invoice_salary_report_dialog_ok,
					InvoiceDismissListenerH.INSTANCE);
			builder.create().show();
		}
	}
}
