/*
 * Opens the system content picker for images and waits for a result, which comes back to the
 * activity under request code 1.
 */
package app.camera.picker;

import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.utils.customElements.CustomCameraActivity;

import kotlin.jvm.internal.Intrinsics;

public final class OpenGalleryListener implements View.OnClickListener {
    public final CustomCameraActivity activity;

    public OpenGalleryListener(CustomCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CustomCameraActivity activity = this.activity;

        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        activity.startActivityForResult(intent, 1);
    }
}
