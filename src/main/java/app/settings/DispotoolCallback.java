/*
 * Completes a dispotool settings request whose body is not read. Any response hides the progress
 * indicator. SettingsDispotoolActivity is then finished on a 2xx status or given the response to
 * report. A network or conversion failure shows a generic error.
 */
package app.settings;

import de.zaltano.synchron.settings.SettingsDispotoolActivity;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Callback for a dispotool settings request; closes the screen on success. */
public final class DispotoolCallback implements Callback<ResponseBody> {
   public final SettingsDispotoolActivity activity;

   public void onFailure(Call<ResponseBody> call, Throwable t) {
      this.activity.showUnknownError();
      t.printStackTrace();
   }

   public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
      this.activity.hideProgress();
      if (response.isSuccessful()) {
         this.activity.finish();
      } else {
         this.activity.handleErrorResponse(response);
      }

   }

   public DispotoolCallback(SettingsDispotoolActivity activity) {
      this.activity = activity;
   }
}
