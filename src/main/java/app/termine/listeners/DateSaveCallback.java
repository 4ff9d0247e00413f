/*
 * Runs when the date save request returns. Without a company the screen closes at once; with one,
 * loading is shown again and the core data settings request is queued with
 * CoreDataSettingsCallback, which receives the saved date.
 */
package app.termine.listeners;

import android.app.Activity;
import android.content.Intent;

import de.zaltano.synchron.model.DateDataObject;
import de.zaltano.synchron.termine.TermineEditActivity;
import de.zaltano.synchron.webservice.Utility;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Returns the saved date to the caller as the result extra DATE, then checks whether the core data
 * sheet should go to the date's company; that chain finishes the screen.
 */
public final class DateSaveCallback implements Callback<DateDataObject> {
    public final TermineEditActivity activity;

    public DateSaveCallback(TermineEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<DateDataObject> call, Response<DateDataObject> response) {
        activity.hideLoading();
        // A successful reply with an empty body falls to the error handler, the same as an HTTP
        // error.
        if (response.isSuccessful() && response.body() != null) {
            DateDataObject saved = response.body();
            Intent result = new Intent();
            result.putExtra("de.zaltano.synchron.DATE", saved);
            // The result is set before either branch, so it is already in place whether the screen
            // finishes here or later in the chain.
            activity.setResult(Activity.RESULT_OK, result);
            if (saved.getCompany() == null) {
                activity.finish();
                return;
            }
            activity.showLoading();
            Utility.INSTANCE.createRestAPIObject(true).getSettingsCoreData().enqueue(new CoreDataSettingsCallback(activity, saved));
        } else {
            activity.handleErrorResponse(response);
        }
    }

    @Override
    public void onFailure(Call<DateDataObject> call, Throwable t) {
        activity.showLoadError();
        t.printStackTrace();
    }
}
