/*
 * Lets the user choose which salary reports belong to a payment and returns that choice to the
 * caller as JSON. onCreate reads the payment, the preselected reports and the payment's own
 * reports from the intent, and shows the payment amount. Each onResume fetches the company's
 * unpaid reports and merges in the payment's reports. It then sorts them newest first,
 * auto-selects reports from the month before the payment, and renders them. selectedReports is the
 * shared state: the adapter reads it on every bind, and the listeners built here receive the
 * activity itself. Saving through the menu item compares the two displayed totals and asks for
 * confirmation when they differ.
 */
package de.zaltano.synchron.buchhaltung.salaryReport

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ErrorMessages
import app.salaryreport.listeners.ClearSelectionClickListener
import app.salaryreport.listeners.ToggleReportSelection
import app.salaryreport.listeners.DismissAndRefreshListener
import app.salaryreport.listeners.ListDismissListener
import app.salaryreport.listeners.RecyclerViewClickListenerAlt
import app.salaryreport.listeners.SelectAllClickListener
import de.zaltano.synchron.ApplicationContext
import de.zaltano.synchron.R
import de.zaltano.synchron.model.PaymentDataObject
import de.zaltano.synchron.model.SalaryReportDataObject
import de.zaltano.synchron.webservice.Utility
import org.joda.time.DateTime
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class SalaryReportListActivity : AppCompatActivity() {

    lateinit var recyclerView: RecyclerView
    lateinit var progressLayout : RelativeLayout
    lateinit var errorLayout : RelativeLayout
    lateinit var errorTextView: TextView
    lateinit var selectAllLayout : RelativeLayout
    lateinit var unselectAllLayout : RelativeLayout

    lateinit var selectedReportAmountTextView: TextView
    lateinit var paymentAmountTextView: TextView
    lateinit var companyFilterTextView : TextView

    lateinit var paymentDataObject : PaymentDataObject
    @JvmField var selectedReports = ArrayList<SalaryReportDataObject>()
    /**
     * Reports already attached to this payment. onResume adds them to allReports when the server
     * list lacks them.
     */
    var paymentReports : List<SalaryReportDataObject> = ArrayList()
    /**
     * Replaced by a fresh copy on every successful fetch in onResume.
     */
    @JvmField var allReports = ArrayList<SalaryReportDataObject>()

    companion object {
        // Error code passed to ErrorMessages for any unsuccessful response other than 404.
        val DEFAULT_CODE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_salary_report_list)
        title = getString(R.string.accouting_salary_reports_title)

        progressLayout = findViewById(R.id.progress_layout)
        errorLayout = findViewById(R.id.overlay_error_layout)
        errorTextView = findViewById(R.id.overlay_error_text_view)

        // Hidden here; onResume shows it again and the request callbacks hide it.
        progressLayout!!.visibility = View.GONE

        selectAllLayout = findViewById(R.id.select_all_layout)
        unselectAllLayout = findViewById(R.id.unselect_all_layout)

        selectedReportAmountTextView = findViewById(R.id.selected_reports_amount_text_view)
        paymentAmountTextView = findViewById(R.id.payment_amount_text_view)
        companyFilterTextView = findViewById(R.id.company_filter_section_text_view)

        recyclerView = findViewById(R.id.listRecyclerView)

        // The payment extra is effectively required, because paymentDataObject is lateinit and is
        // read unconditionally a few lines below.
        if (intent.hasExtra("de.zaltano.synchron.PAYMENT"))
            paymentDataObject = intent.getParcelableExtra<PaymentDataObject>("de.zaltano.synchron.PAYMENT")!!
        if (intent.hasExtra("de.zaltano.synchron.SALARY_REPORTS"))
            // Replaces the empty default, so reports chosen earlier by the caller start out
            // checked.
            selectedReports = intent.getParcelableArrayListExtra<SalaryReportDataObject>("de.zaltano.synchron.SALARY_REPORTS")!!
        if (intent.hasExtra("de.zaltano.synchron.SALARY_REPORTS_PAYMENT"))
            // This extra is a JSON array string decoded with the app's Gson, unlike the parcelable
            // list above.
            paymentReports = Utility.createGson().fromJson(
                intent.getStringExtra("de.zaltano.synchron.SALARY_REPORTS_PAYMENT"), Array<SalaryReportDataObject>::class.java).asList()

        // Net amount is the payment minus the refund, with missing details counting as 0. For
        // example, 1500 paid and 200 refunded gives 1300, shown with grouping and two decimals in
        // the default locale.
        val amount = (paymentDataObject!!.paymentDetails?.amount ?: 0f) -
                (paymentDataObject!!.refundDetails?.amount ?: 0f)
        paymentAmountTextView.text = String.format("%,.2f", amount) + "€"

        companyFilterTextView.text = "Gagenscheine für "+paymentDataObject.company?.name

        // Both listeners receive the activity, so they can work on selectedReports directly.
        selectAllLayout.setOnClickListener(SelectAllClickListener(this))
        unselectAllLayout.setOnClickListener(ClearSelectionClickListener(this))
    }

    /**
     * Writes the selection as a JSON string under the same key that carried a parcelable list in,
     * so the caller must read it as a string. The activity then finishes with RESULT_OK.
     */
    fun returnSelection() {
        val returnIntent = Intent()
        returnIntent.putExtra("de.zaltano.synchron.SALARY_REPORTS", Utility.createGson().toJson(selectedReports))
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    /**
     * Sums amountSalaryReport over the selection; an empty selection yields 0f.
     */
    fun totalSelectedAmount(): Float {
        var total : Float = 0f
        for (salaryReport in selectedReports) {
            total += salaryReport.amountSalaryReport
        }
        return total
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The save item has no ID, so it is recognised by the title given in onCreateOptionsMenu.
        if (item.title!! == "Speichern") {
            // If an EditText has focus, focus is dropped and the keyboard hidden before saving.
            this.currentFocus?.let {
                if (it is EditText) {
                    it.clearFocus()
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(it.windowToken, 0)
                }
            }
            // Compares the formatted texts, not the numbers. For example, "1.300,00€" against
            // "1.250,00€" opens the dialog. A payment amount of exactly 0f skips the dialog, but
            // missing paymentDetails gives null, which is not 0f, so the dialog can still appear.
            if (paymentAmountTextView.text != selectedReportAmountTextView.text
                && paymentDataObject.paymentDetails?.amount != 0f
            ) {
                val alertDialog = AlertDialog.Builder(this@SalaryReportListActivity)
                alertDialog.setTitle("Speichern")
                alertDialog.setMessage("Die Summe der Gagenscheine und die Summe der Zahlung stimmen nicht überein.")
                // The negative button uses the shared ListDismissListener instance; the neutral
                // button gets the activity.
                alertDialog.setNegativeButton("nicht übernehmen", ListDismissListener.instance)
                alertDialog.setNeutralButton("trotzdem übernehmen", DismissAndRefreshListener(this))
                alertDialog.create().show()
            } else {
                returnSelection()
            }
        } else {
            // Every other item, such as the home button, gets the default handling.
            return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Creates a new layout manager and adapter on every call; the adapter keeps a reference to the
     * list it is given.
     */
    fun showReports(salaryReports: List<SalaryReportDataObject>) {
        val llm = LinearLayoutManager(this)
        recyclerView.setLayoutManager(llm)
        val adapter = SalaryReportAdapter(salaryReports)
        recyclerView.setAdapter(adapter)
    }

    /**
     * Has a single view type. Each row shows a report's label, its amount, red text when the
     * report is cancelled ("storno"), and a check mark when it is selected.
     */
    class SalaryReportAdapter(val items: List<SalaryReportDataObject>) :
        RecyclerView.Adapter<SalaryReportAdapter.ReportHolder>() {

        /**
         * Captures the layout's default text colours once per holder, so a recycled row can drop
         * the red colouring of a storno row.
         */
        class ReportHolder(itemView : View, context: Context, viewType: Int) :
                RecyclerView.ViewHolder(itemView) {

            val context : Context
            val defaultLabelColors = itemView.findViewById<TextView>(R.id.title_text_view).textColors
            val defaultAmountColors = itemView.findViewById<TextView>(R.id.amount_text_view).textColors

            init {
                this.context = context
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.listitem_select_report_invoice, null)

            val reportHolder = ReportHolder(view, parent.context, viewType)
            // The click listener is attached once per created holder, not on each bind, and is
            // given the parent, this adapter and the holder.
            view.setOnClickListener(RecyclerViewClickListenerAlt(ToggleReportSelection(parent, this), reportHolder))

            return reportHolder
        }

        override fun onBindViewHolder(holder: ReportHolder, position: Int) {
            val item : SalaryReportDataObject = items[position]
            // The cast holds only while the RecyclerView's context is a SalaryReportListActivity,
            // since the context comes from parent.context.
            val context : SalaryReportListActivity = holder.context as SalaryReportListActivity

            val label = holder.itemView.findViewById(R.id.title_text_view) as TextView
            val amountTV = holder.itemView.findViewById(R.id.amount_text_view) as TextView
            val logSelectedIV = holder.itemView.findViewById(R.id.log_selected_image_view) as ImageView

            amountTV.text = String.format("%,.2f", item.amountSalaryReport)+"€"

            // Only sesam == false builds a label; true or null falls through to item.title. The
            // label is the yyyyMM of the date followed by the counter padded to two digits, so
            // counter 7 appends "07" and 12 appends "12".
            label.text = if (item.sesam == false) {
                val simpleDateFormat = SimpleDateFormat("yyyyMM")
                var counter = String.format("%d", item.counter)
                if(item.counter < 10){
                    counter = "0" + counter
                }
                simpleDateFormat.format(item.date)+counter
            } else {
                item.title
            }

            // Both null and empty storno count as not cancelled. The else branch must reset the
            // colours, because holders are reused across positions.
            if (item.storno != "" && item.storno != null) {
                label.setTextColor(ResourcesCompat.getColor(context.resources, R.color.red_earnings, null))
                amountTV.setTextColor(ResourcesCompat.getColor(context.resources, R.color.red_earnings, null))
            } else {
                label.setTextColor(holder.defaultLabelColors)
                amountTV.setTextColor(holder.defaultAmountColors)
            }

            // A linear scan by ID marks the row even when the selected object is a different
            // instance from the one in items.
            var selected = false
            for (report in context.selectedReports) {
                if (report.salaryReportId == item.salaryReportId) {
                    selected = true
                }
            }
            if (selected) {
                logSelectedIV.visibility = View.VISIBLE
            } else {
                logSelectedIV.visibility = View.GONE
            }
        }

        override fun getItemCount(): Int {
            return this.items.size
        }

        /**
         * Every row uses type 0, and ReportHolder ignores the viewType argument.
         */
        override fun getItemViewType(position: Int): Int {
            return 0
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (menu != null) {
            // The item is added without an ID, so its title "Speichern" is what
            // onOptionsItemSelected matches.
            menu.add("Speichern")?.setIcon(R.mipmap.ic_check_white_48dp)?.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
        return true
    }

    /**
     * Runs on every return to the foreground, so the fetch repeats. The selection can grow through
     * auto-selection but is never cleared here.
     */
    override fun onResume() {
        super.onResume()
        progressLayout!!.visibility = View.VISIBLE

        var callReports : Call<List<SalaryReportDataObject>>? = null
        // With no company, no call is made, so nothing hides the progress layout shown above.
        paymentDataObject.company?.let {
            callReports = Utility.createRestAPIObject().getSalaryReportsWithoutPayment(it.companyId) }

        // Retrofit on Android delivers these callbacks on the main thread, so views are updated
        // directly.
        callReports?.enqueue(object : Callback<List<SalaryReportDataObject>> {
            override fun onResponse(
                call: Call<List<SalaryReportDataObject>>,
                response: Response<List<SalaryReportDataObject>>
            ) {
                progressLayout.visibility = View.GONE
                if (response.isSuccessful) {
                    if (response.body() != null) {
                        // The server returns reports without a payment. Reports linked to this
                        // payment come from paymentReports and are appended below when their ID is
                        // missing.
                        allReports = ArrayList(response.body()!!)
                        for (payR in paymentReports) {
                            var isIn = false
                            for (rep in allReports) {
                                if (payR.salaryReportId == rep.salaryReportId) {
                                    isIn = true
                                }
                            }
                            if (!isIn) {
                                allReports.add(payR)
                            }
                        }
                        // The type argument is unused by the comparator; the result is newest
                        // first.
                        allReports.sortWith(DateComparator<Any>())

                        // The reference date is the payment date, or the current time when the
                        // payment has no date.
                        var date = paymentDataObject.paymentDetails?.date ?: Date()
                        val currentYear = date.year
                        // The month before the payment; for a January payment minusMonths also
                        // steps back to December of the year before.
                        var oneMonthAgo = DateTime(date).minusMonths(1).toDate()
                        // Adds every report whose year and month match the month before the
                        // payment. For example, a payment in April selects March reports. The none
                        // check keeps repeated onResume calls from adding duplicates.
                        for (report in allReports) {
                            if (oneMonthAgo.year == report.date.year
                                && oneMonthAgo.month == report.date.month
                                && selectedReports.none { it.salaryReportId == report.salaryReportId }
                            ) {
                                selectedReports.add(report)
                            }
                        }
                    }
                    // Also runs when the body is null; in that case allReports keeps its previous
                    // contents and only the existing selection is totalled.
                    selectedReportAmountTextView.text = String.format("%,.2f", totalSelectedAmount()) + "€"
                    showReports(allReports)
                } else {
                    // A 404 whose JSON "error" code lies in 901–999 shows message 950. Any other
                    // 404 shows nothing, because the progress layout is already hidden. Non-404
                    // failures show the default message.
                    if(response.code() == 404) {
                        try {
                            // string() can throw IOException, and parsing or getInt can throw
                            // JSONException; both are only printed.
                            var errorJSON = JSONObject(response.errorBody()!!.string())
                            var errorCode = errorJSON.getInt("error")
                            if (901 <= errorCode && errorCode <= 999) {
                                errorTextView.text = ErrorMessages.getErrorMessage(950)
                                ApplicationContext.showLayoutTemporarily(errorLayout)
                            }
                        } catch (ex: JSONException) {
                            ex.printStackTrace()
                        } catch (ex: IOException) {
                            ex.printStackTrace()
                        }
                    } else {
                        errorTextView.text = ErrorMessages.getErrorMessage(DEFAULT_CODE)
                        ApplicationContext.showLayoutTemporarily(errorLayout)
                    }
                }
            }

            // Transport failures, such as no connection or an unparseable body, show message 999
            // in the error overlay.
            override fun onFailure(call: Call<List<SalaryReportDataObject>>, t: Throwable) {
                progressLayout.visibility = View.GONE
                Log.d("", "unknown error")
                errorTextView.text = ErrorMessages.getErrorMessage(999)
                ApplicationContext.showLayoutTemporarily(errorLayout)
                t.printStackTrace()
            }
        })
    }

}
