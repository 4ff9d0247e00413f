/*
 * Finishes the group list screen with RESULT_OK and returns the group at the clicked position of
 * the adapter's groups as JSON under the SALARY_REPORT_GROUP extra. The first argument must be a
 * valid index into groups, and the second is unused.
 */
package app.salaryreport.listeners

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupListActivity
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupListActivity.ReportListAdapter
import de.zaltano.synchron.webservice.Utility

class SelectGroupResultFunction(
    private val adapter: ReportListAdapter.GroupListAdapter,
    private val parent: ViewGroup
) : (Int, Int) -> Unit {
    override fun invoke(p1: Int, p2: Int) {
        val pos = p1
        val i = Intent()
        i.putExtra("de.zaltano.synchron.SALARY_REPORT_GROUP", Utility.createGson().toJson(adapter.groups[pos]))
        val context = parent.context as SalaryReportGroupListActivity
        context.setResult(Activity.RESULT_OK, i)

        context.finish()
    }
}
