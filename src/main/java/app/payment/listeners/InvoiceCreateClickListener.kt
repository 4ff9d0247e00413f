/*
 * Opens the invoice editor for a new invoice from the payment screen. The item gets the payment's
 * company and is sent as JSON along with the payment, with the result returned under request code
 * 3.
 */
package app.payment.listeners

import android.content.Intent
import android.view.View

import de.zaltano.synchron.buchhaltung.invoice.InvoiceEditActivity
import de.zaltano.synchron.buchhaltung.payment.PaymentEditActivity
import de.zaltano.synchron.model.InvoiceDataObject
import de.zaltano.synchron.webservice.Utility

class InvoiceCreateClickListener(val activity: PaymentEditActivity, private val item: Any): View.OnClickListener {
    override fun onClick(view: View?) {
        val intent = Intent(activity, InvoiceEditActivity::class.java)
        intent.putExtra("de.zaltano.synchron.SALARY_REPORT_EDIT", true)
        (item as InvoiceDataObject).company = activity.payment!!.company
        intent.putExtra("de.zaltano.synchron.INVOICE", Utility.createGson().toJson(item))
        intent.putExtra("de.zaltano.synchron.PAYMENT", activity.payment)
        activity.startActivityForResult(intent, 3)
    }
}
