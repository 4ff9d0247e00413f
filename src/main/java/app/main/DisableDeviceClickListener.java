/*
 * Runs when the user confirms the disable dialog. It reads the stored push registration id and
 * device UUID, shows the activity's progress layout, and sends both values to the disable-device
 * endpoint, with ActivityRefreshCallback handling the reply.
 */
package app.main;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RelativeLayout;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.webservice.Utility;

import kotlin.jvm.internal.Intrinsics;

public final class DisableDeviceClickListener implements DialogInterface.OnClickListener {

  public final SynchronMainActivity activity;

  public DisableDeviceClickListener(SynchronMainActivity activity) {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which) {
    Intrinsics.checkNotNullParameter(this.activity, "this$0");
    SharedPreferences savedValues = ApplicationContext.Companion.getPreferences();
    // A value that was never saved falls back to an empty string, so the request is still sent
    // when no token or UUID is stored.
    String registrationId = savedValues.getString("de.zaltano.synchron.FCM_REGISTRATION_ID", "");
    String uuidString = savedValues.getString("de.zaltano.synchron.UUID", "");
    RelativeLayout relativeLayout = this.activity.progressLayout;
    Intrinsics.checkNotNull(relativeLayout);
    // ActivityRefreshCallback hides the layout again.
    relativeLayout.setVisibility(View.VISIBLE);
    Utility.INSTANCE.createRestAPIObject(true).disableDevice(uuidString, registrationId).enqueue(new ActivityRefreshCallback(this.activity));
  }
}
