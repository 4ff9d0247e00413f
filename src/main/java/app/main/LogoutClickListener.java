/*
 * Runs when the user confirms the logout dialog and sends a logout request to the server.
 * LogoutResponseCallback handles the reply, so nothing changes on the device until the server
 * answers.
 */
package app.main;

import android.content.DialogInterface;

import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.webservice.Utility;

import kotlin.jvm.internal.Intrinsics;

public final class LogoutClickListener implements DialogInterface.OnClickListener {

  public final SynchronMainActivity activity;

  public LogoutClickListener(SynchronMainActivity activity) {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which) {
    Intrinsics.checkNotNullParameter(this.activity, "this$0");
    Utility.INSTANCE.createRestAPIObject(true).logoutUser().enqueue(new LogoutResponseCallback(this.activity));
  }
}
