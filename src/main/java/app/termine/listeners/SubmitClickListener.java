package app.termine.listeners;

import android.view.View;

import de.zaltano.synchron.termine.TermineEditActivity;

import ui.helpers.UiHelper;

/**
 * A listener that shows the comfort package dialog when the photo limit is reached, or otherwise opens the image picker,
 * when its {@code OnClick} method is triggered
 */
public final class SubmitClickListener implements View.OnClickListener {

    public final TermineEditActivity activity;

    /**
     * @param activity The listening activity
     */
    public SubmitClickListener(TermineEditActivity activity) {
        this.activity = activity;
    }

    /**
     * @param view The {@link View} that was clicked
     */
    @Override
    public final void onClick(View view) {
        // Photo limit reached for the current package
        if (activity.comfortPackage && UiHelper.dispophotoCount(activity.date) >= 20 || (!activity.comfortPackage && !activity.freePackage && UiHelper.dispophotoCount(activity.date) >= 10)) {
            // The limits are 20 photos with the comfort package and 10 with neither package. For
            // example, 10 photos without any package show the comfort dialog.
            if (activity.freePackage && UiHelper.dispophotoCount(activity.date) >= 20)
                activity.showComfortPackageDialog();
            if (!activity.freePackage)
                activity.showComfortPackageDialog();
        } else {
            // A free package without comfort never enters the first branch. At 20 or more photos
            // it arrives here and nothing opens. Storage permission is checked only after the
            // count test.
            if (activity.freePackage && UiHelper.dispophotoCount(activity.date) < 20 && activity.checkStoragePermissions())
                activity.openImagePicker();
            if (!activity.freePackage && activity.checkStoragePermissions())
                activity.openImagePicker();
        }
    }
}
