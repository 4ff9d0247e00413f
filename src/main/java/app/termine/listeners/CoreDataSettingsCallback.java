package app.termine.listeners;

import android.app.AlertDialog;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.R;
import de.zaltano.synchron.model.DateDataObject;
import de.zaltano.synchron.model.SettingsCoreDataDataObject;
import de.zaltano.synchron.termine.TermineEditActivity;
import de.zaltano.synchron.webservice.RestAPI;
import de.zaltano.synchron.webservice.Utility;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the core data settings for a date's company. It then checks for the latest sheet or asks
 * about reminders. A 404 finishes the screen silently, and other error statuses go to
 * handleErrorResponse.
 */
public final class CoreDataSettingsCallback implements Callback<SettingsCoreDataDataObject> {

    public final TermineEditActivity activity;
    public final DateDataObject dateObject;

    /**
     * @param activity The listening activity
     * @param dateObject The {@link DateDataObject} for which the core data info was loaded
     */
    public CoreDataSettingsCallback(TermineEditActivity activity, DateDataObject dateObject) {
        this.activity = activity;
        this.dateObject = dateObject;
    }

    /**
     * @param call The call that was made
     * @param t The resulting error
     */
    @Override
    public void onFailure(Call<SettingsCoreDataDataObject> call, Throwable t) {
        activity.showLoadError();
        t.printStackTrace();
    }

    /**
     * @param call The call that was made
     * @param response The resulting {@link Response}
     */
    @Override
    public void onResponse(Call<SettingsCoreDataDataObject> call, Response<SettingsCoreDataDataObject> response) {
        activity.hideLoading();
        if (response.isSuccessful()) {
            SettingsCoreDataDataObject data = response.body();

            if (data != null) { // Request to check latest core data sheet
                // Check latest sheet and present the options

                activity.showLoading();
                RestAPI apiService = Utility.INSTANCE.createRestAPIObject(true);
                // Needs dateObject to have a company, because its id is read here without a null
                // check.
                Call<ResponseBody> callLatest = apiService.getLatestForCompanyFromCoreDataApi(dateObject.getCompany().getCompanyId());
                callLatest.enqueue(new CoreDataLatestCallback(activity, dateObject));
            } else { // Ask user whether to be reminded about the core data again
                // A missing preference defaults to true, so the reminder dialog keeps appearing
                // until the user picks never.
                if (ApplicationContext.getPreferences().getBoolean("de.zaltano.synchron.CORE_DATA_REMINDER_AGAIN", true)) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                    dialogBuilder.setTitle(activity.getString(R.string.core_data_title));
                    dialogBuilder.setMessage(activity.getString(R.string.core_data_register_alert_message));
                    dialogBuilder.setPositiveButton(activity.getString(R.string.core_data_alert_again_button), new RemindAgainClickListener(activity));
                    dialogBuilder.setNegativeButton(activity.getString(R.string.core_data_dont_remind_button), new RemindNeverClickListener(activity));
                    dialogBuilder.create().show();
                } else {
                    activity.finish();
                }
            }
        } else {
            // A 404 ends the screen without any message.
            if (response.code() == 404)
                activity.finish();
            else
                activity.handleErrorResponse(response);
        }
    }
}
