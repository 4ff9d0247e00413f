/*
 * Handles the server's reply to an account status request for the main activity. On success it
 * stores the returned status on the activity, clears the local database if the status asks for it,
 * sets up the drawer and saves three counters to preferences. An error response goes to the
 * activity's error handler, and a network failure hides the progress view with an error. The
 * progress view is hidden first on every response.
 */
package app.main;

import android.content.SharedPreferences;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.model.AccountStatusDataObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import kotlin.jvm.internal.Intrinsics;

public final class AccountStatusCallback implements Callback<AccountStatusDataObject> {

  public final SynchronMainActivity activity;

  public AccountStatusCallback(SynchronMainActivity activity) {
    this.activity = activity;
  }

  public void onResponse(Call<AccountStatusDataObject> call, Response<AccountStatusDataObject> response) {
    Intrinsics.checkNotNullParameter(call, "call");
    Intrinsics.checkNotNullParameter(response, "response");
    SynchronMainActivity.hideProgress(this.activity);
    if (response.isSuccessful()) {
      activity.accountStatus = response.body();
      AccountStatusDataObject status = activity.accountStatus;
      // checkNotNull throws if a successful response has no body, so an empty body stops here
      // before anything is cleared or saved.
      Intrinsics.checkNotNull(status);
      if (status.resetLocalDB) {
        // All tables are cleared before setupDrawer runs, so the drawer is set up after any wipe.
        ApplicationContext.Companion.getDatabase().clearAllTables();
      }
      activity.setupDrawer();
      SharedPreferences preferences = ApplicationContext.Companion.getPreferences();
      SharedPreferences.Editor editor = preferences.edit();
      AccountStatusDataObject currentStatus = activity.accountStatus;
      Intrinsics.checkNotNull(currentStatus);
      int value = currentStatus.newSesamGS;
      // Each counter goes under its own key, and the single apply() at the end writes all three
      // together without blocking.
      editor.putInt("de.zaltano.synchron.NEW_SR", value);
      value = activity.accountStatus.newSesamSV;
      editor.putInt("de.zaltano.synchron.NEW_SI", value);
      value = activity.accountStatus.gvlTimeSavings;
      editor.putInt("de.zaltano.synchron.TIME_SAVINGS", value);
      editor.apply();
    } else {
      SynchronMainActivity.handleErrorResponse(this.activity, response);
    }
  }

  public void onFailure(Call<AccountStatusDataObject> call, Throwable t) {
    Intrinsics.checkNotNullParameter(call, "call");
    Intrinsics.checkNotNullParameter(t, "t");
    SynchronMainActivity.hideProgressWithError(this.activity);
    t.printStackTrace();
  }
}
