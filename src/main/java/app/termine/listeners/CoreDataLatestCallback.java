package app.termine.listeners;

import android.app.AlertDialog;

import de.zaltano.synchron.R;
import de.zaltano.synchron.model.DateDataObject;
import de.zaltano.synchron.termine.TermineEditActivity;

import java.io.IOException;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reads the latest-sheet flag for the date's company. If there is no latest sheet, it offers to
 * send one; otherwise it finishes the screen.
 */
public final class CoreDataLatestCallback implements Callback<ResponseBody> {

    public final TermineEditActivity activity;
    public final DateDataObject dateObject;

    /**
     * @param activity The listening activity
     * @param dateObject The {@link DateDataObject} for which the latest core data info was loaded
     */
    public CoreDataLatestCallback(TermineEditActivity activity, DateDataObject dateObject) {
        this.activity = activity;
        this.dateObject = dateObject;
    }

    /**
     * @param call The call that was made
     * @param t The resulting error
     */
    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        activity.showLoadError();
        t.printStackTrace();
        // Unlike a failed status, a network failure always leaves the screen.
        activity.finish();
    }

    /**
     * @param call The call that was made
     * @param response The resulting {@link Response}
     */
    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        activity.hideLoading();
        if (response.isSuccessful()) { // Check if latest sheet is available
            try {
                // Only the integer 1 in "latest" counts as present, so 0 or any other number
                // prompts. A null body becomes an empty string, which JSONObject rejects with
                // JSONException.
                boolean latest = new JSONObject(response.body() != null ? response.body().string() : "").getInt("latest") == 1;

                if (!latest) { // If there is not latest sheet, prompt for sending one
                    String companyName = dateObject.getCompany().getName();
                    // A null company name throws NullPointerException here, and the catches below
                    // do not handle it.
                    Objects.requireNonNull(companyName);

                    AlertDialog.Builder messageDialog = new AlertDialog.Builder(activity);
                    messageDialog.setTitle(activity.getString(R.string.core_data_title));
                    messageDialog.setMessage(companyName + activity.getString(R.string.core_data_send_question));
                    messageDialog.setNeutralButton(R.string.core_data_send_button, new OpenCompanyClickListener(activity, dateObject));
                    messageDialog.setNegativeButton(R.string.core_data_cancel_button, new FinishActivityDialogListener(activity));
                    messageDialog.create().show();
                } else {
                    activity.finish();
                }
            } catch (JSONException e) {
                // On a parse or read error the load error is shown and the screen is left.
                activity.showLoadError();
                e.printStackTrace();
                activity.finish();
            } catch (IOException ioe) {
                activity.showLoadError();
                ioe.printStackTrace();
                activity.finish();
            }
        } else {
            TermineEditActivity.showErrorDialog(activity, response);
        }
    }
}
