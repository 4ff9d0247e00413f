/*
 * Decides where the startup screen goes after its server call. Every path hides the progress
 * indicator. Unless a 404 body cannot be read or parsed, it also opens the login screen and
 * finishes the startup activity. Success passes a confirm-account flag, a 404 whose error code is
 * in the 900s passes that code, any other 404 opens login with no extra, and other error statuses
 * pass 999.
 */
package app.main;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import de.zaltano.synchron.login.LoginActivity;
import de.zaltano.synchron.main.StartupActivity;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import kotlin.jvm.internal.Intrinsics;

public final class StartupResponseCallback implements Callback<ResponseBody> {

  public final StartupActivity activity;

  public StartupResponseCallback(StartupActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
    Intrinsics.checkNotNullParameter(call, "call");
    Intrinsics.checkNotNullParameter(response, "response");
    activity.mProgressIndicator.setVisibility(View.GONE);

    Intent loginIntent;
    if (response.isSuccessful()) {
      loginIntent = new Intent(activity, LoginActivity.class);
      loginIntent.putExtra("de.zaltano.synchron.CONFIRM_ACCOUNT", true);
    } else {
      // parse error code from error string
      if (response.code() == 404) {
        // A 404 is handled entirely inside this block and returns early, so the shared
        // startActivity and finish below run only for success and non-404 errors.
        try {
          ResponseBody body = response.errorBody();
          Intrinsics.checkNotNull(body);
          String errorString = body.string();
          JSONObject json = new JSONObject(errorString);
          // Example: a body of {"error": 905} opens login with code 905, while {"error": 12} opens
          // login with no code.
          int errorCode = json.getInt("error");
          // API error code 9xx is sent in the JSON 'error' value
          if (errorCode >= 900 && errorCode < 1000) {
            loginIntent = new Intent(activity, LoginActivity.class);
            loginIntent.putExtra("de.zaltano.synchron.ERROR_CODE_FROM_STARTUP", errorCode);
            activity.startActivity(loginIntent);
            activity.finish();
          } else {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            activity.finish();
          }
        } catch (JSONException jsonException) {
          // When the body is not JSON or lacks an integer 'error', the failure is only logged, and
          // the activity stays on the startup screen with the progress hidden.
          Log.e("StartupActivity", "error parsing JSON");
          jsonException.printStackTrace();
        } catch (IOException ioException) {
          ioException.printStackTrace();
        }
        return;
      } else {
        // Non-404 errors carry 999, the same code that onFailure sends.
        loginIntent = new Intent(activity, LoginActivity.class);
        loginIntent.putExtra("de.zaltano.synchron.ERROR_CODE_FROM_STARTUP", 999);
      }
    }
    activity.startActivity(loginIntent);
    activity.finish();
  }

  @Override
  public void onFailure(Call<ResponseBody> call, Throwable t) {
    Intrinsics.checkNotNullParameter(call, "call");
    Intrinsics.checkNotNullParameter(t, "t");
    // On network failure the progress hides and login opens with error code 999. No retry is
    // made here.
    activity.mProgressIndicator.setVisibility(View.GONE);
    t.printStackTrace();
    activity.startActivity(new Intent(activity, LoginActivity.class).putExtra("de.zaltano.synchron.ERROR_CODE_FROM_STARTUP", 999));
    activity.finish();
  }

}
