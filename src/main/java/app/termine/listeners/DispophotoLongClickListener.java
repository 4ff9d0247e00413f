/*
 * Long-click handler that shows the activity's item options dialog for one dispo photo, passing
 * type code 6 and the photo's id.
 */
package app.termine.listeners;

import android.view.View;

import de.zaltano.synchron.model.DispophotoDataObject;
import de.zaltano.synchron.termine.TermineEditActivity;

import kotlin.jvm.internal.Intrinsics;

public final class DispophotoLongClickListener implements View.OnLongClickListener {
    public final TermineEditActivity activity;
    public final DispophotoDataObject photo;

    public DispophotoLongClickListener(TermineEditActivity termineEditActivity, DispophotoDataObject dispophotoDataObject) {
        this.activity = termineEditActivity;
        this.photo = dispophotoDataObject;
    }

    @Override
    public final boolean onLongClick(View v) {
        TermineEditActivity termineEditActivity = this.activity;
        DispophotoDataObject dispophotoDataObject = this.photo;
        Intrinsics.checkNotNullParameter(termineEditActivity, "this$0");
        Intrinsics.checkNotNullParameter(dispophotoDataObject, "$photo");
        // The photo is fixed at construction, so each list entry needs its own listener.
        termineEditActivity.createItemOptionsDialog(6, dispophotoDataObject.getDispophotoId()).show();
        // Returning true consumes the long click, so no ordinary click follows it.
        return true;
    }
}
