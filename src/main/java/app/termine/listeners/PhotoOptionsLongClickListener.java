package app.termine.listeners;

import android.view.View;

import de.zaltano.synchron.model.DispophotoDataObject;
import de.zaltano.synchron.termine.TermineEditActivity;

/**
 * A listener that shows the photo options dialog for the given photo when its {@code OnLongClick} method is triggered
 */
public final class PhotoOptionsLongClickListener implements View.OnLongClickListener {

    public final TermineEditActivity activity;
    public final DispophotoDataObject photo;

    /**
     * @param activity The listening activity
     * @param photo The {@link DispophotoDataObject} that this listener operates on
     */
    public PhotoOptionsLongClickListener(TermineEditActivity activity, DispophotoDataObject photo) {
        this.activity = activity;
        this.photo = photo;
    }

    /**
     * @param view The {@link android.view.View} that the long click listener is attached to
     */
    @Override
    public final boolean onLongClick(View view) {
        // Passes kind 6 with the photo id. The voicemail listener uses 5 with its own id, so the
        // two kinds must not be swapped.
        this.activity.createItemOptionsDialog(6, this.photo.getDispophotoId()).show();
        // Returning true consumes the long press, so the view gets no ordinary click afterwards.
        return true;
    }
}
