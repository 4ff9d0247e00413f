/*
 * Opens the list of items linked to the payment being edited, chosen by the activity's
 * paymentForReport flag. Salary reports go to SalaryReportListActivity under request code 0, and
 * invoices go to InvoiceListActivity under request code 1. Both intents carry the linked items,
 * the activity's objects as JSON and the payment.
 */
package app.payment.listeners

import android.content.Intent
import android.view.ViewGroup

import de.zaltano.synchron.buchhaltung.invoice.InvoiceListActivity
import de.zaltano.synchron.buchhaltung.payment.PaymentEditActivity
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportListActivity
import de.zaltano.synchron.webservice.Utility

class PaymentListOpenAction(private val group: ViewGroup): ((Int, Int) -> Unit){

    /**
     * Neither argument is read. Everything comes from the group's context, which must be a
     * PaymentEditActivity with a non-null payment or the code throws.
     */
    override fun invoke(view: Int, position: Int) {
        val activity = group.context as PaymentEditActivity
        if(activity.paymentForReport){
            val intent = Intent(activity, SalaryReportListActivity::class.java)
            intent.putExtra("de.zaltano.synchron.SALARY_REPORTS", activity.payment!!
                .salaryReports)
            intent.putExtra("de.zaltano.synchron.SALARY_REPORTS_PAYMENT", Utility.createGson().toJson(activity.objects))
            intent.putExtra("de.zaltano.synchron.PAYMENT", activity.payment)
            activity.startActivityForResult(intent, 0)
        }else{
            val intent = Intent(activity, InvoiceListActivity::class.java)
            intent.putExtra("de.zaltano.synchron.INVOICES", activity.payment!!.invoices)
            intent.putExtra("de.zaltano.synchron.INVOICES_PAYMENT", Utility.createGson().toJson(activity.objects))
            intent.putExtra("de.zaltano.synchron.PAYMENT", activity.payment)
            activity.startActivityForResult(intent, 1)
        }
    }
}
