/*
 * Handles the answer to an account-status request for the settings activity. On a successful
 * status it stores the returned status on the activity, clears every local database table when the
 * status asks for a reset, and marks the activity as a comfort account when the status name is
 * exactly "comfort". A failing status goes to handleSubmitError and a network failure to
 * handleDeleteError.
 */
package app.settings;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.model.AccountStatusDataObject;
import de.zaltano.synchron.settings.SettingsGVLActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountStatusCallback implements Callback<AccountStatusDataObject> {

    public final SettingsGVLActivity activity;

    public AccountStatusCallback(SettingsGVLActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<AccountStatusDataObject> call, Response<AccountStatusDataObject> response) {
        activity.hideSaveProgress();
        if (response.isSuccessful()) {
            activity.accountStatus = response.body();

            // body() is read once and kept on the activity, so the reset check and the comfort
            // check both read the same object.
            if (activity.accountStatus.resetLocalDB) {
                ApplicationContext.database.clearAllTables();
            }

            // check for comfort account
            if (activity.accountStatus.name.equals("comfort")) {
                activity.comfortAccount = true;
            }
        } else {
            activity.handleSubmitError(response);
        }
    }

    @Override
    public void onFailure(Call<AccountStatusDataObject> call, Throwable t) {
        activity.handleDeleteError();
        t.printStackTrace();
    }

}
