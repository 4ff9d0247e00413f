package app.settings;

import de.zaltano.synchron.settings.SettingsCoreDataActivity;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Callback for a core data settings request; closes the screen on success. */
public final class CoreDataCallback implements Callback<ResponseBody> {
   public final SettingsCoreDataActivity activity;

   /**
    * Something went wrong while sending the request.
    */
   public void onFailure(Call<ResponseBody> call, Throwable t) {
      this.activity.showUnknownError();
      t.printStackTrace();
   }

   public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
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
