/*
 * Retrofit callback for a single dispo-photo upload, and it drives the upload of the whole
 * missingPhotos queue. Element 0 is always the photo whose upload just finished. Each result
 * removes it, then either starts startDispoPhotoTask for the new head or, once the list is empty,
 * restores the screen. After a final failure it moves straight on to loadSalaryReportPhotos. After
 * a final success it shows a confirmation dialog, and that dialog's button does the same step
 * through RefreshDialogListener.
 */
package app.termine.listeners;

import okhttp3.ResponseBody;
import android.app.AlertDialog;
import android.util.Log;

import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.model.DispophotoDataObject;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class DispoPhotoUploadCallback implements Callback<ResponseBody> {

    public final DateListFragment fragment;
    public final ArrayList<DispophotoDataObject> missingPhotos;

    public DispoPhotoUploadCallback(ArrayList<DispophotoDataObject> missingPhotos, DateListFragment fragment) {
        this.missingPhotos = missingPhotos;
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // An error is shown for each failed photo, and the queue still moves on instead of
        // stopping.
        DateListFragment.showError(this.fragment);
        // The list must not be empty here, or remove(0) throws IndexOutOfBoundsException. Example:
        // with 3 photos, the first result leaves 2 and starts the former second one.
        this.missingPhotos.remove(0);
        if (this.missingPhotos.size() == 0) {
            DateListFragment.hideProgress(this.fragment);
            // The fragment's activity is cast to SynchronMainActivity, so it must be hosted there.
            SynchronMainActivity activity = (SynchronMainActivity) this.fragment.getActivity();
            if (activity != null) {
                androidx.appcompat.app.ActionBar actionBar = activity.getSupportActionBar();
                if (actionBar != null) {
                    actionBar.show();
                }
            }

            // The next sync step starts even if the activity is gone.
            DateListFragment.loadSalaryReportPhotos(this.fragment);
        } else {
            DateListFragment fragment = this.fragment;
            Object missingPhoto = this.missingPhotos.get(0);
            DateListFragment.startDispoPhotoTask(fragment, (DispophotoDataObject) missingPhoto, this.missingPhotos);
        }

    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // An unsuccessful status is handled like a failed upload.
        Log.d("DPhoto", response.isSuccessful() ? "upload dispo photo success" : "error upload dispo photo");
        if (!response.isSuccessful()) {
            // Non-2xx responses are routed into onFailure, and return prevents a second remove(0)
            // for the same photo.
            onFailure(call, new IOException("HTTP " + response.code()));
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

            // Without an activity no dialog can be built, so loadSalaryReportPhotos, which the
            // dialog button triggers, is not reached.
            if (activity == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.dispophotos_missing_dialog_title);
            builder.setMessage("Dispofotos wurden erfolgreich synchronisiert.");
            String okText = this.fragment.getString(R.string.dispophotos_missing_Ok);
            DateListFragment fragment = this.fragment;
            // RefreshDialogListener dismisses this dialog and continues with the salary report
            // photos.
            builder.setNeutralButton(okText, new RefreshDialogListener(fragment));
            builder.show();
        } else {
            DateListFragment fragment = this.fragment;
            Object missingPhoto = this.missingPhotos.get(0);
            DateListFragment.startDispoPhotoTask(fragment, (DispophotoDataObject) missingPhoto, this.missingPhotos);
        }

    }
}
