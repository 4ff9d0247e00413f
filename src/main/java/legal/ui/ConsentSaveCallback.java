package legal.ui;

import de.zaltano.synchron.rechtliches.ConsentActivity;

import m.h0;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The response body is never read; only success or failure matters.
 */
public class ConsentSaveCallback implements Callback<h0> {

    public final ConsentActivity activity;

    public ConsentSaveCallback(ConsentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call<h0> call, Throwable t) {
        t.printStackTrace();
        ConsentActivity.handleRequestFailure(activity);
    }

    @Override
    public void onResponse(Call<h0> call, Response<h0> response) {
        activity.onRequestFinished();
        if (!response.isSuccessful()) {
            activity.handleErrorResponse(response);
            return;
        }
        // The screen closes only after a successful save; on an error it stays open with the
        // user's choices.
        activity.finish();
    }
}
