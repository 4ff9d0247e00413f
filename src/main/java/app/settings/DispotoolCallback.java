package app.settings;

import de.zaltano.synchron.settings.SettingsDispotoolActivity;

import m.h0;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Callback for a dispotool settings request; closes the screen on success. */
public final class DispotoolCallback implements Callback<h0> {
   public final SettingsDispotoolActivity activity;

   public void onFailure(Call<h0> call, Throwable t) {
      this.activity.showUnknownError();
      t.printStackTrace();
   }

   public void onResponse(Call<h0> call, Response<h0> response) {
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
