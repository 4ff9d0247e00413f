/*
 * Opens the studio detail screen for the edited appointment's studio when one is set. It passes
 * the studio id and an IS_STUDIO flag of true, and a click does nothing without a studio.
 */
package app.termine.listeners;

import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.model.DateDataObject;
import de.zaltano.synchron.model.StudioDataObject;
import de.zaltano.synchron.termine.TermineEditActivity;
import de.zaltano.synchron.termine.detailansichten.DetailStudioAtelierActivity;
import kotlin.jvm.internal.Intrinsics;

public final class StudioClickListener implements View.OnClickListener {
    public final TermineEditActivity activity;

    @Override
    public final void onClick(View view) {
        TermineEditActivity activity = this.activity;

        Intrinsics.checkNotNullParameter(activity, "this$0");

        DateDataObject date = activity.date;
        // A null date throws here instead of counting as "no studio".
        Intrinsics.checkNotNull(date);
        if (date.getStudio() != null) {
            Intent intent = new Intent(activity, DetailStudioAtelierActivity.class);
            StudioDataObject studio = date.getStudio();
            Intrinsics.checkNotNull(studio);
            // Only the numeric studio id travels in the intent.
            intent.putExtra("de.zaltano.synchron.STUDIO", studio.getStudioId());
            // The flag is sent as true alongside the id as a boolean extra.
            intent.putExtra("de.zaltano.synchron.IS_STUDIO", true);
            activity.startActivity(intent);
        }
    }

    public StudioClickListener(TermineEditActivity tbActivity) {
        this.activity = tbActivity;
    }
}
