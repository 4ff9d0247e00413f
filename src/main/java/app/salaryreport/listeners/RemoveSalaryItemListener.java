/*
 * Dialog confirm handler that detaches a salary from the group. It resets the salary's report id
 * to 0, adds the salary to the activity's newSalaries and removes it from the group's salaries. It
 * then rebuilds the salaries recycler and updates the totals before closing the dialog.
 */
package app.salaryreport.listeners;

import android.content.DialogInterface;

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity;
import de.zaltano.synchron.model.SalaryDataObject;

import java.util.List;

public final class RemoveSalaryItemListener implements DialogInterface.OnClickListener {
    public final Object item;
    public final SalaryReportGroupActivity activity;

    public RemoveSalaryItemListener(Object item, SalaryReportGroupActivity activity) {
        this.item = item;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int word) {
        Object item = this.item;
        SalaryReportGroupActivity activity = this.activity;
        ((SalaryDataObject) item).setSalaryReportId(0);
        ((List) activity.newSalaries).add(item);
        activity.getGroup().getSalaries().remove(item);
        activity.setupRecycler(activity.getGroup().getSalaries(), activity.getSalariesRecyclerView(), 2);
        activity.updateTotals();
        // A null dialog is skipped, so the handler also works when called without one.
        if (null != dialog) {
            dialog.dismiss();
        }
    }
}
