/*
 * Supplies the salary-report screens with their data calls, parsing, navigation and row binding
 * through SalaryReportDelegate. The load methods return Retrofit calls from Utility's REST object.
 * The parse methods turn the untyped response bodies into typed model lists with a Gson round trip
 * through the nested TypeToken classes. buildDialog and openDetail cast the context to a specific
 * activity and pass their data as JSON intent extras. bindItem fills a row view from a group
 * object, and bindRow fills one from a per-company object.
 */
package app.salaryreport.listeners

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.accounting.ui.SalaryReportDelegate
import com.google.gson.reflect.TypeToken
import de.zaltano.synchron.R
import de.zaltano.synchron.buchhaltung.InvoiceSalaryReportCompanyListActivity
import de.zaltano.synchron.buchhaltung.InvoiceSalaryReportYearPageViewActivity
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity
import de.zaltano.synchron.model.SalaryReportGroupDataObject
import de.zaltano.synchron.model.SalaryReportPerCompanyDataObject
import de.zaltano.synchron.model.SalaryReportPerCompanyYear
import de.zaltano.synchron.model.SalaryReportPerMonthDataObject
import de.zaltano.synchron.model.SalaryReportPerYearDataObject
import de.zaltano.synchron.utils.customElements.CustomInvoiceSalaryReportPieChart
import de.zaltano.synchron.webservice.Utility
import info.androidhive.fontawesome.FontTextView
import java.text.SimpleDateFormat
import java.util.Locale
import retrofit2.Call
import retrofit2.Response

class SalaryReportAdapterDelegate : SalaryReportDelegate {

    override fun getTitle(): Int = R.string.activity_salary_report_Groups

    override fun loadPage(page: Int) : Call<ArrayList<Any>> {
        return Utility.createRestAPIObject().getYearsForSalaryReportWithCompany(page)
    }

    override fun parseSalaries(response: Response<ArrayList<Any>>) : List<Any> {
        // Gson writes the body, a list of untyped parsed values, back to JSON so it can be read
        // again as a typed list; parseBonuses and parseTaxes use the same round trip.
        val json = Utility.createGson().toJson(response.body(), TypeToken.get(ArrayList<Any>().javaClass).type)
        // A null parse result falls through to an empty list below.
        val recieveList: ArrayList<SalaryReportPerCompanyDataObject>? = Utility.createGson().fromJson(json, PerCompanyListType().type)
        //sort list alphabetically
        return recieveList?.sortedWith(CompanyNameComparator(String.CASE_INSENSITIVE_ORDER)) ?: ArrayList()
    }

    override fun parseBonuses(response: Response<ArrayList<Any>>) : List<Any> {

        val json = Utility.createGson().toJson(response.body(), TypeToken.get(ArrayList<Any>().javaClass).type)
        // The list keeps the response order and is not sorted.
        return Utility.createGson().fromJson(json, PerCompanyYearListType().type)
    }

    /**
     * Writes with the group list type and reads back with the same type, so the entries are
     * SalaryReportGroupDataObject, which bindItem and openDetail later cast to.
     */
    override fun parseTaxes(response: Response<ArrayList<Any>>) = Utility.createGson()
            .fromJson(Utility.createGson().toJson(response.body(), GroupListType().type),
                    GroupListType().type) as ArrayList<SalaryReportGroupDataObject>

    override fun loadReport(year: Int, companyId: Int, month: Int): Call<ArrayList<Any>> {
        return Utility.createRestAPIObject().getSalaryReportGroupForYearCompanyAndMonth(year, companyId, month)
    }

    override fun loadAll(): Call<ArrayList<Any>> {
        return Utility.createRestAPIObject().getSectionsForSalaryReport()
    }

    override fun buildDialog(context: Context) {
        // Opens the edit screen for a new report, with the edit flag false, company 0 and an empty
        // company name. The context must be an InvoiceSalaryReportCompanyListActivity or the cast
        // throws ClassCastException. The result returns under request code 1.
        val editintent = Intent(context, SalaryReportEditActivity::class.java)
        editintent.putExtra("de.zaltano.synchron.SALARY_REPORT_EDIT", false)
        editintent.putExtra("de.zaltano.synchron.COMPANY", 0)
        editintent.putExtra("de.zaltano.synchron.COMPANY_NAME", "")
        (context as InvoiceSalaryReportCompanyListActivity).startActivityForResult(editintent, 1)
    }

    override fun openDetail(context: Context, objectType: Any, delegate: SalaryReportDelegate, month: Any, year: Any) {
        // objectType, month and year must be SalaryReportGroupDataObject,
        // SalaryReportPerMonthDataObject and SalaryReportPerYearDataObject, and context must be an
        // InvoiceSalaryReportYearPageViewActivity; each object travels as a JSON string extra.
        val group = (objectType as SalaryReportGroupDataObject)
        val intent = Intent(context, SalaryReportGroupActivity::class.java)
        intent.putExtra("de.zaltano.synchron.REPORT_GROUP", Utility.createGson().toJson(group))
        intent.putExtra("de.zaltano.synchron.MONTH", Utility.createGson().toJson(month as SalaryReportPerMonthDataObject))
        intent.putExtra("de.zaltano.synchron.YEAR", Utility.createGson().toJson(year as SalaryReportPerYearDataObject))

        (context as InvoiceSalaryReportYearPageViewActivity).startActivity(intent)
    }

