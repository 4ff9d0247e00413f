/*
 * Processes the save response for core data settings: the loading indicator is hidden, then a
 * successful save writes the typed email and password under fixed login and password keys in
 * ApplicationContext.encryptedPreferences and finishes the activity. An HTTP error is handed to
 * showResponseError, and a failed call shows the generic error.
 */
package app.settings;

import android.content.SharedPreferences;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.model.SettingsCoreDataDataObject;
import de.zaltano.synchron.settings.SettingsCoreDataActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Callback for saving core data settings. */
public final class CoreDataSettingsSaveCallback implements Callback<SettingsCoreDataDataObject> {
   public final SettingsCoreDataActivity activity;

   /**
    * Something went wrong while sending the request.
    */
   public void onFailure(Call<SettingsCoreDataDataObject> call, Throwable t) {
      this.activity.showUnknownError();
      t.printStackTrace();
   }

   public void onResponse(Call<SettingsCoreDataDataObject> call, Response<SettingsCoreDataDataObject> response) {
      this.activity.hideLoading();
      if (response.isSuccessful()) {
         SharedPreferences.Editor editor = ApplicationContext.encryptedPreferences.edit();
         editor.putString("de.zaltano.synchron.CORE_DATA_SETTINGS_LOGIN", this.activity.emailEditText.getText().toString());
         editor.putString("de.zaltano.synchron.CORE_DATA_SETTINGS_PASSWORD", this.activity.passwordEditText.getText().toString());
         // apply() updates the in-memory preferences at once and writes to disk in the background,
         // so finish() does not wait for the write.
         editor.apply();
         this.activity.finish();
      } else {
         this.activity.showResponseError(response);
      }

   }

   public CoreDataSettingsSaveCallback(SettingsCoreDataActivity activity) {
      this.activity = activity;
   }
}
