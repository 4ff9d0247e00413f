/*
 * Handles the response to a company's year-page request that LoadCompanyAction enqueues. On
 * success it parses the body through the adapter's delegate, reverses the list, and starts
 * InvoiceSalaryReportYearPageViewActivity with the list as JSON plus the company and title extras.
 * companyId and companyName arrive as Ref holders that are filled before the call is enqueued and
 * read only when the response comes in. A failed call shows the activity's unknown-error message
 * instead.
 */
package app.accounting.ui

import android.content.Intent
import android.view.ViewGroup
import de.zaltano.synchron.buchhaltung.InvoiceSalaryReportCompanyListActivity
import de.zaltano.synchron.buchhaltung.InvoiceSalaryReportYearPageViewActivity
import de.zaltano.synchron.webservice.Utility
import kotlin.jvm.internal.Ref
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList
import java.util.Collections

class CompanyYearsCallback(private val activity: InvoiceSalaryReportCompanyListActivity, private val adapter: InvoiceSalaryReportCompanyListActivity.CompanySectionAdapter, private val parentGroup: ViewGroup, private val companyId: Ref.IntRef, private val companyName: Ref.ObjectRef<String>) : Callback<ArrayList<Any?>?> {
    override fun onResponse(call: Call<ArrayList<Any?>?>, response: Response<ArrayList<Any?>?>) {
        // Progress is hidden before the branch, so both the success path and the error-response
        // path leave it cleared.
        activity.hideProgress()
        if (response.isSuccessful()) {
            val objects = adapter.mDelegate.parseBonuses(response)
            // Reverses the parsed list in place, so the year page receives the items in the
            // opposite order from the one the delegate returned.
            Collections.reverse(objects)

            // The list travels as a JSON string extra, so the receiving activity has to parse it
            // back under the same "extra.year.objects" key.
            val json: String = Utility.createGson().toJson(objects)
            val intent = Intent(parentGroup.context, InvoiceSalaryReportYearPageViewActivity::class.java)
            intent.putExtra("extra.year.objects", json)
            intent.putExtra("extra.company.id", companyId.element)
            intent.putExtra("extra.company.name", companyName.element)
            // The activity's delegate title is resolved to a string here, while the next line
            // passes the adapter delegate's getTitle() value unconverted.
            intent.putExtra("extra.action.bar.title", activity.getString(activity.mDelegate.getTitle()))
            intent.putExtra("extra.delegate.type.title", adapter.mDelegate.getTitle())
            parentGroup.context.startActivity(intent)
        } else {
            InvoiceSalaryReportCompanyListActivity.showResponseError(activity, response)
        }
    }

    override fun onFailure(call: Call<ArrayList<Any?>?>, t: Throwable) {
        activity.showUnknownError()
        t.printStackTrace()
    }
}
