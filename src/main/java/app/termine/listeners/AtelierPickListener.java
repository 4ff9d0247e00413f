/*
 * Builds one picker row per atelier of the current date's studio and starts the fast-scroll list
 * with them; a missing date, studio or atelier list yields an empty list rather than skipping the
 * launch.
 */
package app.termine.listeners;

import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.model.AtelierDataObject;
import de.zaltano.synchron.model.ListItemObject;
import de.zaltano.synchron.model.StudioDataObject;
import de.zaltano.synchron.termine.TermineEditActivity;
import de.zaltano.synchron.utils.FastScrollListActivity;

import java.util.ArrayList;

/** Opens the atelier picker (list type 2) with the ateliers of the date's studio. */
public final class AtelierPickListener implements View.OnClickListener {
    public final TermineEditActivity activity;

    public AtelierPickListener(TermineEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        StudioDataObject studio = activity.date == null ? null : activity.date.getStudio();
        ArrayList<ListItemObject> atelierItems = new ArrayList<>();
        if (studio != null && studio.getAteliers() != null) {
            for (AtelierDataObject atelier : studio.getAteliers()) {
                ListItemObject item = new ListItemObject();
                item.setId(atelier.getAtelierId());
                // The picker's atelier rows read "name|position" from the title (the separator and subtext views).
                item.setTitle(atelier.getName() + "|" + (atelier.getPositionDescription() == null ? "" : atelier.getPositionDescription()));
                // The subtitle keeps the raw description, which may be null, while the title
                // substitutes an empty string; for name A and no description the title is "A|".
                item.setSubtitle(atelier.getPositionDescription());
                atelierItems.add(item);
            }
        }
        Intent intent = new Intent(activity, FastScrollListActivity.class);
        intent.putParcelableArrayListExtra("de.zaltano.synchron.LIST_ITEMS", atelierItems);
        intent.putExtra("de.zaltano.synchron.LIST_TYPE", 2);
        // Request 102 is the code the activity must match to read the chosen atelier.
        activity.startActivityForResult(intent, 102);
    }
}
