/*
 * Opens ImagePagerActivity at a given photo position, passing the date's display photos and the
 * starting page as extras.
 */
package app.termine.listeners;

import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.model.DateDataObject;
import de.zaltano.synchron.termine.ImagePagerActivity;
import de.zaltano.synchron.termine.TermineEditActivity;

public final class OpenPhotoPagerClickListener implements View.OnClickListener {
    public final TermineEditActivity activity;

    public final int position;

    public OpenPhotoPagerClickListener(TermineEditActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onClick(View it) {
        Intent intent = new Intent(activity, ImagePagerActivity.class);

        DateDataObject date = activity.date;
        // With no date loaded, the images extra is null and the pager receives only the page
        // index.
        intent.putParcelableArrayListExtra("de.zaltano.synchron.IMAGES", date == null ? null : date.getDispophotos());
        intent.putExtra("de.zaltano.synchron.PAGE", position);

        activity.startActivity(intent);
    }

}
