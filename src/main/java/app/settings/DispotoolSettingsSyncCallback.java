/*
 * Finishes SettingsDispotoolActivity once its dispotool settings request returns a 2xx status.
 * Other statuses are forwarded to handleErrorResponse, and transport or parsing failures show a
 * generic error message.
 */
package app.settings;

import de.zaltano.synchron.model.SettingsDispotoolDataObject;
import de.zaltano.synchron.settings.SettingsDispotoolActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Callback for a dispotool settings request; closes the screen on success. */
public final class DispotoolSettingsSyncCallback implements Callback<SettingsDispotoolDataObject> {
   public final SettingsDispotoolActivity activity;

   public void onFailure(Call<SettingsDispotoolDataObject> call, Throwable t) {
      this.activity.showUnknownError();
      t.printStackTrace();
   }

   public void onResponse(Call<SettingsDispotoolDataObject> call, Response<SettingsDispotoolDataObject> response) {
      // Hiding comes before the branch so the indicator is cleared on success and on an error
      // status alike.
      this.activity.hideProgress();
      if (response.isSuccessful()) {
         this.activity.finish();
      } else {
         this.activity.handleErrorResponse(response);
      }

   }

   public DispotoolSettingsSyncCallback(SettingsDispotoolActivity activity) {
      this.activity = activity;
   }
}
