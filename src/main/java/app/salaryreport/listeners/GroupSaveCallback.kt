package app.salaryreport.listeners

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity
import de.zaltano.synchron.model.SalaryReportGroupDataObject
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Answer to saving the group before a report opens: on success the report at position opens, on
 * an error the group as it was before the save comes back.
 */
class GroupSaveCallback(private val activity: SalaryReportGroupActivity, private val unsaved: SalaryReportGroupDataObject,
                        private val adapter: SalaryReportGroupActivity.SalaryReportItemAdapter, private val position: Int) : Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        activity.hideLoading()
        if (response.isSuccessful) {
            activity.reportHash = activity.computeReportHash()
            adapter.onItemClicked(position, activity)
        } else {
            activity.group = unsaved
            activity.showResponseError(response, activity.errorTextView, activity.errorLayout)
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        activity.group = unsaved
        activity.showError()
    }
}
