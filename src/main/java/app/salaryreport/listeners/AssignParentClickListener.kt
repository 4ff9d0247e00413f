/*
 * Turns a report's suggested parent into its actual parent, hides the row's accept controls, then
 * rebuilds the group's list and totals in the activity.
 */
package app.salaryreport.listeners

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity
import de.zaltano.synchron.model.SalaryReportDataObject

/** Accepts the suggested parent: the report joins the group for good and its buttons go. */
class AssignParentClickListener(private val buttonsLayout: LinearLayout, private val disableView: RelativeLayout, private val item: Any,
                                private val activity: SalaryReportGroupActivity,
                                private val holder: SalaryReportGroupActivity.SalaryReportItemAdapter.SalaryReportItemViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        val report = item as SalaryReportDataObject
        // The suggestion is copied before it is cleared to 0; swapping these two lines would set
        // the parent to 0.
        report.parentId = report.suggestedParentId
        report.suggestedParentId = 0
        // Both views are hidden directly on the bound row, so it changes even before the list
        // rebuild.
        buttonsLayout.visibility = View.GONE
        disableView.visibility = View.GONE
        activity.setupRecycler(activity.group.salaryReportDataObjects, activity.salaryReportRecyclerView, 1)
        activity.updateTotals()
    }
}
