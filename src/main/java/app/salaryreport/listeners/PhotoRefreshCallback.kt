/*
 * Handles the reload that ReportUpdateCallback issues after a report update. It hides the loading
 * indicator. On success it copies the returned report's photos onto every report in the activity's
 * group with the same salaryReportId, so the in-memory group carries the server's photos. Failures
 * only call the activity's generic showError.
 */
package app.salaryreport.listeners

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity
import de.zaltano.synchron.model.SalaryReportDataObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PhotoRefreshCallback(private val activity: SalaryReportGroupActivity, ) :
    Callback<SalaryReportDataObject?> {
    override fun onFailure(call: Call<SalaryReportDataObject?>, t: Throwable) {
        activity.showError()
    }

    override fun onResponse(
        call: Call<SalaryReportDataObject?>,
        response: Response<SalaryReportDataObject?>
    ) {
        activity.hideLoading()
        if (response.isSuccessful) {
            val r = response.body()
            val length: Int = activity.group.salaryReportDataObjects.size
            if (length > 0) {
                for (i in 0 until length) {
                    val id: Int = activity.group.salaryReportDataObjects[i].salaryReportId
                    if (id == r!!.salaryReportId) {
                        activity.group.salaryReportDataObjects[i].photos = r.photos
                    }
                }
            }
        }
    }

}
