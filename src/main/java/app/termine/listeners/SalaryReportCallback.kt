/*
 * Handles the Retrofit result of loading a salary report group from the edit screen. A network
 * failure shows the load error. A successful response is serialized with Utility's Gson and opened
 * in SalaryReportGroupActivity. An error status goes to the activity's handleErrorResponse.
 */
package app.termine.listeners

import android.content.Intent
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity
import de.zaltano.synchron.model.SalaryReportGroupDataObject
import de.zaltano.synchron.termine.TermineEditActivity
import de.zaltano.synchron.webservice.Utility
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SalaryReportCallback(private val activity: TermineEditActivity) : Callback<SalaryReportGroupDataObject> {
    override fun onFailure(call: Call<SalaryReportGroupDataObject>, t: Throwable) {
        activity.showLoadError()
    }

    override fun onResponse(call: Call<SalaryReportGroupDataObject>, response: Response<SalaryReportGroupDataObject>) {
        // The loading indicator is hidden for both success and error statuses before the branch.
        activity.hideLoading()
        if (response.isSuccessful) {
            val reportGroup = response.body()
            val intent = Intent(activity, SalaryReportGroupActivity::class.java)
            intent.putExtra(
                "de.zaltano.synchron.REPORT_GROUP",
                Utility.createGson().toJson(reportGroup)
            )
            activity.startActivity(intent)
        } else {
            activity.handleErrorResponse(response)
        }
    }
}
