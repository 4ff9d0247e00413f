/*
 * Shows one year of invoices or salary reports for one company: a year pie chart, then a list with
 * a legend row on top and one row per month, each row with its own pie chart. The host sets the
 * public fields before the view is created. onCreateView then builds the list from yearDataObject.
 * When that object is still null in salary report mode, setUserVisibleHint loads it over REST once
 * the page becomes visible. The delegate's type picks the mode: it decides how rows bind, which
 * entry list is read and which edit screen the "Neu" menu item opens.
 */
package app.accounting.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.zaltano.synchron.ApplicationContext
import de.zaltano.synchron.R
import de.zaltano.synchron.buchhaltung.InvoiceSalaryReportYearPageViewActivity
import de.zaltano.synchron.buchhaltung.invoice.InvoiceEditActivity
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity
import de.zaltano.synchron.model.InvoicePerMonthDataObject
import de.zaltano.synchron.model.InvoicePerYearDataObject
import de.zaltano.synchron.model.SalaryReportGroupDataObject
import de.zaltano.synchron.model.SalaryReportPerMonthDataObject
import de.zaltano.synchron.model.SalaryReportPerYearDataObject
import de.zaltano.synchron.utils.customElements.CustomInvoiceSalaryReportPieChart
import de.zaltano.synchron.webservice.Utility
import app.salaryreport.listeners.SalaryReportAdapterDelegate
import app.invoice.listener.InvoiceReportDataSource
import app.util.ErrorMessages
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.DateFormatSymbols

class SalaryReportYearFragment : Fragment() {

    lateinit var rootView: View
    lateinit var recyclerViewLayout: RecyclerView
    /**
     * The host sets year and companyId; -1 and the empty name stay only if nothing is assigned
     * before use.
     */
    var year : Int = -1
    var companyId : Int = -1
    var companyName : String = ""
    /**
     * Holds either an InvoicePerYearDataObject or a SalaryReportPerYearDataObject; showMonths and
     * the chart setup assume it is non-null when they run.
     */
    @JvmField var yearDataObject: Any? = null
    /**
     * Zero-based index into the month list, without the legend row; adapter positions are this
     * value plus one.
     */
    var scrollPosition: Int? = null
    private var progressLayout: RelativeLayout? = null
    private lateinit var mErrorLayout: RelativeLayout
    private lateinit var mErrorTextView: TextView
    private var menu: Menu? = null
    @JvmField var delegate : SalaryReportDelegate? = null
    /**
     * Page indicator dots supplied from outside and moved into this fragment's dot container on
     * each onCreateView.
     */
    var dotViews = mutableListOf<LinearLayout>()

    /**
     * When delegate is null, let yields null and the list is left with no adapter; otherwise
     * yearDataObject must already be set because of the !!.
     */
    fun showMonths(months: List<Any>) {
        recyclerViewLayout.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recyclerViewLayout.adapter = delegate?.let { MonthAdapter(months, yearDataObject!!, it, this) }
    }

    /**
     * Adapter position 0 is the legend and positions 1..n map to items[0..n-1]; each month row can
     * expand a nested list of entries.
     */
    class MonthAdapter(yearObjectsList: List<Any>, yearDataObject: Any, mDelegate : SalaryReportDelegate, fragment: SalaryReportYearFragment) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var views: MutableList<View> = mutableListOf<View>()
        val items: List<Any> = yearObjectsList
        @JvmField val yearDataObject: Any = yearDataObject
        @JvmField val delegate: SalaryReportDelegate = mDelegate
        @JvmField val fragment: SalaryReportYearFragment = fragment

        /**
         * viewType 1 is a month row and 2 is the legend; bindItem does nothing for the legend.
         */
        class MonthViewHolder(itemView: View, context:Context, viewType: Int, mDelegate: SalaryReportDelegate, fragment: SalaryReportYearFragment) : RecyclerView.ViewHolder(itemView) {
            val viewType = viewType
            @JvmField val delegate: SalaryReportDelegate = mDelegate
            @JvmField val fragment: SalaryReportYearFragment = fragment

