/*
 * Handles the reply to a purchase-clearing request. On success it deletes the locally stored
 * purchased product id and purchase data. An error response goes to the activity's error handler,
 * and a network failure hides the progress view with an error.
 */
package app.main;

import android.content.SharedPreferences;

import de.zaltano.synchron.main.SynchronMainActivity;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import kotlin.jvm.internal.Intrinsics;

public final class PurchaseClearCallback implements Callback<ResponseBody> {

  public final SynchronMainActivity activity;

  public PurchaseClearCallback(SynchronMainActivity activity) {
    this.activity = activity;
  }

  public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
    Intrinsics.checkNotNullParameter(call, "call");
    Intrinsics.checkNotNullParameter(response, "response");
    SynchronMainActivity.hideProgress(this.activity);
    if (response.isSuccessful()) {
      // The keys are removed from the preferences file opened directly by name in private mode
      // (0), not through ApplicationContext.getPreferences as elsewhere.
      SharedPreferences savedValues = this.activity.getSharedPreferences("de.zaltano.synchron", 0);
      SharedPreferences.Editor editor = savedValues.edit();
      editor.remove("de.zaltano.synchron.PURCHASED_PRODUCT_ID");
      editor.remove("de.zaltano.synchron.PURCHASE_DATA");
      editor.apply();
    } else {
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
