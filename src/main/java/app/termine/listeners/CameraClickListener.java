/*
 * Camera button handler for the appointment editor. It compares the appointment's photo count with
 * a limit, which is 20 when comfortPackage or freePackage is set and 10 otherwise. At the limit it
 * shows the comfort package dialog. Below the limit it calls takePhoto, but only once the camera
 * and storage permissions are both in place.
 */
package app.termine.listeners;

import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ui.helpers.UiHelper;

import de.zaltano.synchron.termine.TermineEditActivity;

public final class CameraClickListener implements View.OnClickListener {

    public final TermineEditActivity activity;

    public CameraClickListener(TermineEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        TermineEditActivity activity = this.activity;
        // photo limit is 20 with the extended limit and 10 otherwise
        if ((activity.comfortPackage || activity.freePackage) && UiHelper.dispophotoCount(activity.date) >= 20 || !(activity.comfortPackage || activity.freePackage) && UiHelper.dispophotoCount(activity.date) >= 10) {
            // With freePackage but not comfortPackage, 20 photos skip this check and reach the
            // next one, which shows the dialog instead.
            if (activity.comfortPackage && UiHelper.dispophotoCount(activity.date) >= 20) {
                activity.showComfortPackageDialog();
            }

            if (!activity.comfortPackage) {
                activity.showComfortPackageDialog();
            }
        } else {
            boolean canTakePhoto = true;
            // A result of 0 means granted. Otherwise the permission is requested under code 3, and
            // this click takes no photo.
            if (ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA") != 0) {
                canTakePhoto = false;
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, 3);
            }

            // Because of &&, storage is checked only after the camera permission is already held.
            // Example: freePackage with 15 photos gets past the limit and reaches takePhoto
            // through the !comfortPackage branch.
            if (canTakePhoto && activity.checkStoragePermissions()) {
                if (activity.comfortPackage && UiHelper.dispophotoCount(activity.date) < 20) {
                    activity.takePhoto();
                }

                if (!activity.comfortPackage) {
                    activity.takePhoto();
                }
            }
        }

    }
}
