/*
 * Opens DetailStudioAtelierActivity for the date's atelier, passing the atelier id and IS_STUDIO
 * set to false.
 */
package app.termine.listeners;

import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.termine.TermineEditActivity;
import de.zaltano.synchron.termine.detailansichten.DetailStudioAtelierActivity;

public final class StudioAtelierClickListener implements View.OnClickListener {
    public final TermineEditActivity activity;

    public StudioAtelierClickListener(TermineEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A date without an atelier makes the click do nothing. activity.date itself must be
        // non-null, since it is dereferenced without a check.
        if (activity.date.getAtelier() != null) {
            Intent i = new Intent(activity, DetailStudioAtelierActivity.class);
            i.putExtra("de.zaltano.synchron.ATELIER", activity.date.getAtelier().getAtelierId());
            i.putExtra("de.zaltano.synchron.IS_STUDIO", false);

            activity.startActivity(i);
        }
    }

}
