/*
 * Finishes a Sesam settings submit. On any HTTP response the progress indicator is hidden first; a
 * successful status then closes the activity and a failing status goes to handleSubmitError. A
 * network failure prints the stack trace and then goes to handleDeleteError.
 */
package app.settings;

import de.zaltano.synchron.settings.SettingsSesamActivity;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SesamCallback implements Callback<ResponseBody> {

    public final SettingsSesamActivity activity;

    public SesamCallback(SettingsSesamActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        activity.hideSaveProgress();
        if (response.isSuccessful()) {
            // submit successful
            activity.finish();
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
