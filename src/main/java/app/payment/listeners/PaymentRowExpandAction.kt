/*
 * Toggles a month row in the yearly payment list between collapsed and expanded. The adapter's
 * views list holds at most the one expanded row, and the fragment's scrollPosition holds that
 * row's index; both are cleared on collapse. Expanding first collapses any other open row, then
 * shows the nested list and requests that month's payments asynchronously.
 */
package app.payment.listeners

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import de.zaltano.synchron.R
import de.zaltano.synchron.buchhaltung.InvoiceSalaryReportYearPageViewActivity
import de.zaltano.synchron.webservice.Utility

class PaymentRowExpandAction(private val view: View,
                             private val adapter: PaymentYearFragment.MonthListAdapter,
                             private val group: ViewGroup): (Int, Int) -> Unit{

    override fun invoke(position: Int, viewType: Int) {
        val paymentRecyclerView = this.view
            .findViewById<FrameLayout>(R.id.payment_recyclerView)
        val arrowImageView = this.view
            .findViewById<ImageView>(R.id.arrow_image_view)

        if (paymentRecyclerView.visibility == View.VISIBLE) {
            paymentRecyclerView.visibility = View.GONE
            // Collapsing turns the arrow back 90 degrees and expanding adds 90, so the rotation
            // stays paired with visibility.
            arrowImageView.rotation = arrowImageView.rotation - 90
            adapter.views.clear()
            adapter.fragment.scrollPosition = null
        }else{
            // Only one month row stays expanded: collapse the previously opened one
            if (adapter.views.isNotEmpty()) {
                val paymentRecyclerViewLocal = adapter.views[0]
                    .findViewById<FrameLayout>(R.id.payment_recyclerView)
                val arrowImageViewLocal = adapter.views[0]
                    .findViewById<ImageView>(R.id.arrow_image_view)
                paymentRecyclerViewLocal.visibility = View.GONE
                arrowImageViewLocal.rotation = arrowImageViewLocal.rotation - 90
                adapter.views.clear()
                adapter.fragment.scrollPosition = null
            }

            adapter.views.add(this.view)
            // This is the zero-based month index: row position 3 stores 2, the same index used for
            // adapter.months below.
            adapter.fragment.scrollPosition = position - 1
            paymentRecyclerView.visibility = View.VISIBLE
            val listRecyclerView = this.view
                .findViewById<RecyclerView>(R.id.listRecyclerView)
            arrowImageView.rotation = arrowImageView.rotation + 90
            val sumPerMonth = adapter.months[position - 1]
            val activity = this.group.context as InvoiceSalaryReportYearPageViewActivity
            // Progress shows before the request. The callback is given the nested list view, the
            // group, the original position and the activity.
            adapter.fragment.showProgress()
            Utility.createRestAPIObject()
                .getPaymentForYearCompanyAndMonth(
                    adapter.yearData.year, activity.companyId, sumPerMonth.month)
                .enqueue(PaymentListCallback(adapter, listRecyclerView, group, position, activity))
        }
    }
}
