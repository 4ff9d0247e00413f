/*
 * Fills the settings overview fragment from a fetched settings object. On a successful status,
 * each push and mail flag of the GVL, Sesam and search service sections toggles its own icon. The
 * Sesam company count sets a summary text and a stored preference. Failing statuses and network
 * failures also hide the progress layout and show an ErrorMessages text through
 * showLayoutTemporarily.
 */
package app.settings;

import android.util.Log;
import android.view.View;

import app.util.ErrorMessages;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.R;
import de.zaltano.synchron.model.SettingsDataObject;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsDataCallback implements Callback<SettingsDataObject> {

    public final SettingsFragment fragment;

    public SettingsDataCallback(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<SettingsDataObject> call, Response<SettingsDataObject> response) {
        final SettingsFragment _this = fragment;

        // Hidden first in every response case, so the progress layout goes away even when the
        // answer is an error.
        _this.progressLayout.setVisibility(View.GONE);
        if (response.isSuccessful()) {
            _this.settingsData = response.body();
            if (_this.settingsData == null) {
                // An empty success body is replaced by a default object, because the code below
                // reads its gvlSettings, sesamSettings and searchServiceSettings straight away.
                _this.settingsData = new SettingsDataObject();
            }

            if (_this.settingsData.gvlSettings.pushNotification) {
                _this.gvlPushActiveIcon.setVisibility(View.VISIBLE);
            } else {
                _this.gvlPushActiveIcon.setVisibility(View.GONE);
            }

            if (_this.settingsData.gvlSettings.emailNotification) {
                _this.gvlMailActiveIcon.setVisibility(View.VISIBLE);
            } else {
                _this.gvlMailActiveIcon.setVisibility(View.GONE);
            }

            // The comfort package marker has two icons, and exactly one is visible: the left one
            // when either GVL notification is on, and the right one when both are off.
            if (_this.settingsData.gvlSettings.emailNotification || _this.settingsData.gvlSettings.pushNotification) {
                _this.gvlComfortPaketLeftIcon.setVisibility(View.VISIBLE);
                _this.gvlComfortPaketRightIcon.setVisibility(View.GONE);
            } else {
                _this.gvlComfortPaketLeftIcon.setVisibility(View.GONE);
                _this.gvlComfortPaketRightIcon.setVisibility(View.VISIBLE);
            }

            if (_this.settingsData.sesamSettings.pushNotification) {
                _this.sesamPushActiveIcon.setVisibility(View.VISIBLE);
            } else {
                _this.sesamPushActiveIcon.setVisibility(View.GONE);
            }

            if (_this.settingsData.sesamSettings.emailNotification) {
                _this.sesamMailActiveIcon.setVisibility(View.VISIBLE);
            } else {
                _this.sesamMailActiveIcon.setVisibility(View.GONE);
            }

            if (_this.settingsData.searchServiceSettings.pushNotification) {
                _this.recherchePushActiveIcon.setVisibility(View.VISIBLE);
            } else {
                _this.recherchePushActiveIcon.setVisibility(View.GONE);
            }

            if (_this.settingsData.searchServiceSettings.emailNotification) {
                _this.rechercheMailActiveIcon.setVisibility(View.VISIBLE);
            } else {
                _this.rechercheMailActiveIcon.setVisibility(View.GONE);
            }

            // A count of 0 picks the deactivated text; otherwise the count and the total fill the
            // activation format, for example 2 of 5 companies.
            _this.activateSesamText.setText(_this.settingsData.sesamSettings.companyCount == 0 ? _this.getString(R.string.settings_submenu_info_deactivate) : String.format(_this.getString(R.string.settings_submenu_info_sesam_activate), _this.settingsData.sesamSettings.companyCount, _this.settingsData.sesamSettings.companyTotalCount));
            // Persists whether Sesam is active (count above 0) on every successful load; apply()
            // writes the change to disk asynchronously.
            ApplicationContext.preferences.edit().putBoolean("de.zaltano.synchron.SESAM_ACTIVE", _this.settingsData.sesamSettings.companyCount > 0).apply();
        } else {
            // only server error codes between 900 and 1000 are shown to the user
            if (response.code() == 404) {
                try {
                    // Only a 404 reaches here. An error body without an integer "error" field ends
                    // in JSONException, and the error layout stays hidden.
                    int errorCode = new JSONObject(response.errorBody().string()).getInt("error");
                    // Exclusive bounds, so codes 901 to 999 are shown and 900 or 1000 are dropped.
                    if (errorCode > 900 && errorCode < 1000) {
                        Log.d("SettingsFragment", "error code: " + errorCode);
                        _this.errorTextView.setText(ErrorMessages.getErrorMessage(errorCode));
                        ApplicationContext.showLayoutTemporarily(_this.errorLayout);
                    }
                } catch (JSONException e) {
                    Log.e("SettingsFragment", "error parsing JSON");
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Log.d("SettingsFragment", "unknown error");
                // Any other failing status, such as 500, shows the message for code 0 without
                // reading the body.
                _this.errorTextView.setText(ErrorMessages.getErrorMessage(0));
                ApplicationContext.showLayoutTemporarily(_this.errorLayout);
            }
        }
    }

    @Override
    public void onFailure(Call<SettingsDataObject> call, Throwable t) {
        final SettingsFragment _this = fragment;

        _this.progressLayout.setVisibility(View.GONE);
        // A transport failure has no server code, so 999 is used, which also falls inside the
        // range shown for 404 bodies.
        final int errorCode = 999;
        Log.d("", "unknown error");
        _this.errorTextView.setText(ErrorMessages.getErrorMessage(errorCode));
        ApplicationContext.showLayoutTemporarily(_this.errorLayout);
        t.printStackTrace();
    }
}
