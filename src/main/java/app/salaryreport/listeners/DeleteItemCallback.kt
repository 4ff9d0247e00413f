/*
 * Any HTTP reply hides the loading view, and only a successful one changes the local group, so the
 * list follows the server's result.
 */
package app.salaryreport.listeners

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity
import de.zaltano.synchron.model.SalaryReportDataObject
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Answer to deleting a report of the group: the report leaves the list and the totals. */
class DeleteItemCallback(private val holder: SalaryReportGroupActivity.SalaryReportItemAdapter.SalaryReportItemViewHolder,
                         private val activity: SalaryReportGroupActivity, private val item: SalaryReportDataObject) : Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        activity.hideLoading()
        if (response.isSuccessful) {
            // Removal goes by equality on the group's list, and the recycler is rebuilt from that
            // list before the totals are recomputed.
            activity.group.salaryReportDataObjects.remove(item)
            activity.setupRecycler(activity.group.salaryReportDataObjects, activity.salaryReportRecyclerView, 1)
            activity.updateTotals()
        } else {
            // An HTTP error leaves the report in the list and shows the response's error in the
            // activity's error views.
            activity.showResponseError(response, activity.errorTextView, activity.errorLayout)
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        activity.showError()
    }
}
