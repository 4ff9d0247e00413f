/*
 * Runs when the user confirms deleting the photo at activity.selectedIndex. It removes that photo
 * from selectedPhotos and, unless its id is 1, keeps it in loadedPhotos so a cancel can restore
 * it. It then refreshes the grid and closes the dialog. selectedIndex must point inside
 * selectedPhotos when this runs.
 */
package app.camera.picker;

import android.content.DialogInterface;

import de.zaltano.synchron.model.SalaryReportPhotoDataObject;
import de.zaltano.synchron.utils.customElements.CustomCameraActivity;

import kotlin.jvm.internal.Intrinsics;

public final class DeletePhotoConfirmListener implements DialogInterface.OnClickListener {
    public final CustomCameraActivity activity;

    public DeletePhotoConfirmListener(CustomCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        CustomCameraActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Object selected = activity.selectedPhotos.get(activity.selectedIndex);
        Intrinsics.checkNotNullExpressionValue(selected, "mImages[mSelectedIndex]");
        SalaryReportPhotoDataObject salaryReportPhotoDataOldObject = (SalaryReportPhotoDataObject) selected;

        // Only photos whose id differs from 1 are parked in loadedPhotos; CancelPickerListener
        // adds that list back to the selection.
        if (salaryReportPhotoDataOldObject.getSalaryReportPhotoId() != 1) {
            activity.loadedPhotos.add(salaryReportPhotoDataOldObject);
        }

        activity.selectedPhotos.remove(salaryReportPhotoDataOldObject);

        // Once the list is empty, the index drops to -1 so no position stays selected, and the
        // camera controls return.
        if (activity.selectedPhotos.size() == 0) {
            activity.selectedIndex = -1;
            activity.showCameraControls();
        }

        activity.refreshPhotoGrid();
        dialogInterface.dismiss();
    }
}
