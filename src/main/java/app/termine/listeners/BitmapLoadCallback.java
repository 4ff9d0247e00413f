/*
 * Receives the outcome of a Shutterbug image load and shows a successfully loaded bitmap on the
 * image button passed to the constructor. A success puts the bitmap on that button, while a
 * failure only checks its arguments and leaves the button showing whatever it showed before.
 */
package app.termine.listeners;

import android.graphics.Bitmap;
import android.widget.ImageButton;
import com.applidium.shutterbug.utils.ShutterbugManager;
import kotlin.jvm.internal.Intrinsics;

public final class BitmapLoadCallback implements ShutterbugManager.ShutterbugManagerListener {
    /**
     * Target for every successful load; it is set once in the constructor and never replaced.
     */
    public final ImageButton imageButton;

    @Override
    public void onImageFailure(ShutterbugManager imageLoaderObject, String errorMessage) {
        ShutterbugManager shutterbugManager = imageLoaderObject;
        String message = errorMessage;

        // Both checks throw if an argument is null, so a failure reported without a message ends
        // in an exception rather than being ignored.
        Intrinsics.checkNotNullParameter(shutterbugManager, "shutterbugManager");
        Intrinsics.checkNotNullParameter(message, "s");
    }

    @Override
    public void onImageSuccess(ShutterbugManager imageLoaderObject, Bitmap image, String url) {
        ShutterbugManager shutterbugManager = imageLoaderObject;
        Bitmap bitmap = image;
        String str = url;

        Intrinsics.checkNotNullParameter(shutterbugManager, "shutterbugManager");
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        Intrinsics.checkNotNullParameter(str, "s");

        // The button keeps this bitmap until something else replaces it.
        imageButton.setImageBitmap(bitmap);
    }

    public BitmapLoadCallback(ImageButton imageButton) {
        this.imageButton = imageButton;
    }
}
