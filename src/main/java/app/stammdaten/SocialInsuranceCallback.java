/*
 * Handles the reply after SocialInsuranceActivity submits social insurance data. It hides the
 * activity's progress, then finishes the activity when a 2xx reply's JSON message equals
 * "success". Every other 2xx outcome, including a different message, a missing key or an
 * unreadable body, shows one error text in the activity's error overlay. Other statuses go to
 * handleErrorResponse, and transport failures go to showUnknownError.
 */
package app.stammdaten;

import app.util.ErrorMessages;

import android.util.Log;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.stammdaten.SocialInsuranceActivity;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SocialInsuranceCallback implements Callback<ResponseBody> {

    public final SocialInsuranceActivity activity;

    public SocialInsuranceCallback(SocialInsuranceActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Executed before any branching, so every outcome leaves the progress indicator hidden.
        activity.hideProgress();
        if (response.isSuccessful()) {
            try {
                // The response body can be consumed only once. A read error falls through to the
                // IOException handler.
                JSONObject jObject = new JSONObject(response.body().string());
                // A body without a message key raises JSONException and ends in the error overlay.
                String result = jObject.getString("message");

                if (!result.equals("success")) {
                    activity.errorTextView.setText(ErrorMessages.getErrorMessage(0));
                    ApplicationContext.showLayoutTemporarily(activity.errorLayout);
                } else {
                    Log.d("SocialInsuranceActivity", "succesfully sent data");
                    activity.finish();
                }
            } catch (IOException e) {
                // The overlay is shown before the stack trace is printed, so the user sees the
                // error even while logging runs.
                activity.errorTextView.setText(ErrorMessages.getErrorMessage(0));
                ApplicationContext.showLayoutTemporarily(activity.errorLayout);
                e.printStackTrace();
            } catch (JSONException e) {
                activity.errorTextView.setText(ErrorMessages.getErrorMessage(0));
                ApplicationContext.showLayoutTemporarily(activity.errorLayout);
                e.printStackTrace();
            }
        } else {
            // Non-2xx replies are handled by the activity.
            activity.handleErrorResponse(response);
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // Used when no HTTP reply exists, for example when the network is unreachable.
        activity.showUnknownError();
        t.printStackTrace();
    }
}
