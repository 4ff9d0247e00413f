/*
 * Carries out a confirmed "clear" choice from a dialog in the prebooking editor. It nulls the
 * chosen link on the prebooking, both the object and its id, and resets the matching views in the
 * activity. The choice is fixed when the listener is built.
 */
package app.prebooking.listeners;

import android.content.DialogInterface;
import android.view.View;

import de.zaltano.synchron.R;
import de.zaltano.synchron.prebookings.PrebookingEditActivity;

public final class ClearSelectionDialogListener implements DialogInterface.OnClickListener {
    // 1: recording manager, 2: production, 3: role
    public final int choice;
    public final PrebookingEditActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // The dialog is dismissed first, so a choice value other than 1, 2 or 3 falls through the
        // switch and only closes the dialog.
        switch (this.choice) {
            // Clearing the production also drops the role and its id, because the role was tied to
            // that production. The add-production row then shows, and the role and production rows
            // hide.
            case 2:
                this.activity.mPrebooking.setProduction(null);
                this.activity.mPrebooking.setProductionId(null);
                this.activity.mPrebooking.setRole(null);
                this.activity.mPrebooking.setRoleId(null);
                this.activity.mAddProductionLayout.setVisibility(View.VISIBLE);
                this.activity.mRoleLayout.setVisibility(View.GONE);
                ((View) this.activity.mAddRoleButton.getParent()).setVisibility(View.VISIBLE);
                this.activity.mProductionLayout.setVisibility(View.GONE);
                break;
            // Only the role is cleared here; the production and its row are left as they are.
            case 3:
                this.activity.mPrebooking.setRole(null);
                this.activity.mPrebooking.setRoleId(null);
                this.activity.mRoleLayout.setVisibility(View.GONE);
                ((View) this.activity.mAddRoleButton.getParent()).setVisibility(View.VISIBLE);
                break;
            // The manager text goes back to the placeholder string instead of being emptied.
            case 1:
                this.activity.mPrebooking.setRecordingManager(null);
                this.activity.mPrebooking.setRecordingManagerId(null);
                this.activity.mRecordingManagerNameTextView.setText(this.activity.getString(R.string.termineedit_team_manager));
                break;
        }
    }

    public ClearSelectionDialogListener(int choice, PrebookingEditActivity activity) {
        this.choice = choice;
        this.activity = activity;
    }
}
