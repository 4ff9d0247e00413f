/*
 * Click handler for the back tax row. It asks for confirmation before any request is sent: "yes"
 * hands off to BackTaxUpdateDialogListener, which sends the request, and "no" only closes the
 * dialog.
 */
package app.accounting.ui;

import android.app.AlertDialog;
import android.view.View;

import de.zaltano.synchron.R;

public final class BackTaxUpdateClickListener implements View.OnClickListener {
    public final AccountingFragment fragment;

    @Override
    public final void onClick(View view) {
        AccountingFragment fragment = this.fragment;
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        CharSequence text = fragment.getString(R.string.salary_ust_update_alert_title);
        builder.setTitle(text);
        text = fragment.getString(R.string.salary_standard_ust_update_back_alert_message);
        builder.setMessage(text);
        text = fragment.getString(R.string.salary_standard_ust_update_alert_yes);
        // A new listener gets the fragment so that the later response callback can still show its
        // result dialog or toast from it.
        builder.setPositiveButton(text, new BackTaxUpdateDialogListener(fragment));
        text = fragment.getString(R.string.salary_standard_ust_update_alert_no);
        builder.setNegativeButton(text, AlertDismissListener.INSTANCE);
        AlertDialog dialog  = builder.create();
        dialog.show();
    }

    public BackTaxUpdateClickListener(AccountingFragment fragment) {
        this.fragment = fragment;
    }
}
