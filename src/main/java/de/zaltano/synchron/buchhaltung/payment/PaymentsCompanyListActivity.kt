/*
 * Shows a list of companies with their paid amounts, headed by a bar chart of up to three top
 * payers, and opens a per-year report screen when a company is chosen. onResume either jumps
 * straight to that report for a company id passed in the intent, or fetches the company list. A
 * fetched list is sorted by name, its paid and missing amounts are summed into two header fields,
 * and it is handed to CompanyAdapter. Tapping a row calls back into loadCompanyYears, which
 * fetches that company's years and starts the report screen. Both requests share the progress
 * overlay and the error overlay, so the views bound in onCreate must exist before either request
 * runs.
 */
package de.zaltano.synchron.buchhaltung.payment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.mikephil.charting.charts.BarChart
import com.joanzapata.iconify.widget.IconTextView
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView

import de.zaltano.synchron.ApplicationContext
import de.zaltano.synchron.R
import de.zaltano.synchron.buchhaltung.InvoiceSalaryReportYearPageViewActivity
import de.zaltano.synchron.model.PaymentPerCompanyDataObject
import de.zaltano.synchron.model.PaymentPerYearDataObject
import de.zaltano.synchron.webservice.Utility

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat

import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import app.payment.listeners.CurrencyValueFormatter
import app.util.ErrorMessages

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Must host the RecyclerView directly, because row clicks cast the parent view's context to this
 * class.
 */
class PaymentsCompanyListActivity : AppCompatActivity()
{
    /**
     * Shown while a request is in flight and hidden again in its callback, on success and on
     * failure alike.
     */
    private lateinit var progressLayout: RelativeLayout
    /**
     * The text is set first, then the layout is shown through
     * ApplicationContext.showLayoutTemporarily; the companion and showUnknownError both write to
     * it.
     */
    private lateinit var errorLayout:    RelativeLayout
    private lateinit var errorTextView:  TextView

    /**
     * Filled after each list fetch with the sum of every company's totalPayment and of every
     * missingPayment.
     */
    private lateinit var totalPaidTextView:   TextView
    private lateinit var totalUnpaidTextView: TextView

    /**
     * Last fetched company list, kept in name order; empty until the first successful fetch and
     * replaced on each later one.
     */
    private var paymentsList: List<PaymentPerCompanyDataObject> = emptyList()
    
    /**
     * Company id taken from the intent on the resume that jumped to its years; -1 means none yet.
     * Because onResume compares it with the extra, a later resume with the same intent shows the
     * list instead of jumping again.
     */
    private var companyId = -1

    companion object
    {
        // Turns an unsuccessful HTTP response into an overlay message; taking Response<*> lets
        // both request callbacks share it. A 404 carries a JSON body whose integer field error is
        // read: codes 901 through 999 all show message 950, and other 404 codes show nothing. Any
        // other status shows message 0. Reading or parsing the body may throw, and those
        // exceptions are only printed.
        fun handleErrorResponse(activity: PaymentsCompanyListActivity, response: Response<*>)
        {
            if (response.code() == 404)
            {
                try
                {
                    val jsonObject = JSONObject(response.errorBody()!!.string())
                    val errorCode = jsonObject.getInt("error")

                    // For example error 912 lies in the range and shows message 950, while error
                    // 404 does not and leaves the overlay hidden.
                    val isReportNotGeneratedErrorCode = errorCode in 901..999

                    if (isReportNotGeneratedErrorCode)
                    {
                        val message = ErrorMessages.getErrorMessage(950)
                        activity.errorTextView.text = message
                        ApplicationContext.showLayoutTemporarily(activity.errorLayout)
                    }
                }
                catch (ex: JSONException) { ex.printStackTrace() }
                catch (ex: java.io.IOException) { ex.printStackTrace() }
            }
            else
            {
                activity.errorTextView.text =
                        ErrorMessages.getErrorMessage(0)

                ApplicationContext.showLayoutTemporarily(activity.errorLayout)
            }
        }
    }

