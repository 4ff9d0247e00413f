/*
 * On click, opens GageEditActivity to edit one salary of a role on this date, waiting for a result
 * under request code 110. The role is handed to the activity rather than put in the intent.
 */
package app.termine.listeners;

import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.gagen.GageEditActivity;
import de.zaltano.synchron.model.RoleDataObject;
import de.zaltano.synchron.model.SalaryDataObject;
import de.zaltano.synchron.termine.TermineEditActivity;

public final class SalaryEditClickListener implements View.OnClickListener {
    public final TermineEditActivity activity;

    public final RoleDataObject roleData;

    public final SalaryDataObject salaryData;

    public SalaryEditClickListener(TermineEditActivity activity, RoleDataObject roleData, SalaryDataObject salaryData) {
        this.activity = activity;
        this.roleData = roleData;
        this.salaryData = salaryData;
    }

    @Override
    public final void onClick(View it) {
        // The role is stored on the activity before launch because the intent carries only the
        // salary. When the result for request code 110 returns, this field is what ties the salary
        // to its role.
        activity.salaryEditRole = roleData;
        Intent intent = new Intent(activity, GageEditActivity.class);
        intent.putExtra("de.zaltano.synchron.SALARY", salaryData);
        // Both flags are true for this path, marking an individual edit that starts from a date
        // rather than from a salary list.
        intent.putExtra("de.zaltano.synchron.SALARY_IS_INDIVIDUAL_EDIT_MODE", true);
        intent.putExtra("de.zaltano.synchron.SALARY_FROM_DATE", true);
        activity.startActivityForResult(intent, 110);
    }

}
