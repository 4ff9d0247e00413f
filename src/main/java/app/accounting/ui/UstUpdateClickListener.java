/*
 * Click handler for the tax update row. It mirrors BackTaxUpdateClickListener but shows its own
 * message: "yes" starts the request through TaxUpdateDialogListener, and "no" only closes the
 * dialog through AlertCancelListener.
 */
package app.accounting.ui;

import android.app.AlertDialog;
import android.view.View;

import de.zaltano.synchron.R;

public final class UstUpdateClickListener implements View.OnClickListener {
    public final AccountingFragment fragment;

    @Override
    public final void onClick(View view) {
        AccountingFragment fragment = this.fragment;
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        CharSequence text = fragment.getString(R.string.salary_ust_update_alert_title);
        builder.setTitle(text);
        text = fragment.getString(R.string.salary_ust_update_alert_message);
        builder.setMessage(text);
        text = fragment.getString(R.string.salary_standard_ust_update_alert_yes);
        // The fragment is passed on so that TaxUpdateCallback can later show its follow-up dialog
        // from it.
        builder.setPositiveButton(text, new TaxUpdateDialogListener(fragment));
        text = fragment.getString(R.string.salary_standard_ust_update_alert_no);
        builder.setNegativeButton(text, AlertCancelListener.INSTANCE);
        AlertDialog dialog  = builder.create();
        dialog.show();
    }

    public UstUpdateClickListener(AccountingFragment fragment) {
        this.fragment = fragment;
    }
}
