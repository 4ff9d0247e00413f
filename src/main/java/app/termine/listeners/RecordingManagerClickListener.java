/*
 * Opens the team detail screen for the edited appointment's recording manager when one is set. It
 * sends the manager's id together with an IS_DIRECTOR flag of false, and does nothing when no
 * manager is set.
 */
package app.termine.listeners;

import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.model.DateDataObject;
import de.zaltano.synchron.model.RecordingManagerDataObject;
import de.zaltano.synchron.termine.TermineEditActivity;
import de.zaltano.synchron.termine.detailansichten.DetailTeamActivity;
import kotlin.jvm.internal.Intrinsics;

public final class RecordingManagerClickListener implements View.OnClickListener {
    public final TermineEditActivity activity;

    @Override
    public final void onClick(View view) {
        TermineEditActivity activity = this.activity;

        Intrinsics.checkNotNullParameter(activity, "this$0");

        DateDataObject date = activity.date;
        // The date must be loaded before a click arrives; a null date throws here.
        Intrinsics.checkNotNull(date);
        if (date.getRecordingManager() != null) {
            Intent intent = new Intent(activity, DetailTeamActivity.class);
            RecordingManagerDataObject recordingManager = date.getRecordingManager();
            Intrinsics.checkNotNull(recordingManager);
            // Only the numeric id of the recording manager is passed, not the object itself.
            intent.putExtra("de.zaltano.synchron.RECORDING_MANAGER", recordingManager.getRecordingManagerId());
            // The same flag key comes with a boolean value, here always false.
            intent.putExtra("de.zaltano.synchron.IS_DIRECTOR", false);
            activity.startActivity(intent);
        }
    }

    public RecordingManagerClickListener(TermineEditActivity detailGulongClickListener) {
        this.activity = detailGulongClickListener;
    }
}
