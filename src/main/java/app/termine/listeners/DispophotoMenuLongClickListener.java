/*
 * Long-click handler bound to one dispo photo that opens the same item options dialog as
 * DispophotoLongClickListener, with type code 6 and the photo's id.
 */
package app.termine.listeners;

import android.view.View;

import de.zaltano.synchron.model.DispophotoDataObject;
import de.zaltano.synchron.termine.TermineEditActivity;

import kotlin.jvm.internal.Intrinsics;

public final class DispophotoMenuLongClickListener implements View.OnLongClickListener {
    public final TermineEditActivity activity;
    public final DispophotoDataObject photo;

    public DispophotoMenuLongClickListener(TermineEditActivity termineEditActivity, DispophotoDataObject dispophotoDataObject) {
        this.activity = termineEditActivity;
        this.photo = dispophotoDataObject;
    }

    @Override
    public final boolean onLongClick(View v) {
        TermineEditActivity termineEditActivity = this.activity;
        DispophotoDataObject dispophotoDataObject = this.photo;
        Intrinsics.checkNotNullParameter(termineEditActivity, "this$0");
        Intrinsics.checkNotNullParameter(dispophotoDataObject, "$photo");
        // Both the code and the id are read at click time from the photo captured in the
        // constructor.
        termineEditActivity.createItemOptionsDialog(6, dispophotoDataObject.getDispophotoId()).show();
        // true marks the long click as handled.
        return true;
    }
}