            @SuppressLint("SetTextI18n")
            fun bindItem(item: Any) {
                // Only month rows are filled; the legend layout is static, so the empty string
                // bound at position 0 is never read.
                if (viewType == 1) {
                    val unreadDot = itemView.findViewById<ImageView>(R.id.unread_dot)
                    val pieChart =
                        itemView.findViewById<CustomInvoiceSalaryReportPieChart>(R.id.chart)
                    val label = itemView.findViewById<TextView>(R.id.month_label)
                    val normalObjectsCount =
                        itemView.findViewById<TextView>(R.id.label_number_normal_objects)
                    val stornoObjectsCount =
                        itemView.findViewById<TextView>(R.id.label_number_storno_objects)
                    val normalImageView =
                        itemView.findViewById<ImageView>(R.id.normal_objects_imageview)
                    val stornoImageView =
                        itemView.findViewById<ImageView>(R.id.storno_objects_imageview)
                    val salaryInvoiceRecyclerView =
                        itemView.findViewById<FrameLayout>(R.id.salary_invoice_recyclerView)
                    val dfs = DateFormatSymbols()
                    if (delegate is SalaryReportAdapterDelegate) { //if this is a SalaryReport
                        val item = item as SalaryReportPerMonthDataObject
                        // month is 1-based, so month 3 reads months[2], which is March in the
                        // default locale.
                        label.text = dfs.months[item.month - 1] //set the name of the month
                        unreadDot.visibility = View.INVISIBLE
                        // The dot appears when the report itself is unread or svUnreadCount is
                        // above zero; it is reset to INVISIBLE first because recycled rows keep
                        // their last state.
                        if (item.reportSumData!!.unread) { //if unread or svUnreadCount > 0, show unreadDot
                            unreadDot.visibility = View.VISIBLE
                        } else {
                            if (item.reportSumData!!.svUnreadCount > 0) {
                                unreadDot.visibility = View.VISIBLE
                            }
                        }
                        // INVISIBLE rather than GONE keeps the space, so counts line up across
                        // rows.
                        if (item.stornoObjects == 0) { //hide the objects whose count is 0
                            stornoImageView.visibility = View.INVISIBLE
                            stornoObjectsCount.visibility = View.INVISIBLE
                        } else {
                            stornoImageView.visibility = View.VISIBLE
                            stornoObjectsCount.visibility = View.VISIBLE
                        }
                        if (item.normalObjects == 0) {
                            normalImageView.visibility = View.INVISIBLE
                            normalObjectsCount.visibility = View.INVISIBLE
                        } else {
                            normalImageView.visibility = View.VISIBLE
                            normalObjectsCount.visibility = View.VISIBLE
                        }
                        normalObjectsCount.text = item.normalObjects.toString()
                        stornoObjectsCount.text = item.stornoObjects.toString()

                    } else { //it's an invoice so hide the info
                        val item = item as InvoicePerMonthDataObject
                        label.text = dfs.months[item.month - 1] //set name of the month
                        unreadDot.visibility = View.INVISIBLE
                        normalObjectsCount.visibility = View.INVISIBLE
                        stornoObjectsCount.visibility = View.INVISIBLE
                        normalImageView.visibility = View.INVISIBLE
                        stornoImageView.visibility = View.INVISIBLE
                    }
                    // Gets the original item parameter, since the casts above are local to their
                    // branches.
                    pieChart.setUpPieChart(item) //set up the pie chart

                    // A recycled row may still show a nested list expanded for another month, so
                    // every bind collapses it.
                    salaryInvoiceRecyclerView.visibility =
                        View.GONE //when layout is updated hide the invoices/salary report recyclerView

                    // Subtracting one removes the legend offset; with scrollPosition 3 the row at
                    // adapter position 4 clicks itself open.
                    val pos = this.adapterPosition - 1
                    //open the month that matches the scroll position
                    if (fragment.scrollPosition != null && pos == fragment.scrollPosition) {
                        this.itemView.performClick()
                    }
                }
            }
        }

        /**
         * Lists the entries of one expanded month; rows that are SalaryReportGroupDataObject use
         * the group layout, all others use the invoice layout.
         */
        class InvoiceAdapter(objectList: List<Any>, mDelegate: SalaryReportDelegate, selectedMonth: Any, selectedYear: Any, context: Context, fragment: SalaryReportYearFragment) :
            RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            val objects: List<Any> = objectList
            @JvmField val delegate = mDelegate
            val selectedMonth: Any = selectedMonth
            val selectedYear: Any = selectedYear
            @JvmField val context: Context = context
            @JvmField val fragment: SalaryReportYearFragment = fragment

            class InvoiceViewHolder(itemView: View, context: Context, mDelegate: SalaryReportDelegate) : RecyclerView.ViewHolder(itemView) {
                @JvmField val delegate = mDelegate
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                var viewHolder: InvoiceViewHolder

