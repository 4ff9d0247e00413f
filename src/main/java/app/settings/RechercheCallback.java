/*
 * Completes the search-service settings submit. The save progress is hidden, and a successful
 * status closes the activity. A failing status or a network failure instead puts a message from
 * ErrorMessages into the activity's error text and shows the error layout via
 * showLayoutTemporarily. Only a 404 has its JSON error body parsed for a code; a 500, for example,
 * gets the message for code 0, and a network failure gets the message for 999.
 */
package app.settings;

import android.util.Log;

import app.util.ErrorMessages;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.settings.SettingsRechercheActivity;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RechercheCallback implements Callback<ResponseBody> {

    public final SettingsRechercheActivity activity;

    public RechercheCallback(SettingsRechercheActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

        activity.hideSaveProgress();

        if (response.isSuccessful()) {
            // submit successful
            activity.finish();
        } else {
            // only server error codes between 900 and 1000 are shown to the user
            if (response.code() == 404) {
                try {
                    // Reads the integer "error" field from the error body; non-JSON text or a
                    // missing field ends in the JSONException branch, with nothing shown.
                    int errorCode = new JSONObject(response.errorBody().string()).getInt("error");
                    // Exclusive range: 950 is shown, while 900 and 1000 are dropped silently.
                    if (errorCode > 900 && errorCode < 1000) {
                        Log.d("SettingsRecherche", "error code: " + errorCode);
                        activity.errorTextView.setText(ErrorMessages.getErrorMessage(errorCode));
                        ApplicationContext.showLayoutTemporarily(activity.errorLayout);
                    }
                } catch (JSONException e) {
                    Log.e("SettingsRecherche", "error parsing JSON");
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Log.d("SettingsRecherche", "unknown error");
                // The body is not read here; any non-404 failing status maps to code 0.
                activity.errorTextView.setText(ErrorMessages.getErrorMessage(0));
                ApplicationContext.showLayoutTemporarily(activity.errorLayout);
            }
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        t.printStackTrace();
        activity.hideSaveProgress();
        // The same 999 is used for every network failure, whatever the Throwable.
        final int errorCode = 999;
        Log.d("", "unknown error");
        activity.errorTextView.setText(ErrorMessages.getErrorMessage(errorCode));
        ApplicationContext.showLayoutTemporarily(activity.errorLayout);
    }
}
