package app.settings;

import de.zaltano.synchron.settings.SettingsCoreDataActivity;

import m.h0;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Callback for a core data settings request; closes the screen on success. */
public final class CoreDataCallback implements Callback<h0> {
   public final SettingsCoreDataActivity activity;

   /**
    * Something went wrong while sending the request.
    */
   public void onFailure(Call<h0> call, Throwable t) {
      this.activity.showUnknownError();
      t.printStackTrace();
   }

   public void onResponse(Call<h0> call, Response<h0> response) {
      this.activity.hideLoading();
      if (response.isSuccessful()) {
         this.activity.finish();
      } else {
         this.activity.showResponseError(response);
      }
   }

   public CoreDataCallback(SettingsCoreDataActivity activity) {
      this.activity = activity;
   }
}
