/*
 * Handles the server's list of salary report photos before the list fragment loads its dates. For
 * each listed photo it checks whether a file with that name exists in the app's reportphotos
 * folder on external storage. If any do, it shows a dialog offering to sync them and leaves date
 * loading to that dialog's buttons. Otherwise, and also after an HTTP error or a transport
 * failure, it calls loadDates.
 */
package app.termine.listeners;

import android.app.AlertDialog;
import android.util.Log;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.R;
import de.zaltano.synchron.model.SalaryReportPhotoDataObject;
import de.zaltano.synchron.webservice.ResponseObjects;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SalaryPhotoSyncCallback implements Callback<ResponseObjects> {
    public final DateListFragment fragment;

    public SalaryPhotoSyncCallback(DateListFragment dateListFragment) {
        this.fragment = dateListFragment;
    }

    @Override
    public void onResponse(Call<ResponseObjects> call, Response<ResponseObjects> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        DateListFragment.hideProgress(this.fragment);
        if (response.isSuccessful()) {
            Iterator it;
            SalaryReportPhotoDataObject photo;
            ResponseObjects body = response.body();
            ArrayList salaryReportPhotos = body == null ? null : body.getSalaryReportPhotos();
            // i is the number of listed photos, or 0 when the list is absent, so an empty or
            // missing list goes straight to loadDates.
            int i = 0;
            if (salaryReportPhotos != null) {
                i = salaryReportPhotos.size();
            }
            if (i > 0) {
                // Collects the photos whose file does exist on the device; these are the photos
                // the dialog offers to sync.
                ArrayList missingDispoPhotosOnDevice = new ArrayList();
                if (salaryReportPhotos == null) {
                    salaryReportPhotos = new ArrayList();
                }
                it = salaryReportPhotos.iterator();
                while (it.hasNext()) {
                    photo = (SalaryReportPhotoDataObject) it.next();
                    StringBuilder p = new StringBuilder();
                    // The path is the external files directory, then reportphotos, then the file
                    // name. For example, a photo named a.jpg is looked up at <external files
                    // dir>/reportphotos/a.jpg.
                    File path11 = ApplicationContext.getContext().getExternalFilesDir(null);
                    p.append(path11 == null ? null : path11.getPath());
                    p.append(File.separator);
                    p.append("reportphotos");
                    p.append(File.separator);
                    p.append(photo.getFilename());
                    File file = new File(p.toString());
                    if (file.exists()) {
                        Log.d("SPhoto", "salary report photo found");
                        missingDispoPhotosOnDevice.add(photo);
                    }
                }
                if (missingDispoPhotosOnDevice.size() > 0) {
                    String msg;
                    // Exactly one found photo gets the singular wording and any larger count the
                    // plural. For example, 3 photos give a message that starts with Es wurden 3.
                    if (missingDispoPhotosOnDevice.size() == 1) {
                        StringBuilder startBuilder = new StringBuilder("Es wurde ");
                        startBuilder.append(missingDispoPhotosOnDevice.size());
                        startBuilder.append(" Gagenscheinfoto gefunden, welches noch nicht mit dem Server " +
                                "synchronisiert ist. Die Synchronisation kann einen Moment dauern. Möchtest du " +
                                "dieses jetzt synchronisieren?");
                        msg = startBuilder.toString();
                    } else {
                        StringBuilder startBuilder2 = new StringBuilder("Es wurden ");
                        startBuilder2.append(missingDispoPhotosOnDevice.size());
                        startBuilder2.append(" Gagenscheinfotos gefunden, die noch nicht mit dem Server " +
                                "synchronisiert sind. Die Synchronisation kann einen Moment dauern. Möchtest " +
                                "du diese jetzt synchronisieren?");
                        msg = startBuilder2.toString();
                    }
                    // Ok retries with the collected photos through ReportPhotoRetryListener, and
                    // Cancel goes to ReportPhotoSkipListener. The return below skips loadDates, so
                    // in this case dates load only through those listeners.
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.fragment.getActivity());
                    dialogBuilder.setTitle(R.string.dispophotos_missing_dialog_title);
                    dialogBuilder.setMessage(msg);
                    dialogBuilder.setNeutralButton(this.fragment.getString(R.string.dispophotos_missing_dialog_Ok),
                            new ReportPhotoRetryListener(this.fragment, missingDispoPhotosOnDevice));
                    dialogBuilder.setNegativeButton(this.fragment.getString(R.string.dispophotos_missing_dialog_Cancel),
                            new ReportPhotoSkipListener(this.fragment));
                    dialogBuilder.show();
                    return;
                }
            }
        } else {
            // The error handling does not stop the date load: control falls through to loadDates.
            DateListFragment.handleErrorResponse(this.fragment, response);
        }
        // Called with 0 and 20. It is reached when the reply lists no photos, when none of them
        // exists locally, or when the reply was an error.
        this.fragment.loadDates(0, 20);
    }

    @Override
    public void onFailure(Call<ResponseObjects> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        DateListFragment.showError(this.fragment);
        // A transport failure shows the error and still loads dates, so the screen carries on
        // without the photo check.
        this.fragment.loadDates(0, 20);
    }
}
