/*
 * Steps the camera's flash mode on each tap and updates the flash button's icon to match. It reads
 * the current Camera.Parameters, picks the next mode and icon, then writes the parameters back at
 * the end. Without that final setParameters call the new mode would never reach the camera. The
 * activity's camera and flash button must both be set, or the tap throws.
 */
package app.camera.picker;

import android.hardware.Camera;
import android.view.View;
import android.widget.ImageButton;

import de.zaltano.synchron.R;
import de.zaltano.synchron.utils.customElements.CustomCameraActivity;

import kotlin.jvm.internal.Intrinsics;

public final class FlashToggleListener implements View.OnClickListener {
    public final CustomCameraActivity activity;

    public FlashToggleListener(CustomCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CustomCameraActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Camera currentCamera = activity.camera;
        Intrinsics.checkNotNull(currentCamera);
        // Changes made to these parameters reach the camera only through the setParameters call at
        // the end.
        Camera.Parameters flashModeParams = currentCamera.getParameters();

        // Cycles the flash mode: on -> auto, off -> on, otherwise -> off.
        if (Intrinsics.areEqual(flashModeParams.getFlashMode(), "on")) {
            flashModeParams.setFlashMode("auto");
            ImageButton flashButton =
                    activity.flashButton;

            if (flashButton == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mFlashBtn");
                throw null;
            }

            flashButton.setImageDrawable(
                    activity.getResources().getDrawable(R.drawable.button_camera_auto_flash)
            );
        } else if (Intrinsics.areEqual(flashModeParams.getFlashMode(), "off")) {
            flashModeParams.setFlashMode("on");
            ImageButton flashButton =
                    activity.flashButton;

            if (flashButton == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mFlashBtn");
                throw null;
            }

            flashButton.setImageDrawable(
                    activity.getResources().getDrawable(R.drawable.button_camera_on_flash)
            );
        } else {
            // Any mode other than on or off lands here, including auto or a null mode, so three
            // taps starting from off run on, auto, off.
            flashModeParams.setFlashMode("off");
            ImageButton flashButton =
                    activity.flashButton;

            if (flashButton == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mFlashBtn");
                throw null;
            }

            flashButton.setImageDrawable(
                    activity.getResources().getDrawable(R.drawable.button_camera_off_flash)
            );
        }

        Camera camera = activity.camera;
        // The camera field is read again and must still be non-null at this point.
        Intrinsics.checkNotNull(camera);
        camera.setParameters(flashModeParams);
    }
}
