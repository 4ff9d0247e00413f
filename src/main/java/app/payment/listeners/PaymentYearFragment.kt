/*
 * Shows one year of payments for one company: a header with year, company name, page dots and paid
 * and unpaid totals, then a RecyclerView whose first row is a bar chart and whose other rows are
 * the months with payments. The host sets yearData, selectedYear, companyName, dotLayouts and
 * optionally scrollPosition before the view is created. onCreateView sums the months, drops months
 * without payments and passes the filtered list to MonthListAdapter. MonthViewHolder.bind draws
 * either the chart or a month row, and PaymentListAdapter renders single payments with click and
 * long-click listeners. showProgress and hideProgress toggle an overlay and the add menu item.
 */
package app.payment.listeners

import android.app.AlertDialog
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
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ErrorMessages
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.joanzapata.iconify.widget.IconTextView
import de.zaltano.synchron.ApplicationContext
import de.zaltano.synchron.R
import de.zaltano.synchron.buchhaltung.payment.PaymentEditActivity
import de.zaltano.synchron.model.PaymentDataObject
import de.zaltano.synchron.model.PaymentPerYearDataObject
import de.zaltano.synchron.model.PaymentSumPerMonthDataObject
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat

class PaymentYearFragment : Fragment() {

    /**
     * Must be non-null with non-null months before onCreateView runs. onCreateView replaces months
     * with a filtered list, so the chart row and the month rows both read that filtered list.
     */
    var yearData: PaymentPerYearDataObject? = null
    var dotLayouts: MutableList<LinearLayout> = mutableListOf()

    var selectedYear = -1
    @JvmField var selectedIndex = -1
    var companyName = ""
    /**
     * A 0-based index into the filtered month list, not an adapter position. onStart adds 1 for
     * the chart row, and bind compares it with layoutPosition - 1.
     */
    var scrollPosition: Int? = null

