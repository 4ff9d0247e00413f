/*
 * Accepts the current selection: it empties loadedPhotos and newPhotos, returns selectedPhotos as
 * a parcelable list extra with RESULT_OK, and closes the activity.
 */
package app.camera.picker;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.utils.customElements.CustomCameraActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ConfirmPhotosListener implements View.OnClickListener {
    public final CustomCameraActivity activity;

    public ConfirmPhotosListener(CustomCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CustomCameraActivity activity = this.activity;

        Intrinsics.checkNotNullParameter(activity, "this$0");

        // Emptying these lists first makes the kept photos final, whereas CancelPickerListener
        // uses the same lists to roll back.
        activity.loadedPhotos.removeAll(activity.loadedPhotos);
        activity.newPhotos.removeAll(activity.newPhotos);

        Intent intent = new Intent();
        // The list is stored under this key, which a receiver must use to read it back.
        intent.putParcelableArrayListExtra(
                "de.zaltano.synchron.IMAGES",
                activity.selectedPhotos
        );

        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
