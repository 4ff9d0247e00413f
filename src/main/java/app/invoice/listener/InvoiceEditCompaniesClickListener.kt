/*
 * Handles a tap on the companies field of the invoice editor by reloading the company list from
 * the local database into the activity and opening the picker when that list has entries,
 * otherwise showing progress and requesting companies from the server, with the reply handed to
 * CompanyListCallback.
 */
package app.invoice.listener

import android.view.View
import de.zaltano.synchron.ApplicationContext
import de.zaltano.synchron.buchhaltung.invoice.InvoiceEditActivity
import de.zaltano.synchron.webservice.Utility

class InvoiceEditCompaniesClickListener(val activity: InvoiceEditActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        val addCompany = InvoiceEditActivity.MENU_SAVE_ID

        val appContext = ApplicationContext
        var database = appContext.database
        activity.companies = database.companies
        if (activity.companies.size > 0) {
            activity.openCompanyPicker()
        } else {
            activity.showProgress()
            var lastUpdateCompanies = ""
            // A missing stored timestamp and an empty one both leave the request argument as the
            // empty string.
            if (appContext.preferences.getString("LastUpdateCompanies", "") != "")
                lastUpdateCompanies = appContext.preferences.getString("LastUpdateCompanies", "")!!

            Utility.createRestAPIObject().getCompaniesSince(lastUpdateCompanies).enqueue(CompanyListCallback(activity))
        }
    }

}
