/*
 * Runs when a thumbnail in the camera screen's photo grid is tapped. It moves the selection
 * highlight to the tapped item and hands the holder its border and bitmap to mark it. It then
 * switches the controls into review mode: the preview image, the picture button and the delete
 * button are shown, while the folder and take-picture buttons are hidden. ClearSelectionListener
 * leaves this mode by restoring the camera controls. The holder, border and bitmap are captured
 * when the listener is constructed.
 */
package app.camera.picker;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import de.zaltano.synchron.R;
import de.zaltano.synchron.utils.customElements.CustomCameraActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ShowPreviewListener implements View.OnClickListener {
    public final CustomCameraActivity activity;
    public final CustomCameraActivity.PhotoAdapter.PhotoViewHolder holder;
    public final RelativeLayout imageBorder;
    public final Bitmap bitmap;

    public ShowPreviewListener(CustomCameraActivity activity, CustomCameraActivity.PhotoAdapter.PhotoViewHolder holder, RelativeLayout imageBorder, Bitmap bitmap) {
        this.activity = activity;
        this.holder = holder;
        this.imageBorder = imageBorder;
        this.bitmap = bitmap;
    }

    @Override
    public final void onClick(View view) {
        CustomCameraActivity activity = this.activity;
        CustomCameraActivity.PhotoAdapter.PhotoViewHolder holder = this.holder;
        RelativeLayout relativeLayout = this.imageBorder;
        Bitmap bitmap = this.bitmap;

        Intrinsics.checkNotNullParameter(activity, "$activity");
        Intrinsics.checkNotNullParameter(holder, "this$0");

        // The previously selected item loses its border first, so the old highlight is gone before
        // the new item is marked; on the first tap there is nothing to clear.
        View selectedView = activity.selectedImageView;

        if (selectedView != null) {
            RelativeLayout previousBorder = (RelativeLayout) selectedView.findViewById(R.id.custom_camera_image_border);

            if (previousBorder != null) {
                previousBorder.setBackgroundColor(0);
            }
        }

        Intrinsics.checkNotNullExpressionValue(relativeLayout, "imageBorder");
        // The border and bitmap captured at construction go to the holder, together with its
        // context.
        holder.markSelected(relativeLayout, holder.context, bitmap);

        View scaleImageView =
                activity.previewImageView;

        if (scaleImageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mImageView");
            throw null;
        }

        scaleImageView.setVisibility(View.VISIBLE);

        // Visibility is set on each button's parent container, so any views sharing that container
        // appear or vanish with it.
        ImageButton pictureButton =
                this.activity.pictureButton;

        if (pictureButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPictureButton");
            throw null;
        }

        ((View) pictureButton.getParent()).setVisibility(View.VISIBLE);

        ImageButton deleteButton =
                this.activity.deleteButton;

        if (deleteButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDeleteBtn");
            throw null;
        }

        ((View) deleteButton.getParent()).setVisibility(View.VISIBLE);

        ImageButton folderButton =
                this.activity.folderButton;

        if (folderButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mFolderBtn");
            throw null;
        }

        ((View) folderButton.getParent()).setVisibility(View.INVISIBLE);

        // INVISIBLE keeps the hidden containers' space, so the rest of the layout does not shift
        // when the mode changes.
        ImageButton takePictureButton =
                this.activity.takePictureButton;

        if (takePictureButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTakePictureBtn");
            throw null;
        }

        ((View) takePictureButton.getParent()).setVisibility(View.INVISIBLE);
    }
}
