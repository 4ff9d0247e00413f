/*
 * Runs the first step of a two-request chain for the Sesam activity. When the enable request
 * succeeds, a settings request is sent at once and its answer is handled by SesamSettingsCallback,
 * which refreshes the Sesam views. Failing statuses and network failures go to the activity's
 * error handlers, so the chain stops there.
 */
package app.settings;

import de.zaltano.synchron.settings.SettingsSesamActivity;
import de.zaltano.synchron.webservice.Utility;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SesamEnableCallback implements Callback<ResponseBody> {

    public final SettingsSesamActivity activity;

    public SesamEnableCallback(SettingsSesamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        activity.hideSaveProgress();
        if (response.isSuccessful()) {

            // Shown again right after being hidden, so the indicator stays up until
            // SesamSettingsCallback hides it when the settings answer arrives.
            activity.showSaveProgress();
            Utility.INSTANCE.createRestAPIObject(true).getSettings().enqueue(new SesamSettingsCallback(activity));

        } else {
            activity.handleSubmitError(response);
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        t.printStackTrace();
        activity.handleDeleteError();
    }
}
