/*
 * Starts the group list screen for a result, passing the current group and, when set, the year,
 * month and company as extras.
 */
package app.salaryreport.listeners

import android.content.Intent
import android.view.View
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupListActivity

/** Opens the list of the company's other groups, to merge one into this group (request 101). */
class OpenGroupListClickListener(private val activity: SalaryReportGroupActivity,
                                 private val holder: SalaryReportGroupActivity.SalaryReportItemAdapter.SalaryReportItemViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        val intent = Intent(activity, SalaryReportGroupListActivity::class.java)
        intent.putExtra("de.zaltano.synchron.REPORT_GROUP", activity.group)
        // Year and month are only added when non-null, so an unset value leaves the extra out
        // entirely.
        activity.yearReport?.let { intent.putExtra("de.zaltano.synchron.YEAR", it) }
        activity.monthReport?.let { intent.putExtra("de.zaltano.synchron.MONTH", it) }
        // The company comes from the group's first report; an empty group puts a null company
        // extra.
        intent.putExtra("de.zaltano.synchron.COMPANY", activity.group.salaryReportDataObjects.firstOrNull()?.company)
        activity.startActivityForResult(intent, 101)
    }
}
