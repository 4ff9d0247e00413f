/*
 * Switches the image picker from the album list into the image grid, hides both back-to-album
 * controls, and shows how many images are selected out of maxCount.
 */
package app.camera.picker;

import android.view.View;

import de.zaltano.synchron.R;
import de.zaltano.synchron.utils.customElements.CustomImagePickerActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SelectModeListener implements View.OnClickListener {
    public final CustomImagePickerActivity activity;

    public SelectModeListener(CustomImagePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CustomImagePickerActivity activity = this.activity;

        Intrinsics.checkNotNullParameter(activity, "this$0");

        activity.showImageGrid(1);
        activity.getBackToAlbum().setVisibility(View.GONE);
        activity.findViewById(R.id.back_to_album_text_view).setVisibility(View.GONE);
        // With 2 selected paths and a maxCount of 5, the label reads "2 von 5 Bildern ausgewählt."
        activity.getSelectionCountTextView().setText(
                activity.selectedImagePaths.size() + " von " + activity.maxCount + " Bildern ausgewählt."
        );
    }
}
