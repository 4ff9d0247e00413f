/*
 * Callback for the tax update request that TaxUpdateDialogListener queues. A 2xx response opens a
 * follow-up yes/no dialog: "yes" goes to TaxStandardSalariesClickListener with the same fragment,
 * and "no" to TaxUpdateCancelListener, which only dismisses. Non-2xx responses show nothing.
 */
package app.accounting.ui;

import android.app.AlertDialog;
import android.widget.Toast;

import app.util.ErrorMessages;
import de.zaltano.synchron.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class TaxUpdateCallback implements Callback<okhttp3.ResponseBody> {
    public final AccountingFragment fragment;

    @Override
    public void onResponse(Call<okhttp3.ResponseBody> call, Response<okhttp3.ResponseBody> response) {
        // The dialog is declared outside the branch, so the single show() call at the end runs
        // only on the success path. The else branch returns before it.
        AlertDialog dialog;
        if (response.isSuccessful()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getActivity());
            CharSequence text = this.fragment.getString(R.string.salary_standard_ust_update_alert_title);
            builder.setTitle(text);
            text = this.fragment.getString(R.string.salary_standard_ust_update_alert_message);
            builder.setMessage(text);
            text = this.fragment.getString(R.string.salary_standard_ust_update_alert_yes);
            // A new listener gets the fragment, so the next step can again use it for strings and
            // context.
            builder.setPositiveButton(text, new TaxStandardSalariesClickListener(this.fragment));
            text = this.fragment.getString(R.string.salary_standard_ust_update_alert_no);
            builder.setNegativeButton(text, TaxUpdateCancelListener.INSTANCE);
            dialog = builder.create();
        } else {
            return;
        }

        dialog.show();
    }

    public TaxUpdateCallback(AccountingFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Network failures are reported to the user with a short message.
     */
    @Override
    public void onFailure(Call<okhttp3.ResponseBody> call, Throwable t) {
        // getActivity() returns null after the fragment detaches, and in that case the toast with
        // the message for code 999 is skipped.
        if (this.fragment.getActivity() != null) {
            Toast.makeText(this.fragment.getActivity(), ErrorMessages.getErrorMessage(999), Toast.LENGTH_LONG).show();
        }
    }
}
