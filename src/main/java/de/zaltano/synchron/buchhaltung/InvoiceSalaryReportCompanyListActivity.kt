/*
 * Lists companies with their invoice or salary report data and lets the user start a new entry
 * from the toolbar. An intent extra picks the SalaryReportDelegate, which supplies the title, the
 * dialog for the add item and the call that loads the list on every resume, answered by
 * SalaryCompanyListCallback. companySectionObjects mixes String section headers with per-company
 * data objects and is shared with the adapter, the scroll listener and SumDataCallback.
 * Per-company sum data is fetched lazily: when scrolling stops, visible positions go to
 * loadSumDataForIndexes, which requests one row at a time and lets SumDataCallback continue with
 * the rest.
 */
package de.zaltano.synchron.buchhaltung

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView

import de.zaltano.synchron.ApplicationContext
import de.zaltano.synchron.R
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity
import de.zaltano.synchron.model.InvoicePerCompanyDataObject
import de.zaltano.synchron.model.SalaryReportDataObject
import de.zaltano.synchron.model.SalaryReportPerCompanyDataObject
import de.zaltano.synchron.webservice.Utility

import androidx.appcompat.app.AppCompatActivity

import app.util.ErrorMessages

import app.accounting.ui.ItemClickListener
import app.accounting.ui.LoadCompanyAction
import app.accounting.ui.SalaryCompanyListCallback
import app.accounting.ui.SalaryReportDelegate
import app.invoice.listener.InvoiceReportDataSource
import app.salaryreport.listeners.SalaryReportAdapterDelegate

import org.json.JSONException
import org.json.JSONObject

import java.io.IOException

import kotlin.math.max

import retrofit2.Response

