/*
 * Retrofit callback for the account-status request started in AccountFragment.onResume; it writes
 * the result straight into the fragment's public views. Both paths hide the progress overlay
 * first. A successful response stores the status, may wipe the local database, and shows the
 * licence title plus either a formatted end date or the infinite label. A transport failure shows
 * the error overlay instead.
 */
package account;

import android.util.Log;
import android.view.View;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.R;
import de.zaltano.synchron.model.AccountStatusDataObject;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.util.ErrorMessages;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountStatusCallback implements Callback<AccountStatusDataObject> {
    public final AccountFragment fragment;

    public AccountStatusCallback(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<AccountStatusDataObject> call, Response<AccountStatusDataObject> response) {
        fragment.progressLayout.setVisibility(View.GONE);
        if (response.isSuccessful()) {
            fragment.accountStatus = response.body();

            // When the server sets resetLocalDB, every table of the app database is cleared before
            // the screen is filled.
            if (fragment.accountStatus.resetLocalDB) {
                ApplicationContext.database.clearAllTables();
            }

            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);
            fragment.currentPackageText.setText(fragment.accountStatus.licenceTitle);
            // The end date shows as zero-padded day.month.year. A licence titled Mini, in any
            // letter case, or a missing end date shows the infinite label instead.
            if (fragment.accountStatus.enddate != null) {
                fragment.dueDateText.setText(sdf.format(fragment.accountStatus.enddate));
                if (fragment.accountStatus.licenceTitle.equalsIgnoreCase("Mini")) {
                    fragment.dueDateText.setText(fragment.getString(R.string.myaccount_infinit_label));
                }
            } else {
                fragment.dueDateText.setText(fragment.getString(R.string.myaccount_infinit_label));
            }
        } else {
            // An unsuccessful HTTP status only logs the error body; the screen keeps its earlier
            // text and no overlay appears.
            Log.e("MyAccountFragment", response.errorBody().toString());
        }
    }

    @Override
    public void onFailure(Call<AccountStatusDataObject> call, Throwable t) {
        fragment.progressLayout.setVisibility(View.GONE);
        Log.d("", "unknown error");
        // The message for code 999 is shown; RegisterCallback.onFailure uses the same code.
        fragment.errorTextView.setText(ErrorMessages.getErrorMessage(999));
        ApplicationContext.showLayoutTemporarily(fragment.errorLayout);

        t.printStackTrace();
    }
}
