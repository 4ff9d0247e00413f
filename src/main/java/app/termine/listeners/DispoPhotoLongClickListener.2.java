package app.termine.listeners;

import android.view.View;

import de.zaltano.synchron.model.DispophotoDataObject;
import de.zaltano.synchron.termine.TermineEditActivity;

public final class DispoPhotoLongClickListener implements View.OnLongClickListener {
    public final TermineEditActivity activity;
    public final DispophotoDataObject photo;

    public DispoPhotoLongClickListener(TermineEditActivity activity, DispophotoDataObject photo) {
        this.activity = activity;
        this.photo = photo;
    }

    @Override
    public final boolean onLongClick(View view) {
        TermineEditActivity activity = this.activity;
        DispophotoDataObject photo = this.photo;
        TermineEditActivity.Companion companion = TermineEditActivity.Companion;
        // Item type 6 with this dispo photo's id. Returning true consumes the long click, so the
        // plain click handler is not also called.
        activity.createItemOptionsDialog(6, photo.getDispophotoId()).show();
        return true;
    }
}
