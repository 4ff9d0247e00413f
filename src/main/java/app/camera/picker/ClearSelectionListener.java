/*
 * Clears the highlighted photo in the camera screen's grid: it restores the camera controls,
 * removes the border colour from the selected item view, forgets that view and redraws the grid.
 */
package app.camera.picker;

import android.view.View;
import android.widget.RelativeLayout;

import de.zaltano.synchron.R;
import de.zaltano.synchron.utils.customElements.CustomCameraActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ClearSelectionListener implements View.OnClickListener {
    public final CustomCameraActivity activity;

    public ClearSelectionListener(CustomCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CustomCameraActivity activity = this.activity;

        Intrinsics.checkNotNullParameter(activity, "this$0");

        activity.showCameraControls();
        View selectedView = activity.selectedImageView;

        // With no selected view, only the controls and the grid are refreshed; if the border
        // lookup finds nothing, the view is still forgotten.
        if (selectedView != null) {
            RelativeLayout relativeLayout = (RelativeLayout) selectedView.findViewById(R.id.custom_camera_image_border);

            if (relativeLayout != null) {
                // Colour 0 is fully transparent, which hides the selection border.
                relativeLayout.setBackgroundColor(0);
            }

            activity.setMSelectedImageView(null);
        }

        activity.refreshPhotoGrid();
    }
}
