/*
 * Shows a downloaded role image on the given button. Failures are ignored without logging, so the
 * button keeps its previous image.
 */
package app.termine.listeners;

import android.graphics.Bitmap;
import android.widget.ImageButton;

import com.applidium.shutterbug.utils.ShutterbugManager;

public final class RoleImageLoadListener implements ShutterbugManager.ShutterbugManagerListener {
    public final ImageButton button;

    public RoleImageLoadListener(ImageButton button) {
        this.button = button;
    }

    @Override
    public void onImageSuccess(ShutterbugManager shutterbugManager, Bitmap bitmap, String s) {
        button.setImageBitmap(bitmap);
    }

    @Override
    public void onImageFailure(ShutterbugManager shutterbugManager, String s) {
    }
}
