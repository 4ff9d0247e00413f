/*
 * Completes a logout once the server confirms it: auto-login is switched off in preferences, the
 * login screen is started and the main activity finishes. An error response goes to the activity's
 * error handler and leaves local state as it was. A network failure is ignored, with no progress
 * change or message.
 */
package app.main;

import android.content.Intent;
import android.content.SharedPreferences;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.login.LoginActivity;
import de.zaltano.synchron.main.SynchronMainActivity;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import kotlin.jvm.internal.Intrinsics;

public final class LogoutResponseCallback implements Callback<ResponseBody> {

  public final SynchronMainActivity activity;

  public LogoutResponseCallback(SynchronMainActivity activity) {
    this.activity = activity;
  }

  public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
    Intrinsics.checkNotNullParameter(call, "call");
    Intrinsics.checkNotNullParameter(response, "response");
    if (response.isSuccessful()) {
      SharedPreferences.Editor editor = ApplicationContext.Companion.getPreferences().edit();
      editor.putBoolean("de.zaltano.synchron.AUTOLOGIN", false);
      editor.apply();
      Intent intent = new Intent(activity, LoginActivity.class);
      activity.startActivity(intent);
      // finish() removes the main activity, so pressing back on the login screen does not return
      // to it.
      activity.finish();
      System.out.print("logout user successful");
    } else {
      SynchronMainActivity.handleErrorResponse(this.activity, response);
    }
  }

  public void onFailure(Call<ResponseBody> call, Throwable t) {
    Intrinsics.checkNotNullParameter(call, "call");
    Intrinsics.checkNotNullParameter(t, "t");
  }
}