    @SuppressLint ("SetTextI18n")
    override fun bindItem(itemView: View, anyObject: Any) {
        with (itemView) {
            val reportTitleLabel = findViewById<TextView>(R.id.report_title_label)
            val stornoObjectsLabel = findViewById<TextView>(R.id.label_number_storno_objects)
            val normalObjectsLabel = findViewById<TextView>(R.id.label_number_normal_objects)
            val stornoImage = findViewById<ImageView>(R.id.storno_number_image_view)
            val normalObjectsImage = findViewById<ImageView>(R.id.normal_number_imageview)
            val paymentStatusView = findViewById<FrameLayout>(R.id.payment_status_view)
            val sesamImageView = findViewById<ImageView>(R.id.invoice_salary_report_sesam_image_view)
            val pdfConnectIcon = findViewById<FontTextView>(R.id.invoice_salary_report_pdf_connect_image_view)
            val unread = findViewById<ImageView>(R.id.unread_dot)

            val group = (anyObject as SalaryReportGroupDataObject)

            // first() throws NoSuchElementException on an empty list, so every bound group needs
            // at least one report; that first report decides the title.
            val firstReport = group.salaryReportDataObjects.first()
            // Reports with sesam set show their own title. Other reports show the year and month
            // as six digits followed by the counter padded to two digits, so counter 7 adds 07 and
            // counter 12 adds 12.
            val title = if(firstReport.sesam) firstReport.title else {
                val dateFormat = SimpleDateFormat("yyyyMM", Locale.GERMANY)
                val counterString = if(firstReport.counter < 10) "0" + String.format("%d", firstReport.counter) else String.format("%d", firstReport.counter)
                dateFormat.format(firstReport.date) + counterString
            }

            reportTitleLabel.text = title
            val storno: Int = group.stornoObjects
            // A zero count clears the label and hides the icon instead of showing 0; the normal
            // count below follows the same rule.
            if (storno == 0) {
                stornoObjectsLabel.text = ""
                stornoImage.visibility = View.INVISIBLE
            } else {
                stornoObjectsLabel.text = String.format("%d", storno)
                stornoImage.visibility = View.VISIBLE
            }

            if (group.normalObjects == 0) {
                normalObjectsImage.visibility = View.INVISIBLE
                normalObjectsLabel.text = ""
            } else {
                normalObjectsImage.visibility = View.VISIBLE
                normalObjectsLabel.text = "%d".format(group.normalObjects)
            }

            // The dot starts hidden on every bind and is shown if any report, or any SV report
            // inside one, is unread.
            unread.visibility = View.INVISIBLE

            for(report in group.salaryReportDataObjects) {
                if(report.unread) {
                    unread.visibility = View.VISIBLE
                }

                report.svReports.forEach { sv ->
                    if(sv.unread) {
                        unread.visibility = View.VISIBLE
                    }
                }
            }

            // anyObject is smart-cast to SalaryReportGroupDataObject by the cast above, so these
            // fields come from the same group.
            val showSesam = anyObject.sesam
            sesamImageView.visibility = if (showSesam) View.VISIBLE else View.INVISIBLE

            val pdf = anyObject.pdfConnect
            pdfConnectIcon.visibility = if (pdf) View.VISIBLE else View.INVISIBLE

            // The flag becomes true as soon as any single report has an empty payments list; true
            // picks the first color below and false picks the second.
            var allSalariesStornoed = false
            for (report in anyObject.salaryReportDataObjects) {
                if (report.payments.isEmpty()) {
                    allSalariesStornoed = true
                    break
                }
            }

            paymentStatusView.setBackgroundColor(Color.parseColor(if (allSalariesStornoed) "#db4c3d" else "#648914"))
            // An empty salaries list replaces either color with a third, because this call runs
            // after the first.
            if (anyObject.salaries.size == 0) {
                paymentStatusView.setBackgroundColor(Color.parseColor("#85c1e5"))
            }
        }
    }

    /**
     * Orders per-company objects by company name, ignoring case. A null company or name compares
     * as an empty string, so such entries sort first. Both arguments must be
     * SalaryReportPerCompanyDataObject.
     */
    class CompanyNameComparator(comparator: Comparator<String>) : Comparator<Any> {
        override fun compare(p0: Any?, p1: Any?): Int {
            return String.CASE_INSENSITIVE_ORDER.compare((p0 as SalaryReportPerCompanyDataObject).company?.name ?: "",
                    (p1 as SalaryReportPerCompanyDataObject).company?.name ?: "")
        }
    }

    override fun bindRow(itemView: View, anyObject: Any) {
        with (itemView) {
            val unread = findViewById<ImageView>(R.id.unread_dot)
            val dashboardChart = findViewById<CustomInvoiceSalaryReportPieChart>(R.id.chart)
            val title = findViewById<TextView>(R.id.company_name_label)
            val progressBar = findViewById<ProgressBar>(R.id.chart_progress_bar)

            val obj = anyObject as SalaryReportPerCompanyDataObject
            title.text = obj.company?.name ?: ""

            // The dot shows when the company itself is unread or has at least one unread SV
            // report.
            unread.visibility = View.INVISIBLE
            if(obj.unread || obj.svUnreadCount > 0) {
                unread.visibility = View.VISIBLE
            }

            dashboardChart.setUpPieChart(obj)

            // The progress bar shows while reportSumData is null and hides once the sum data is
            // present.
            progressBar.visibility = if(obj.reportSumData != null) View.INVISIBLE else View.VISIBLE
        }
    }

    /**
     * Subclassing TypeToken keeps the generic element type at runtime, which Gson needs in order
     * to build typed lists.
     */
    class PerCompanyListType : TypeToken<ArrayList<SalaryReportPerCompanyDataObject>>()
    class GroupListType : TypeToken<ArrayList<SalaryReportGroupDataObject>>()
    class PerCompanyYearListType : TypeToken<ArrayList<SalaryReportPerCompanyYear>>()
}
