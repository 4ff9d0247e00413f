/*
 * Retrofit callback for a request whose body it ignores. It tells the user about success or
 * network failure through the AccountingFragment it holds, and it differs from
 * BackTaxUpdateCallback only in the OK button's listener.
 */
package app.accounting.ui;

import android.app.AlertDialog;
import android.widget.Toast;

import app.util.ErrorMessages;
import de.zaltano.synchron.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Same as BackTaxUpdateCallback, except that the OK button uses TaxUpdateSuccessListener. Non-2xx
 * responses show nothing; network failures show a short message.
 */
public final class BackTaxUpdateDialogCallback implements Callback<okhttp3.ResponseBody> {
    public final AccountingFragment fragment;

    @Override
    public  void onResponse(Call<okhttp3.ResponseBody> call, Response<okhttp3.ResponseBody> response) {
        if (response.isSuccessful()) {
            // The dialog is built only inside the 2xx branch. Its title is the tax update success
            // text, and its OK button uses TaxUpdateSuccessListener, which just dismisses it.
            AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getActivity());
            CharSequence text = this.fragment.getString(R.string.salary_ust_update_alert_success_title);
            builder.setTitle(text);
            text = this.fragment.getString(R.string.termineedit_dialog_ok);
            builder.setPositiveButton(text, TaxUpdateSuccessListener.INSTANCE);
            AlertDialog dialog = builder.create();
            dialog.show();
        }

    }

    public BackTaxUpdateDialogCallback(AccountingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call<okhttp3.ResponseBody> call, Throwable t) {
        // The toast is skipped when the fragment has no activity, since there is then no context
        // to show it in. The message is the one ErrorMessages maps to code 999.
        if (this.fragment.getActivity() != null) {
            Toast.makeText(this.fragment.getActivity(), ErrorMessages.getErrorMessage(999), Toast.LENGTH_LONG).show();
        }
    }
}
