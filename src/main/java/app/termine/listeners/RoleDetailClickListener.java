/*
 * Opens DetailRoleActivity for the role bound to this listener, passing only the role's id as an
 * extra.
 */
package app.termine.listeners;

import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.model.RoleDataObject;
import de.zaltano.synchron.termine.TermineEditActivity;
import de.zaltano.synchron.termine.detailansichten.DetailRoleActivity;

public final class RoleDetailClickListener implements View.OnClickListener {
    public final TermineEditActivity activity;

    public final RoleDataObject roleData;

    public RoleDetailClickListener(TermineEditActivity activity, RoleDataObject roleData) {
        this.activity = activity;
        this.roleData = roleData;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, DetailRoleActivity.class);
        // Only the id goes into the intent; the role object itself is not passed on.
        intent.putExtra("de.zaltano.synchron.ROLE", roleData.getRoleId());
        activity.startActivity(intent);
    }

}
