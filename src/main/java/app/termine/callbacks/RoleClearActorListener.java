/*
 * Dialog button handler that removes the actor from the role being edited: it clears the actor and
 * its id, resets the actor label to the choose prompt, then closes the dialog.
 */
package app.termine.callbacks;

import android.content.DialogInterface;

import de.zaltano.synchron.R;
import de.zaltano.synchron.termine.produktion_rolle.AddRoleActivity;

public final class RoleClearActorListener implements DialogInterface.OnClickListener {

    /**
     * reference to the parent Activity.
     */
    public final AddRoleActivity activity;

    public RoleClearActorListener(AddRoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // With no role yet, only the label is reset.
        if (activity.role != null) {
            activity.role.setActor(null);
            // Id 0 is stored together with the null actor.
            activity.role.setActorId(0);
        }
        // Each step is guarded, so a missing role or view does not stop the dialog from closing.
        if (activity.actorView != null) {
            activity.actorView.setText(activity.getString(R.string.add_role_choose));
        }
        dialog.dismiss();
    }
}
