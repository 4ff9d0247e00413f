/*
 * Shows a company's salary reports as a flat list of month rows, loading them in two stages over
 * Retrofit. onCreate binds the views and reads the company and the selected year and month from
 * the intent extras. onResume asks for the list of years and converts it with Gson into year
 * objects, then sends one request per year and fills in each year's months as the replies arrive.
 * Only after every year has replied is the selected month possibly removed, the months flattened
 * and handed to ReportListAdapter, which binds month rows with a pie chart and German month names.
 * GroupListAdapter is a separate adapter for report groups that leaves binding to
 * SalaryReportAdapterDelegate; errors from either request stage go to the shared error overlay.
 */
package de.zaltano.synchron.buchhaltung.salaryReport

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken

import de.zaltano.synchron.ApplicationContext
import de.zaltano.synchron.R
import de.zaltano.synchron.model.CompanyDataObject
import de.zaltano.synchron.model.SalaryReportGroupDataObject
import de.zaltano.synchron.model.SalaryReportPerMonthDataObject
import de.zaltano.synchron.model.SalaryReportPerYearDataObject
import de.zaltano.synchron.utils.AppCompatBaseActivity
import de.zaltano.synchron.utils.customElements.CustomInvoiceSalaryReportPieChart
import de.zaltano.synchron.webservice.Utility

import app.accounting.ui.SalaryReportDelegate
import app.salaryreport.listeners.EventForwardClickListener
import app.salaryreport.listeners.RecyclerViewClickListener
import app.salaryreport.listeners.SalaryReportAdapterDelegate
import app.salaryreport.listeners.SelectGroupResultFunction
import app.salaryreport.listeners.ToggleItemExpandFunction

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.text.DateFormatSymbols
import java.util.Collections
import java.util.Locale

/**
 * Keeps the loaded years in reportList and the intent selections in fields. All loading starts in
 * onResume, so the list is requested again each time the activity comes back to the foreground.
 */
class SalaryReportGroupListActivity : AppCompatBaseActivity() {
    private lateinit var mDelegate: SalaryReportDelegate

    /**
     * Year passed in by the caller; together with selectedMonth it decides which month may be
     * dropped from the list. When it is null, nothing is dropped.
     */
    private var selectedYear: SalaryReportPerYearDataObject? = null

    /**
     * Matched against each month of the selected year by month number only.
     */
    private var selectedMonth: SalaryReportPerMonthDataObject? = null

    lateinit var reportGroup: SalaryReportGroupDataObject

    /**
     * Must come with the COMPANY extra: onResume reads its companyId for every request and header
     * rows show its name, and reading a lateinit property that was never set throws.
     */
    lateinit var mCompany: CompanyDataObject

    /**
     * Starts empty and is replaced by the parsed server list, which is then kept in reverse server
     * order; that is the order in which the rows are shown.
     */
    private var reportList: List<SalaryReportPerYearDataObject> = listOf()

    lateinit var mProgressLayout: RelativeLayout

    lateinit var mErrorLayout: RelativeLayout

    lateinit var mErrorTextView: TextView

