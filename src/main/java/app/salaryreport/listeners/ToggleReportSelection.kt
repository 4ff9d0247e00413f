/*
 * Adds or removes the report at position p1 in the list activity's selection, then refreshes the
 * selected total and redraws the list.
 */
package app.salaryreport.listeners

import android.annotation.SuppressLint
import android.os.Parcelable
import android.view.ViewGroup
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportListActivity

@SuppressLint ("SetTextI18n")
class ToggleReportSelection(private val parent: ViewGroup,
                            private val holder: SalaryReportListActivity.SalaryReportAdapter) : Function2<Int, Int, Unit> {

    override fun invoke(p1: Int, p2: Int) {
        val activity = parent.context as SalaryReportListActivity
        var alreadySelected: Boolean = false

        // Reports match by salaryReportId, and the loop breaks right after removeAt, so iteration
        // never continues over the changed list.
        for ((index, value) in activity.selectedReports.withIndex()) {
            if(holder.items[p1].salaryReportId == value.salaryReportId) {
                activity.selectedReports.removeAt(index)
                alreadySelected = true
                break
            }
        }

        if(!alreadySelected) {
            activity.selectedReports.add(holder.items[p1])
        }
        // Uses the default locale with grouping and two decimals, so 1234.5 reads 1,234.50€ in an
        // English locale.
        activity.selectedReportAmountTextView.text = "%,.2f".format(activity.totalSelectedAmount()).toString() + "\u20ac"

        // The layout manager state is saved before showReports and restored after it, so the
        // scroll position survives the rebuild.
        val state: Parcelable? = activity.recyclerView.layoutManager!!.onSaveInstanceState()
        activity.showReports(holder.items)
        activity.recyclerView.layoutManager!!.onRestoreInstanceState(state)
    }
}
