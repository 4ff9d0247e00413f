/*
 * Wraps the update request for one salary report in a Runnable. run enqueues the call with the
 * report's id and body, and ReportUpdateCallback handles the response.
 */
package app.salaryreport.listeners

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity
import de.zaltano.synchron.model.SalaryReportDataObject
import de.zaltano.synchron.webservice.Utility

/**
 * Sends the given salary report to the server as an update.
 */
class UpdateSalaryReportTask(private var report: SalaryReportDataObject, private val activity: SalaryReportGroupActivity) : Runnable {

    override fun run() {
        val call = Utility.createRestAPIObject().updateSalaryReport(report.salaryReportId, report)

        call.enqueue(ReportUpdateCallback(report, activity))
    }
}
