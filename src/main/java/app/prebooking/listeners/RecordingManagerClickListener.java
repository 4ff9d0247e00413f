/*
 * Opens the team detail screen for the prebooking's recording manager, passing its id and a false
 * director flag. With no manager set, the click does nothing.
 */
package app.prebooking.listeners;

import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.prebookings.PrebookingEditActivity;
import de.zaltano.synchron.termine.detailansichten.DetailTeamActivity;

public final class RecordingManagerClickListener implements View.OnClickListener {
    public final PrebookingEditActivity activity;

    @Override
    public final void onClick(View view) {
        // The null check keeps a cleared manager from crashing getRecordingManagerId().
        if (this.activity.mPrebooking.getRecordingManager() != null) {
            Intent intent = new Intent(this.activity, DetailTeamActivity.class);
            intent.putExtra("de.zaltano.synchron.RECORDING_MANAGER", this.activity.mPrebooking.getRecordingManager().getRecordingManagerId());
            // IS_DIRECTOR is false because the person shown is a recording manager.
            intent.putExtra("de.zaltano.synchron.IS_DIRECTOR", false);
            this.activity.startActivity(intent);
        }
    }

    public RecordingManagerClickListener(PrebookingEditActivity activity) {
        this.activity = activity;
    }
}
