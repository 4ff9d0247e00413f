/*
 * Lets the user pick which invoices of the payment's company belong to a payment, and returns that
 * pick to the caller. onCreate reads the payment, any preselected invoices and a JSON array of
 * invoices already tied to the payment. It also shows the payment amount net of refunds. Each
 * onResume requests the company's invoices without payment, merges the payment's own invoices into
 * that list, sorts it newest first, preselects last month's invoices and rebinds the list.
 * selectedInvoices is the shared state: the adapter reads it to mark rows, and listeners receive
 * this activity or adapter. Saving compares the two shown totals before returning the selection.
 */
package de.zaltano.synchron.buchhaltung.invoice

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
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

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import de.zaltano.synchron.ApplicationContext
import de.zaltano.synchron.R
import de.zaltano.synchron.model.InvoiceDataObject
import de.zaltano.synchron.model.PaymentDataObject
import de.zaltano.synchron.utils.AppCompatBaseActivity
import de.zaltano.synchron.webservice.Utility

import app.invoice.listener.ClearSelectionClickListener
import app.invoice.listener.DismissDialogListener
import app.invoice.listener.InvoiceItemClickListener
import app.invoice.listener.InvoiceListDismissListener
import app.invoice.listener.InvoiceSelectionToggle
import app.invoice.listener.SelectAllInvoicesClickListener

import org.joda.time.DateTime

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.util.Date

class InvoiceListActivity : AppCompatBaseActivity() {


    lateinit var recyclerView : RecyclerView
    lateinit var unselectAllLayout : RelativeLayout
    lateinit var selectAllLayout : RelativeLayout
    lateinit var selectedAmountTextView : TextView
    lateinit var paymentAmountTextView : TextView
    lateinit var companyFilterTextView : TextView
    /**
     * The current selection. Its entries are matched by invoiceId, not by object identity. The
     * adapter reads it to show checkmarks, and addInvoicesOfPaymentMonth appends to it.
     */
    @JvmField var selectedInvoices : MutableList<InvoiceDataObject> = mutableListOf()
    /**
     * Invoices already attached to the payment, parsed from the JSON extra in onCreate. They are
     * merged into availableInvoices so they stay selectable even when the server no longer lists
     * them as unpaid.
     */
    var paymentInvoices : List<InvoiceDataObject> = mutableListOf()
    /**
     * The list shown in the RecyclerView. Merging and sorting replace it with a new list instead
     * of changing it in place. The adapter therefore sees a new list only after showInvoices is
     * called again.
     */
    @JvmField var availableInvoices: MutableList<InvoiceDataObject> = mutableListOf()
    lateinit var paymentDataObject: PaymentDataObject
    lateinit var progressLayout: RelativeLayout
    lateinit var errorLayout: RelativeLayout
    lateinit var errorTextView: TextView

    companion object {
        const val DEFAULT_FLAG = 0
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_salary_report_list)
        title = getString(R.string.accouting_invoices_title)
        progressLayout = findViewById(R.id.progress_layout)
        errorLayout = findViewById(R.id.overlay_error_layout)
        errorTextView = findViewById(R.id.overlay_error_text_view)
        progressLayout.visibility = View.GONE
        selectAllLayout = findViewById(R.id.select_all_layout)
        unselectAllLayout = findViewById(R.id.unselect_all_layout)
        selectedAmountTextView = findViewById(R.id.selected_reports_amount_text_view)
        paymentAmountTextView = findViewById(R.id.payment_amount_text_view)
        companyFilterTextView = findViewById(R.id.company_filter_section_text_view)

        recyclerView = findViewById(R.id.listRecyclerView)

        if (intent.hasExtra("de.zaltano.synchron.PAYMENT"))
            paymentDataObject = intent.getParcelableExtra<PaymentDataObject>("de.zaltano.synchron.PAYMENT")!!
        if (intent.hasExtra("de.zaltano.synchron.INVOICES"))
            // Without this extra, selectedInvoices keeps its empty default.
            selectedInvoices = intent.getParcelableArrayListExtra("de.zaltano.synchron.INVOICES")!!

        val paymentInvoicesJSON = intent.getStringExtra("de.zaltano.synchron.INVOICES_PAYMENT")
        // The extra holds a JSON array, unlike the two parcelable extras above.
        val resultData = Utility.createGson().fromJson(paymentInvoicesJSON, Array<InvoiceDataObject>::class.java)
        paymentInvoices = resultData.toList()

        // The payment amount minus any refund: an amount of 100 with a refund of 20 shows as
        // 80.00€. With no paymentDetails, the amount starts at 0.
        var paymentAmount : Float = paymentDataObject.paymentDetails?.amount ?: 0f
        if (paymentDataObject.refundDetails != null)
            paymentAmount -= paymentDataObject.refundDetails!!.amount

