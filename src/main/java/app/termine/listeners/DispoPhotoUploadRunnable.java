/*
 * Runs on the UI thread and sends one dispo photo to the server with an asynchronous Retrofit
 * updateDispoPhoto call, keyed by the photo's id. The result goes to a DispoPhotoUploadCallback
 * that shares the same queue and fragment.
 */
package app.termine.listeners;

import de.zaltano.synchron.model.DispophotoDataObject;
import de.zaltano.synchron.webservice.Utility;

import java.util.ArrayList;

public final class DispoPhotoUploadRunnable implements Runnable {
    public final DispophotoDataObject photo;
    public final ArrayList missingPhotos;
    public final DateListFragment fragment;

    public DispoPhotoUploadRunnable(DispophotoDataObject photo, ArrayList missingPhotos, DateListFragment fragment) {
        this.photo = photo;
        this.missingPhotos = missingPhotos;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        DispophotoDataObject photo = this.photo;
        ArrayList missingPhotos = this.missingPhotos;
        // enqueue returns at once, and the next photo is started only from the callback. This
        // keeps the uploads one at a time.
        Utility.INSTANCE.createRestAPIObject(true).updateDispoPhoto(photo.getDispophotoId(), photo).enqueue(new DispoPhotoUploadCallback(missingPhotos, this.fragment));
    }
}
