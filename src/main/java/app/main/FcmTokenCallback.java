/*
 * Checks the server's answer to the main activity's token submission, as its log lines name it,
 * and only logs the outcome. A 2xx body must be JSON whose message field equals "success"; any
 * other value is logged as an error. Non-2xx answers are handed to
 * SynchronMainActivity.handleErrorResponse.
 */
package app.main;

import android.util.Log;

import de.zaltano.synchron.main.SynchronMainActivity;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ui.helpers.UiHelper;

public final class FcmTokenCallback implements Callback<ResponseBody> {
    public final SynchronMainActivity activity;

    public FcmTokenCallback(SynchronMainActivity synchronMainActivity) {
        this.activity = synchronMainActivity;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // A transport failure is only passed to UiHelper.checkCallAndError along with the
        // parameter names; no retry and no on-screen message happen here.
        UiHelper.checkCallAndError(call, "call", t, "t");
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        if (response.isSuccessful()) {
            try {
                JSONObject object = null;
                try {
                    ResponseBody body = response.body();
                    Intrinsics.checkNotNull(body);
                    // string() reads the whole body once; an IOException here ends the method
                    // after printing, so neither log line below runs.
                    object = new JSONObject(body.string());
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                Intrinsics.checkNotNull(object);
                // getString throws JSONException when the message field is missing, and that
                // exception is printed rather than logged as a failed submission.
                if (!Intrinsics.areEqual(object.getString("message"), "success")) {
                    Log.e("SynchronMainActivity", "error sending fcm_token and vendor id (UUID) to backend");
                } else {
                    Log.d("SynchronMainActivity", "succesfully submitted fcm_token and vendor id (UUID) to server");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            SynchronMainActivity.handleErrorResponse(this.activity, response);
        }
    }
}
