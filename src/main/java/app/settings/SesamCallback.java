package app.settings;

import de.zaltano.synchron.settings.SettingsSesamActivity;

import m.h0;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SesamCallback implements Callback<h0> {

    public final SettingsSesamActivity activity;

    public SesamCallback(SettingsSesamActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onResponse(Call<h0> call, Response<h0> response) {
        // Progress is hidden before branching so it clears on either outcome.
        activity.hideSaveProgress();
        if (response.isSuccessful()) {
            // submit successful
            activity.finish();
        } else {
            activity.handleSubmitError(response);
        }
    }

    @Override
    public void onFailure(Call<h0> call, Throwable t) {
        t.printStackTrace();
        activity.handleDeleteError();
    }
}
