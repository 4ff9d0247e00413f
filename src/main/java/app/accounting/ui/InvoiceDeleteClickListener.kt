/*
 * Handles the confirm button of an invoice delete dialog. It blocks the deletion with an info
 * dialog while the invoice has a PDF filename; otherwise it shows the fragment's loading state and
 * enqueues deleteInvoice, with TaxUpdateActivityCallback handling the result.
 */
package app.accounting.ui

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import de.zaltano.synchron.buchhaltung.InvoiceSalaryReportYearPageViewActivity
import de.zaltano.synchron.model.InvoiceDataObject
import de.zaltano.synchron.webservice.Utility
import androidx.recyclerview.widget.RecyclerView

class InvoiceDeleteClickListener(private val holder: SalaryReportYearFragment.MonthAdapter.InvoiceAdapter, private val viewHolder: RecyclerView.ViewHolder) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        // Dismissed before either branch, so the confirmation does not stay open under the
        // follow-up dialog or the loading state.
        dialogInterface.dismiss()
        // adapterPosition is read at click time, so it reflects the row's current place in
        // holder.objects. The cast throws if that item is not an InvoiceDataObject.
        val invoiceDataObject = holder.objects[viewHolder.adapterPosition] as InvoiceDataObject
        // A null filename counts as length 0, so both a null and an empty pdfFilename allow the
        // delete.
        if ((invoiceDataObject.pdfFilename?.length ?: 0) > 0) {
            val builder = AlertDialog.Builder(holder.context)
            builder.setTitle("Nicht möglich")
            builder.setMessage("Rechnungen mit einer generierten PDF-Datei können nicht gelöscht werden. Entferne zuerst die PDF-Datei aus der Rechnung.")
            builder.setPositiveButton("OK", HideDialogListener.INSTANCE)
            builder.create().show()
        } else {
            val activity = holder.context as InvoiceSalaryReportYearPageViewActivity
            holder.fragment.showLoading()
            val restAPIObject = Utility.createRestAPIObject()
            val call = restAPIObject.deleteInvoice(invoiceDataObject.invoiceId)
            call.enqueue(TaxUpdateActivityCallback(holder, activity))
        }
    }
}
