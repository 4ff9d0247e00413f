/*
 * Completes a GVL save request for the settings activity. On any HTTP response the progress
 * indicator is hidden first; a successful status then closes the activity, and a failing status
 * goes to handleSubmitError with the full response. A network failure goes to handleDeleteError.
 */
package app.settings;

import de.zaltano.synchron.settings.SettingsGVLActivity;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GvlCallback implements Callback<ResponseBody> {

    public final SettingsGVLActivity activity;

    public GvlCallback(SettingsGVLActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        activity.hideSaveProgress();
        if (response.isSuccessful()) {
            activity.finish();
        } else {
            activity.handleSubmitError(response);
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        activity.handleDeleteError();
        t.printStackTrace();
    }
}
