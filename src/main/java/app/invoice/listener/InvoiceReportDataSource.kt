/*
 * Supplies the invoice-specific half of a salary-report style screen through SalaryReportDelegate:
 * it builds the REST calls for the overview, a year page and a single month, turns the untyped
 * response bodies into typed invoice models, and binds those models to list rows. Parsing works by
 * writing the raw body back to JSON with Gson and reading it again with a TypeToken for the target
 * class, because the calls are declared as ArrayList<Any>. openDetail and buildDialog both start
 * InvoiceEditActivity, the first in edit mode with the invoice serialized as JSON, the second in
 * create mode.
 */
package app.invoice.listener

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.accounting.ui.SalaryReportDelegate
import de.zaltano.synchron.R
import de.zaltano.synchron.buchhaltung.InvoiceSalaryReportYearPageViewActivity
import de.zaltano.synchron.buchhaltung.invoice.InvoiceEditActivity
import de.zaltano.synchron.model.InvoiceDataObject
import de.zaltano.synchron.model.InvoicePerCompanyDataObject
import de.zaltano.synchron.model.InvoicePerYearDataObject
import de.zaltano.synchron.utils.customElements.CustomInvoiceSalaryReportPieChart
import de.zaltano.synchron.webservice.Utility
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Calendar

class InvoiceReportDataSource: SalaryReportDelegate {

    override fun loadAll(): Call<ArrayList<Any>> {
        return Utility.createRestAPIObject().getSectionsForInvoice()
    }

    override fun loadPage(year: Int): Call<ArrayList<Any>> {
        return Utility.createRestAPIObject().getYearsForInvoiceWithCompany(year)
    }

    /**
     * The subclass keeps the generic element type at runtime; reading with the erased ArrayList
     * class alone would give Gson maps, not InvoicePerCompanyDataObject items.
     */
    class CompanyListTypeToken : com.google.gson.reflect.TypeToken<java.util.ArrayList<InvoicePerCompanyDataObject>>()

    override fun parseSalaries(response: Response<ArrayList<Any>>): List<Any> {
        val resonsetext = Utility.createGson().toJson(response.body(), com.google.gson.reflect.TypeToken.get(ArrayList<Any>().javaClass).type)
        val objectType = CompanyListTypeToken().getType()
        /**
         * Sorts by company name ignoring case; a missing company or name compares as the empty
         * string, so such entries come first.
         */
        val arrayList = Utility.createGson().fromJson<ArrayList<InvoicePerCompanyDataObject>>(resonsetext, objectType)?.sortedWith(kotlin.Comparator<InvoicePerCompanyDataObject> { o1, o2 ->
            String.CASE_INSENSITIVE_ORDER.compare(o1.company?.name ?: "", o2.company?.name ?: "")
        })
        /**
         * A null parse result, as from a null body serialized to JSON null, becomes an empty list.
         */
        return arrayList ?: ArrayList()
    }

    class InvoicePerYearListTypeToken : com.google.gson.reflect.TypeToken<java.util.ArrayList<InvoicePerYearDataObject>>()

    override fun parseBonuses(response: Response<ArrayList<Any>>): List<Any> {
        val json: String = Utility.createGson().toJson(response.body(), com.google.gson.reflect.TypeToken.get(ArrayList<Any>().javaClass).type)
        val objectType = InvoicePerYearListTypeToken().getType()
        val list = ArrayList<InvoicePerYearDataObject>()

        /**
         * Unlike parseSalaries, the year entries keep the server's order.
         */
        return Utility.createGson().fromJson(json, objectType)
    }

    class InvoiceListTypeToken : com.google.gson.reflect.TypeToken<java.util.ArrayList<InvoiceDataObject>>()

    override fun parseTaxes(response: Response<ArrayList<Any>>): List<Any> {
        val objectType = InvoiceListTypeToken().getType()
        /**
         * Writes with createGson(false) but reads with the default createGson().
         */
        val responseText: String = Utility.createGson(false).toJson(response.body(), objectType)
        return Utility.createGson().fromJson<List<Any>>(responseText, objectType)
    }

    override fun loadReport(year: Int, id: Int, month: Int): Call<ArrayList<Any>> {
        return Utility.createRestAPIObject().getInvoiceForYearCompanyAndMonth(year, id, month)
    }

    override fun getTitle(): Int {
        return R.string.activity_invoices
    }

    override fun buildDialog(context: Context) {
        val intent = Intent(context, InvoiceEditActivity::class.java)
        // Create mode: the edit flag is false, and company 0 with an empty name is passed as the
        // initial company extras.
        intent.putExtra("de.zaltano.synchron.SALARY_REPORT_EDIT", false)
        intent.putExtra("de.zaltano.synchron.COMPANY", 0)
        intent.putExtra("de.zaltano.synchron.COMPANY_NAME", "")
        context.startActivity(intent)
    }

