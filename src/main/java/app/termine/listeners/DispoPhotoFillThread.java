/*
 * Background thread that prepares one dispo photo and then hands it back to the UI thread for
 * upload. After fillData runs off the main thread, DispoPhotoUploadRunnable receives the same
 * photo, queue and fragment.
 */
package app.termine.listeners;

import android.app.Activity;

import de.zaltano.synchron.model.DispophotoDataObject;

import java.util.ArrayList;

public final class DispoPhotoFillThread extends Thread {
    public final DispophotoDataObject photo;
    public final DateListFragment fragment;
    public final ArrayList<DispophotoDataObject> missingPhotos;

    public DispoPhotoFillThread(DispophotoDataObject photo, DateListFragment fragment, ArrayList<DispophotoDataObject> missingPhotos) {
        super();
        this.photo = photo;
        this.fragment = fragment;
        this.missingPhotos = missingPhotos;
    }

    @Override
    public void run() {
        // This runs on this thread rather than the UI thread.
        this.photo.fillData();
        Activity activity = this.fragment.getActivity();
        // If the fragment is no longer attached, getActivity is null and nothing is uploaded, so
        // the upload chain stops at this photo.
        if (activity != null) {
            DispophotoDataObject photo = this.photo;
            ArrayList<DispophotoDataObject> missingPhotos = this.missingPhotos;
            activity.runOnUiThread(new DispoPhotoUploadRunnable(photo, missingPhotos, this.fragment));
        }

    }
}
