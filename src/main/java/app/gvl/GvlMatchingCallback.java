package app.gvl;

import de.zaltano.synchron.gvl.GVLMatchingActivity;
import de.zaltano.synchron.model.GVLMatchingDataObject;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * handles response to GVLMatching callback
 */
public final class GvlMatchingCallback implements Callback<GVLMatchingDataObject> {
  public final GVLMatchingActivity activity;

  public GvlMatchingCallback(GVLMatchingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResponse(Call<GVLMatchingDataObject> call, Response<GVLMatchingDataObject> response) {
    Intrinsics.checkNotNullParameter(call, "call");
    Intrinsics.checkNotNullParameter(response, "response");
    if (response.isSuccessful()) {
      activity.matchingData = response.body();
      activity.reportLoaded = true;
    } else {
      // An error response shows the error, which rebuilds the items too.
      activity.showError();
      return;
    }
    // Runs once per arriving response. buildItems must cope with the other request's data still
    // missing.
    activity.buildItems();
  }

  @Override
  public void onFailure(Call<GVLMatchingDataObject> call, Throwable t) {
    Intrinsics.checkNotNullParameter(call, "call");
    Intrinsics.checkNotNullParameter(t, "t");
    // A failure shows the error without rebuilding items.
    activity.showError();
    t.printStackTrace();
  }
}