                // Each view type is built with its own ReportRowBinder mode, 0 for group rows and
                // 1 for invoice rows, and wired to a click listener with the holder.
                if (viewType == 1) {
                    val itemView = LayoutInflater.from(parent.context).inflate(
                        R.layout.listitem_salary_report_group, parent, false
                    )
                    viewHolder = InvoiceViewHolder(itemView, parent.context, delegate)
                    val invoiceState = ReportRowBinder(0, this, parent)
                    val listener = ReportRowClickListener(invoiceState, viewHolder)
                    itemView.setOnClickListener(listener)

                } else {
                    val itemView = LayoutInflater.from(parent.context).inflate(
                        R.layout.listitem_invoice, parent, false
                    )
                    viewHolder = InvoiceViewHolder(itemView, parent.context, delegate)
                    val invoiceState = ReportRowBinder(1, this, parent)
                    val listener = ReportRowClickListener(invoiceState, viewHolder)
                    itemView.setOnClickListener(listener)
                }
                // Both row types get the same long-click listener, built with the holder and this
                // adapter.
                val longClickListener = DeleteLongClickListener(viewHolder, this)
                viewHolder.itemView.setOnLongClickListener(longClickListener)
                return viewHolder
            }

            override fun getItemCount(): Int {
                return objects.size
            }

            /**
             * The order of the types is 1 for groups and 2 for anything else, which matches the
             * branches in onCreateViewHolder.
             */
            override fun getItemViewType(position: Int): Int {
                if (objects[position] is SalaryReportGroupDataObject) return 1
                return 2
            }

