package app.salaryreport.listeners

import android.content.Intent
import de.zaltano.synchron.ApplicationContext
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity
import de.zaltano.synchron.model.ListItemObject
import de.zaltano.synchron.utils.FastScrollListActivity
import de.zaltano.synchron.webservice.Utility
import android.view.View

/**
 * Called when the button for selecting a company is pressed.
 * If companies are already stored locally, they are listed; when the salary report belongs to
 * Sesam or PdfConnect, only the companies relevant to it are shown.
 * Otherwise the companies are loaded from the server first.
 */
class CompanySelectListener(private val activity: SalaryReportEditActivity) : View.OnClickListener {

    override fun onClick(view: View) {

        // The list is reloaded from the database on every click, not reused from an earlier fetch.
        activity.companies = ApplicationContext.database.companies

        // An empty local store falls through to the server fetch below.
        if (activity.companies.size > 0) {
            var i = 0
            val companies = arrayListOf<ListItemObject>()
            while (i < activity.companies.size) {
                val listItemObject = ListItemObject()
                listItemObject.id = activity.companies[i].companyId
                listItemObject.title = activity.companies[i].name

                // If salary report is for Sesam or PdfConnect, show only companies relevant to that report.
                if ((activity.salaryReport.company != null && activity.salaryReport.company?.companyId == activity.sesamCompanyIdA)
                        || (activity.salaryReport.company != null && activity.salaryReport.company?.companyId == activity.sesamCompanyIdB && activity.salaryReport.sesam)
                        || activity.salaryReport.pdfConnect) {

                    // In restricted mode only the two Sesam companies are offered.
                    if (activity.companies[i].companyId == activity.sesamCompanyIdA
                            || activity.companies[i].companyId == activity.sesamCompanyIdB) {
                        companies.add(listItemObject)
                    }
                } else {
                    companies.add(listItemObject)
                }

                i += 1
            }

            val intent = Intent(activity, FastScrollListActivity::class.java)
            intent.putExtra("de.zaltano.synchron.LIST_TYPE", 0)
            intent.putParcelableArrayListExtra("de.zaltano.synchron.LIST_ITEMS", companies)
            activity.startActivityForResult(intent, 0)

        } else {
            // Falls back to an empty string when no timestamp is stored. The second getString
            // cannot return null here because its default is also empty.
            var lastUpdate = ""
            if (ApplicationContext.preferences.getString("LastUpdateCompanies", "") != "") {
                lastUpdate = ApplicationContext.preferences.getString("LastUpdateCompanies", "")!!
            }

            activity.showProgress()
            // CompaniesCallback saves the result and then opens the list, so the progress shown
            // here is hidden there.
            Utility.createRestAPIObject().getCompaniesSince(lastUpdate).enqueue(CompaniesCallback(activity))
        }
    }
}
