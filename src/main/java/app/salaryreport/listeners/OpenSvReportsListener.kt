/*
 * Collects the SV reports of every salary report in the activity's group, keeping the first
 * occurrence of each id. It then starts PdfViewPagerActivity with them as a JSON string under
 * request code 105.
 */
package app.salaryreport.listeners

import android.content.Intent
import android.view.View
import de.zaltano.synchron.buchhaltung.pdfDetail.PdfViewPagerActivity
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity
import de.zaltano.synchron.model.SvReportDataObject
import de.zaltano.synchron.webservice.Utility

/**
 *
 * [View.OnClickListener] for opening all SV-reports of the group, each only once, in a [PdfViewPagerActivity].
 *
 */
class OpenSvReportsListener(private val activity: SalaryReportGroupActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val svReports = ArrayList<SvReportDataObject>()
        // Ids are compared as strings, and contains scans the list, so the cost grows with the
        // square of the number of reports.
        val svReportIDs = ArrayList<String>()

        for (salaryReport in activity.group.salaryReportDataObjects) {
            for (svReport in salaryReport.svReports) {
                if (!svReportIDs.contains(svReport.svReportId.toString())) {
                    svReports.add(svReport)
                    svReportIDs.add(svReport.svReportId.toString())
                }
            }
        }

        val intent = Intent(activity, PdfViewPagerActivity::class.java)
        // The list travels as JSON text from Utility.createGson(), so the receiving activity must
        // parse it back into the same types.
        intent.putExtra("de.zaltano.synchron.SV_REPORTS", Utility.createGson().toJson(svReports))
        activity.startActivityForResult(intent, 105)
    }
}
