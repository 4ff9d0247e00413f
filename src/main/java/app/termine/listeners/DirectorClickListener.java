/*
 * Click handler that opens the team detail screen for the director of the activity's current date,
 * and does nothing when that date has no director.
 */
package app.termine.listeners;

import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.model.DateDataObject;
import de.zaltano.synchron.model.DirectorDataObject;
import de.zaltano.synchron.termine.TermineEditActivity;
import de.zaltano.synchron.termine.detailansichten.DetailTeamActivity;

import kotlin.jvm.internal.Intrinsics;

public final class DirectorClickListener implements View.OnClickListener {
    public final TermineEditActivity activity;

    public DirectorClickListener(TermineEditActivity termineEditActivity) {
        this.activity = termineEditActivity;
    }

    @Override
    public final void onClick(View v) {
        TermineEditActivity termineEditActivity = this.activity;
        Intrinsics.checkNotNullParameter(termineEditActivity, "this$0");
        DateDataObject dateDataObject = termineEditActivity.date;
        // The activity's date must be set at click time; a null date throws here.
        Intrinsics.checkNotNull(dateDataObject);
        if (dateDataObject.getDirector() != null) {
            Intent intent = new Intent(termineEditActivity, DetailTeamActivity.class);
            DirectorDataObject director = dateDataObject.getDirector();
            Intrinsics.checkNotNull(director);
            // Only the director's id is passed, together with IS_DIRECTOR set to true, to
            // DetailTeamActivity.
            intent.putExtra("de.zaltano.synchron.DIRECTOR", director.getDirectorId());
            intent.putExtra("de.zaltano.synchron.IS_DIRECTOR", true);
            termineEditActivity.startActivity(intent);
        }
    }
}
