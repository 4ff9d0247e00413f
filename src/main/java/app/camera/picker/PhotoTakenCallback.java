/*
 * Receives the JPEG bytes from the camera after a shot, decodes them to a bitmap and shows it in
 * the zoomable preview. It also swaps the folder button's container for the preview layout. It
 * then reserves a timestamp-named .jpg file under the app's reportphotos folder and stores its
 * path, a file Uri and the bitmap on the activity. UploadPhotoListener later saves those values,
 * and ClosePreviewListener clears them. TakePictureListener creates one instance per shot.
 */
package app.camera.picker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.utils.customElements.CustomCameraActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class PhotoTakenCallback implements Camera.PictureCallback {
    public final CustomCameraActivity activity;

    public PhotoTakenCallback(CustomCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPictureTaken(byte[] data, Camera camera) {
        CustomCameraActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 1 decodes at full resolution, with no downscaling.
        options.inSampleSize = 1;
        Intrinsics.checkNotNull(data);
        Bitmap decodeByteArray =
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
        View subsamplingScaleImageView = activity.previewImageView;

        if (subsamplingScaleImageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mImageView");
            throw null;
        }

        subsamplingScaleImageView.setVisibility(View.VISIBLE);

        // A failed decode throws here, after the preview view has already been made visible.
        if (decodeByteArray == null) {
            throw new NullPointerException("Bitmap must not be null");
        }

        ((SubsamplingScaleImageView) subsamplingScaleImageView).setImage(
                ImageSource.bitmap(decodeByteArray)
        );

        Camera activityCamera = activity.camera;

        if (activityCamera != null) {
            // The camera stops its live preview after taking a picture, so it is restarted here to
            // keep the viewfinder running.
            activityCamera.startPreview();
        }

        RelativeLayout relativeLayout = activity.previewLayout;

        if (relativeLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPreViewLayout");
            throw null;
        }

        relativeLayout.setVisibility(View.VISIBLE);

        ImageButton imageButton =
                activity.folderButton;

        if (imageButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mFolderBtn");
            throw null;
        }

        ((View) imageButton.getParent()).setVisibility(View.INVISIBLE);
        // The name is the current local time as 17 digits, from year down to milliseconds, plus
        // .jpg, so two shots share a name only if taken in the same millisecond.
        activity.defaultImageName = String.valueOf(
                new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.GERMANY).format(
                        new Date()
                )
        ) + ".jpg";

        File externalFilesDir = ApplicationContext.context.getExternalFilesDir(null);
        String str = (externalFilesDir != null ? externalFilesDir.getPath() : null) + File.separator
                + "reportphotos" + File.separator;

        // mkdir creates the reportphotos folder only when it is missing and leaves an existing one
        // alone.
        new File(str).mkdir();

        File file = new File(str, activity.defaultImageName);
        try {
            // createNewFile makes an empty file only if none exists yet; an IOException is
            // rethrown unchecked through sneakyThrow.
            file.createNewFile();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
        activity.photoPath = file.getAbsolutePath();
        activity.imageUri = Uri.parse(Intrinsics.stringPlus("file:", str));
        activity.bitmap = decodeByteArray;
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
