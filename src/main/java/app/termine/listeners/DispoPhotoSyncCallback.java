/*
 * Each photo in the reply is looked up by filename in the dispophotos folder under the app's
 * external files directory. If any exist, a dialog offers syncing through
 * MissingPhotosDialogListener or reloading through ReloadDialogListener, and the chain stops
 * there. In every other case, including a failed call, the chain moves on to
 * loadSalaryReportPhotos.
 */
package app.termine.listeners;

import android.app.AlertDialog;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.R;
import de.zaltano.synchron.model.DispophotoDataObject;
import de.zaltano.synchron.webservice.ResponseObjects;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Checks the dispo photos the server misses against the app's dispophotos folder and offers to
 * sync those found; otherwise goes on with the salary report photos.
 */
public final class DispoPhotoSyncCallback implements Callback<ResponseObjects> {
    public final DateListFragment fragment;

    public DispoPhotoSyncCallback(DateListFragment dateListFragment) {
        this.fragment = dateListFragment;
    }

    @Override
    public void onResponse(Call<ResponseObjects> call, Response<ResponseObjects> response) {
        // The progress view is hidden before any branch, so it is gone whether the dialog, an
        // error or the next step follows.
        DateListFragment.hideProgress(this.fragment);
        if (response.isSuccessful() && response.body() != null) {
            ArrayList<DispophotoDataObject> found = new ArrayList<>();
            for (DispophotoDataObject photo : response.body().getDispoPhotos()) {
                File file = new File(ApplicationContext.context.getExternalFilesDir(null) + File.separator
                        + "dispophotos" + File.separator + photo.getFilename());
                // Only photos whose file exists locally are offered; listed photos without a file
                // are dropped without notice.
                if (file.exists()) {
                    found.add(photo);
                }
            }
            if (found.size() > 0) {
                // With 2 found photos the plural text reads "Es wurden 2 Dispofotos gefunden…";
                // exactly 1 uses the singular text.
                String msg = found.size() == 1
                        ? "Es wurde 1 Dispofoto gefunden, welches noch nicht mit dem Server synchronisiert ist. "
                        + "Die Synchronisation kann einen Moment dauern. Möchtest du dieses jetzt synchronisieren?"
                        : "Es wurden " + found.size() + " Dispofotos gefunden, die noch nicht mit dem Server "
                        + "synchronisiert sind. Die Synchronisation kann einen Moment dauern. Möchtest du diese jetzt synchronisieren?";
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.fragment.getActivity());
                dialogBuilder.setTitle(R.string.dispophotos_missing_dialog_title);
                dialogBuilder.setMessage(msg);
                dialogBuilder.setNeutralButton(this.fragment.getString(R.string.dispophotos_missing_dialog_Ok),
                        new MissingPhotosDialogListener(this.fragment, found));
                dialogBuilder.setNegativeButton(this.fragment.getString(R.string.dispophotos_missing_dialog_Cancel),
                        new ReloadDialogListener(this.fragment));
                dialogBuilder.show();
                return;
            }
        } else if (!response.isSuccessful()) {
            // HTTP errors are reported but do not stop the chain.
            DateListFragment.handleErrorResponse(this.fragment, response);
        }
        // Reached when no local files were found, when a successful reply has a null body, or
        // after an HTTP error.
        DateListFragment.loadSalaryReportPhotos(this.fragment);
    }

    @Override
    public void onFailure(Call<ResponseObjects> call, Throwable t) {
        // A network failure still continues with the salary report photos after showing the error.
        DateListFragment.showError(this.fragment);
        DateListFragment.loadSalaryReportPhotos(this.fragment);
    }
}
