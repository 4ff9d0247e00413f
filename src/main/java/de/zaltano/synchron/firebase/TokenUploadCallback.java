package de.zaltano.synchron.firebase;

import android.util.Log;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Logs the outcome of the device token upload. Network failures are ignored and nothing is
 * retried.
 */
public final class TokenUploadCallback implements Callback<ResponseBody> {
    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // failures are not reported
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            String logMessage;
            if (response.isSuccessful()) {
                String body = "";
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    String string = responseBody.string();
                    if (string != null) {
                        body = string;
                    }
                }

                // Success requires a JSON body whose "message" is exactly "success". An empty or
                // non-JSON body makes JSONObject throw, and that exception is logged.
                if (new JSONObject(body).getString("message").equals("success")) {
                    Log.d("FCM-SERVICE", "success submitting fcm_token and vendor id");
                    return;
                }

                logMessage = "error submitting fcm_token and vendor id";
            } else {
                logMessage = "update device token failed";
            }

            Log.e("FCM-SERVICE", logMessage);
        } catch (Throwable throwable) {
            // Exceptions from reading or parsing the body are logged and not rethrown.
            Log.e("FCM-SERVICE", "error reading device token response", throwable);
        }
    }
}
