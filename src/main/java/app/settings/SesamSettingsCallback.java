/*
 * Applies a fetched settings object to the Sesam activity. The body is stored on the activity, and
 * its Sesam part drives the company count text, the companies button and the connect checkbox,
 * after which the disconnecting flag is reset. SesamEnableCallback enqueues it after a successful
 * enable; error statuses and network failures go to the activity's error handlers.
 */
package app.settings;

import de.zaltano.synchron.R;
import de.zaltano.synchron.model.SettingsDataObject;
import de.zaltano.synchron.settings.SettingsSesamActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SesamSettingsCallback implements Callback<SettingsDataObject> {

    public final SettingsSesamActivity activity;

    public SesamSettingsCallback(SettingsSesamActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onResponse(Call<SettingsDataObject> call, Response<SettingsDataObject> response) {
        activity.hideSaveProgress();
        if (response.isSuccessful()) {
            // request successful
            activity.settingsData = response.body();

            // The format string receives two numbers, the activated company count first and the
            // total second; for example, 3 and 10 are passed in that order.
            activity.companiesTextView.setText(String.format(activity.getString(R.string.sesam_activated_companies), activity.settingsData.sesamSettings.companyCount, activity.settingsData.sesamSettings.companyTotalCount));
            // Both controls use the same test: a count of 0 disables the button and unchecks the
            // box, and any positive count enables and checks them.
            activity.companiesButtonLayout.setEnabled(activity.settingsData.sesamSettings.companyCount > 0);
            activity.sesamConnectCheckBox.setChecked(activity.settingsData.sesamSettings.companyCount > 0);
            activity.disconnecting = false; // an already unchecked box fires no change that would clear it
        } else {
            activity.handleSubmitError(response);
        }
    }

    @Override
    public void onFailure(Call<SettingsDataObject> call, Throwable t) {
        t.printStackTrace();
        activity.handleDeleteError();
    }
}