    override fun openDetail(context: Context, objectType: Any, mDelegate: SalaryReportDelegate, month: Any, year: Any) {
        // Both casts assume this is called from InvoiceSalaryReportYearPageViewActivity with an
        // InvoiceDataObject item; any other type throws ClassCastException.
        val invoice = objectType as InvoiceDataObject
        val activity = context as InvoiceSalaryReportYearPageViewActivity
        activity.progressLayout.visibility = View.VISIBLE
        // Fetches the invoice by id but copies only its salaries onto the list object; every other
        // field sent to the editor comes from the list item.
        Utility.createRestAPIObject().getInvoice(invoice.invoiceId).enqueue(object : Callback<InvoiceDataObject> {
            override fun onFailure(call: Call<InvoiceDataObject>?, t: Throwable?) {
                activity.progressLayout.visibility = View.GONE
                t?.printStackTrace()
            }

            // The progress overlay is hidden on both paths; an unsuccessful response does nothing
            // more, and a successful one with a null body still opens the editor with the unmerged
            // invoice.
            override fun onResponse(call: Call<InvoiceDataObject>?, response: Response<InvoiceDataObject>?) {
                activity.progressLayout.visibility = View.GONE
                if (response!!.isSuccessful) {
                    val detailInvoice = response.body()
                    if (detailInvoice != null) {
                        invoice.salaries = detailInvoice.salaries
                    }
                    val intent = Intent(context, InvoiceEditActivity::class.java)
                    intent.putExtra("de.zaltano.synchron.SALARY_REPORT_EDIT", true)
                    intent.putExtra("de.zaltano.synchron.INVOICE", Utility.createGson().toJson(invoice))
                    activity.startActivity(intent)
                }
            }
        })
    }

    override fun bindRow(itemView: View, anyObject: Any) {
        val unreadDot: ImageView = itemView.findViewById(R.id.unread_dot)
        val chart: CustomInvoiceSalaryReportPieChart = itemView.findViewById(R.id.chart)
        val nameLbl: TextView = itemView.findViewById(R.id.company_name_label)

        val currentObject = anyObject as InvoicePerCompanyDataObject
        nameLbl.text = currentObject.company?.name ?: ""
        unreadDot.setVisibility(View.INVISIBLE)
        chart.setUpPieChart(currentObject)
    }

    override fun bindItem(itemView: View, anyObject: Any) {
        val dateLbl = itemView.findViewById<TextView>(R.id.invoice_date_text_view)
        val titleLbl = itemView.findViewById<TextView>(R.id.invoice_title_text_view)
        val dateOfPaymentLabel = itemView.findViewById<TextView>(R.id.invoice_payment_day)
        val invoiceInfoView = itemView.findViewById<FrameLayout>(R.id.payment_status_view)

        val invoiceItem = anyObject as InvoiceDataObject
        // A counter of -1 selects the stored invoiceNo; otherwise prefix, counter and suffix are
        // joined, so prefix "RE-", counter 12 and suffix "/A" give "RE-12/A".
        titleLbl.text = if (invoiceItem.counter != -1) "${invoiceItem.prefix}${invoiceItem.counter}${invoiceItem.suffix}" else invoiceItem.invoiceNo
        val date = invoiceItem!!.date

        if (date != null) {
            val date_string = SimpleDateFormat("dd.MM.yyyy").format(date)
            dateLbl.text = date_string

            // The due date is the invoice date plus dateOfPayment days, and Calendar.add rolls
            // over month and year ends; dateOfPayment must be non-null whenever a date is present.
            val c = Calendar.getInstance()
            c.setTime(date)
            c.add(Calendar.DATE, invoiceItem!!.dateOfPayment!!.toInt())

            val dateString = SimpleDateFormat("dd.MM.yyyy").format(c.time)
            dateOfPaymentLabel.text = dateString + ", " + invoiceItem!!.dateOfPayment!!.toInt() + "Tage"
        } else {
            dateLbl.text = ""
        }

        // The first colour marks no payments and the second at least one; payments and salaries
        // must be non-null, and the empty-salaries check must stay after this line so its colour
        // overrides.
        invoiceInfoView.setBackgroundColor(Color.parseColor(if (invoiceItem!!.payments!!.size == 0) "#db4c3d" else "#648914"))
        if (invoiceItem!!.salaries!!.size == 0) {
            invoiceInfoView.setBackgroundColor(Color.parseColor("#85c1e5"))
        }
    }

}
