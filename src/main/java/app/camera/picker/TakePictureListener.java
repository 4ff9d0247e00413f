/*
 * Starts a still capture from the activity's camera and hands it a fresh PhotoTakenCallback to
 * receive the result; when no camera is open, the tap does nothing.
 */
package app.camera.picker;

import android.hardware.Camera;
import android.view.View;

import de.zaltano.synchron.utils.customElements.CustomCameraActivity;

import kotlin.jvm.internal.Intrinsics;

public final class TakePictureListener implements View.OnClickListener {
    public final CustomCameraActivity activity;

    public TakePictureListener(CustomCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CustomCameraActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        PhotoTakenCallback callback = new PhotoTakenCallback(activity);
        Camera camera = activity.camera;

        if (camera != null) {
            // The null shutter and raw callbacks mean that only the JPEG stage is reported, to the
            // callback.
            camera.takePicture(null, null, callback);
        }
    }
}
