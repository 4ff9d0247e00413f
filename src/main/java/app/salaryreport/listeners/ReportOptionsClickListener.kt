/*
 * Acts on the entry tapped in a report's options dialog, chosen by its index. Index 0 deletes the
 * report on the server unless deletion is blocked. Index 1 moves the report out of the current
 * group into the activity's newReports and redraws the list. Index 2 marks the report unread and
 * sends the update. Index 3 closes the dialog. Each server call shows the activity's loading state
 * first and completes in DeleteItemCallback or ReportReadCallback.
 */
package app.salaryreport.listeners

import android.app.AlertDialog
import android.content.DialogInterface

import de.zaltano.synchron.R
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity.SalaryReportItemAdapter
import de.zaltano.synchron.model.SalaryReportDataObject
import de.zaltano.synchron.webservice.Utility

class ReportOptionsClickListener(
    val item: Any,
    val kind: Int, val holder: SalaryReportItemAdapter.SalaryReportItemViewHolder,
    val activity: SalaryReportGroupActivity
) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (which) {
            0 -> {
                val report = item as SalaryReportDataObject
                // Deletion is replaced by an information dialog when kind is 1, or when the report
                // is sesam without pdfConnect. For example, sesam true, pdfConnect true and kind 0
                // go on to the delete request.
                if ((report.sesam && !report.pdfConnect) || kind == 1) {
                    val builder = AlertDialog.Builder(
                        activity
                    )
                    builder.setTitle(R.string.delete_sesam_dialog_title)
                    // kind 1 gets the first-report message and every other blocked case gets the
                    // sesam message; the dialog offers only a dismiss button.
                    builder.setMessage(if (kind == 1) R.string.dialog_first_report_message else R.string.delete_sesam_dialog_message)

                    builder.setNegativeButton(
                        R.string.delete_sesam_dialog_ok,
                        DismissGroupDialogListener()
                    )
                    builder.create().show()
                } else {
                    (holder.context as SalaryReportGroupActivity).showLoading()
                    val report: SalaryReportDataObject = item as SalaryReportDataObject
                    val c = Utility.createRestAPIObject()
                    val call =
                        c.deleteSalaryReport(report.salaryReportId)
                    call.enqueue(DeleteItemCallback(holder, activity, item))
                }
            }
            1 -> {
                (holder.context as SalaryReportGroupActivity).group.salaryReportDataObjects.remove(
                    item as SalaryReportDataObject
                )
                val rep = item as SalaryReportDataObject
                // Both parent ids are reset to 0 before the report joins newReports. updateTotals
                // runs after the removal above, so it works on the smaller group.
                rep.parentId = 0
                rep.suggestedParentId = 0
                (holder.context as SalaryReportGroupActivity).newReports.add(item)
                (holder.context as SalaryReportGroupActivity).updateTotals()
                (holder.context as SalaryReportGroupActivity).setupRecycler(
                    activity.group.salaryReportDataObjects,
                    activity.salaryReportRecyclerView,
                    1
                )


            }
            2 -> {
                val report: SalaryReportDataObject = item as SalaryReportDataObject
                report.unread = true
                activity.showLoading()
                val c = Utility.createRestAPIObject(true)
                val call = c.updateSalaryReport(report.salaryReportId, report)
                call.enqueue(SalaryReportItemAdapter.ReportReadCallback(activity))
            }
            3 -> {
                dialog?.dismiss()

            }
        }
    }
}
