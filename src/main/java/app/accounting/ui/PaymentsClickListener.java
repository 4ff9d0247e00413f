package app.accounting.ui;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import de.zaltano.synchron.buchhaltung.payment.PaymentsCompanyListActivity;

/**
 * Opens the payments company list without COMPANY extras, unlike the pending navigation in onResume().
 */
public final class PaymentsClickListener implements View.OnClickListener {
    public final AccountingFragment fragment;

    @Override
    public final void onClick(View view) {
        Fragment fragment = this.fragment;
        fragment.startActivity(new Intent(fragment.getActivity(), PaymentsCompanyListActivity.class));
    }

    public PaymentsClickListener(AccountingFragment fragment) {
        this.fragment = fragment;
    }
}
