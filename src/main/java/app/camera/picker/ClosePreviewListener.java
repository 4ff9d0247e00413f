/*
 * Dismisses the preview of a just-taken photo without saving it. It hides the preview layout and
 * the image view, and shows the folder button's container again. It also clears the four fields
 * that PhotoTakenCallback filled in, so a later upload cannot pick up the discarded shot.
 */
package app.camera.picker;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import de.zaltano.synchron.utils.customElements.CustomCameraActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ClosePreviewListener implements View.OnClickListener {
    public final CustomCameraActivity activity;

    public ClosePreviewListener(CustomCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CustomCameraActivity activity = this.activity;

        Intrinsics.checkNotNullParameter(activity, "this$0");

        RelativeLayout relativeLayout = activity.previewLayout;

        // Each late-initialized view field is checked before use; an unset one throws an
        // uninitialized-property error naming that field.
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
        // These resets matter because UploadPhotoListener reads imageUri, bitmap and photoPath
        // back from the activity.
        activity.photoPath = null;
        activity.imageUri = null;
        activity.bitmap = null;
        activity.defaultImageName = null;

        View scaleImageView =
                activity.previewImageView;

        if (scaleImageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mImageView");
            throw null;
        }

        scaleImageView.setVisibility(View.INVISIBLE);
    }
}
