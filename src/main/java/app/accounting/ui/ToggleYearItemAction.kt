/*
 * Expands or collapses a month row of the year adapter, keeping at most one expanded row in
 * owner.views. Expanding first collapses the previously open row. It then records the fragment's
 * scroll position, rotates the arrow, shows loading, and requests that month's data through
 * owner.delegate.loadReport. InvoiceSalaryReportCallback receives the result along with the row's
 * nested RecyclerView. Every collapse clears owner.views and resets scrollPosition to null.
 */
package app.accounting.ui

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.salaryreport.listeners.SalaryReportAdapterDelegate
import de.zaltano.synchron.R
import de.zaltano.synchron.buchhaltung.InvoiceSalaryReportYearPageViewActivity
import de.zaltano.synchron.model.InvoicePerMonthDataObject
import de.zaltano.synchron.model.InvoicePerYearDataObject
import de.zaltano.synchron.model.SalaryReportPerMonthDataObject
import de.zaltano.synchron.model.SalaryReportPerYearDataObject

class ToggleYearItemAction(private val itemView: View, private val container: ViewGroup, private val owner: SalaryReportYearFragment.MonthAdapter) : Function2<Int, Int, Unit> {
    override fun invoke(position: Int, id: Int) {
        // Only id 1 toggles; any other id leaves the row untouched.
        if (id == 1) {
            val invoiceRecyclerView = itemView.findViewById<View>(R.id.salary_invoice_recyclerView) as FrameLayout
            val arrowImageView = itemView.findViewById<ImageView>(R.id.arrow_image_view)
            val activity = container.context as InvoiceSalaryReportYearPageViewActivity
            // The frame's visibility is the only record of whether this row is open.
            if (invoiceRecyclerView.visibility == View.VISIBLE) {
                invoiceRecyclerView.visibility = View.GONE
                // The rotation is relative, so open and close must alternate to stay aligned. For
                // example, 0 becomes 90 on open and returns to 0 on close.
                arrowImageView.rotation = arrowImageView.rotation - 90
                owner.views.clear()
                owner.fragment.scrollPosition = null
            } else {
                // Collapse the item that is currently open
                if (owner.views.isNotEmpty()) {
                    // owner.views holds at most this one open row, because it is always cleared
                    // before an add.
                    val openRecyclerView = owner.views.first().findViewById<View>(R.id.salary_invoice_recyclerView) as FrameLayout
                    val openArrowImageView = owner.views.first().findViewById<ImageView>(R.id.arrow_image_view)
                    openRecyclerView.visibility = View.GONE
                    openArrowImageView.rotation = openArrowImageView.rotation - 90
                    owner.views.clear()
                    owner.fragment.scrollPosition = null
                }
                owner.views.add(itemView)
                // Adapter positions are one ahead of item indexes. For example, position 3 stores
                // scrollPosition 2 and reads owner.items[2] below.
                owner.fragment.scrollPosition = position - 1
                invoiceRecyclerView.visibility = View.VISIBLE
                val recyclerView = itemView.findViewById<RecyclerView>(R.id.listRecyclerView)
                arrowImageView.rotation = arrowImageView.rotation + 90
                owner.fragment.showLoading()

                val monthDataObject: Any
                val year: Int
                val month: Int
                // The delegate's type decides which month and year classes the casts expect; a
                // mismatched item throws ClassCastException.
                if (owner.delegate is SalaryReportAdapterDelegate) {
                    val salaryReportMonth = owner.items[position - 1] as SalaryReportPerMonthDataObject
                    monthDataObject = salaryReportMonth
                    year = (owner.yearDataObject as SalaryReportPerYearDataObject).year
                    month = salaryReportMonth.month
                } else {
                    val invoiceMonth = owner.items[position - 1] as InvoicePerMonthDataObject
                    monthDataObject = invoiceMonth
                    year = (owner.yearDataObject as InvoicePerYearDataObject).year
                    month = invoiceMonth.month
                }
                // The company comes from the hosting activity, while the year and month come from
                // this row's data.
                val call = owner.delegate.loadReport(year, activity.companyId, month)
                call.enqueue(InvoiceSalaryReportCallback(owner, recyclerView, container, monthDataObject, activity))
            }
        }
    }
}
