/*
 * A long click on a role row opens the item options dialog with kind 3 and the role's id.
 */
package app.termine.listeners;

import android.view.View;

import de.zaltano.synchron.model.RoleDataObject;
import de.zaltano.synchron.termine.TermineEditActivity;

public final class RoleLongClickListener implements View.OnLongClickListener {

    public final TermineEditActivity activity;
    public final RoleDataObject roleData;

    public RoleLongClickListener(TermineEditActivity activity, RoleDataObject roleData) {
        this.activity = activity;
        this.roleData = roleData;
    }

    @Override
    public final boolean onLongClick(View view) {
        TermineEditActivity activity = this.activity;
        activity.createItemOptionsDialog(3, this.roleData.getRoleId()).show();
        // Returning true consumes the event, so no normal click fires afterwards.
        return true;
    }
}
