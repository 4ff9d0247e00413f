/*
 * Handles a click on a company row by loading that company's years: the row position picks the
 * adapter's company entry, and its id and name go to the hosting list activity.
 */
package app.payment.listeners

import android.view.ViewGroup

import de.zaltano.synchron.buchhaltung.payment.PaymentsCompanyListActivity

class CompanyItemClickAction(
    private val listener: PaymentsCompanyListActivity.CompanyAdapter,
    private val group: ViewGroup): ((Int, Int) -> Unit){

    override fun invoke(position: Int, viewType: Int) {
        // Positions are offset by one, so position 1 reads companies[0].
        val item = listener.companies[position - 1]
        // A missing company still calls loadCompanyYears, with 0 and "" as the fallback values.
        val id = item.company?.companyId ?: 0
        val name = item.company?.name ?: ""
        val activity = group.context as PaymentsCompanyListActivity
        activity.loadCompanyYears(id, name)
    }
}
