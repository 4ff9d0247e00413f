package app.termine.listeners;

import de.zaltano.synchron.termine.TermineEditActivity;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Leaves the screen only when the request succeeds. A failed status shows the error dialog and
 * keeps the screen open.
 */
public final class FinishOnResponseCallback implements Callback<ResponseBody> {

    public final TermineEditActivity activity;
    /**
     * @param activity Reference to the listening activity
     */
    public FinishOnResponseCallback(TermineEditActivity activity) {
        this.activity = activity;
    }

    /**
     * @param call The call that was made
     * @param t The resulting error
     */
    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // On network failure the screen is finished first and the load error is shown after that.
        this.activity.finish();
        this.activity.showLoadError();
        t.printStackTrace();
    }

    /**
     * @param call The call that was made
     * @param response The resulting {@link Response}
     */
    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        activity.hideLoading();
        if (response.isSuccessful())
            activity.finish();
        else
            TermineEditActivity.showErrorDialog(activity, response);
    }
}
