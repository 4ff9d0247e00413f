/*
 * Retrofit callback for saving consent. A successful response closes the activity with finish(),
 * an error response goes to handleErrorResponse, and a network failure goes to
 * handleRequestFailure.
 */
package legal.ui;

import de.zaltano.synchron.rechtliches.ConsentActivity;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConsentSaveCallback implements Callback<ResponseBody> {

    public final ConsentActivity activity;

    public ConsentSaveCallback(ConsentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        t.printStackTrace();
        ConsentActivity.handleRequestFailure(activity);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Runs before the success check, so it runs for error responses too.
        activity.onRequestFinished();
        if (!response.isSuccessful()) {
            activity.handleErrorResponse(response);
            return;
        }
        // The screen closes only after a successful save; after an error it stays open.
        activity.finish();
    }
}
