/*
 * Background thread that prepares one salary report photo and then posts the upload to the UI
 * thread. setData runs off the main thread, and PhotoUploadTask receives the same photo, queue and
 * fragment.
 */
package app.termine.listeners;

import android.app.Activity;

import de.zaltano.synchron.model.SalaryReportPhotoDataObject;

import java.util.ArrayList;

public final class SalaryReportPhotoFillThread extends Thread {
    public final SalaryReportPhotoDataObject photo;
    public final DateListFragment fragment;
    public final ArrayList<SalaryReportPhotoDataObject> missingPhotos;

    public SalaryReportPhotoFillThread(SalaryReportPhotoDataObject photo, DateListFragment fragment, ArrayList<SalaryReportPhotoDataObject> missingPhotos) {
        super();
        this.photo = photo;
        this.fragment = fragment;
        this.missingPhotos = missingPhotos;
    }

    @Override
    public void run() {
        this.photo.setData();
        Activity activity = this.fragment.getActivity();
        // A fragment detached in the meantime returns a null activity. The photo is then not
        // uploaded and the queue is not advanced.
        if (activity != null) {
            SalaryReportPhotoDataObject photo = this.photo;
            ArrayList<SalaryReportPhotoDataObject> missingPhotos = this.missingPhotos;
            activity.runOnUiThread(new PhotoUploadTask(photo, missingPhotos, this.fragment));
        }

    }
}
