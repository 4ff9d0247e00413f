/*
 * Receives the result of the Firebase Cloud Messaging token request. On success it keeps the token
 * on the activity and saves it with the current app version code. It then makes sure a device UUID
 * exists in preferences and registers the token and encoded UUID with the server, with
 * FcmTokenCallback handling the reply. A failed task is only logged, so nothing is stored or sent.
 */
package app.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.webservice.Utility;

import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;

public final class FcmTokenListener implements OnCompleteListener<String> {

  public final SynchronMainActivity activity;

  public FcmTokenListener(SynchronMainActivity activity) {
    this.activity = activity;
  }

  /**
   * Called when the task completes.
   *
   * @param task The completed task. You can get the result of what happened by calling
   * {@link Task#isSuccessful} and {@link Task#getResult}.
   */
  @Override
  public final void onComplete(Task<String> task) {
    Intrinsics.checkNotNullParameter(this.activity, "this$0");
    Intrinsics.checkNotNullParameter(task, "it");
    if (!task.isSuccessful()) {
      Log.w("FCM", "FCM getInstance failed", task.getException());
    } else {
      activity.fcmRegistrationId = task.getResult();
      Context context = activity.appContext;
      SharedPreferences savedValues = ApplicationContext.Companion.getPreferences();
      int currentVersion = SynchronMainActivity.Companion.getAppVersionCode(context);
      Log.i("SynchronMainActivity", Intrinsics.stringPlus("Saving regId on app version ", currentVersion));
      SharedPreferences.Editor editor = savedValues.edit();
      editor.putString("de.zaltano.synchron.FCM_REGISTRATION_ID", activity.fcmRegistrationId);
      // The version code is saved next to the token, which records the app build the token was
      // stored on.
      editor.putInt("de.zaltano.synchron.APP_VERSION", currentVersion);
      editor.apply();
      SharedPreferences currentValues = ApplicationContext.Companion.getPreferences();
      String regId = currentValues.getString("de.zaltano.synchron.FCM_REGISTRATION_ID", "");
      // The token is read back from preferences rather than taken from the task; an empty or
      // missing token skips server registration entirely.
      if (!Intrinsics.areEqual(regId, "")) {
        String deviceUUIDString = currentValues.getString("de.zaltano.synchron.UUID", "");
        // A new UUID is generated only when none is stored; later runs reuse the saved one, so the
        // server gets the same device id each time.
        if (Intrinsics.areEqual(deviceUUIDString, "")) {
          deviceUUIDString = UUID.randomUUID().toString();
          ApplicationContext.Companion.getPreferences().edit()
              .putString("de.zaltano.synchron.UUID", deviceUUIDString)
              .apply();
        }
        // Only the UUID goes through Utility.encode before sending; the token is sent unchanged.
        Utility.INSTANCE.createRestAPIObject(true).setDeviceToken(regId, Utility.INSTANCE.encode(deviceUUIDString)).enqueue(new FcmTokenCallback(this.activity));
      }
    }
  }
}
