/*
 * Starts the image pager for the edited appointment's dispophotos, opening at the page index fixed
 * when the listener was built.
 */
package app.termine.listeners;

import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.model.DateDataObject;
import de.zaltano.synchron.termine.ImagePagerActivity;
import de.zaltano.synchron.termine.TermineEditActivity;
import kotlin.jvm.internal.Intrinsics;

public final class PhotoClickListener implements View.OnClickListener {
    public final TermineEditActivity activity;
    public final int page;

    @Override
    public final void onClick(View view) {
        TermineEditActivity activity = this.activity;
        int page = this.page;

        Intrinsics.checkNotNullParameter(activity, "this$0");

        Intent intent = new Intent(activity, ImagePagerActivity.class);
        // The date is read at click time, so the pager gets the photo list as it stands at that
        // moment.
        DateDataObject date = activity.date;

        // A missing date sends a null extra in place of a list.
        intent.putParcelableArrayListExtra("de.zaltano.synchron.IMAGES",
                date == null ? null : date.getDispophotos());
        // The page number goes through unchecked.
        intent.putExtra("de.zaltano.synchron.PAGE", page);

        activity.startActivity(intent);
    }

    public PhotoClickListener(TermineEditActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }
}
