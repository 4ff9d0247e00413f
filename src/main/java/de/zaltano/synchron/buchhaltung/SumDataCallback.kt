/*
 * Receives the sum data for the single company row at the head of indexes, part of the
 * one-request-at-a-time chain started by loadSumDataForIndexes. On success it stores the result on
 * that list entry, updates the row's chart, progress bar and unread dot if the row is on screen,
 * then removes the head and asks the activity for the next row. An error response or failure goes
 * to the activity's error display and ends the chain.
 */
package de.zaltano.synchron.buchhaltung

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import de.zaltano.synchron.R
import de.zaltano.synchron.model.SalaryReportPerCompanyDataObject
import de.zaltano.synchron.model.SalaryReportSumDataObject
import de.zaltano.synchron.utils.customElements.CustomInvoiceSalaryReportPieChart

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SumDataCallback(private val reportObject: SalaryReportPerCompanyDataObject, private val activity: InvoiceSalaryReportCompanyListActivity, private val indexes: ArrayList<Int>, private val recyclerView: RecyclerView) : Callback<SalaryReportSumDataObject> {

    override fun onResponse(call: Call<SalaryReportSumDataObject>, response: Response<SalaryReportSumDataObject>) {
        if (response.isSuccessful) {
            reportObject.isLoadingSumData = false
            val sumDataObject = response.body()
            (activity.companySectionObjects[indexes.first()] as SalaryReportPerCompanyDataObject).reportSumData = sumDataObject
            // Returns null when the row is not currently laid out; then only the data is stored.
            val view = recyclerView.layoutManager?.findViewByPosition(indexes.first())
            if (view != null) {
                val chartView = view.findViewById<CustomInvoiceSalaryReportPieChart>(R.id.chart)
                val unreadDot = view.findViewById<ImageView>(R.id.unread_dot)
                val progressBar = view.findViewById<ProgressBar>(R.id.chart_progress_bar)
                progressBar.visibility = View.INVISIBLE
                chartView.setUpPieChart(activity.companySectionObjects[indexes.first()])
                // Visible if the unread flag is true or svUnreadCount is above zero. Example:
                // unread false and svUnreadCount 2 gives VISIBLE; a null body gives INVISIBLE.
                val unreadVisibility = if (sumDataObject?.unread == true || (sumDataObject?.svUnreadCount ?: 0) > 0) View.VISIBLE else View.INVISIBLE
                unreadDot.visibility = unreadVisibility
            }
            // The next row is requested only after this answer, so requests never overlap.
            indexes.removeAt(0)
            if (indexes.isNotEmpty()) {
                activity.loadSumDataForIndexes(indexes, recyclerView)
            }
        } else {
            // The remaining indexes are not requested; the next idle scroll starts a new chain.
            InvoiceSalaryReportCompanyListActivity.showResponseError(activity, response)
        }
    }

    override fun onFailure(call: Call<SalaryReportSumDataObject>, t: Throwable) {
        activity.showUnknownError()
        t.printStackTrace()
    }
}
