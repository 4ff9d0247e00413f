/*
 * Opens the shared report company list with ACCOUNTING_TYPE set to 0. InvoiceReportClickListener
 * opens the same activity with 1, so this value alone selects the report kind.
 */
package app.accounting.ui;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import de.zaltano.synchron.buchhaltung.InvoiceSalaryReportCompanyListActivity;

public final class SalaryReportClickListener implements View.OnClickListener {
    public final AccountingFragment fragment;

    @Override
    public final void onClick(View view) {
        Fragment fragment = this.fragment;
        fragment.startActivity((new Intent(fragment.getActivity(), InvoiceSalaryReportCompanyListActivity.class)).putExtra("de.zaltano.synchron.ACCOUNTING_TYPE", 0));
    }

    public SalaryReportClickListener(AccountingFragment fragment) {
        this.fragment = fragment;
    }
}