    private lateinit var mRecyclerViewLayout: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_salary_report_list)
        mProgressLayout = findViewById(R.id.progress_layout)
        mErrorLayout = findViewById(R.id.overlay_error_layout)
        mErrorTextView = findViewById(R.id.overlay_error_text_view)
        // The progress overlay starts hidden; onResume switches it through setProgressVisible.
        mProgressLayout.visibility = View.GONE
        mRecyclerViewLayout = findViewById(R.id.listRecyclerView)
        // Each extra is read only if present; the !! makes a present extra that cannot be read as
        // this type fail here instead of later.
        if (intent.hasExtra("de.zaltano.synchron.REPORT_GROUP")) {
            reportGroup = intent.getParcelableExtra<SalaryReportGroupDataObject>("de.zaltano.synchron.REPORT_GROUP")!!
        }
        if (intent.hasExtra("de.zaltano.synchron.YEAR")) {
            selectedYear = intent.getParcelableExtra<SalaryReportPerYearDataObject>("de.zaltano.synchron.YEAR")!!
        }
        if (intent.hasExtra("de.zaltano.synchron.MONTH")) {
            selectedMonth = intent.getParcelableExtra<SalaryReportPerMonthDataObject>("de.zaltano.synchron.MONTH")!!
        }
        if (intent.hasExtra("de.zaltano.synchron.COMPANY")) {
            mCompany = intent.getParcelableExtra<CompanyDataObject>("de.zaltano.synchron.COMPANY")!!
        }

        // Assigned in onCreate, which always runs before onResume, so the delegate is set before
        // the first request.
        mDelegate = SalaryReportAdapterDelegate()
    }

    override fun onResume() {
        super.onResume()
        val activity = this@SalaryReportGroupListActivity
        // Called with false before loading and with true once the list or an error is shown.
        activity.setProgressVisible(false, activity.mProgressLayout)
        // First stage: the company's list of years, typed loosely as a list of Any.
        mDelegate.loadPage(mCompany.companyId).enqueue(object : Callback<ArrayList<Any?>?> {
            override fun onResponse(call: Call<ArrayList<Any?>?>, response: Response<ArrayList<Any?>?>) {
                if (response.isSuccessful) {
                    // Because the body is typed as a list of Any, it is written back to JSON and
                    // read again with the typed token below to get year objects.
                    val json = Utility.createGson().toJson(response.body(), TypeToken.get(ArrayList<Any>().javaClass).type)
                    val arrayListType = object : TypeToken<ArrayList<SalaryReportPerYearDataObject?>?>() {}.type
                    activity.reportList = Utility.createGson().fromJson(json, arrayListType)

                    // Reverses reportList in place, so the parsed list must be mutable; yearList
                    // is then a new list back in server order. Both hold the same year objects, so
                    // months assigned through yearList also appear in reportList. Example: server
                    // order A, B, C gives reportList C, B, A and yearList A, B, C.
                    Collections.reverse(activity.reportList)
                    val yearList = activity.reportList.reversed()
                    // Shared by every per-year callback, so a year counts as loaded whichever
                    // reply delivered it.
                    val loadedYears = mutableSetOf<Any?>()
                    for (obj in yearList) {
                        // Second stage: one request per year, all sent at once, so the replies can
                        // arrive in any order.
                        Utility.createRestAPIObject().getYearDataForSalaryReportWithCompanyAndYear(activity.mCompany.companyId, obj.year)
                            .enqueue(object : Callback<SalaryReportPerYearDataObject?> {
                                override fun onResponse(call: Call<SalaryReportPerYearDataObject?>, response: Response<SalaryReportPerYearDataObject?>) {
                                    if (response.isSuccessful) {
                                        val yearObject: SalaryReportPerYearDataObject? = response.body()
                                        // the list is shown only once the months of every year have arrived
                                        var loadFinished = true
                                        // Each reply walks the whole of yearList: the matching
                                        // entry gets the months, and every entry is checked
                                        // against loadedYears. With three years and replies for
                                        // only two, the third keeps loadFinished false; the reply
                                        // that completes the set triggers the rendering below.
                                        if (yearList.isNotEmpty()) {
                                            var index = 0
                                            while (true) {
                                                val position = index++
                                                if (yearList[position].year == yearObject?.year) {
                                                    // Each month is stamped with its year, which the
                                                    // adapter prints after the month name.
                                                    for (o in yearObject!!.months) {
                                                        o.year = yearObject.year
                                                    }
                                                    yearList[position].months = yearObject.months
                                                    loadedYears.add(yearObject.year)
                                                }
                                                // A year whose reply has not arrived yet holds back the
                                                // list. A year that comes back with no months counts as
                                                // loaded.
                                                if (!loadedYears.contains(yearList[position].year)) loadFinished = false
                                                if (index >= yearList.size) break
                                            }
                                        }
                                        if (loadFinished) {
                                            // Reached by the reply that completes the set of
                                            // years.
                                            activity.setProgressVisible(true, activity.mProgressLayout)

                                            for (oo in activity.reportList) {
                                                val year = oo.year

                                                // Only the selected year is filtered, and only when
                                                // both a year and a month came with the intent.
                                                if (activity.selectedYear != null && year == activity.selectedYear!!.year) {
                                                    // Removals go to a copy while the original list is
                                                    // iterated; the copy then replaces the year's
                                                    // months.
                                                    val months = ArrayList(oo.months)

                                                    for (ooo in oo.months) {
                                                        val month = ooo.month

                                                        if (activity.selectedMonth != null && month == activity.selectedMonth!!.month) {
                                                            // the selected month is dropped when it holds a single object
                                                            val remainingObjects: Int =
                                                                ooo.reportSumData?.noSalaryObjects!! + ooo.reportSumData?.unpaidObjects!! +
                                                                        ooo.reportSumData?.paidObjects!! - 1
                                                            if (remainingObjects == 0) {
                                                                months.remove(ooo)
                                                            }
                                                        }
                                                    }
                                                    oo.months = months
                                                }
                                            }

                                            // Flattens months in reportList order, so years run in
                                            // reverse server order, with each year's months in
                                            // their own order.
                                            val list: ArrayList<SalaryReportPerMonthDataObject> = arrayListOf()

                                            activity.reportList.forEach { year ->
                                                year.months.forEach { month ->
                                                    list.add(month)
                                                }
                                            }

                                            // The layout manager and adapter are set anew each
                                            // time a load completes, replacing any earlier list.
                                            activity.mRecyclerViewLayout.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                                            activity.mRecyclerViewLayout.adapter = ReportListAdapter(list)
                                        }
                                    } else {
                                        activity.showResponseError(response, activity.mErrorTextView, activity.mErrorLayout)
                                    }
                                }

                                override fun onFailure(call: Call<SalaryReportPerYearDataObject?>?, t: Throwable) {
                                    // a failed year request shows the generic error
                                    activity.showUnknownError()
                                    t.printStackTrace()
                                }
                            })
                    }
                } else {
                    activity.showResponseError(response, activity.mErrorTextView, activity.mErrorLayout)
                }
            }

            // A failed year list reaches the generic error, as do failed single-year requests.
            override fun onFailure(call: Call<ArrayList<Any?>?>?, t: Throwable) {
                activity.showUnknownError()
                t.printStackTrace()
            }
        })
    }

    /**
     * Shared end point for failed requests: calls setProgressVisible with true as the success path
     * does, logs, fills the error text from ErrorMessages using a fixed code and shows the error
     * overlay for a time.
     */
    fun showUnknownError() {
        setProgressVisible(true, mProgressLayout)
        Log.d("", "unknown error")
        mErrorTextView.text = app.util.ErrorMessages.getErrorMessage(999)
        ApplicationContext.showLayoutTemporarily(mErrorLayout)
    }

    /**
     * Mixed list: month objects become clickable month rows and any other item becomes a header
     * row. The list built in onResume holds only months.
     */
    class ReportListAdapter(objectList: List<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val views = mutableListOf<View>()
        val items: List<Any> = objectList
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == 1) {
                // Header rows are inflated without a parent, so layout attributes on their root
                // that need a parent are not applied.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.fastscrolllist_header, null)
                ReportViewHolder(view, parent.context, viewType)
            } else {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.listitem_invoice_salary_report_month, parent, false)
                val viewHolder = ReportViewHolder(view, parent.context, viewType)
                // Only month rows get a click listener; it forwards taps to
                // ToggleItemExpandFunction, which receives this adapter and the RecyclerView.
                val toggleItemExpandFunction = ToggleItemExpandFunction(view,this, parent)
                val clickListener = RecyclerViewClickListener(toggleItemExpandFunction, viewHolder)
                view.setOnClickListener(clickListener)

                viewHolder
            }
        }

        override fun getItemViewType(position: Int): Int {
            // Any item that is not a month, such as the string "reportIndex" that the header
            // binding checks for, gets type 1.
            return if (items[position] !is SalaryReportPerMonthDataObject) 1 else 0
        }

        override fun getItemCount(): Int {
            return items.size
        }

        class ReportViewHolder(itemView: View, val context: Context, val viewType: Int) : RecyclerView.ViewHolder(itemView)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as ReportViewHolder
            val item = items[position]
            /**
             * The cast holds only while the RecyclerView's context is this activity; binding also
             * reads mCompany and resources from it.
             */
            val activity = viewHolder.context as SalaryReportGroupListActivity
            if (viewHolder.viewType == 1) {
                val layout = viewHolder.itemView.findViewById<RelativeLayout>(R.id.linear_layout_index)
                val textView = viewHolder.itemView.findViewById<TextView>(R.id.fslistheader_text)
                layout.setBackgroundColor(activity.resources.getColor(R.color.dark_blue_synchron))
                textView.setTextColor(Color.WHITE)
                // The string "reportIndex" selects the suggested-reports title; any other header
                // item gets the title with the company name.
                textView.text = if (item == "reportIndex") "vorgeschlagene Gagenscheine" else "Gagenscheine für ${activity.mCompany.name}"
            } else if (viewHolder.viewType == 0) {
                val reportMonthObject = item as SalaryReportPerMonthDataObject
                val unreadTextView = viewHolder.itemView.findViewById<ImageView>(R.id.unread_dot)
                val chart: CustomInvoiceSalaryReportPieChart =
                    viewHolder.itemView.findViewById(R.id.chart)
                val monthLabel = viewHolder.itemView.findViewById<TextView>(R.id.month_label)
                val numberStornoObjects =
                    viewHolder.itemView.findViewById<TextView>(R.id.label_number_storno_objects)
                val numberNormalObjects =
                    viewHolder.itemView.findViewById<TextView>(R.id.label_number_normal_objects)
                val salaryInvoiceRecyclerView: FrameLayout =
                    viewHolder.itemView.findViewById(R.id.salary_invoice_recyclerView)
                val stornoObjectsImageView: ImageView =
                    viewHolder.itemView.findViewById(R.id.storno_objects_imageview)
                val normalObjectsImageView: ImageView =
                    viewHolder.itemView.findViewById(R.id.normal_objects_imageview)

                val yearString: String = reportMonthObject.year.toString()
                // Count labels and icons are hidden on every bind, so a recycled row starts from
                // the same state.
                numberNormalObjects.visibility = View.INVISIBLE
                numberStornoObjects.visibility = View.INVISIBLE
                stornoObjectsImageView.visibility = View.INVISIBLE
                normalObjectsImageView.visibility = View.INVISIBLE
                // month is 1-based and must be between 1 and 12: for example, 3 reads index 2 of
                // the German month names, giving "März" followed by the year stamped in onResume.
                monthLabel.text = "${DateFormatSymbols(Locale.GERMAN).months[reportMonthObject.month - 1]} $yearString"

                // reportSumData must be present here; the dot marks unread months.
                unreadTextView.visibility = if (reportMonthObject.reportSumData!!.unread) View.VISIBLE else View.INVISIBLE

                chart.setUpPieChart(item)

                // The nested invoice frame is collapsed on every bind.
                salaryInvoiceRecyclerView.visibility = View.GONE
            }
        }

        /**
         * Nested, not inner, so it holds no reference to ReportListAdapter; it lists report groups
         * in a single view type.
         */
        class GroupListAdapter(objectList: List<SalaryReportGroupDataObject>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            val groups = objectList

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.listitem_salary_report_group, parent, false)
                val viewHolder = GroupViewHolder(view)
                // Clicks are forwarded to SelectGroupResultFunction together with this adapter and
                // the parent view.
                val selectGroupResultFunction = SelectGroupResultFunction(this, parent)
                val clickListener = EventForwardClickListener(selectGroupResultFunction, viewHolder)
                view.setOnClickListener(clickListener)
                return viewHolder
            }

            override fun getItemCount(): Int {
                return groups.size
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

                val viewHolder = holder as GroupViewHolder
                val item = groups[position]

                // A new delegate is created on each bind and fills the row from the group object.
                val delegate = SalaryReportAdapterDelegate()
                delegate.bindItem(viewHolder.itemView, item)
            }

            override fun getItemViewType(position: Int): Int {
                return 0
            }

            class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            }
        }
    }

}
