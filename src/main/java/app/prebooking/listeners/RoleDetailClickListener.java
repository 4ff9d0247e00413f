/*
 * Opens the detail screen for the prebooking's current role, passing only its numeric role id.
 */
package app.prebooking.listeners;

import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.prebookings.PrebookingEditActivity;
import de.zaltano.synchron.termine.detailansichten.DetailRoleActivity;

public final class RoleDetailClickListener implements View.OnClickListener {
    public final PrebookingEditActivity activity;

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, DetailRoleActivity.class);
        // getRole() is used unchecked, so this click requires a role on the prebooking; the id
        // travels as an int extra.
        int roleId = this.activity.mPrebooking.getRole().getRoleId();
        intent.putExtra("de.zaltano.synchron.ROLE", roleId);
        this.activity.startActivity(intent);
    }

    public RoleDetailClickListener(PrebookingEditActivity activity) {
        this.activity = activity;
    }
}
