package app.termine.listeners;

import android.graphics.Bitmap;
import android.widget.ImageButton;
import kotlin.jvm.internal.Intrinsics;

/**
 * Shows a loaded bitmap on one image button. A failed load leaves the button unchanged.
 */
public final class BitmapLoadCallback implements f.b.a.c.d_2.b {
    public final ImageButton imageButton;

    /**
     * The error message is not shown, and the button keeps its current image.
     */
    @Override
    public void a(f.b.a.c.d_2 imageLoaderObject, String errorMessage) {
        f.b.a.c.d_2 shutterbugManager = imageLoaderObject;
        String message = errorMessage;

        Intrinsics.e(shutterbugManager, "shutterbugManager");
        Intrinsics.e(message, "s");
    }

    @Override
    public void b(f.b.a.c.d_2 imageLoaderObject, Bitmap image, String url) {
        f.b.a.c.d_2 shutterbugManager = imageLoaderObject;
        Bitmap bitmap = image;
        String str = url;

        Intrinsics.e(shutterbugManager, "shutterbugManager");
        Intrinsics.e(bitmap, "bitmap");
        Intrinsics.e(str, "s");

        // The URL is not compared, so whichever load finishes sets the image.
        imageButton.setImageBitmap(bitmap);
    }

    public BitmapLoadCallback(ImageButton imageButton) {
        this.imageButton = imageButton;
    }
}
