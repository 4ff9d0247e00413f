/*
 * Click handler that takes a salary report out of the current group. It hides the row's buttons,
 * clears the suggested parent id and removes the report from the group's report list. It then
 * rebuilds the report recycler from the remaining list and recomputes the totals. Finally it
 * appends the report to the reports list of the holder's activity.
 */
package app.salaryreport.listeners;

import android.view.View;
import android.widget.LinearLayout;

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity;
import de.zaltano.synchron.model.SalaryReportDataObject;

import java.util.List;

public final class RemoveReportClickListener implements View.OnClickListener {
    public final LinearLayout buttonsLayout;
    public final Object item;
    /**
     * On each click its context is cast to SalaryReportGroupActivity, so the holder must have been
     * created in that activity.
     */
    public final SalaryReportGroupActivity.SalaryReportItemAdapter.SalaryReportItemViewHolder adapter;
    public final SalaryReportGroupActivity activity;

    public RemoveReportClickListener(LinearLayout buttonsLayout, Object item, SalaryReportGroupActivity.SalaryReportItemAdapter.SalaryReportItemViewHolder adapter, SalaryReportGroupActivity activity) {
        this.buttonsLayout = buttonsLayout;
        this.item = item;
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        LinearLayout buttonsLayout = this.buttonsLayout;
        Object item = this.item;
        SalaryReportGroupActivity.SalaryReportItemAdapter.SalaryReportItemViewHolder adapter = this.adapter;
        SalaryReportGroupActivity activity = this.activity;
        // Hides the row's buttons. The suggested parent id is reset to 0 before the report leaves
        // the group's list.
        buttonsLayout.setVisibility(View.GONE);
        ((SalaryReportDataObject) item).setSuggestedParentId(0);
        ((SalaryReportGroupActivity) adapter.context).getGroup().getSalaryReportDataObjects().remove(item);
        SalaryReportGroupActivity context = (SalaryReportGroupActivity) adapter.context;
        // The recycler is rebuilt after the removal, so the shown list no longer contains the
        // report; the totals are recomputed only afterwards.
        context.setupRecycler(context.getGroup().getSalaryReportDataObjects(), ((SalaryReportGroupActivity) adapter.context).getSalaryReportRecyclerView(), 1);
        activity.updateTotals();
        ((List) ((SalaryReportGroupActivity) adapter.context).reports).add(item);
    }
}
