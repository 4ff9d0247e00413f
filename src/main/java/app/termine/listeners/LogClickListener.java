/*
 * Opens LogActivity for one production and salary of the appointment. Production, salary and date
 * travel in the intent, and the result is expected under request code 113.
 */
package app.termine.listeners;

import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.model.ProductionDataObject;
import de.zaltano.synchron.model.RoleDataObject;
import de.zaltano.synchron.model.SalaryDataObject;
import de.zaltano.synchron.termine.TermineEditActivity;
import de.zaltano.synchron.termine.takes_co.LogActivity;

public final class LogClickListener implements View.OnClickListener {

    public final TermineEditActivity activity;
    public final RoleDataObject roleData;
    public final ProductionDataObject productionData;
    public final SalaryDataObject salaryData;

    public LogClickListener(TermineEditActivity activity, RoleDataObject roleData, ProductionDataObject productionData, SalaryDataObject salaryData) {
        this.activity = activity;
        this.roleData = roleData;
        this.productionData = productionData;
        this.salaryData = salaryData;
    }

    @Override
    public final void onClick(View view) {
        TermineEditActivity activity = this.activity;
        RoleDataObject roleData = this.roleData;
        ProductionDataObject productionData = this.productionData;
        SalaryDataObject salaryData = this.salaryData;
        // The role is not put into the intent. Instead it is kept on the activity as salaryRole,
        // so it is still there when LogActivity's result comes back.
        activity.salaryRole = roleData;
        Intent intent = new Intent(activity, LogActivity.class);
        // The same SALARY key carries a whole SalaryDataObject here, while
        // SalaryDetailClickListener puts only the numeric salary id under it.
        intent.putExtra("de.zaltano.synchron.PRODUCTION", productionData);
        intent.putExtra("de.zaltano.synchron.SALARY", salaryData);
        intent.putExtra("de.zaltano.synchron.DATE", activity.date);
        activity.startActivityForResult(intent, 113);
    }
}
