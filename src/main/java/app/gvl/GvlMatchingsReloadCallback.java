/*
 * Handles the reply to a reload request from GVLMatchingsActivity the same way as the refresh
 * callback: success re-runs the activity's onResume, and a failure calls showError.
 */
package app.gvl;

import de.zaltano.synchron.gvl.GVLMatchingsActivity;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * handles response to MatchingsReloadCallback
 */
public final class GvlMatchingsReloadCallback implements Callback<ResponseBody> {
  public final GVLMatchingsActivity activity;

  public GvlMatchingsReloadCallback(GVLMatchingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFailure(Call<ResponseBody> call, Throwable t) {
    Intrinsics.checkNotNullParameter(call, "call");
    Intrinsics.checkNotNullParameter(t, "t");
    activity.showError();
    t.printStackTrace();
  }

  @Override
  public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
    Intrinsics.checkNotNullParameter(call, "call");
    Intrinsics.checkNotNullParameter(response, "response");
    // Shown whatever the status; an unsuccessful status leaves the screen unchanged apart from
    // this menu.
    activity.showInfoMenu();
    if (response.isSuccessful()) {
      activity.onResume();
    }
  }
}
