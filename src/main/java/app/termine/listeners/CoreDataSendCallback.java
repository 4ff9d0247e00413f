package app.termine.listeners;

import android.app.AlertDialog;

import de.zaltano.synchron.R;
import de.zaltano.synchron.model.DateDataObject;
import de.zaltano.synchron.termine.TermineEditActivity;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the reply to sending the core data sheet for one date. Success shows a confirmation
 * dialog, and any other status shows the activity's error dialog.
 */
public final class CoreDataSendCallback implements Callback<ResponseBody> {

    public final TermineEditActivity activity;
    public final DateDataObject dateObject;

    /**
     * @param activity The listening activity
     * @param dateObject The {@link DateDataObject} for which the core data sheet was send
     */
    public CoreDataSendCallback(TermineEditActivity activity, DateDataObject dateObject) {
        this.activity = activity;
        this.dateObject = dateObject;
    }

    /**
     * @param call The call that was made
     * @param t The resulting error
     */
    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // On network failure no confirmation is shown and the screen stays open.
        activity.showLoadError();
        t.printStackTrace();
    }

    /**
     * @param call The call that was made
     * @param response The resulting {@link Response}
     */
    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        activity.hideLoading();
        if (response.isSuccessful()) {
            AlertDialog.Builder messageDialog = new AlertDialog.Builder(activity);
            messageDialog.setTitle(activity.getString(R.string.core_data_title));
            // Needs dateObject to have a company, because its name is read here without a null
            // check.
            messageDialog.setMessage("Dein Stammdatenblatt wurde erfolgreich an " + dateObject.getCompany().getName() + " gesendet.");
            messageDialog.setNeutralButton("OK", new FinishActivityDialogListener(activity));
            messageDialog.create().show();
        } else {
            TermineEditActivity.showErrorDialog(activity, response);
        }
    }
}