    /**
     * Feeds the RecyclerView one chart row at position 0 and then one row per company, so each
     * company sits at its list index plus one. It also gives the fast-scroll bar a section letter
     * and a height for each row.
     */
    class CompanyAdapter(
            val companies: List<PaymentPerCompanyDataObject>) :
                RecyclerView.Adapter<RecyclerView.ViewHolder>(),
                FastScrollRecyclerView.SectionedAdapter,
                FastScrollRecyclerView.MeasurableAdapter<RecyclerView.ViewHolder>
    {
        /**
         * One holder class serves both row kinds. bind picks the chart or the company layout by
         * the type of the item, and the holder keeps the whole company list so the chart can rank
         * it.
         */
        class CompanyViewHolder(itemView: View, private val context: Context, private val companies: List<PaymentPerCompanyDataObject>) : RecyclerView.ViewHolder(itemView)
        {
            /**
             * A PaymentPerCompanyDataObject is drawn as a company row; any other value, such as
             * the empty string bound at position 0, is drawn as the chart. paymentGroupData is
             * read with !!, so a null value throws here.
             */
            fun bind(item: Any)
            {
                if (item is PaymentPerCompanyDataObject)
                {
                    val companyName: TextView = itemView.findViewById(R.id.company_name_texView)

                    val earningsSum: TextView = itemView.findViewById(R.id.earnings_textView)

                    val repaymentMarker: IconTextView = itemView.findViewById(R.id.repayment_imageView)

                    val deviationMarker: IconTextView = itemView.findViewById(R.id.deviation_imageView)

                    val statusView: FrameLayout = itemView.findViewById(R.id.payment_status_view)

                    companyName.text = item.company?.name
                            ?: ""

                    // Formats with grouping and two decimals in the default locale; for example
                    // 1234.5 becomes 1,234.50 € under an English locale.
                    earningsSum.text = "${String.format("%,.2f", item.paymentGroupData!!.totalPayment)} \u20ac"

                    // Colour rules: a missing amount alongside a paid one gives yellow, nothing
                    // missing with something paid gives green, and nothing paid gives red. For
                    // example missing 120 with total 500 is yellow, missing 0 with total 500 is
                    // green, and total 0 is red either way.
                    statusView.setBackgroundColor(if (item.paymentGroupData!!.missingPayment != 0.0f)
                    {
                        if (item.paymentGroupData!!.totalPayment > 0)
                        {
                            ResourcesCompat.getColor(context.resources, R.color.yellow_payment_status, null)
                        }
                        else
                        {
                            ResourcesCompat.getColor(context.resources, R.color.red_payment_status, null)
                        }
                    }
                    else if (item.paymentGroupData!!.missingPayment == 0.0f)
                    {
                        if (item.paymentGroupData!!.totalPayment > 0)
                        {
                            ResourcesCompat.getColor(context.resources, R.color.green_payment_status, null)
                        }
                        else
                        {
                            ResourcesCompat.getColor(context.resources, R.color.red_payment_status, null)
                        }
                    }
                    else
                    {
                        ResourcesCompat.getColor(context.resources, R.color.red_payment_status, null)
                    })

                    // INVISIBLE rather than GONE keeps the marker's space in the layout.
                    repaymentMarker.visibility = if (item.paymentGroupData!!.hasRefund)
                    {
                        View.VISIBLE
                    }
                    else
                    {
                        View.INVISIBLE
                    }

                    // The reset is needed because holders are recycled; without it a row could
                    // keep the marker of a company bound earlier.
                    deviationMarker.visibility = View.INVISIBLE

                    // Null means no consultation status, so the marker stays hidden; true colours
                    // it red and false light blue.
                    if (item.paymentGroupData!!.isConsultationOutstanding != null)
                    {
                        deviationMarker.visibility = View.VISIBLE

                        deviationMarker.setTextColor(if (item.paymentGroupData!!.isConsultationOutstanding!!)
                        {
                            ResourcesCompat.getColor(context.resources, R.color.red_payment_status, null)
                        }
                        else
                        {
                            ResourcesCompat.getColor(context.resources, R.color.light_blue_synchron, null)
                        })
                    }
                }
                else
                {
                    // Chart row: the chart is made static by turning off the description,
                    // dragging, scaling, pinch zoom and tap highlighting.
                    val barChart = itemView.findViewById<BarChart>(R.id.bar_chart)

                    barChart.description.isEnabled = false
                    barChart.setDrawGridBackground(false)

                    barChart.setDragEnabled(false)
                    barChart.setScaleEnabled(false)

                    barChart.setPinchZoom(false)

                    barChart.setHighlightPerTapEnabled(false)

                    val rightAxis: YAxis = barChart.axisRight
                    rightAxis.isEnabled = false

                    barChart.xAxis.setDrawAxisLine(false)

                    val xAxis = barChart.xAxis

                    xAxis.position = XAxis.XAxisPosition.BOTTOM
                    xAxis.setDrawGridLines(false)
                    xAxis.setDrawAxisLine(true)
                    // X labels are off, so bars are told apart only by colour and the legend.
                    xAxis.labelCount = 0
                    xAxis.setDrawLabels(false)
                    xAxis.granularity = 1f
                    xAxis.isGranularityEnabled = true

                    val leftAxis: YAxis = barChart.axisLeft
                    leftAxis.isEnabled = true
                    leftAxis.setDrawGridLines(true)
                    leftAxis.labelCount = 4
                    leftAxis.textColor = ResourcesCompat.getColor(context.resources, R.color.dark_grey_synchron, null)

                    leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
                    // The Y axis starts at zero, takes its top from the data, and labels its
                    // values as currency.
                    leftAxis.axisMinimum = 0f
                    leftAxis.resetAxisMaximum()

                    leftAxis.valueFormatter =
                            CurrencyValueFormatter.INSTANCE

                    // The legend is switched off here but enabled again further down, so the later
                    // legend settings are the ones that apply.
                    barChart.legend.isEnabled = false
                    barChart.setDrawBarShadow(false)
                    barChart.setDrawValueAboveBar(false)
                    barChart.setDrawMarkers(false)

                    // The sort is ascending, so the highest payers sit at the end: last is first
                    // place, size-2 second, size-3 third. For example totals 50, 100, 250 and 400
                    // give bars of 400 at x 0, 250 at x 1 and 100 at x 2.
                    val sortedCompanies = companies.sortedBy { it.paymentGroupData!!.totalPayment }

                    val dataSets = ArrayList<BarDataSet>()

                    // Each bar is its own data set labelled with the company name, so the legend
                    // shows one entry per company in that bar's colour. With fewer than three
                    // companies the later blocks are skipped, and with none the chart gets empty
                    // data.
                    if (sortedCompanies.size >= 1)
                    {
                        val entries1 = ArrayList<BarEntry>()
                        entries1.add(BarEntry(0f, sortedCompanies.last().paymentGroupData!!.totalPayment))

                        val colors = ArrayList<Int>()
                        colors.add(ResourcesCompat.getColor(context.resources, R.color.green_full, null))

                        val entry = BarDataSet(entries1, sortedCompanies.last().company?.name
                                ?: "")

                        entry.colors = colors

                        entry.setDrawValues(false)

                        dataSets.add(entry)
                    }

                    if (sortedCompanies.size >= 2)
                    {
                        val colors = ArrayList<Int>()
                        colors.add(ResourcesCompat.getColor(context.resources, R.color.green_middle, null))

                        val entries1 = ArrayList<BarEntry>()
                        entries1.add(BarEntry(1f, sortedCompanies[sortedCompanies.size - 2].paymentGroupData!!.totalPayment))

                        val entry = BarDataSet(entries1, sortedCompanies[sortedCompanies.size - 2].company?.name
                                ?: "")

                        entry.colors = colors

                        entry.setDrawValues(false)

                        dataSets.add(entry)
                    }

                    if (sortedCompanies.size >= 3)
                    {
                        val colors = ArrayList<Int>()
                        colors.add(ResourcesCompat.getColor(context.resources, R.color.green_low, null))

                        val entries1 = ArrayList<BarEntry>()
                        entries1.add(BarEntry(2f, sortedCompanies[sortedCompanies.size - 3].paymentGroupData!!.totalPayment))

                        val entry = BarDataSet(entries1, sortedCompanies[sortedCompanies.size - 3].company?.name ?: "")

                        entry.colors = colors

                        entry.setDrawValues(false)

                        dataSets.add(entry)
                    }

                    val data = BarData(dataSets)
                    // Bar width is in x-axis units; with bars at 0, 1 and 2, a width of 0.5 leaves
                    // a half-unit gap between them.
                    data.barWidth = 0.5f

                    barChart.data = data

                    // A typed null, so the chart ends up with no gesture listener.
                    val listener = null

                    barChart.setOnChartGestureListener(listener)

                    val legend = barChart.legend
                    legend.isEnabled = true
                    legend.direction = Legend.LegendDirection.LEFT_TO_RIGHT
                    barChart.setDrawValueAboveBar(false)
                    barChart.setDrawBarShadow(false)
                    barChart.setDrawMarkers(false)

                    legend.setDrawInside(false)

                    // The legend sits outside the chart at the top right, stacked vertically with
                    // one company name per line.
                    legend.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
                    legend.orientation = Legend.LegendOrientation.VERTICAL
                    legend.verticalAlignment = Legend.LegendVerticalAlignment.TOP
                    legend.xEntrySpace = 21f

                    legend.textColor = Color.BLACK
                }
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
        {
            // Position 0 holds the chart, the companies follow it
            val item = if (position == 0)
            {
                ""
            }
            else
            {
                // Subtracting one maps a list position back to a company index; for example
                // position 3 binds companies[2].
                companies[position - 1]
            }

            (holder as CompanyViewHolder).bind(item)
        }

        /**
         * Builds a holder for the type returned by getItemViewType: 2 inflates the chart layout
         * with no click handler, and any other type inflates a company row with one.
         */
        override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder
        {
            val viewHolder: RecyclerView.ViewHolder
            if (i == 2)
            {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.listitem_bar_chart, parent, false)
                viewHolder = CompanyViewHolder(view, parent.context, companies)
            }
            else
            {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.listitem_payment_company, parent, false)
                viewHolder = CompanyViewHolder(view, parent.context, companies)

                // Reads the holder's adapter position at click time, not at creation, because
                // recycled holders change position; subtracting one again gives the company index.
                // A row whose company is null ignores the click.
                val onCompanyClick: (Int, Int) -> Unit = { position, _ ->
                    val company = companies[position - 1].company
                    if (company != null)
                    {
                        (parent.context as PaymentsCompanyListActivity).loadCompanyYears(company.companyId, company.name ?: "")
                    }
                }

                view.setOnClickListener { onCompanyClick(viewHolder.adapterPosition, viewHolder.itemViewType) }
            }

            return viewHolder
        }

        /**
         * Text for the fast-scroll bubble: the first character of the company name, or empty for
         * the chart and for companies without a name. The activity sorts the list by name ignoring
         * case, so these letters run in alphabetical order.
         */
        override fun getSectionName(position: Int): String
        {
            return if (position == 0)
            {
                ""
            }
            else
            {
                (companies[position - 1].company?.name ?: "").take(1)
            }
        }

        /**
         * Pixel heights, taken from dimension resources, that the fast-scroll bar uses to measure
         * rows.
         */
        override fun getViewTypeHeight(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder?, position: Int): Int
        {
            return if (position == 1)
            {
                recyclerView.resources.getDimensionPixelSize(R.dimen.list_item_company_report_invoice_payment)
            }
            else
            {
                recyclerView.resources.getDimensionPixelSize(R.dimen.list_item_bar_chart_payment)
            }
        }

        /**
         * The extra row is the chart, so an empty company list still shows one row.
         */
        override fun getItemCount(): Int
        {
            return companies.size + 1
        }

        /**
         * 2 marks the chart row and 1 a company row; onCreateViewHolder checks for the same number
         * 2.
         */
        override fun getItemViewType(position: Int): Int
        {
            return if (position == 0)
            {
                2
            }
            else
            {
                1
            }
        }
    }

