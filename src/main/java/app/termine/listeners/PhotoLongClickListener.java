/*
 * A long press on a dispophoto opens the item options dialog for action type 6 with that photo's
 * id.
 */
package app.termine.listeners;

import android.view.View;

import de.zaltano.synchron.model.DispophotoDataObject;
import de.zaltano.synchron.termine.TermineEditActivity;
import kotlin.jvm.internal.Intrinsics;

public final class PhotoLongClickListener implements View.OnLongClickListener {
    public final TermineEditActivity activity;
    /**
     * The photo bound when the view was built; its id is read on each long press.
     */
    public final DispophotoDataObject photo;

    @Override
    public final boolean onLongClick(View view) {
        TermineEditActivity activity = this.activity;
        DispophotoDataObject photo = this.photo;

        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(photo, "$photo");

        // Type 6 with a photo id is the same pair that DeleteConfirmListener uses to remove a
        // dispophoto.
        activity.createItemOptionsDialog(6, photo.getDispophotoId()).show();

        // Returning true consumes the long press.
        return true;
    }

    public PhotoLongClickListener(TermineEditActivity activity, DispophotoDataObject photo) {
        this.activity = activity;
        this.photo = photo;
    }
}
