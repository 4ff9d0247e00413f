/*
 * Retrofit callback for one salary-report-photo upload that walks the missingPhotos queue one
 * photo at a time. Element 0 is the photo just sent. Each result removes it and either starts
 * startSalaryPhotoTask for the new head or, when the list is empty, hides progress and shows the
 * action bar. A final failure then reloads dates with loadDates(0, 20). A final success shows a
 * confirmation dialog whose button is handled by ReportPhotosSyncedListener.
 */
package app.termine.listeners;

import okhttp3.ResponseBody;
import android.app.AlertDialog;
import android.util.Log;

import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.model.SalaryReportPhotoDataObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SalaryPhotoUploadCallback implements Callback<ResponseBody> {

    public final ArrayList<SalaryReportPhotoDataObject> missingPhotos;
    public final DateListFragment fragment;

    public SalaryPhotoUploadCallback(ArrayList<SalaryReportPhotoDataObject> missingPhotos, DateListFragment fragment) {
        this.missingPhotos = missingPhotos;
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // The error is reported once per failed photo, and the remaining photos are still
        // attempted.
        DateListFragment.showError(this.fragment);
        // remove(0) throws on an empty list, so each upload result must arrive with its photo
        // still at the head. Example: with 2 photos, the first result leaves 1 and starts it; the
        // second leaves 0 and finishes.
        this.missingPhotos.remove(0);
        if (this.missingPhotos.size() == 0) {
            DateListFragment.hideProgress(this.fragment);
            // The cast requires the fragment to be hosted in SynchronMainActivity.
            SynchronMainActivity activity = (SynchronMainActivity) this.fragment.getActivity();
            if (activity != null) {
                androidx.appcompat.app.ActionBar actionBar = activity.getSupportActionBar();
                if (actionBar != null) {
                    actionBar.show();
                }
            }

            // This call runs even when the activity is null.
            this.fragment.loadDates(0, 20);
        } else {
            DateListFragment fragment = this.fragment;
            Object missingPhoto = this.missingPhotos.get(0);
            DateListFragment.startSalaryPhotoTask(fragment, (SalaryReportPhotoDataObject) missingPhoto, this.missingPhotos);
        }

    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // An unsuccessful status is logged and then handled like a failed upload.
        Log.d("SPhoto", response.isSuccessful() ? "upload salary report photo success" : "error upload salary report photo");
        if (!response.isSuccessful()) {
            // The exception's content is not read by onFailure. Returning afterwards keeps the
            // head from being removed twice.
            onFailure(call, new Exception("error upload salary report photo"));
            return;
        }
        this.missingPhotos.remove(0);
        if (this.missingPhotos.size() == 0) {
            DateListFragment.hideProgress(this.fragment);
            SynchronMainActivity activity = (SynchronMainActivity) this.fragment.getActivity();
            if (activity != null) {
                androidx.appcompat.app.ActionBar actionBar = activity.getSupportActionBar();
                if (actionBar != null) {
                    actionBar.show();
                }
            }

            // With no activity attached, the dialog cannot be built, so the success path ends here
            // without a follow-up step.
            if (activity == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.dispophotos_missing_dialog_title);
            builder.setMessage("Gagenscheinfotos wurden erfolgreich synchronisiert.");
            String okText = this.fragment.getString(R.string.dispophotos_missing_Ok);
            DateListFragment fragment = this.fragment;
            builder.setNeutralButton(okText, new ReportPhotosSyncedListener(fragment));
            builder.show();
        } else {
            DateListFragment fragment = this.fragment;
            Object missingPhoto = this.missingPhotos.get(0);
            DateListFragment.startSalaryPhotoTask(fragment, (SalaryReportPhotoDataObject) missingPhoto, this.missingPhotos);
        }

    }
}
