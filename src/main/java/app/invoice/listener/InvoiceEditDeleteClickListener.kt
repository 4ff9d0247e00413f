/*
 * Acts on the choice from a three-item dialog in the invoice editor by its index: 0 copies the
 * form fields into the invoice and then saves it, 1 shows an informational dialog about sending
 * the PDF, and 2 shows progress and asks the server to delete the invoice's PDF, with the reply
 * going to PdfDeleteCallback.
 */
package app.invoice.listener

import android.app.AlertDialog
import android.content.DialogInterface
import de.zaltano.synchron.R
import de.zaltano.synchron.buchhaltung.invoice.InvoiceEditActivity
import de.zaltano.synchron.webservice.Utility

class InvoiceEditDeleteClickListener(val activity: InvoiceEditActivity) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (which) {
            0 -> {  //save
                val addCompany = InvoiceEditActivity.MENU_SAVE_ID

                // The copy must run before the save so that the values currently in the form are
                // the ones saved.
                activity!!.copyFieldsToInvoice()
                activity!!.saveInvoice()
            }
            1 -> {  //send pdf info
                val builder = AlertDialog.Builder(activity!!)

                builder.setTitle(activity!!.getString(R.string.invoice_salary_report_send_pdf_title))
                builder.setMessage(activity!!.getString(R.string.invoice_salary_report_send_pdf_info))

                builder.setNeutralButton(R.string.invoice_salary_report_send_pdf_info_ok, InvoiceDismissListenerF.INSTANCE)
                builder.setCancelable(true)
                builder.create().show()
            }
            2 -> {  //delete pdf
                val deletePdf = InvoiceEditActivity.MENU_SAVE_ID
                activity!!.showProgress()
                // The invoice must already be set on the activity, since a null invoice throws
                // here before any request is made.
                Utility.createRestAPIObject().deleteInvoicePDF(activity!!.invoice!!.invoiceId).enqueue(PdfDeleteCallback(activity))
            }
        }
    }

}
