/*
 * Opens SalaryLogListActivity for the group's salaries. The intent carries the salaries,
 * IS_INVOICE set to false, and the first salary report of the group together with its company. The
 * activity is started for a result with request code 2 from the holder's context.
 */
package app.salaryreport.listeners;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import de.zaltano.synchron.buchhaltung.salary.SalaryLogListActivity;
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity;

public final class SalaryLogClickListener implements View.OnClickListener {
    public final SalaryReportGroupActivity.SalaryReportItemAdapter.SalaryReportItemViewHolder adapter;
    public final SalaryReportGroupActivity activity;

    public SalaryLogClickListener(SalaryReportGroupActivity.SalaryReportItemAdapter.SalaryReportItemViewHolder adapter, SalaryReportGroupActivity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SalaryReportGroupActivity.SalaryReportItemAdapter.SalaryReportItemViewHolder this$0 = this.adapter;
        SalaryReportGroupActivity activity = this.activity;
        // The holder's context builds the intent and is later cast to SalaryReportGroupActivity to
        // start it.
        Context context = this$0.context;
        Intent intent = new Intent(context, SalaryLogListActivity.class);

        intent.putExtra("de.zaltano.synchron.IS_INVOICE", false);
        intent.putExtra("de.zaltano.synchron.SALARIES", activity.getGroup().getSalaries());
        // firstOrNull returns null for a group without reports, and getCompany is then called on
        // that null, so the group must hold at least one report here.
        intent.putExtra("de.zaltano.synchron.COMPANY", kotlin.collections.CollectionsKt.firstOrNull(activity.getGroup().getSalaryReportDataObjects()).getCompany());
        intent.putExtra("de.zaltano.synchron.SALARY_REPORT", (Parcelable) kotlin.collections.CollectionsKt.firstOrNull(activity.getGroup().getSalaryReportDataObjects()));

        SalaryReportGroupActivity.SalaryReportItemAdapter.SalaryReportItemViewHolder viewHolder = this$0;
        SalaryReportGroupActivity context2 = (SalaryReportGroupActivity) viewHolder.context;
        context2.startActivityForResult(intent, 2);
    }
}