    /**
     * Fetches the years with payments for one company and opens
     * InvoiceSalaryReportYearPageViewActivity with them. It runs from a tapped row and from
     * onResume when the intent names a company. The years are passed as a Gson JSON string extra
     * together with the company id and name.
     */
    fun loadCompanyYears(companyId: Int, companyName: String)
    {
        // Passing false shows the progress overlay, because setProgressVisible hides it for true.
        setProgressVisible(false)
        val restAPI = Utility.createRestAPIObject()

        val call = restAPI.getYearsForPaymentWithCompany(companyId)

        call.enqueue(object : Callback<ArrayList<PaymentPerYearDataObject>>
        {
            override fun onResponse(call: Call<ArrayList<PaymentPerYearDataObject>>, response: Response<ArrayList<PaymentPerYearDataObject>>)
            {
                // Hiding the overlay first makes it disappear on both the success and the error
                // path.
                setProgressVisible(true)

                if (response.isSuccessful)
                {
                    val responseBody = response.body()!!

                    // The years are sorted by year, ascending, before being passed on, so the next
                    // screen receives them in that order.
                    responseBody.sortBy { it.year }

                    val gson = Utility.createGson()
                    val serializedYearObjects = gson.toJson(responseBody)

                    val invoiceSalaryReportYearPagerActivity =
                            Intent(this@PaymentsCompanyListActivity, InvoiceSalaryReportYearPageViewActivity::class.java)

                    invoiceSalaryReportYearPagerActivity.putExtra("extra.year.objects", serializedYearObjects)

                    invoiceSalaryReportYearPagerActivity.putExtra("extra.company.id", companyId)
                    invoiceSalaryReportYearPagerActivity.putExtra("extra.company.name", companyName)

                    // A fixed action-bar title and a string resource id, passed as an Int, for the
                    // report screen.
                    invoiceSalaryReportYearPagerActivity.putExtra("extra.action.bar.title", "Zahlungen")
                    invoiceSalaryReportYearPagerActivity.putExtra("extra.delegate.type.title", R.string.activity_payments)

                    startActivity(invoiceSalaryReportYearPagerActivity)
                }
                else
                {
                    handleErrorResponse(this@PaymentsCompanyListActivity, response)
                }
            }

            // A network or conversion failure hides the progress overlay and shows message 999.
            override fun onFailure(call: Call<ArrayList<PaymentPerYearDataObject>>, t: Throwable)
            {
                showUnknownError()
                t.printStackTrace()
            }
        })
    }

