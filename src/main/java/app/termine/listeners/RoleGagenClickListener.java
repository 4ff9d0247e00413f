package app.termine.listeners;

import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.gagen.GageEditActivity;
import de.zaltano.synchron.model.RoleDataObject;
import de.zaltano.synchron.termine.TermineEditActivity;

/** Opens the salary editor for a new salary of the role; the result comes back under request 107. */
public final class RoleGagenClickListener implements View.OnClickListener {
    public final TermineEditActivity activity;
    public final RoleDataObject role;

    public RoleGagenClickListener(TermineEditActivity activity, RoleDataObject role) {
        this.activity = activity;
        this.role = role;
    }

    @Override
    public final void onClick(View it) {
        activity.pendingSalaryRole = role;
        Intent intent = new Intent(activity, GageEditActivity.class);
        intent.putExtra("de.zaltano.synchron.SALARY_IS_NEW_SALARY_FOR_ROLE", true);
        intent.putExtra("de.zaltano.synchron.SALARY_FROM_DATE", true);
        activity.startActivityForResult(intent, 107);
    }
}
