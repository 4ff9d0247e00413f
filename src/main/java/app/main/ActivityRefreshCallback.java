/*
 * Handles the reply to a device-disable request. The progress view is hidden and the activity then
 * logs out, whether or not the server accepted the request. An error response is also passed to
 * the activity's error handler. A network failure only hides the progress view with an error and
 * does not log out.
 */
package app.main;

import de.zaltano.synchron.main.SynchronMainActivity;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityRefreshCallback implements Callback<ResponseBody> {

  public final SynchronMainActivity activity;

  public ActivityRefreshCallback(SynchronMainActivity activity) {
    this.activity = activity;
  }

  public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
    Intrinsics.checkNotNullParameter(call, "call");
    Intrinsics.checkNotNullParameter(response, "response");
    SynchronMainActivity.hideProgress(this.activity);
    if (response.isSuccessful()) {
      SynchronMainActivity.logout(this.activity);
    } else {
      SynchronMainActivity.logout(this.activity);
      SynchronMainActivity.handleErrorResponse(this.activity, response);
    }
  }

  public void onFailure(Call<ResponseBody> call, Throwable t) {
    Intrinsics.checkNotNullParameter(call, "call");
    Intrinsics.checkNotNullParameter(t, "t");
    SynchronMainActivity.hideProgressWithError(this.activity);
    t.printStackTrace();
  }
}