    /**
     * The flag refers to the content rather than the spinner: true hides the progress overlay
     * (GONE) and false shows it. Both requests pass false before they are enqueued and true in
     * their callbacks.
     */
    fun setProgressVisible(visible: Boolean)
    {
        progressLayout.visibility = if (visible)
        {
            View.GONE
        }
        else
        {
            View.VISIBLE
        }
    }

    /**
     * Failure path shared by both requests: it hides progress, logs the event and shows message
     * 999 in the temporary error overlay.
     */
    fun showUnknownError()
    {
        setProgressVisible(true)
        Log.d("", "unknown error")
        errorTextView.text =
                ErrorMessages.getErrorMessage(999)

        ApplicationContext.showLayoutTemporarily(errorLayout)
    }

    /**
     * Binds the views that both request callbacks use; they are lateinit, so nothing may touch
     * them before this runs.
     */
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_payments_company_list)

        progressLayout = findViewById(R.id.progress_layout)
        errorLayout = findViewById(R.id.overlay_error_layout)
        errorTextView = findViewById(R.id.overlay_error_text_view)

        totalPaidTextView = findViewById(R.id.positive_sum_total_textview)
        totalUnpaidTextView = findViewById(R.id.negative_sum_total_textview)

        title = getString(R.string.payments_title)
    }

    /**
     * Runs on every return to the screen, so the list is fetched again each time unless the intent
     * carries a new company id. For example, a first resume with COMPANY=7 and a name extra jumps
     * to company 7's years, and the next resume finds companyId already 7 and loads the list.
     */
    override fun onResume()
    {
        super.onResume()

        val companyIdExtra =
                intent.getIntExtra("de.zaltano.synchron.COMPANY", -1)

        // An id extra without a name extra only records the id and starts no request.
        if (companyIdExtra != -1 && companyId != companyIdExtra)
        {
            companyId = companyIdExtra

            if (intent.hasExtra("de.zaltano.synchron.COMPANY_NAME"))
            {
                loadCompanyYears(companyId, intent.getStringExtra("de.zaltano.synchron.COMPANY_NAME") ?: "")
            }
        }
        else
        {
            setProgressVisible(false)

            val restAPI = Utility.createRestAPIObject()

            val call = restAPI.getSectionsForPayment()

            call.enqueue(object : Callback<ArrayList<PaymentPerCompanyDataObject>>
            {
                override fun onResponse(call: Call<ArrayList<PaymentPerCompanyDataObject>>, response: Response<ArrayList<PaymentPerCompanyDataObject>>)
                {
                    setProgressVisible(true)

                    if (response.isSuccessful)
                    {
                        // A successful response without a body leaves the screen as it was.
                        if (response.body() != null)
                        {
                            paymentsList = response.body()!!

                            // Sorting with CompanyNameComparator puts rows, section letters and
                            // click positions in case-insensitive name order.
                            paymentsList = paymentsList.sortedWith(CompanyNameComparator())

                            // Float sums over every company; for example totals 1000.0 and 250.5
                            // with missing amounts 0 and 80 show 1,250.50 € and 80.00 €.
                            var totalPaid = 0.0f
                            var totalUnpaid = 0.0f

                            for (elem in paymentsList)
                            {
                                totalPaid += elem.paymentGroupData!!.totalPayment
                                totalUnpaid += elem.paymentGroupData!!.missingPayment
                            }

                            val totalPaidString = "${String.format("%,.2f", totalPaid)} \u20ac"
                            val totalUnpaidString = "${String.format("%,.2f", totalUnpaid)} \u20ac"

                            totalPaidTextView.text = totalPaidString

                            totalUnpaidTextView.text = totalUnpaidString

                            val recyclerView = findViewById<FastScrollRecyclerView>(R.id.fastListRecyclerView)
                            // A new layout manager and adapter are set on each fetch, replacing
                            // those set on earlier resumes.
                            recyclerView.layoutManager = LinearLayoutManager(this@PaymentsCompanyListActivity, LinearLayoutManager.VERTICAL, false)

                            recyclerView.adapter = CompanyAdapter(paymentsList)
                        }
                    }
                    else
                    {
                        handleErrorResponse(this@PaymentsCompanyListActivity, response)
                    }
                }

                override fun onFailure(call: Call<ArrayList<PaymentPerCompanyDataObject>>, t: Throwable)
                {
                    showUnknownError()
                    t.printStackTrace()
                }
            })
        }
    }
}
