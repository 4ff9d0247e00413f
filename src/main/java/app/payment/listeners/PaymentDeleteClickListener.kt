/*
 * Handles the confirmation of a payment delete dialog. It closes the dialog, shows the fragment's
 * progress indicator and sends the delete request asynchronously. InvoiceDeleteCallback receives
 * the same view holder and activity and handles the response.
 */
package app.payment.listeners

import android.content.DialogInterface

import de.zaltano.synchron.buchhaltung.InvoiceSalaryReportYearPageViewActivity
import de.zaltano.synchron.model.PaymentDataObject
import de.zaltano.synchron.webservice.Utility

class PaymentDeleteClickListener(private val owner: PaymentYearFragment.MonthListAdapter.PaymentListAdapter.PaymentViewHolder,
                        private val payment: PaymentDataObject,
                        private val activity: InvoiceSalaryReportYearPageViewActivity): DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
        owner.fragment.showProgress()
        Utility.createRestAPIObject()
            .deletePayment(payment.paymentId)
            .enqueue(InvoiceDeleteCallback(owner, activity))
    }
}
