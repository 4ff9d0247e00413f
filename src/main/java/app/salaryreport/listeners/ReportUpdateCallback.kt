/*
 * On success the callback asks for the report again, so that PhotoRefreshCallback can copy its
 * photos into the activity's group. Unsuccessful responses go to showResponseError with the
 * activity's error text and layout. Transport failures print the stack trace and call showError.
 */
package app.salaryreport.listeners

import android.util.Log

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity
import de.zaltano.synchron.model.SalaryReportDataObject
import de.zaltano.synchron.webservice.Utility

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/*
* Handles the result of a report update; on success the report is reloaded to refresh its photos
 */
class ReportUpdateCallback(
    private val report: SalaryReportDataObject,
    private val activity: SalaryReportGroupActivity
) : Callback<SalaryReportDataObject?> {
    override fun onResponse(
        call: Call<SalaryReportDataObject?>,
        response: Response<SalaryReportDataObject?>
    ) {
        if (response.isSuccessful) {
            Log.i("", "report updated")
            val c = Utility.createRestAPIObject()
            // The reload uses the id of the report held by this callback, not the body of the
            // update response.
            val updateCall = c.getSalaryReport(report.salaryReportId)
            updateCall.enqueue(PhotoRefreshCallback(activity))
        } else {
            val errorText = activity.errorTextView
            val errorLayout = activity.errorLayout
            activity.showResponseError(response, errorText, errorLayout)
        }
    }

    override fun onFailure(call: Call<SalaryReportDataObject?>, t: Throwable?) {
        t?.printStackTrace()
        activity.showError()
    }

}
