/*
 * Accepts the photo shown in the preview. It hides the preview layout, brings back the folder
 * button's container, and starts a PhotoSaveTask with the Uri, bitmap and path that
 * PhotoTakenCallback stored. Finally it hides the preview image. The remaining view changes happen
 * right after execute is called and do not depend on the task's outcome.
 */
package app.camera.picker;

import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import app.ui.PhotoSaveTask;
import de.zaltano.synchron.utils.customElements.CustomCameraActivity;

import kotlin.jvm.internal.Intrinsics;

public final class UploadPhotoListener implements View.OnClickListener {
    public final CustomCameraActivity activity;

    public UploadPhotoListener(CustomCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CustomCameraActivity activity = this.activity;

        Intrinsics.checkNotNullParameter(activity, "this$0");
        RelativeLayout relativeLayout = activity.previewLayout;

        if (relativeLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPreViewLayout");
            throw null;
        }

        relativeLayout.setVisibility(View.INVISIBLE);

        ImageButton imageButton =
                activity.folderButton;

        if (imageButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mFolderBtn");
            throw null;
        }

        ((View) imageButton.getParent()).setVisibility(View.VISIBLE);
        Uri uri = activity.imageUri;
        // imageUri must be set, which happens only once a shot has been taken; after
        // ClosePreviewListener has cleared it, this check throws.
        Intrinsics.checkNotNull(uri);
        PhotoSaveTask photoSaveTask = new PhotoSaveTask(uri, activity, 0, activity.bitmap, false, 16);
        // photoPath is passed to execute as the task's argument, while the Uri and bitmap travel
        // through the constructor.
        photoSaveTask.execute(activity.photoPath);

        View scaleImageView =
                activity.previewImageView;

        if (scaleImageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mImageView");
            throw null;
        }

        scaleImageView.setVisibility(View.INVISIBLE);
    }
}
