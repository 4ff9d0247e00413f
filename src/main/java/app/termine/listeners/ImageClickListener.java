/*
 * Opens the image pager at a fixed page, handing it the dispophotos of the appointment edited in
 * the activity. The page index is set at construction, so each listener always opens the same
 * position.
 */
package app.termine.listeners;

import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.model.DateDataObject;
import de.zaltano.synchron.termine.ImagePagerActivity;
import de.zaltano.synchron.termine.TermineEditActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ImageClickListener implements View.OnClickListener {
    public final TermineEditActivity activity;
    public final int page;

    @Override
    public final void onClick(View view) {
        TermineEditActivity activity = this.activity;
        int page = this.page;

        Intrinsics.checkNotNullParameter(activity, "this$0");

        Intent intent = new Intent(activity, ImagePagerActivity.class);

        DateDataObject date = activity.date;
        // When no date is loaded the extra is null rather than an empty list, and nothing here
        // throws.
        intent.putParcelableArrayListExtra("de.zaltano.synchron.IMAGES",
                date == null ? null : date.getDispophotos());
        // The page is not range-checked here; the value given to the constructor is passed on as
        // it is.
        intent.putExtra("de.zaltano.synchron.PAGE", page);

        activity.startActivity(intent);
    }

    public ImageClickListener(TermineEditActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }
}
