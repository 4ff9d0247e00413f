/*
 * Click listener for a report row that opens the PDF viewer and, on the first open, marks the
 * report as read. For an unread report it clears the flag, hides the unread badge, shows loading
 * and fetches the report with ReportReadCallback before starting the viewer. Reports already read
 * open directly.
 */
package app.salaryreport.listeners

import android.content.Intent
import android.view.View
import android.widget.ImageView

import de.zaltano.synchron.buchhaltung.pdfDetail.PdfViewPagerActivity
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity.SalaryReportItemAdapter.ReportReadCallback
import de.zaltano.synchron.model.SalaryReportDataObject
import de.zaltano.synchron.webservice.Utility

class ReportItemClickListener(
    val item: Any,
    val unreadBadge: ImageView,
    val activity: SalaryReportGroupActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val data: SalaryReportDataObject = item as SalaryReportDataObject
        if (data.unread) {
            data.unread = false
            unreadBadge.visibility = View.INVISIBLE
            activity.showLoading()
            val call = Utility.createRestAPIObject().getSalaryReport(data.salaryReportId)
            call.enqueue(ReportReadCallback(activity))
        }
        val intent = Intent(activity, PdfViewPagerActivity::class.java)
        // The item is serialized after the flag change above, so PdfViewPagerActivity receives
        // unread = false. Request code 106 identifies this result for the activity.
        intent.putExtra(
            "de.zaltano.synchron.SALARY_REPORT",
            Utility.createGson().toJson(item)
        )

        activity.startActivityForResult(intent, 106)
    }
}
