/*
 * Retrofit callback for loading the account's consent status. On a successful response it copies
 * the disableAnalytics and keepData flags from the body into the activity's two checkboxes. An
 * error response or a transport failure is handed to the activity's handlers instead.
 */
package legal.ui;

import de.zaltano.synchron.model.AccountStatusDataObject;
import de.zaltano.synchron.rechtliches.ConsentActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConsentLoadCallback implements Callback<AccountStatusDataObject> {

    public final ConsentActivity activity;

    public ConsentLoadCallback(ConsentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<AccountStatusDataObject> call, Response<AccountStatusDataObject> response) {
        // Called before the status check, so it runs for error responses as well as successful
        // ones.
        activity.onRequestFinished();
        if (!response.isSuccessful()) {
            activity.handleErrorResponse(response);
            return;
        }
        AccountStatusDataObject accountStatus = response.body();
        // Each flag sets its checkbox directly, so the screen shows the status the server
        // returned.
        activity.disableAnalyticsCheckBox.setChecked(accountStatus.disableAnalytics);
        activity.keepDataCheckBox.setChecked(accountStatus.keepData);
    }

    @Override
    public void onFailure(Call<AccountStatusDataObject> call, Throwable t) {
        // A transport failure produces no response, so it goes to the static failure handler, and
        // the stack trace is printed.
        ConsentActivity.handleRequestFailure(activity);
        t.printStackTrace();
    }
}
