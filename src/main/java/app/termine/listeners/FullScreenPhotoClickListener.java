package app.termine.listeners;

import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.model.DateDataObject;
import de.zaltano.synchron.termine.ImagePagerActivity;
import de.zaltano.synchron.termine.TermineEditActivity;

/**
 * A listener that launches an {@link ImagePagerActivity} to show the full-screen view for the photo-pager when its {@code OnClick} method is triggered
 */
public final class FullScreenPhotoClickListener implements View.OnClickListener {

    public final TermineEditActivity activity;
    public final int index;

    /**
     * @param activity The listening activity
     * @param index The index of the photo to be displayed
     */
    public FullScreenPhotoClickListener(TermineEditActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    /**
     * @param view The clicked {@link View}
     */
    @Override
    public final void onClick(View view) {
        // Show the dispophoto viewer as full screen
        Intent intent = new Intent(activity, ImagePagerActivity.class);
        DateDataObject date = activity.date;
        // A null date sends a null list, but the page index is still passed.
        intent.putParcelableArrayListExtra("de.zaltano.synchron.IMAGES", date == null ? null : date.getDispophotos());
        // The index is not checked against the list size here, so callers must pass a position
        // within the photo list.
        intent.putExtra("de.zaltano.synchron.PAGE", index);
        activity.startActivity(intent);
    }
}
