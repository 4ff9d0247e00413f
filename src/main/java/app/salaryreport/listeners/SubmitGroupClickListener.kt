/*
 * Submits a salary report group once the dialog is confirmed. It saves the edited reports, merges
 * new salaries and reports into the group, and links them under the first report. A copy taken
 * before these changes goes, with the adapter and position, to GroupSaveCallback, which handles
 * the asynchronous result.
 */
package app.salaryreport.listeners

import android.content.DialogInterface
import android.view.View
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity
import de.zaltano.synchron.model.SalaryReportGroupDataObject
import de.zaltano.synchron.webservice.Utility

class SubmitGroupClickListener(private val activity: SalaryReportGroupActivity,
                               private val adapter: SalaryReportGroupActivity.SalaryReportItemAdapter,
                               private val position: Int): DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // The copy is taken before the merges below change activity.group, so the callback holds
        // the group as it was.
        val unsaved = SalaryReportGroupDataObject().copyObject(activity.group)

        activity.reports.forEach {
            activity.saveReport(it)
        }

        // Existing salaries point at the first report's id before new salaries are appended, so
        // the new ones keep their own id.
        activity.group.salaries.forEach {
            it.salaryReportId = activity.group.salaryReportDataObjects.first().salaryReportId
        }

        val salaries = activity.group.salaries
        salaries.addAll(activity.newSalaries)
        activity.group.salaries = salaries

        // Every report except the first becomes its child and loses its suggested parent; new
        // reports are added only after this loop and are not relinked.
        activity.group.salaryReportDataObjects.forEach {
            if(it.salaryReportId != activity.group.salaryReportDataObjects.first().salaryReportId) {
                it.parentId = activity.group.salaryReportDataObjects.first().salaryReportId
                it.suggestedParentId = 0
            }
        }

        val reports = activity.group.salaryReportDataObjects
        reports.addAll(activity.newReports)
        activity.group.salaryReportDataObjects = reports

        activity.showLoading()
        activity.greenOverlayLayout.visibility = View.VISIBLE

        Utility.createRestAPIObject().submitSalaryReportGroup(activity.group).enqueue(GroupSaveCallback(activity, unsaved, adapter, position))
    }
}
