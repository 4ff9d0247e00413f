/*
 * Retrofit callback for the group request that ToggleItemExpandFunction sends when a month row is
 * expanded. A successful body is converted into typed SalaryReportGroupDataObject items. Groups
 * already present in the activity's reportGroup are dropped. The rest are shown in the row's
 * nested RecyclerView through a new GroupListAdapter. Error responses and transport failures are
 * passed to the activity's error helpers.
 */
package app.salaryreport.listeners

import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupListActivity
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupListActivity.ReportListAdapter
import app.salaryreport.listeners.SalaryReportAdapterDelegate.GroupListType
import de.zaltano.synchron.model.SalaryReportGroupDataObject
import de.zaltano.synchron.webservice.Utility

import java.lang.reflect.Type

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GroupListCallback(
    private val activity: SalaryReportGroupListActivity,
    private val adapter: ReportListAdapter,
    private val recyclerView: RecyclerView,
    private val parent: ViewGroup
) : Callback<ArrayList<Any>> {
    override fun onResponse(call: Call<ArrayList<Any>>, response: Response<ArrayList<Any>>) {
        activity.setProgressVisible(true, activity.mProgressLayout)
        if (response.isSuccessful) {
            // The body arrives as untyped list entries, so it is written to JSON and read back
            // with the GroupListType type. filterIsInstance then drops any entry that did not
            // become a SalaryReportGroupDataObject.
            val type: Type = GroupListType().getType()
            val json: String = Utility.createGson().toJson(response.body(), type)
            val groups = Utility.createGson().fromJson<List<Any>>(json, type)
            val reportGroups = groups.filterIsInstance<SalaryReportGroupDataObject>()

            //filter out already contained groups
            val targetGroup = activity.reportGroup
            val containedIndices = ArrayList<Int>()
            var containsAny = false
            for (index in reportGroups.indices) {
                // A fetched group counts as contained when its first report's id matches any
                // report in the target group. first() throws on an empty list, so each fetched
                // group must hold at least one report.
                val firstReport = reportGroups[index].salaryReportDataObjects.first()
                for (report in targetGroup.salaryReportDataObjects) {
                    if (firstReport.salaryReportId == report.salaryReportId) {
                        containedIndices.add(index)
                        containsAny = true
                    }
                }
            }
            val uncontained = reportGroups.toMutableList()
            if (containsAny) {
                // remove from the highest index down so earlier indices stay valid
                containedIndices.reverse()
                // With contained indices [1, 3], removal runs at 3 and then at 1, so the groups
                // first at 0 and 2 remain in their order.
                for (index in containedIndices) {
                    uncontained.removeAt(index)
                }
            }

            recyclerView.layoutManager =
                LinearLayoutManager(parent.context, LinearLayoutManager.VERTICAL, false)
            recyclerView.adapter = ReportListAdapter.GroupListAdapter(uncontained)
        } else {
            val errorText = activity.mErrorTextView
            val errorLayout = activity.mErrorLayout
            activity.showResponseError(response, errorText, errorLayout)
        }
    }

    override fun onFailure(call: Call<ArrayList<Any>>, t: Throwable) {
        activity.showUnknownError()
        t.printStackTrace()
    }

}
