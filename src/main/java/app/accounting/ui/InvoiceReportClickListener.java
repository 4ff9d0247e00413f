/*
 * Opens the shared report company list with ACCOUNTING_TYPE set to 1. SalaryReportClickListener
 * opens the same activity with 0, so this extra alone tells the two entries apart.
 */
package app.accounting.ui;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import de.zaltano.synchron.buchhaltung.InvoiceSalaryReportCompanyListActivity;

public final class InvoiceReportClickListener implements View.OnClickListener {
    public final AccountingFragment fragment;

    @Override
    public final void onClick(View view) {
        Fragment fragment = this.fragment;
        fragment.startActivity((new Intent(fragment.getActivity(), InvoiceSalaryReportCompanyListActivity.class)).putExtra("de.zaltano.synchron.ACCOUNTING_TYPE", 1));
    }

    public InvoiceReportClickListener(AccountingFragment fragment) {
        this.fragment = fragment;
    }
}