    /**
     * Kept so showProgress and hideProgress can change the add item after the menu has been built.
     */
    private var menu: Menu? = null

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Menu.add(title) gives the item the id Menu.NONE (0), which is why the companion NONE
        // finds it in the progress methods.
        val item = menu.add("Neu")
        item?.setIcon(R.drawable.ic_add_grey_24dp)?.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        this.menu = menu
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The item is matched by its title because its id is only the default 0.
        if (item.title == "Neu") {
            val intent = Intent(context, PaymentEditActivity::class.java)
            // Both choice listeners receive this same intent, with the extra already set to false,
            // together with a reference to this fragment.
            intent.putExtra("de.zaltano.synchron.SALARY_REPORT_EDIT", false)
            val builder = AlertDialog.Builder(context)
            builder.setTitle("Neue Zahlung")
            builder.setPositiveButton("Für Rechnungen", ReportChoiceNoListener(intent, this))
            builder.setNegativeButton("Für Gagenscheine", ReportChoiceYesListener(intent, this))
            // Cancelling uses one shared listener instance instead of a new object per dialog.
            builder.setNeutralButton("Abbrechen", ReportDismissListener.INSTANCE)
            val dialog = builder.create()
            dialog.show()
            return true
        }
        // Returning false leaves other menu items to other handlers.
        return false
    }

    lateinit var progressLayout: RelativeLayout
    lateinit var errorLayout: RelativeLayout
    lateinit var errorTextView: TextView
    lateinit var deviationTextView: IconTextView
    lateinit var sumPaidTextView: TextView
    lateinit var sumUnpaidTextView: TextView
    lateinit var recyclerView: RecyclerView

    companion object {
        /**
         * Equal to the id that Menu.add(title) assigns, so findItem(NONE) returns the add item.
         */
        const val NONE = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.activity_payments_year_months_list, container, false)

        // Without this, onCreateOptionsMenu is never called for this fragment and the add item
        // never appears.
        this.setHasOptionsMenu(true)

        // Dots
        val paymentViewPagerCountDots = view.findViewById<LinearLayout>(R.id.viewPagerCountDots)
        // Each dot layout is first detached from any earlier parent because a view can have only
        // one parent. addView would throw if a dot were still attached to a view from a previous
        // onCreateView.
        for (layout in dotLayouts) {
            (layout.parent as? ViewGroup)?.removeView(layout)
            paymentViewPagerCountDots.addView(layout)
        }
        // Shows -1 if the host never set the year.
        view.findViewById<TextView>(R.id.year_title).text = selectedYear.toString()
        view.findViewById<TextView>(R.id.company_name_title).text = companyName

        // Init controls
        recyclerView = view.findViewById(R.id.listRecyclerView)
        progressLayout = view.findViewById(R.id.progress_layout)
        errorLayout = view.findViewById(R.id.overlay_error_layout)
        errorTextView = view.findViewById(R.id.overlay_error_text_view)
        deviationTextView = view.findViewById(R.id.deviation_imageView)
        sumPaidTextView = view.findViewById(R.id.positive_sum_total_textview)
        sumUnpaidTextView = view.findViewById(R.id.negative_sum_total_textview)

        // The data is already present when the view is built, so the progress overlay starts
        // hidden.
        progressLayout.visibility = View.GONE

        // Throws if yearData or its months list is null; both are preconditions of this method.
        val months = yearData!!.months!!

        // The totals are summed over all months before months with no payments are filtered out
        // below.
        var totalPaid = 0f
        var totalUnpaid = 0f

        months.forEach { sum ->
            totalPaid += sum.paymentGroupData!!.totalPayment
            totalUnpaid += sum.paymentGroupData!!.missingPayment
        }

        // "%,.2f" uses the default locale for grouping and decimal marks. For example, 1234.5
        // becomes "1,234.50 €" in an English locale and "1.234,50 €" in a German one.
        sumPaidTextView.text = String.format("%,.2f", totalPaid) + " €"
        sumUnpaidTextView.text = String.format("%,.2f", totalUnpaid) + " €"

        // Every month with a non-null flag overwrites the icon color, so the last such month
        // decides it. Example: January true and March false give a visible, light blue icon.
        var anyOutstanding = false
        yearData?.months!!.forEach { sum ->
            if (sum.paymentGroupData?.isConsultationOutstanding != null) {
                val colKey = if (sum.paymentGroupData?.isConsultationOutstanding == true) R.color.red_payment_status else R.color.light_blue_synchron
                val color = ResourcesCompat.getColor(resources, colKey, null)
                deviationTextView.setTextColor(color)
                anyOutstanding = true
            }
        }

        // INVISIBLE rather than GONE keeps the icon's space, so the header layout does not shift.
        deviationTextView.visibility = if (anyOutstanding) View.VISIBLE else View.INVISIBLE

        // Filter by count
        if (yearData != null) {
            // filterTo builds a new ArrayList holding only months with paymentCount > 0 and stores
            // it back into yearData. The chart then draws zero bars for the dropped months.
            yearData!!.months = yearData?.months!!.filterTo(ArrayList()) { month -> month.paymentGroupData!!.paymentCount > 0 }
        }

        // Init recycler
        val items = (yearData as PaymentPerYearDataObject).months!!
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // The adapter gets the filtered list for month rows and yearData for the chart row; at
        // this point both refer to the same list.
        val adapter = MonthListAdapter(items, yearData!!, this)
        recyclerView.adapter = adapter

        return view
    }

    override fun onStart() {
        super.onStart()

        // Adds 1 because adapter row 0 is the chart. For example, scrollPosition 2 scrolls to
        // adapter position 3 with that row at the top edge.
        if (scrollPosition != null) {
            val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
            linearLayoutManager.scrollToPositionWithOffset(scrollPosition!! + 1, 0)
        }
    }

    /**
     * Hides the overlay and re-enables the add item with its grey icon. If the menu has not been
     * created yet, the safe calls do nothing.
     */
    fun hideProgress() {
        progressLayout.visibility = View.GONE
        menu?.findItem(NONE)?.isEnabled = true
        menu?.findItem(NONE)?.setIcon(R.drawable.ic_add_grey_24dp)
    }

    /**
     * Disables the add item and switches it to the white icon while the overlay is visible.
     */
    fun showProgress() {
        progressLayout.visibility = View.VISIBLE
        menu?.findItem(NONE)?.isEnabled = false
        menu?.findItem(NONE)?.setIcon(R.drawable.ic_add_white_24dp)
    }

    /**
     * Passes the fixed code 999 to ErrorMessages and shows the overlay through ApplicationContext,
     * after clearing the progress state.
     */
    fun showError() {
        hideProgress()
        Log.d("", "unknown error")
        errorTextView.text = ErrorMessages.getErrorMessage(999)
        ApplicationContext.showLayoutTemporarily(errorLayout)
    }

    /**
     * Adapter position 0 is the chart and positions 1..n show months[0..n-1].
     */
    class MonthListAdapter(val months: List<PaymentSumPerMonthDataObject>, val yearData: PaymentPerYearDataObject, @JvmField val fragment: PaymentYearFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val views: MutableList<View> = mutableListOf()

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val vh: MonthViewHolder
            // View type 2 is the chart row. It is inflated without a parent, so the layout params
            // of its root element are not applied against the RecyclerView.
            if (viewType == 2) {
                val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.listitem_bar_chart, null)
                vh = MonthViewHolder(itemView, viewGroup.context, viewType, yearData, fragment)
            } else {
                val view: View = LayoutInflater.from(viewGroup.context).inflate(R.layout.listitem_payment_month, viewGroup, false)

                vh = MonthViewHolder(view, viewGroup.context, viewType, yearData, fragment)

                // Month rows get their click listener once, at creation: an expand action built
                // from the row, this adapter and the parent, wrapped together with the holder.
                val expandClickListener = PaymentRowExpandAction(view, this, viewGroup)

                view.setOnClickListener(FunctionClickListener(expandClickListener, vh))
            }

            return vh
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
            val vh = viewHolder as MonthViewHolder

            // Position 0 gets an empty string placeholder, because the chart row ignores its item.
            // Other positions shift by one; for example, position 3 binds months[2].
            val item = when {
                i < 1 -> ""
                else -> months[i - 1]
            }

            vh.bind(item)
        }

        override fun getItemCount() : Int {
            // An empty list gives no rows at all, so no chart is shown either. Otherwise one row
            // is added for the chart; for example, 4 months give 5 rows.
            return when {
                months.isEmpty() -> 0
                else -> months.size + 1
            } 
        }

        override fun getItemViewType(position: Int) : Int {
            // Row 0 uses type 2 (chart) and every other row uses type 1 (month).
            return when (position) {
                0 -> 2
                else -> 1
            }
        }

        /**
         * One row per payment, with no header offset.
         */
        class PaymentListAdapter(@JvmField val payments: List<PaymentDataObject>, @JvmField val fragment: PaymentYearFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.listitem_payment, viewGroup, false)

                val vh = PaymentViewHolder(view, viewGroup.context, fragment)

                // Each created row gets an edit launcher bound to the parent and this adapter,
                // wrapped with its holder in the click listener.
                val editClickListener = PaymentEditLauncher(viewGroup, this)

                view.setOnClickListener(ActionClickListener(editClickListener, vh))

                return vh
            }

            override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
                val vh = viewHolder as PaymentViewHolder

                val payment = payments[i]

                val titleTextView = vh.itemView.findViewById<TextView>(R.id.title_textView)
                val earningTextView = vh.itemView.findViewById<TextView>(R.id.earning_textView)
                val repaymentImageView = vh.itemView.findViewById<IconTextView>(R.id.repayment_imageView)
                val deviationImageView = vh.itemView.findViewById<IconTextView>(R.id.deviation_imageView)

                // Built on every bind with the default locale, and formats dates as
                // day.month.year.
                val sdf = SimpleDateFormat("dd.MM.yyyy")

                titleTextView.text = sdf.format(payment.paymentDetails?.date)

                earningTextView.text = String.format("%,.2f", payment.paymentDetails?.amount) + " €"
                // The repayment icon shows only when refund details exist.
                repaymentImageView.visibility =
                    if (payment.refundDetails != null) View.VISIBLE else View.INVISIBLE

                // Reset first because recycled holders keep their previous visibility. The same
                // rule as in the header applies: null hides the icon, true colors it red and false
                // light blue.
                deviationImageView.visibility = View.INVISIBLE
                if (payment.isConsultationOutstanding!= null) {
                    deviationImageView.visibility = View.VISIBLE
                    val colKey = if (payment.isConsultationOutstanding == true) R.color.red_payment_status else R.color.light_blue_synchron
                    val color = ResourcesCompat.getColor(vh.context.resources, colKey, null)
                    deviationImageView.setTextColor(color)
                }

                // Replaced on every bind so the long click always refers to the payment currently
                // shown.
                val longClickListener = DeletePaymentLongClickListener(vh, payment)

                vh.itemView.setOnLongClickListener(longClickListener)
            }

            override fun getItemCount(): Int {
                return payments.size
            }

            override fun getItemViewType(position: Int) : Int {
                return 1
            }

            /**
             * Carries the context for resources and the owning fragment for listeners that use
             * this holder.
             */
            class PaymentViewHolder(itemView: View, @JvmField val context: Context, @JvmField val fragment: PaymentYearFragment) : RecyclerView.ViewHolder(itemView) {

                companion object {
                    const val NONE = 0
                }
            }
        }

        /**
         * viewType is fixed when the holder is created, so bind decides chart or month from it and
         * not from the item.
         */
        class MonthViewHolder(itemView: View, @JvmField val context: Context, private val viewType: Int, private val yearData: PaymentPerYearDataObject, @JvmField val fragment: PaymentYearFragment) : RecyclerView.ViewHolder(itemView) {

            companion object {
                const val NONE = 0
            }

            fun bind(item: Any) {
                val isChart = viewType == 2

                if (isChart) {
                    val chart = itemView.findViewById<BarChart>(R.id.bar_chart)

                    chart.description.isEnabled = false
                    chart.setDrawGridBackground(false)
                    // Dragging, zooming and tap highlighting are off, so the chart stays static
                    // inside the scrolling list.
                    chart.isDragEnabled = false
                    chart.setScaleEnabled(false)
                    chart.setPinchZoom(false)
                    chart.setHighlightPerTapEnabled(false)

                    chart.axisRight.isEnabled = false

                    val xAxis = chart.xAxis
                    xAxis.setDrawLabels(false)
                    xAxis.position = XAxis.XAxisPosition.BOTTOM
                    xAxis.isEnabled = true
                    xAxis.setDrawGridLines(false)
                    xAxis.setDrawLabels(true)
                    // 13 labels at granularity 1 give every x slot its own label: 0 to 11 for the
                    // months and 12 for "offen".
                    xAxis.labelCount = 13
                    xAxis.setDrawAxisLine(true)
                    xAxis.granularity = 1f
                    xAxis.isGranularityEnabled = true
                    // IndexAxisValueFormatter uses the x value as the list index, so x 4 is
                    // labeled "Mai".
                    xAxis.valueFormatter = IndexAxisValueFormatter(listOf("Jan", "Feb", "Mär", "Apr", "Mai", "Jun", "Jul", "Aug", "Sep", "Okt", "Nov", "Dez", "offen"))

                    val yAxis = chart.axisLeft

                    yAxis.isEnabled = true
                    yAxis.setDrawGridLines(true)
                    yAxis.labelCount = 4
                    yAxis.textColor = ResourcesCompat.getColor(context.resources, R.color.dark_grey_synchron, null)
                    yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
                    // The y axis starts at 0, and its maximum is recalculated from the data.
                    yAxis.axisMinimum = 0f
                    yAxis.resetAxisMaximum()
                    yAxis.valueFormatter = DecimalValueFormatter.INSTANCE

                    chart.legend.isEnabled = false

                    chart.setDrawBarShadow(false)
                    chart.setDrawValueAboveBar(false)
                    chart.setDrawMarkers(false)

                    val paidEntries = arrayListOf<BarEntry>()

                    // Empty bars for months without payments, then the month's total
                    var nextMonth = 0
                    // Expects months sorted ascending by month number (1 to 12). nextMonth is the
                    // first x slot not yet filled. Example: months 3 and 5 with totals 100 and 200
                    // give x0 and x1 at 0, x2 at 100, x3 at 0 and x4 at 200, leaving nextMonth at
                    // 5.
                    for (index in 0 until yearData.months!!.size) {
                        val month = yearData.months!![index]
                        val monthIndex = month.month - 1
                        for (i in nextMonth until monthIndex) {
                            paidEntries.add(BarEntry(i.toFloat(), 0f))
                        }
                        paidEntries.add(BarEntry(monthIndex.toFloat(), month.paymentGroupData!!.totalPayment))
                        nextMonth = month.month
                    }

                    // Fill the remaining months and the "offen" slot with empty bars
                    if (nextMonth < 12) {
                        // Fills x slots from nextMonth through 12 with zero bars, including a zero
                        // paid bar in the "offen" slot. When the last month is December, nextMonth
                        // is 12 and this loop is skipped.
                        for (i in nextMonth..12) {
                            paidEntries.add(BarEntry(i.toFloat(), 0f))
                        }
                    }

                    val greenColor = ArrayList<Int>()
                    greenColor.add(ResourcesCompat.getColor(context.resources, R.color.green_full, null))

                    val paidBarDataSet = BarDataSet(paidEntries, "")
                    paidBarDataSet.colors = greenColor
                    paidBarDataSet.setDrawValues(false)

                    val redColor = ArrayList<Int>()
                    redColor.add(ResourcesCompat.getColor(context.resources, R.color.red_payment_status, null))

                    // Sums missingPayment over the filtered months, while the header total was
                    // summed before filtering.
                    var sumUnpaid = 0f

                    yearData.months!!.forEach { month ->
                        sumUnpaid += month.paymentGroupData!!.missingPayment
                    }

                    val missingEntries = arrayListOf<BarEntry>()
                    // A single red bar at x 12, the "offen" slot, holds the whole unpaid sum.
                    missingEntries.add(BarEntry((12).toFloat(), sumUnpaid))

                    val missingBarDataSet = BarDataSet(missingEntries, "")
                    missingBarDataSet.colors = redColor
                    missingBarDataSet.setDrawValues(false)

                    val dataSets = arrayListOf<IBarDataSet>()
                    dataSets.add(paidBarDataSet)
                    dataSets.add(missingBarDataSet)

                    val fakeData = BarData(dataSets)
                    // Bars are half an x unit wide. Both data sets use the same x positions, so at
                    // x 12 the red bar sits over the zero-height paid bar.
                    fakeData.barWidth = .5f
                    chart.data = fakeData

                    chart.setOnChartGestureListener(null)
                } else {
                    // Get sums per month
                    val sum = item as PaymentSumPerMonthDataObject
                    // Get views
                    val monthTextView = itemView.findViewById<TextView>(R.id.month_label)
                    val earningTextView = itemView.findViewById<TextView>(R.id.earning_textView)
                    val repaymentImageView = itemView.findViewById<IconTextView>(R.id.repayment_imageView)
                    val deviationImageView = itemView.findViewById<IconTextView>(R.id.deviation_imageView)
                    val paymentRecyclerView = itemView.findViewById<FrameLayout>(R.id.payment_recyclerView)

                    // Update views
                    monthTextView.text = DateFormatSymbols().months[sum.month - 1]
                    earningTextView.text = String.format("%,.2f", sum.paymentGroupData!!.totalPayment) + " €"

                    repaymentImageView.visibility =
                        if (sum.paymentGroupData!!.hasRefund == true) View.VISIBLE
                        else View.INVISIBLE

                    deviationImageView.visibility = View.INVISIBLE
                    if (sum.paymentGroupData!!.isConsultationOutstanding != null) {
                        deviationImageView.visibility = View.VISIBLE
                        val colKey =
                            if (sum.paymentGroupData!!.isConsultationOutstanding == true) R.color.red_payment_status
                            else R.color.light_blue_synchron
                        val color =
                            ResourcesCompat.getColor(context.resources, colKey, null)
                        deviationImageView.setTextColor(color)
                    }

                    // Hide recyclerview
                    paymentRecyclerView.visibility = View.GONE

                    // Row 0 is the chart, so months start at position 1
                    val monthPosition = this.layoutPosition - 1

                    // Expand the month at the stored scroll position
                    if (fragment.scrollPosition != null && monthPosition == fragment.scrollPosition) {
                        // Fires the click listener set in onCreateViewHolder for this row. This
                        // repeats on every bind of that month as long as scrollPosition stays set.
                        itemView.performClick()
                    }
                }
            }
        }
    }
}
