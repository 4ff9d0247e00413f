/*
 * Receives the outcome of a ShutterbugManager image download and shows a successful bitmap on the
 * given image button. A failed download is ignored, so the button keeps whatever image it had.
 */
package app.termine.listeners;

import android.graphics.Bitmap;
import android.widget.ImageButton;

import com.applidium.shutterbug.utils.ShutterbugManager;

public final class ButtonBitmapListener implements ShutterbugManager.ShutterbugManagerListener {
    public final ImageButton button;

    public ButtonBitmapListener(ImageButton button) {
        this.button = button;
    }

    @Override
    public void onImageSuccess(final ShutterbugManager shutterbugManager, final Bitmap bitmap, String s) {
        button.setImageBitmap(bitmap);
    }

    @Override
    public void onImageFailure(ShutterbugManager shutterbugManager, String s) {

    }

}
