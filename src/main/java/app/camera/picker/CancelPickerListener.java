/*
 * Handles the cancel tap on the camera screen by rolling back the photo lists it shares with the
 * activity, then closes it without setting a result. Photos that a delete had parked in
 * loadedPhotos go back into selectedPhotos. Photos taken in this session are dropped, and both
 * working lists end up empty.
 */
package app.camera.picker;

import android.view.View;

import de.zaltano.synchron.model.SalaryReportPhotoDataObject;
import de.zaltano.synchron.utils.customElements.CustomCameraActivity;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class CancelPickerListener implements View.OnClickListener {
    public final CustomCameraActivity activity;

    public CancelPickerListener(CustomCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CustomCameraActivity activity = this.activity;

        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.selectedPhotos.addAll(activity.loadedPhotos);
        activity.loadedPhotos.removeAll(activity.loadedPhotos);
        // Each new photo is removed from selectedPhotos before newPhotos itself is cleared,
        // because clearing it first would leave nothing to iterate.
        Iterator<SalaryReportPhotoDataObject> iterator = activity.newPhotos.iterator();

        while (iterator.hasNext()) {
            activity.selectedPhotos.remove(iterator.next());
        }

        activity.newPhotos.removeAll(activity.newPhotos);
        activity.finish();
    }
}
