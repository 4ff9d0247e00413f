/*
 * Opens TermineEditActivity for a result with request code 100, passing the clicked report item's
 * date id as a string extra.
 */
package app.salaryreport.listeners

import android.content.Intent
import android.view.ViewGroup

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity.SalaryReportItemAdapter
import de.zaltano.synchron.model.SalaryDataObject
import de.zaltano.synchron.termine.TermineEditActivity

class OpenDateEditFunction(private val parent: ViewGroup,
                           private val holder:SalaryReportItemAdapter) :
    (Int, Int) -> Unit {
    override fun invoke(p1: Int, p2: Int) {
        // Positions run one ahead of items, so position 1 reads items[0].
        val pos = p1-1
        val context = parent.context as SalaryReportGroupActivity

        val item = holder.items[pos] as SalaryDataObject
        val intent = Intent(context, TermineEditActivity::class.java)
        // With a null date the safe call gives null, and toString() sends the text "null".
        intent.putExtra(
            "de.zaltano.synchron.DATE_ID",
            item.date?.dateId.toString()
        )
        context.startActivityForResult(intent, 100)

    }
}
