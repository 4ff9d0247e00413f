/*
 * Toggles a month row of the group list between collapsed and expanded, keeping at most one row
 * open at a time. adapter.views holds the open row's view: collapsing clears it, and expanding
 * first collapses the stored row and then stores the new one. Expanding also starts the request
 * for that month's report groups, and GroupListCallback fills the row's nested list with the
 * result.
 */
package app.salaryreport.listeners

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.zaltano.synchron.R
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupListActivity
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupListActivity.ReportListAdapter
import de.zaltano.synchron.model.SalaryReportPerMonthDataObject
import de.zaltano.synchron.webservice.Utility

class ToggleItemExpandFunction(private val itemView: View,
                               private val adapter: ReportListAdapter,
                               private val parent: ViewGroup) :
    (Int, Int) -> Unit {
    override fun invoke(p1: Int, p2: Int) {
        val pos = p1
        val recyclerView =
            itemView.findViewById<FrameLayout>(R.id.salary_invoice_recyclerView)
        val arrow = itemView.findViewById<ImageView>(R.id.arrow_image_view)
        if (recyclerView.visibility == View.VISIBLE) {
            recyclerView.visibility = View.GONE
            // The arrow turns back 90 degrees on collapse and forward 90 degrees on expand, so its
            // angle follows the row's state.
            arrow.rotation = arrow.rotation - 90
            adapter.views.clear()
        } else {
            // collapse the previously opened item
            if (adapter.views.isNotEmpty()) {
                val prevRecycler: FrameLayout = adapter.views[0].findViewById(R.id.salary_invoice_recyclerView)
                val prevArrow: ImageView = adapter.views[0].findViewById(R.id.arrow_image_view)
                prevRecycler.visibility = View.GONE
                prevArrow.rotation = prevArrow.rotation - 90
                adapter.views.clear()
            }
            adapter.views.add(itemView)
            recyclerView.visibility = View.VISIBLE
            val recyclerViewList =
                itemView.findViewById<RecyclerView>(R.id.listRecyclerView)
            arrow.rotation = arrow.rotation + 90
            val activity = parent.context as SalaryReportGroupListActivity
            activity.setProgressVisible(false, activity.mProgressLayout)
            val label = itemView.findViewById<TextView>(R.id.month_label)
            val labelText = label.text
            // The text after the first space of the month label is parsed as the first request
            // argument, so a label "May 2024" gives 2024. A label without a space is parsed whole,
            // because indexOf returns -1.
            val monthNumber = labelText.subSequence(
                labelText.indexOf(" ") + 1,
                labelText.length
            ).toString()

            monthNumber.trim()
            val rD: SalaryReportPerMonthDataObject = adapter.items[pos] as SalaryReportPerMonthDataObject
            // The request also carries the company id and the month of the item at this position,
            // which must be a SalaryReportPerMonthDataObject.
            val call = Utility.createRestAPIObject(true).getSalaryReportGroupForYearCompanyAndMonth(
                monthNumber.toInt(), activity.mCompany.companyId, rD.month
            )
            call.enqueue(GroupListCallback(activity, adapter, recyclerViewList, parent))
        }
    }
}
