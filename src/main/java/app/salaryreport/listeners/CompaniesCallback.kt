/*
 * Handles the server's company list for SalaryReportEditActivity. On success it stores the
 * companies in the local database, reloads them from there and turns each into a list item of id
 * and name. It then opens FastScrollListActivity for a result with request code 0. Error responses
 * go to the activity's error handler, and failures show an unknown error.
 */
package app.salaryreport.listeners

import android.content.Intent
import de.zaltano.synchron.ApplicationContext
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity
import de.zaltano.synchron.model.CompanyDataObject
import de.zaltano.synchron.model.ListItemObject
import de.zaltano.synchron.utils.FastScrollListActivity
import de.zaltano.synchron.webservice.Utility
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CompaniesCallback(private val activity: SalaryReportEditActivity) : Callback<ArrayList<CompanyDataObject>> {

    override fun onResponse(call: Call<ArrayList<CompanyDataObject>>, response: Response<ArrayList<CompanyDataObject>>) {
        activity.hideProgress()

        if (response.isSuccessful) {

            // body()!! throws if a successful response carries no body.
            activity.companies = response.body()!!
            ApplicationContext.database.updateCompanies(activity.companies)
            // Reading back from the database makes the list show what the database holds after the
            // update, not just the response body.
            activity.companies = ApplicationContext.database.companies

            val items = arrayListOf<ListItemObject>()
            var i = 0

            while (i < activity.companies.size) {
                val listItemObject = ListItemObject()
                listItemObject.id = activity.companies[i].companyId
                listItemObject.title = activity.companies[i].name
                items.add(listItemObject)

                i += 1
            }

            val listIntent = Intent(activity, FastScrollListActivity::class.java)
            // List type 0 and request code 0 match the values used when the companies are already
            // stored locally.
            listIntent.putExtra("de.zaltano.synchron.LIST_TYPE", 0)
            listIntent.putParcelableArrayListExtra("de.zaltano.synchron.LIST_ITEMS", items)
            activity.startActivityForResult(listIntent, 0)
        } else {
            activity.handleErrorResponse(response)
        }
    }

    override fun onFailure(call: Call<ArrayList<CompanyDataObject>>, t: Throwable?) {
        activity.showUnknownError()

        t?.printStackTrace()
    }
}
