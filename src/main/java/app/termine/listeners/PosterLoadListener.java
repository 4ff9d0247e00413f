/*
 * Shows a downloaded poster bitmap on the image button. On failure it logs the message supplied by
 * ShutterbugManager under an empty tag and leaves the button as it was.
 */
package app.termine.listeners;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageButton;

import com.applidium.shutterbug.utils.ShutterbugManager;

public final class PosterLoadListener implements ShutterbugManager.ShutterbugManagerListener {
    public final ImageButton button;

    public PosterLoadListener(ImageButton button) {
        this.button = button;
    }

    @Override
    public void onImageSuccess(final ShutterbugManager shutterbugManager, final Bitmap bitmap, String s) {
        button.setImageBitmap(bitmap);
    }

    @Override
    public void onImageFailure(ShutterbugManager shutterbugManager, String s) {
        Log.d("", s);
    }

}
