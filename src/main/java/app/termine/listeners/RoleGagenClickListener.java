package app.termine.listeners;

import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.gagen.GagenListActivity;
import de.zaltano.synchron.model.RoleDataObject;
import de.zaltano.synchron.termine.TermineEditActivity;

/**
 * Opens the fee picker for the date's company (its fees, or a new one from there); the chosen fee
 * comes back under request 107.
 */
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
        Intent intent = new Intent(activity, GagenListActivity.class);
        if (activity.date != null && activity.date.getCompany() != null) {
            intent.putExtra("companyId", activity.date.getCompany().getCompanyId());
        }
        activity.startActivityForResult(intent, 107);
    }
}
