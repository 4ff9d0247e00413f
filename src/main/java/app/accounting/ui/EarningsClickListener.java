/*
 * Opens EarningsActivity from the fragment's activity without extras. Fragment.startActivity
 * requires the fragment to be attached to an activity when the row is clicked.
 */
package app.accounting.ui;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import de.zaltano.synchron.buchhaltung.verdienst.EarningsActivity;

public final class EarningsClickListener implements View.OnClickListener {
    public final AccountingFragment fragment;

    @Override
    public final void onClick(View view) {
        Fragment fragment = this.fragment;
        fragment.startActivity(new Intent(fragment.getActivity(), EarningsActivity.class));
    }

    public EarningsClickListener(AccountingFragment fragment) {
        this.fragment = fragment;
    }
}