            /**
             * Binding is left to the delegate, which fills the row for the current mode.
             */
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder as InvoiceViewHolder).delegate.bindItem(holder.itemView, objects[position])
            }
        }

        override fun getItemCount(): Int {
            // With 12 months this returns 13, the extra row being the legend at position 0.
            return items.size + 1 //all items plus the legend
        }

        override fun getItemViewType(position: Int): Int {
            if (position == 0) { //first item should be legend
                return 2
            }
            return 1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == 2) {
                // The legend is inflated without a parent, so its root layout parameters are not
                // taken from the list.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.listitem_invoice_salary_report_legend, null)
                return MonthViewHolder(view, parent.context, viewType, this.delegate, this.fragment)
            } else {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.listitem_invoice_salary_report_month, parent, false)
                val viewHolder = MonthViewHolder(itemView, parent.context, viewType, this.delegate, this.fragment)
                // Only month rows are clickable; the tap listener receives the item view, the list
                // and this adapter.
                val monthState = ToggleYearItemAction(itemView, parent, this)
                val listener = ItemTapListener(monthState, viewHolder)
                itemView.setOnClickListener(listener)
                return viewHolder
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Position 0 is the legend; the others shift by one so that position 1 binds items[0].
            if (position < 1) {
                (holder as MonthViewHolder).bindItem("")
            } else {
                (holder as MonthViewHolder).bindItem(items[position - 1])
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        rootView = inflater.inflate(R.layout.activity_detail_invoice_salary_report_list, container, false)
        setHasOptionsMenu(true)
        val viewPagerCountDots = rootView.findViewById<LinearLayout>(R.id.viewPagerCountDots)
        // A View can have only one parent, so each dot is first detached from the layout it was
        // last added to; otherwise addView throws when the view is re-created.
        for (view in dotViews) {
            (view.parent as? ViewGroup)?.removeView(view)
            viewPagerCountDots.addView(view)
        }
        (rootView.findViewById<View>(R.id.year_title) as TextView).text = year.toString()
        (rootView.findViewById<View>(R.id.company_name_title) as TextView).text = companyName
        recyclerViewLayout = rootView.findViewById<View>(R.id.listRecyclerView) as RecyclerView
        progressLayout = rootView.findViewById(R.id.progress_layout)
        mErrorLayout = rootView.findViewById<View>(R.id.overlay_error_layout) as RelativeLayout
        mErrorTextView = rootView.findViewById<View>(R.id.overlay_error_text_view) as TextView

        // The spinner starts hidden; setUserVisibleHint shows it while a load runs.
        progressLayout?.visibility = View.GONE

        // Invoice data arrives already filled in, while salary report data is shown here only if
        // it has already been loaded; otherwise the list stays empty until setUserVisibleHint
        // fetches it.
        if (delegate is InvoiceReportDataSource) {
            showMonths((yearDataObject as InvoicePerYearDataObject).months)

            //setup doughnut
            val chart = rootView.findViewById<CustomInvoiceSalaryReportPieChart>(R.id.pie_chart)
            chart.setUpPieChart(yearDataObject!!)
        } else if (yearDataObject is SalaryReportPerYearDataObject) {
            showMonths((yearDataObject as SalaryReportPerYearDataObject).months)
            val chart = rootView.findViewById<CustomInvoiceSalaryReportPieChart>(R.id.pie_chart)
            chart.setUpPieChart(yearDataObject!!)
        }

        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Only invoice mode scrolls here, because in salary report mode the scroll is done after
        // the load finishes.
        if(delegate is InvoiceReportDataSource) {
            //scroll to the selected month
            if (scrollPosition != null) {
                val layoutManager = recyclerViewLayout.layoutManager as LinearLayoutManager
                // The +1 skips the legend; scrollPosition 0 brings adapter position 1, the first
                // month, to the top.
                layoutManager.scrollToPositionWithOffset((scrollPosition ?: 0) + 1, 0)
            }
        }
    }

    /**
     * Loads salary report data lazily, when the page becomes visible and nothing is cached yet;
     * later visits reuse yearDataObject.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if(isVisibleToUser) {
            if(yearDataObject == null && delegate is SalaryReportAdapterDelegate) {
                progressLayout?.visibility = View.VISIBLE

                val service = Utility.createRestAPIObject()
                val userCall = service.getYearDataForSalaryReportWithCompanyAndYear(companyId, year)
                userCall.enqueue(object : Callback<SalaryReportPerYearDataObject> {
                    override fun onResponse(call: Call<SalaryReportPerYearDataObject>, response: Response<SalaryReportPerYearDataObject>) {
                        progressLayout?.visibility = View.GONE
                        if (response.isSuccessful) {
                            // Storing the body means the next visible call skips the request.
                            yearDataObject = response.body()
                            showMonths((yearDataObject as SalaryReportPerYearDataObject).months)

                            //setup doughnut
                            val chart = rootView.findViewById<CustomInvoiceSalaryReportPieChart>(R.id.pie_chart)
                            chart.setUpPieChart(yearDataObject!!)

                            //scroll to the selected month when list has been updated
                            if (scrollPosition != null) {
                                val layoutManager = recyclerViewLayout.layoutManager as LinearLayoutManager
                                // The scroll is repeated here because the adapter was replaced
                                // after onResume had already run.
                                layoutManager.scrollToPositionWithOffset((scrollPosition ?: 0) + 1, 0)
                            }
                        } else {
                            (context as? InvoiceSalaryReportYearPageViewActivity)?.handleErrorResponse(response)
                        }
                    }

                    override fun onFailure(call: Call<SalaryReportPerYearDataObject>, t: Throwable) {
                        progressLayout?.visibility = View.GONE
                        // A network failure shows a generic message, in contrast to the response
                        // handling used for HTTP errors.
                        showError()
                        t.printStackTrace()
                    }
                })
            }
        }
    }

    fun hideLoading() {
        progressLayout?.visibility = View.GONE
        // A MenuItem added only with a title gets item id 0, so findItem(0) finds the "Neu" entry.
        menu?.findItem(0)?.isEnabled = true
        menu?.findItem(0)?.setIcon(R.drawable.plus_sign_symbol)
    }

    fun showError() {
        hideLoading()
        Log.d("", "unknown error")
        // Always shows the text for the fixed code 999, whatever the failure was.
        val errMsg = ErrorMessages.getErrorMessage(999)
        mErrorTextView.text = errMsg
        this.mErrorLayout.let { ApplicationContext.showLayoutTemporarily(it) }
    }

    /**
     * Disables the add entry and swaps in the progress icon; hideLoading restores both.
     */
    fun showLoading() {
        progressLayout?.visibility = View.VISIBLE
        menu?.findItem(0)?.isEnabled = false
        menu?.findItem(0)?.setIcon(R.drawable.progress_wheel)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The title is also how onOptionsItemSelected recognizes the entry, so the two strings
        // must match.
        val item = menu.add("Neu")
        item?.setIcon(R.drawable.plus_sign_symbol)?.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        // Kept so that showLoading and hideLoading can reach the entry later; it stays null until
        // the menu is created.
        this.menu = menu
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.title == "Neu") {
            // Salary reports open through the hosting activity with request code 1, so that
            // activity gets the result; the cast fails if the fragment sits in another activity.
            if(delegate is SalaryReportAdapterDelegate) {
                val newIntent = Intent(context, SalaryReportEditActivity::class.java)
                newIntent.putExtra("de.zaltano.synchron.COMPANY", companyId)
                newIntent.putExtra("de.zaltano.synchron.COMPANY_NAME", companyName)
                (context as InvoiceSalaryReportYearPageViewActivity).startActivityForResult(newIntent, 1)
            } else {
                val newIntent = Intent(context, InvoiceEditActivity::class.java)
                // Invoice mode passes false for the salary report edit flag and starts the editor
                // without expecting a result.
                newIntent.putExtra("de.zaltano.synchron.SALARY_REPORT_EDIT", false)
                newIntent.putExtra("de.zaltano.synchron.COMPANY", companyId)
                newIntent.putExtra("de.zaltano.synchron.COMPANY_NAME", companyName)
                context!!.startActivity(newIntent)
            }
            return true
        }
        // Returning false passes any other item on to default handling.
        return false
    }
}
