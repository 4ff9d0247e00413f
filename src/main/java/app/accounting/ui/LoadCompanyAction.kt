/*
 * Runs when a company row is chosen. It takes the row's data object, pulls the company id and name
 * from it, and asks the activity's delegate for that company's page. CompanyYearsCallback later
 * opens the year view with the values held in the Ref holders.
 */
package app.accounting.ui

import android.view.ViewGroup
import de.zaltano.synchron.buchhaltung.InvoiceSalaryReportCompanyListActivity
import de.zaltano.synchron.model.InvoicePerCompanyDataObject
import de.zaltano.synchron.model.SalaryReportPerCompanyDataObject
import kotlin.jvm.internal.Ref

class LoadCompanyAction(private val parentGroup: ViewGroup, private val adapter: InvoiceSalaryReportCompanyListActivity.CompanySectionAdapter) : Function2<Int, Int, Unit> {
    override fun invoke(id: Int, position: Int) {
        val activity = parentGroup.context as InvoiceSalaryReportCompanyListActivity
        // The first argument, named id, is used as the index into companySectionObjectsList.
        val dataObject = adapter.companySectionObjectsList[id]
        val companyId = Ref.IntRef()
        // -1 survives only when the object is neither known type. A known type with a null company
        // gets 0 instead, so these two cases send different ids to loadPage.
        companyId.element = -1
        val companyName = Ref.ObjectRef<String>()
        companyName.element = ""
        if (dataObject is SalaryReportPerCompanyDataObject) {
            companyId.element = dataObject.company?.companyId ?: 0
            companyName.element = dataObject.company?.name ?: ""
        } else if (dataObject is InvoicePerCompanyDataObject) {
            companyId.element = dataObject.company?.companyId ?: 0
            companyName.element = dataObject.company?.name ?: ""
        }
        // Progress is shown before enqueueing; CompanyYearsCallback.onResponse hides it again.
        activity.showProgress()
        val call = activity.mDelegate.loadPage(companyId.element)
        call.enqueue(CompanyYearsCallback(activity, adapter, parentGroup, companyId, companyName))
    }
}
