/*
 * Click handler whose only action is to have AddRoleActivity save the role it is editing.
 */
package app.termine.callbacks;

import android.view.View;

import de.zaltano.synchron.termine.produktion_rolle.AddRoleActivity;

public final class RoleDoneClickListener implements View.OnClickListener {

    /**
     * reference to the parent Activity.
     */
    public final AddRoleActivity activity;

    public RoleDoneClickListener(AddRoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The clicked view itself is not used.
        activity.saveRole();
    }
}