class InvoiceSalaryReportCompanyListActivity : AppCompatActivity() {
    @JvmField var fastScrollRecyclerView: FastScrollRecyclerView? = null
    var menu: Menu? = null
    @JvmField var reportPending = false
    lateinit var mProgressLayout: RelativeLayout
    lateinit var mErrorLayout: RelativeLayout
    lateinit var mErrorTextView: TextView
    /**
     * Starts at defaultValue (0), so a missing extra leads to the salary delegate below.
     */
    private var accountingType = defaultValue
    lateinit var mDelegate: SalaryReportDelegate
    /**
     * Holds String headers and data objects side by side; loadSumDataForIndexes and
     * SumDataCallback cast entries at the requested positions to SalaryReportPerCompanyDataObject.
     */
    @JvmField var companySectionObjects: List<Any> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invoice_salary_report_company_list)
        mProgressLayout = findViewById<RelativeLayout>(R.id.progress_layout)
        mErrorLayout = findViewById<RelativeLayout>(R.id.overlay_error_layout)
        mErrorTextView = findViewById<TextView>(R.id.overlay_error_text_view)

        accountingType = intent.getIntExtra("de.zaltano.synchron.ACCOUNTING_TYPE", defaultValue)

        // Only the value 1 selects the invoice data source; every other value, including the
        // default 0, selects the salary report delegate.
        mDelegate = if (accountingType == 1) {
            InvoiceReportDataSource()
        }else{
            SalaryReportAdapterDelegate()
        }
        title = getString(mDelegate.title)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The item is added without an explicit id, so Android gives it Menu.NONE (0), which is
        // why showProgress and hideProgress look it up with findItem(0).
        menu?.add("Neu")?.setIcon(R.drawable.ic_add_white_24dp)?.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        this.menu = menu
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Matched by title, so this string must stay identical to the label used in
        // onCreateOptionsMenu.
        when(item.title){
            "Neu" -> {
                mDelegate.buildDialog(this)
                return true
            }
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 is also the one used to launch SalaryReportEditActivity here. When that
        // screen returns with the NEXT flag, the returned report is read back, its counter is
        // raised by one and a fresh edit screen is opened with the same code, so the user can
        // chain entries.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (data!!.getBooleanExtra("de.zaltano.synchron.NEXT_SALARY_REPORT", false)) {
                val jsonString = data.getStringExtra("de.zaltano.synchron.SALARY_REPORT")
                val salaryReport = Utility.createGson().fromJson(jsonString, SalaryReportDataObject::class.java)
                salaryReport.counter++
                val intent = Intent(this, SalaryReportEditActivity::class.java)
                intent.putExtra("de.zaltano.synchron.SALARY_REPORT", Utility.createGson().toJson(salaryReport))
                startActivityForResult(intent, 1)
            }
        }
    }

    /**
     * Disables the add item while a load runs; if the options menu does not exist yet, only the
     * progress layout changes.
     */
    fun showProgress() {
        mProgressLayout.visibility = View.VISIBLE
        menu?.findItem(0)?.isEnabled = false
        menu?.findItem(0)?.setIcon(R.drawable.ic_add_disabled_white_24dp)
    }

    fun hideProgress() {
        mProgressLayout.visibility = View.GONE
        menu?.findItem(0)?.isEnabled = true
        menu?.findItem(0)?.setIcon(R.drawable.ic_add_white_24dp)
    }

    /**
     * Hides progress first so the add item becomes usable again before the overlay is shown.
     */
    fun showUnknownError() {
        hideProgress()
        Log.d("", "unknown error")
        mErrorTextView.text = ErrorMessages.getErrorMessage(999)
        ApplicationContext.showLayoutTemporarily(mErrorLayout)
    }

    /**
     * Reloads on every return to the foreground, including after the edit screen closes, so the
     * list reflects new entries.
     */
    override fun onResume() {
        super.onResume()
        showProgress()
        val call = mDelegate.loadAll()
        call.enqueue(SalaryCompanyListCallback(this))
    }

    /**
     * Copies the indexes into a new list so removals from its head do not touch the caller's list.
     * Only the head position is handled per call: if its sum data is missing and not already
     * loading, one request is sent and SumDataCallback continues with the rest after the answer;
     * otherwise the head is dropped and the method recurses at once. Example: [3, 4, 5] with row 3
     * loaded recurses with [4, 5]; row 4 then triggers a request and the callback later continues
     * with [5].
     */
    fun loadSumDataForIndexes(indexes: List<Int>, recycleView: RecyclerView) {
        val i = ArrayList<Int>()
        i.addAll(indexes)
        if (companySectionObjects.isNotEmpty()) {
            val reportObject = companySectionObjects[i.first()] as SalaryReportPerCompanyDataObject
            if (reportObject.reportSumData == null && !reportObject.isLoadingSumData) {
                // Set before the request so a second idle scroll during loading skips this row
                // instead of sending a duplicate request.
                reportObject.isLoadingSumData = true
                val restAPI = Utility.createRestAPIObject()
                // A missing company is requested with id 0.
                val call = restAPI.getSumDataForCompanySection(reportObject.company?.companyId ?: 0)
                call.enqueue(SumDataCallback(reportObject, this, i, recycleView))
            } else {
                i.removeAt(0)
                if (i.isNotEmpty()) {
                    loadSumDataForIndexes(i, recycleView)
                }
            }
        }
    }

    /**
     * When scrolling stops, builds every position from the first to the last visible one. Example:
     * first 4 and last 7 give count 3 and positions [4, 5, 6, 7]; max keeps count from going
     * negative if last is before first.
     */
    class SectionScrollListener(@JvmField var companySectionObjects: List<Any>, val activity: InvoiceSalaryReportCompanyListActivity) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val linearLayoutManager = (recyclerView.layoutManager as LinearLayoutManager)
                val startIndex = linearLayoutManager.findFirstVisibleItemPosition()
                val count = max(0, linearLayoutManager.findLastVisibleItemPosition() - startIndex)
                val indexes = (0..count).map { startIndex + it }.toMutableList()
                activity.loadSumDataForIndexes(indexes, recyclerView)
            }
        }
    }

    /**
     * Uses one view type and one layout for all rows: String entries only fill the header text,
     * every other entry is bound by the delegate. Entries are cast by delegate kind,
     * SalaryReportPerCompanyDataObject for the salary delegate and InvoicePerCompanyDataObject
     * otherwise.
     */
    class CompanySectionAdapter(val companySectionObjectsList: List<Any>, var mDelegate: SalaryReportDelegate) : RecyclerView.Adapter<CompanySectionAdapter.CompanyViewHolder>(), FastScrollRecyclerView.SectionedAdapter, FastScrollRecyclerView.MeasurableAdapter<CompanySectionAdapter.CompanyViewHolder> {

        override fun getItemCount() = companySectionObjectsList.size

        override fun onBindViewHolder(holder: CompanyViewHolder, position: Int) {
            val item = companySectionObjectsList[position]
            if (item is String) {
                val listHeader: TextView = holder.itemView.findViewById(R.id.fslistheader_text)
                listHeader.text = item
            } else {
                holder.delegate.bindRow(holder.itemView, item)
            }
        }

        /**
         * Returns the same fixed height for every position, letting the fast scroller compute
         * positions without measuring rows.
         */
        override fun getViewTypeHeight(recyclerView: RecyclerView, viewHolder: CompanyViewHolder?, position: Int) : Int{
            return recyclerView.resources.getDimensionPixelSize(R.dimen.list_item_company_report_invoice_payment)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompanyViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.listitem_invoice_salary_report_company, parent, false)
            val holder = CompanyViewHolder(view, parent.context, mDelegate)

            // Each created holder gets its own click listener built from the parent and this
            // adapter.
            val itemAction = LoadCompanyAction(parent, this)

            val itemOnClickListener = ItemClickListener(itemAction, holder)
            view.setOnClickListener(itemOnClickListener)
            return holder
        }

        override fun getItemViewType(position: Int): Int {
            return 1
        }

        /**
         * Supplies the fast scroll bubble text: a header's full string, or the first character of
         * the company name, which is empty when the name is missing.
         */
        override fun getSectionName(position: Int): String {
            return if (companySectionObjectsList[position] is String) {
                companySectionObjectsList[position].toString()
            } else {
                val name = if (mDelegate is SalaryReportAdapterDelegate) {
                    (companySectionObjectsList[position] as SalaryReportPerCompanyDataObject).company?.name ?: ""
                } else {
                    (companySectionObjectsList[position] as InvoicePerCompanyDataObject).company?.name ?: ""
                }
                name.take(1)
            }
        }

        class CompanyViewHolder(itemView: View, context: Context, val delegate: SalaryReportDelegate) : RecyclerView.ViewHolder(itemView)
    }

    companion object {
        @JvmStatic
        fun showResponseError(activity: InvoiceSalaryReportCompanyListActivity, response: Response<*>) {
            if (response.code() == 404) {
                try {
                    val errorResponse = response.errorBody()!!.string()
                    val jsonErrorResponse: JSONObject
                    jsonErrorResponse = JSONObject(errorResponse)
                    val errorCode = jsonErrorResponse.getInt("error")

                    if (errorCode in 901..999) {
                        activity.mErrorTextView.text = ErrorMessages.getErrorMessage(950)
                        ApplicationContext.showLayoutTemporarily(activity.mErrorLayout)
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } else { // generic fallback error
                activity.mErrorTextView.text = ErrorMessages.getErrorMessage(0)
                ApplicationContext.showLayoutTemporarily(activity.mErrorLayout)
            }
        }

        /**
         * Fallback for a missing accounting type extra in onCreate.
         */
        const val defaultValue = 0
    }
}
