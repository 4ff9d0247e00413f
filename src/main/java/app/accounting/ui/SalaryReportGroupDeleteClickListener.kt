/*
 * Handles the confirm button of a salary report group delete dialog, using the group at the row's
 * current adapter position. The group is refused with an info dialog when it holds more than one
 * report, or when its single report has sesam set without pdfConnect. Otherwise the fragment shows
 * loading and deleteSalaryReportGroup is enqueued, with BackTaxUpdateActivityCallback handling the
 * result.
 */
package app.accounting.ui

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import de.zaltano.synchron.buchhaltung.InvoiceSalaryReportYearPageViewActivity
import de.zaltano.synchron.model.SalaryReportGroupDataObject
import de.zaltano.synchron.webservice.Utility
import androidx.recyclerview.widget.RecyclerView

class SalaryReportGroupDeleteClickListener(private val holder: SalaryReportYearFragment.MonthAdapter.InvoiceAdapter, private val viewHolder: RecyclerView.ViewHolder) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        val dataObject = holder.objects[viewHolder.adapterPosition] as SalaryReportGroupDataObject
        val builder: AlertDialog.Builder
        // With two or more reports the group must be emptied first. Only a group of exactly one
        // report, or an empty one, reaches the else branch.
        if (dataObject.salaryReportDataObjects.size > 1) {
            builder = AlertDialog.Builder(holder.context)
            builder.setTitle("Nicht möglich")
            builder.setMessage("Es müssen zuerst alle zugeordneten Gagenscheine aus dieser Gagenscheingruppe entfernt werden.")
            builder.setPositiveButton("OK", DismissDialogListener.INSTANCE)
            builder.create().show()
        } else {
            // first() throws NoSuchElementException on an empty list, since the check above only
            // excludes sizes above one.
            val salaryReportDataObject = dataObject.salaryReportDataObjects.first()
            // Only sesam=true with pdfConnect=false is blocked. For example, sesam=true with
            // pdfConnect=true, or sesam=false, goes on to the delete.
            if (salaryReportDataObject.sesam && !salaryReportDataObject.pdfConnect) {
                builder = AlertDialog.Builder(holder.context)
                builder.setTitle("Nicht möglich")
                builder.setMessage("Gagenscheine die per SESAM-Connect übermittelt wurden, können nicht manuell gelöscht werden.")
                builder.setPositiveButton("OK", CloseDialogListener.INSTANCE)
                builder.create().show()
            } else {
                val activity = holder.context as InvoiceSalaryReportYearPageViewActivity
                holder.fragment.showLoading()
                val restAPIObject = Utility.createRestAPIObject()
                // The request is made with the single report's salaryReportId, not with an id of
                // the group itself.
                val call = restAPIObject.deleteSalaryReportGroup(salaryReportDataObject.salaryReportId)
                call.enqueue(BackTaxUpdateActivityCallback(holder, activity))
            }
        }
    }
}