        // "%,.2f" uses the default locale for grouping and decimal marks, so 1234.5 may show as
        // "1,234.50€" or "1.234,50€".
        paymentAmountTextView.text = "%,.2f".format(paymentAmount) + "€"


        val reportCompany = paymentDataObject.company
        companyFilterTextView.text = "Rechnungen für ${reportCompany?.name}"


        selectAllLayout.setOnClickListener(SelectAllInvoicesClickListener(this))
        unselectAllLayout.setOnClickListener(ClearSelectionClickListener(this))


    }





    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Items are matched by title, so this string must equal the one added in
        // onCreateOptionsMenu.
        val ret = when (item.title!!) {
            "Speichern" -> {
                // Any EditText loses focus and the keyboard is hidden before saving.
                val v = this.currentFocus
                if (v is EditText) {
                    v.clearFocus()
                    val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }

                // The two totals are compared as displayed strings, so amounts that round to the
                // same cents count as equal. A payment amount of exactly 0 skips the dialog.
                // Missing paymentDetails gives null, which is not 0f, so the dialog still appears.
                if (paymentAmountTextView.text != selectedAmountTextView.text && paymentDataObject.paymentDetails?.amount != 0f) {
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle("Speichern")
                    builder.setMessage("Die Summe der Rechnungen und die Summe der Zahlung stimmen nicht überein.")
                    builder.setNegativeButton("nicht übernehmen", DismissDialogListener.INSTANCE)
                    builder.setNeutralButton("trotzdem übernehmen", InvoiceListDismissListener(this))
                    builder.create().show()
                    true
                } else {
                    finishWithResult()
                }
                // The save item is always reported as handled, whichever branch ran.
                true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
        return ret
    }

    /**
     * Calls calculateSalaryValues on each selected invoice before reading its sumAmount. For
     * example, invoices of 50 and 30.5 give 80.5. An empty selection gives 0.
     */
    fun sumSelectedAmount() : Float {
        var amount = 0f
        selectedInvoices
                .forEach { invoice ->
                    invoice.calculateSalaryValues()
                    amount += invoice.sumAmount
                }
        return amount
    }

    /**
     * The selection goes back as a Gson JSON string under the same key that onCreate reads as a
     * parcelable list. The caller must therefore parse a string.
     */
    fun finishWithResult() {
        val intent = Intent()
        intent.putExtra("de.zaltano.synchron.INVOICES", Utility.createGson().toJson(selectedInvoices))
        this.setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Preselects invoices dated in the calendar month before the payment date. If the payment has
     * no date, the current time is used instead. Each call only appends to the selection, so
     * calling it on every resume does not remove invoices the user chose. Matching uses the Date
     * year and month fields of both dates.
     */
    fun addInvoicesOfPaymentMonth() {

        val paymentDate = paymentDataObject.paymentDetails?.date?: Date()
        paymentDate.year
        // The month before the payment; for a January payment minusMonths also steps back the year.
        var invoiceMonth = DateTime(paymentDate).minusMonths(1).toDate()

            // Only the year and month are compared, so any day in that month matches. Matches whose
            // invoiceId is not yet selected are appended to selectedInvoices.
            availableInvoices.forEach { invoice ->
                if (invoiceMonth.year == invoice.date.year && invoiceMonth.month == invoice.date.month
                        && selectedInvoices.none { it.invoiceId == invoice.invoiceId })
                    selectedInvoices.add(invoice)
            }
    }


    /**
     * Builds a new layout manager and adapter on each call, so the whole list rebinds. The adapter
     * keeps a reference to the passed list, not a copy.
     */
    fun showInvoices(invoices: MutableList<InvoiceDataObject>) {
        recyclerView.layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        val adapter = InvoiceAdapter(invoices)
        recyclerView.adapter = adapter
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (menu != null) {
            // Its title is the key that onOptionsItemSelected matches on.
            menu.add("Speichern")
                    ?.setIcon(R.drawable.ic_check_black_24dp)
                    ?.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
        return true
    }

    override fun onResume() {
        super.onResume()

        setProgressVisible(false,progressLayout)

        val paymentCompany = paymentDataObject.company
        // Without a company, no request is made and only the local fallback list below is shown.
        val call = if (paymentCompany == null)
            null
        else
            Utility.createRestAPIObject().getInvoicesWithoutPayment(paymentCompany.companyId)

        // enqueue returns at once and the callbacks arrive later. The empty-list block below
        // therefore runs before any server reply.
        call?.enqueue(object: Callback<List<InvoiceDataObject>> {
            override fun onFailure(call: Call<List<InvoiceDataObject>>, t: Throwable) {

                setProgressVisible(true,progressLayout)
                errorTextView.text = getString(R.string.unknown_error)
                ApplicationContext.showLayoutTemporarily(errorLayout)
                t.printStackTrace()
            }

            override fun onResponse(call: Call<List<InvoiceDataObject>>, response: Response<List<InvoiceDataObject>>) {

                setProgressVisible(true, progressLayout)
                if (response.isSuccessful) {
                    // With an empty body, availableInvoices is left as it was, but the total and
                    // list are still refreshed below.
                    if (response.body() != null) {

                        // Payment invoices whose invoiceId the server did not return are appended.
                        // For example, server ids 1 and 2 plus payment ids 2 and 3 give 1, 2 and
                        // 3, keeping the server's copy of 2.
                        availableInvoices = response.body()!!.toMutableList()
                        paymentInvoices.forEach { invoicePayment ->
                            var invoiceRote = false
                            availableInvoices.forEach { invoiceResponse ->
                                if (invoicePayment.invoiceId == invoiceResponse.invoiceId)
                                    invoiceRote = true
                            }
                            if (!invoiceRote) {
                                availableInvoices.add(invoicePayment)
                            }
                        }

                        // Sorting runs after the merge so appended payment invoices land in date
                        // order too.
                        availableInvoices = availableInvoices.sortedWith(ResponseDateDescComparator()).toMutableList()
                        // Runs after the server list is in place, so last month's invoices from
                        // the server can also be preselected.
                        addInvoicesOfPaymentMonth()

                    }
                    selectedAmountTextView.text = "%,.2f".format(sumSelectedAmount()) + "€"
                    showInvoices(availableInvoices)
                } else {
                    showResponseError(response, errorTextView, errorLayout)
                }
            }

        })

        // Until the server answers, show the invoices already attached to the payment
        if (availableInvoices.size == 0) {
            // Runs only while the list is empty. On the first resume that is before the reply.
            // Later resumes that already hold a non-empty reply skip it.
            availableInvoices.addAll(paymentInvoices)
            availableInvoices = availableInvoices.sortedWith(DateDescComparator()).toMutableList()
            addInvoicesOfPaymentMonth()
            selectedAmountTextView.text = "%,.2f".format(sumSelectedAmount()) + "€"
            showInvoices(availableInvoices)
        }

    }

    /**
     * Renders one row per invoice and marks the rows whose invoiceId is in the activity's
     * selectedInvoices.
     */
    class InvoiceAdapter(val items: MutableList<InvoiceDataObject>): RecyclerView.Adapter<InvoiceAdapter.InvoiceViewHolder>() {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InvoiceViewHolder {
            // Inflating with a null parent means the layout_ attributes on the row's root are not
            // applied.
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.listitem_select_report_invoice, null)
            val viewHolder = InvoiceViewHolder(itemView, parent.context, viewType)
            // One toggle listener is built per view holder and given the parent and this adapter.
            // It is wired to the row's click listener together with the holder.
            val toggleEventListener = InvoiceSelectionToggle(parent, this)
            itemView.setOnClickListener(InvoiceItemClickListener(toggleEventListener, viewHolder))
            return viewHolder
        }

        /**
         * Every row uses the same view type.
         */
        override fun getItemViewType(position: Int): Int {
            return 0
        }


        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: InvoiceViewHolder, position: Int) {

            val invoice = items[position]
            // Requires the RecyclerView's context to be an InvoiceListActivity; any other context
            // makes this cast throw ClassCastException.
            val activity = holder.context as InvoiceListActivity

            val titleTextView: TextView = holder.itemView.findViewById(R.id.title_text_view)
            val amountTextView: TextView = holder.itemView.findViewById(R.id.amount_text_view)
            val logSelectedImageView: ImageView = holder.itemView.findViewById(R.id.log_selected_image_view)

            // A counter of -1 makes the row show invoiceNo. Otherwise the title is prefix, counter
            // and suffix joined, such as "RE-" + 42 + "/A" giving "RE-42/A".
            val title = if (invoice.counter != -1) String.format("%s%s%s", invoice.prefix, invoice.counter.toString(), invoice.suffix) else invoice.invoiceNo
            titleTextView.text = title
            // Called before sumAmount is read, as in sumSelectedAmount, so rows and the selected
            // total are derived the same way.
            invoice.calculateSalaryValues()
            amountTextView.text = "%,.2f".format(invoice.sumAmount) + "€"


            // A linear scan by invoiceId, so each bind costs time proportional to the selection
            // size.
            var invoiceSelected = false
            activity.selectedInvoices.forEach { selectedInvoice ->
                if (selectedInvoice.invoiceId == invoice.invoiceId)
                    invoiceSelected = true
            }
            if (invoiceSelected)
                logSelectedImageView.visibility = View.VISIBLE
            else
                logSelectedImageView.visibility = View.GONE
        }

        /**
         * Keeps the parent's context, which onBindViewHolder casts to the activity.
         */
        class InvoiceViewHolder(itemView: View, val context: Context, viewType: Int): RecyclerView.ViewHolder(itemView) {
        }

    }


}
