/*
 * Shows the screen for creating a new payment or editing an existing one, which links either
 * salary reports or invoices. The activity reads its mode and the payment from the intent in
 * onCreate and fills the views. It then registers listener objects that write user edits back into
 * the shared payment field. Totals, the difference to the paid amount and the deviation and refund
 * sections are recomputed from that payment whenever child screens return data through
 * onActivityResult. Saving sends the payment to the REST API, and on success the activity returns
 * the payment as JSON to its caller.
 */
package de.zaltano.synchron.buchhaltung.payment

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.payment.listeners.AmountConfirmDialogListener
import app.payment.listeners.DeviationCheckChangeListener
import app.payment.listeners.EventClickListener
import app.payment.listeners.InvoiceCreateClickListener
import app.payment.listeners.OpenContactListener
import app.payment.listeners.PaymentActivityHolder
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import app.payment.listeners.PaymentAmountFocusListener
import app.payment.listeners.PaymentBackConfirmListener
import app.payment.listeners.PaymentDateClickListener
import app.payment.listeners.PaymentDismissListener
import app.payment.listeners.MissingSalaryReportDismissListener
import app.payment.listeners.PaymentListOpenAction
import app.payment.listeners.PaymentMethodClickListener
import app.payment.listeners.RefundMethodClickListener
import app.payment.listeners.RefundAmountFocusListener
import app.payment.listeners.RefundCheckedChangeListener
import app.payment.listeners.RefundPurposeFocusListener
import app.payment.listeners.RemoveInvoiceLongClickListener
import app.payment.listeners.RemoveSalaryReportLongClickListener
import app.payment.listeners.RepaymentDateClickListener
import app.payment.listeners.RepaymentDateSetListener
import app.payment.listeners.PurposeFocusChangeListener
import app.payment.listeners.SalaryReportGroupClickListener
import app.ui.MonthYearPickerDialog
import com.joanzapata.iconify.widget.IconTextView
import app.util.ErrorMessages
import de.zaltano.synchron.ApplicationContext
import de.zaltano.synchron.R
import de.zaltano.synchron.model.CompanyDataObject
import de.zaltano.synchron.model.InvoiceDataObject
import de.zaltano.synchron.model.PaymentDataObject
import de.zaltano.synchron.model.SalaryReportDataObject
import de.zaltano.synchron.webservice.Utility
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale

class PaymentEditActivity : AppCompatActivity() {
    lateinit var progressLayout : RelativeLayout
    lateinit var errorLayout: RelativeLayout
    lateinit var errorTextView: TextView
    lateinit var greenOverlayLayout : RelativeLayout

    lateinit var headLineTextView: TextView

    lateinit var recyclerViewTitleTextView: TextView
    lateinit var companyTextView: TextView
    lateinit var paymentDateTextView: TextView
    lateinit var paymentMethodTextView: TextView
    lateinit var paymentAmountTextView: TextView
    lateinit var paymentUsageTextView: TextView

    lateinit var rePaymentLayout : RelativeLayout
    lateinit var rePaymentCheckBox: CheckBox
    lateinit var rePaymentDateTextView: TextView
    lateinit var rePaymentMethodTextView: TextView
    lateinit var rePaymentAmountTextView: TextView
    lateinit var rePaymentUsageTextView: TextView

    lateinit var totalSumTextView: TextView

    lateinit var recyclerViewLayout: RecyclerView
    lateinit var diffTextView: TextView
    lateinit var diffLayout : RelativeLayout
    lateinit var deviationLayout : RelativeLayout

    lateinit var deviationCheckBox: CheckBox
    lateinit var deviationIconTextView: IconTextView

    lateinit var callButtonImageView : ImageView

    /**
     * Stays null until onCreateOptionsMenu runs; showProgress and hideOverlay use it to switch the
     * save item, and they do nothing while it is null.
     */
    var menu : Menu? = null
    /**
     * Holds the single payment that every listener, the adapter and the save call read and change;
     * onCreate assigns it, either from the intent extra or as a new object.
     */
    lateinit var payment : PaymentDataObject
    /**
     * Holds a copy of the linked reports or invoices, taken once in onCreate; the adapter is
     * always built from payment's own lists, not from this copy.
     */
    var objects = mutableListOf<Any>()
    /**
     * True for editing an existing payment, false for a new one; it picks updatePayment or
     * submitPayment when saving, and it decides whether onResume loads companies.
     */
    var isEditMode = true
    /**
     * True when the payment links salary reports, false when it links invoices; every sum, title
     * and dialog branches on it.
     */
    var paymentForReport = true
    @JvmField var saveRequested = false

    var companies = ArrayList<CompanyDataObject>()
    var companyId : Int? = null

    @JvmField var hasChanges = false

    /**
     * Adds one untitled-id item "Speichern" with a checkmark icon and keeps the menu so the
     * progress state can disable it later.
     */
    override fun onCreateOptionsMenu(optionsMenu: Menu?): Boolean {
        optionsMenu?.add("Speichern")
            ?.setIcon(R.drawable.ic_bw_checkmark)
            ?.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        menu = optionsMenu
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The item is matched by its title text, so renaming the string in onCreateOptionsMenu
        // would stop saving from working.
        return if (item.title!! == "Speichern") {
            saveRequested = true

            // Clearing focus fires the focus-change listeners registered in onCreate on the amount
            // and purpose fields, and this happens before the checks below read payment.
            val focusedView = currentFocus
            when (focusedView) {
                is EditText -> {
                    focusedView.clearFocus()
                    val inputManager: InputMethodManager =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager.hideSoftInputFromWindow(focusedView.windowToken, 0)
                }
            }

                val builder: AlertDialog.Builder

                // With nothing linked, saving is refused, and a dialog asks for a salary report or
                // an invoice according to paymentForReport.
                if (payment.salaryReports.size == 0 && payment.invoices.size == 0) {
                    val buttonAction: DialogInterface.OnClickListener
                    if (paymentForReport) {
                        builder = AlertDialog.Builder(this)
                        builder.setTitle(R.string.activity_salary_reports)
                        builder.setMessage("Bitte füge der Zahlung erst einen Gagenschein hinzu.")
                        buttonAction = MissingSalaryReportDismissListener.INSTANCE
                    } else {
                        builder = AlertDialog.Builder(this)
                        builder.setTitle(R.string.activity_invoices)
                        builder.setMessage("Bitte füge der Zahlung erst eine Rechnung hinzu.")
                        buttonAction = PaymentDismissListener.INSTANCE
                    }
                    builder.setPositiveButton(R.string.invoice_salary_report_dialog_ok, buttonAction)

                } else if ((payment.paymentDetails?.amount ?: 0.0f) != 0.0f) {
                    savePayment()
                    return true
                } else {
                    // With a zero amount, the dialog asks whether the full sum of the linked items
                    // was received; for a sum of 1234.5 the default German format shows "1.234,50
                    // €". The listeners on its buttons decide what happens next.
                    builder = AlertDialog.Builder(this)
                    builder.setTitle(getString(R.string.payment_amount_alert_title))
                    builder.setMessage(
                        String.format(
                            "Es wurde noch kein Betrag eingegeben. Hast du den Auszahlungsbetrag in Höhe von %,.2f € vollständig erhalten?",
                            sumAmounts()
                        )
                    )
                    builder.setPositiveButton(
                        R.string.register_alert_ok,
                        AmountConfirmDialogListener(this)
                    )
                    builder.setNegativeButton(R.string.register_alert_cancel, PaymentBackConfirmListener(this))
                }

                // Only the two dialog branches reach this point, because the saving branch returns
                // early.
                builder.create().show()

            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Binds all views, reads the mode flags and the payment from the intent, fills the fields, and
     * only then attaches the listeners.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_edit)
        title = getString(R.string.payment_title)

        progressLayout = findViewById(R.id.progress_layout)
        errorLayout = findViewById(R.id.overlay_error_layout)
        errorTextView = findViewById(R.id.overlay_error_text_view)
        progressLayout.visibility = View.GONE

        greenOverlayLayout = findViewById(R.id.overlay_save_layout)

        // Edit mode defaults to true and is switched only when the SALARY_REPORT_EDIT extra is
        // present.
        if (intent.hasExtra("de.zaltano.synchron.SALARY_REPORT_EDIT")) {
            isEditMode = intent.extras?.getBoolean("de.zaltano.synchron.SALARY_REPORT_EDIT") ?: false
        }

        headLineTextView = findViewById(R.id.payment_edit_headline_text_view)

        recyclerViewTitleTextView = findViewById(R.id.recyclerview_title_text_view)

        diffLayout = findViewById(R.id.payment_diff_layout)

        companyTextView = findViewById(R.id.choose_payment_company_textview)
        paymentDateTextView = findViewById(R.id.choose_payment_date_textview)
        paymentMethodTextView = findViewById(R.id.choose_payment_method_textview)
        paymentAmountTextView = findViewById(R.id.pay_amount_textview)
        paymentUsageTextView = findViewById(R.id.usage_textview)

        rePaymentLayout = findViewById(R.id.repayment_layout)
        rePaymentCheckBox = findViewById(R.id.repayment_radio_button)
        rePaymentDateTextView = findViewById(R.id.repayment_date_textview)
        rePaymentMethodTextView = findViewById(R.id.repayment_method_textview)
        rePaymentAmountTextView = findViewById(R.id.repay_amount_textview)
        rePaymentUsageTextView = findViewById(R.id.repayment_usage_textview)

        recyclerViewLayout = findViewById(R.id.salary_report_list_fragment)
        totalSumTextView = findViewById(R.id.total_sum_text_view)

        diffTextView = findViewById(R.id.diff_to_amount_salary_report)
        deviationLayout = findViewById(R.id.deviation_layout)

        deviationCheckBox = findViewById(R.id.deviation_radio_button)
        deviationIconTextView = findViewById(R.id.deviation_imageView)

        callButtonImageView = findViewById(R.id.call_button_image_view)

        // The same pattern applies here: paymentForReport stays true unless the extra says
        // otherwise.
        if (intent.hasExtra("de.zaltano.synchron.PAYMENT_FOR_REPORT")) {
            paymentForReport = intent.extras?.getBoolean("de.zaltano.synchron.PAYMENT_FOR_REPORT") ?: true
        }

        if (isEditMode) {
            // In edit mode, payment is only assigned when the PAYMENT extra exists, and the lines
            // below read it at once.
            if (intent.hasExtra("de.zaltano.synchron.PAYMENT"))
                payment = intent.getParcelableExtra("de.zaltano.synchron.PAYMENT")!!

            companyTextView.text = payment.company?.name ?: ""
            paymentMethodTextView.text = payment.paymentDetails?.type?.name ?: ""

            // Uses the German locale so the amount shows as "1.234,50", the form parseAmount
            // expects.
            paymentAmountTextView.text = String.format(Locale.GERMANY, "%,.2f", payment.paymentDetails?.amount)

            paymentUsageTextView.text = payment.paymentDetails?.purpose ?: ""

            if (paymentForReport) {
                showItems(payment.salaryReports)
            } else {
                showItems(payment.invoices)
            }

        } else {
            // A new payment starts empty; companyId falls back to -1 when no COMPANY extra is
            // given, and onResume matches it against the loaded companies.
            payment = PaymentDataObject()
            companyId = intent.getIntExtra("de.zaltano.synchron.COMPANY", -1)
            headLineTextView.text = "Neu"

            paymentAmountTextView.text = "0,00"

        }

        // The list is copied, so later changes to payment's lists do not reach this field.
        if (paymentForReport) {
            objects = payment.salaryReports.toMutableList()
            recyclerViewTitleTextView.text = "Gagenscheine"
        } else {
            objects = payment.invoices.toMutableList()
            recyclerViewTitleTextView.text = "Rechnungen"
        }

        this.paymentDateTextView.text = SimpleDateFormat(
            "dd.MM.yyyy"
        ).format(payment.paymentDetails?.date)

        // Both updates run before the checkbox listeners are attached, so the programmatic
        // isChecked changes inside them do not trigger DeviationCheckChangeListener or
        // RefundCheckedChangeListener.
        updateRepaymentView()
        updateTotalSum()
        // listen for keyboard visibility changes, unregistered with the activity
        KeyboardVisibilityEvent.setEventListener(this, PaymentActivityHolder(this))

        this.paymentDateTextView.setOnClickListener(PaymentDateClickListener(this))

        this.rePaymentDateTextView.setOnClickListener(RepaymentDateClickListener(this))

        this.paymentMethodTextView.setOnClickListener(PaymentMethodClickListener(this))
        this.rePaymentMethodTextView.setOnClickListener(RefundMethodClickListener(this))

        this.deviationCheckBox.setOnCheckedChangeListener(DeviationCheckChangeListener(this))
        this.rePaymentCheckBox.setOnCheckedChangeListener(RefundCheckedChangeListener(this))

        this.paymentAmountTextView.onFocusChangeListener =
            PaymentAmountFocusListener(this)
        this.rePaymentAmountTextView.onFocusChangeListener =
            RefundAmountFocusListener(this)

        this.paymentUsageTextView.onFocusChangeListener =
            PurposeFocusChangeListener(this)
        this.rePaymentUsageTextView.onFocusChangeListener =
            RefundPurposeFocusListener(this)

    }

    /**
     * Shows the progress state and the green overlay, then sends the payment asynchronously; the
     * menu item stays disabled until a response or failure calls hideOverlay.
     */
    fun savePayment() {
        showProgress()

        greenOverlayLayout.visibility = View.VISIBLE

        val call : Call<ResponseBody>
        // Edit mode updates the existing record, and new mode submits a new one; apart from the
        // API call, both callbacks behave the same.
        if (isEditMode) {
            val api = Utility.createRestAPIObject()
            call = api.updatePayment(payment)
            call.enqueue(object : Callback<ResponseBody> {
                // showUnknownError hides the overlays itself before showing the message.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable?) {
                    showUnknownError()
                    t?.printStackTrace()
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    hideOverlay()
                    if (response.isSuccessful) {
                        print("payment updated successful")
                        // The caller gets the whole payment serialized by Gson under the PAYMENT
                        // extra, together with RESULT_OK.
                        setResult(RESULT_OK, Intent().putExtra("de.zaltano.synchron.PAYMENT", Utility.createGson().toJson(payment)))
                        finish()
                    } else {
                        handleError(response)
                    }
                }
            })
        } else {

            val api = Utility.createRestAPIObject()
            call = api.submitPayment(payment)
            call.enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable?) {
                    showUnknownError()
                    t?.printStackTrace()
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    hideOverlay()
                    if (response.isSuccessful) {
                        print("payment saved successful")
                        setResult(RESULT_OK, Intent().putExtra("de.zaltano.synchron.PAYMENT", Utility.createGson().toJson(payment)))
                        finish()
                    } else {
                        handleError(response)
                    }
                }
            })
        }

    }

    /**
     * Takes the results of child screens. Codes 0 and 1 replace the whole list of reports or
     * invoices, and codes 2 and 3 replace one edited item. Other codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK) {
            // This local objects shadows the field of the same name; it is only the list passed to
            // showItems at the end.
            val objects = if (requestCode == 1) {
                val invoicesJSON = data!!.getStringExtra("de.zaltano.synchron.INVOICES")
                val invoices: Array<InvoiceDataObject> = Utility.createGson().fromJson(invoicesJSON, Array<InvoiceDataObject>::class.java)
                val invoicesList = invoices.toList()
                // Clearing and refilling in place keeps the same list instance that payment and
                // the listeners hold.
                payment.invoices.removeAll(payment.invoices)
                payment.invoices.addAll(invoicesList)

                updateTotalSum()
                payment.invoices
            } else if (requestCode == 0) {
                val reportsJSON = data!!.getStringExtra("de.zaltano.synchron.SALARY_REPORTS")
                val salaryReports: Array<SalaryReportDataObject> = Utility.createGson().fromJson(reportsJSON, Array<SalaryReportDataObject>::class.java)
                val reportsList = salaryReports.toList()
                payment.salaryReports.removeAll(payment.salaryReports)
                payment.salaryReports.addAll(reportsList)

                updateTotalSum()
                payment.salaryReports

            } else if (requestCode == 2) {
                // Replaces the report whose id matches the returned one. The loop walks a copy so
                // removing from the real list is allowed, and the new version is appended, so it
                // moves to the end. If no id matches, the list is unchanged.
                val reportJSON = data?.getStringExtra("de.zaltano.synchron.SALARY_REPORT")
                val salaryReport =  Utility.createGson().fromJson(reportJSON, SalaryReportDataObject::class.java)
                for (item in payment.salaryReports.toList()) {
                    if (item.salaryReportId == salaryReport.salaryReportId) {
                        payment.salaryReports.remove(item)
                        payment.salaryReports.add(salaryReport)
                    }
                }
                updateTotalSum()
                payment.salaryReports

            } else if (requestCode == 3) {
                // Does the same id-matched replacement for a single edited invoice; the replaced
                // invoice also ends up last.
                val invoiceJSON = data?.getStringExtra("de.zaltano.synchron.INVOICE")
                val invoice = Utility.createGson().fromJson(invoiceJSON, InvoiceDataObject::class.java)

                for (item in payment.invoices.toList()) {
                    if (item.invoiceId == invoice.invoiceId) {
                        payment.invoices.remove(item)
                        payment.invoices.add(invoice)
                    }
                }
                updateTotalSum()
                payment.invoices
            } else  {
                return
            }
                // Rebuilds the adapter, so the list view shows the new contents.
                showItems(objects)
        }

    }

    /**
     * Sums the linked items and shows the total, then recomputes the difference. For invoices,
     * calculateSalaryValues is called first so that sumAmount is current.
     */
    fun updateTotalSum() {
        var sum = 0.0f
        if (paymentForReport) {
            for (report in payment.salaryReports) {
                sum += report.amountSalaryReport
            }
        } else {
            for (invoice in payment.invoices) {
                invoice.calculateSalaryValues()
                sum += invoice.sumAmount
            }
        }

        totalSumTextView.text = String.format("%,.2f", sum)

        updateDifference()
    }

    /**
     * Computes the paid amount minus any refund minus the sum of items. For example, 500 paid, 50
     * refunded and items worth 450 give "0,00". It then sets the deviation state: a difference of
     * zero clears isConsultationOutstanding to null, which hides the deviation row.
     */
    fun updateDifference() {
        var sum = 0.0f
        if (paymentForReport) {
            for (report in payment.salaryReports) {
                sum += report.amountSalaryReport
            }
        } else {
            for (invoice in payment.invoices) {
                invoice.calculateSalaryValues()
                sum += invoice.sumAmount
            }
        }

        val diffTextView = this.diffTextView

        var paymentAmount = payment.paymentDetails?.amount
        if (payment.refundDetails != null) {
            // Needs paymentDetails whenever refundDetails exists, because of the !! here; in any
            // case the !! on the next line requires a payment amount.
            paymentAmount = payment.paymentDetails!!.amount - payment.refundDetails!!.amount
        }

        diffTextView.text = String.format("%,.2f", paymentAmount!! - sum)

        // The difference is read back from the formatted text, so rounding to two decimals decides
        // the result. For example, 0.004 shows as "0,00" and counts as no deviation.
        if (parseAmount(diffTextView) != 0.0f) {
            // A value that is null or true becomes true, and the box is unchecked. A false value,
            // set when the user confirmed the deviation, is left alone so that the confirmation
            // survives recalculation.
            if (payment.isConsultationOutstanding != false) {
                payment.isConsultationOutstanding = true
                deviationCheckBox.isChecked = false
            }
        } else {
            payment.isConsultationOutstanding = null
        }

        updateDeviationView()
    }

    /**
     * Builds but does not show a month-year picker with the day column hidden; the selection goes
     * to RepaymentDateSetListener. The caller must call show.
     */
    fun showDatePicker(month: Int, year: Int, day: Int): MonthYearPickerDialog {
        return MonthYearPickerDialog(
            this,
            RepaymentDateSetListener(
                this
            ),
            month, year, day
        ).also { dialog -> dialog.hideDayColumn() }
    }

    /**
     * Turns German-formatted text into a float. "1.234,56" becomes "1.234 56", then "1234 56",
     * then "1234.56". Text without a comma goes to toFloat unchanged, and non-numeric text throws
     * NumberFormatException.
     */
    fun parseAmount(textView: TextView): Float {
        var text = textView.text.toString()
        if (textView.text.contains(",")) {
            text = text.replace(",", " ")
            text = text.replace(".", "")
            text = text.replace(" ", ".")
        }

        return text.toFloat()
    }

    /**
     * Uses the same summing rule as updateTotalSum, but returns the value without touching any
     * view; it is used for the zero-amount dialog.
     */
    fun sumAmounts(): Float {
        var sum = 0.0f
        if (paymentForReport) {
            for (report in payment.salaryReports) {
                sum += report.amountSalaryReport
            }
        } else {
            for (invoice in payment.invoices) {
                invoice.calculateSalaryValues()
                sum += invoice.sumAmount
            }
        }

        return sum
    }

    /**
     * Only a 404 is inspected. Its body must be JSON with an integer "error", and only codes from
     * 901 to 999 show a message; a 404 with other codes or an unreadable body is only logged. Any
     * other status shows the message for code 0.
     */
    fun handleError(response: Response<*>) {
        val statusCode = response.code()
        if (statusCode == 404) {
            try {
                // string() consumes the error body, so it can only be read once per response.
                val jObjError = JSONObject(response.errorBody()?.string())
                val errorCode = jObjError.getInt("error")

                if (errorCode in 901..999) {
                    Log.d("", "error code: $errorCode")
                    errorTextView.text = ErrorMessages.getErrorMessage(errorCode)
                    ApplicationContext.showLayoutTemporarily(errorLayout)
                }
            } catch (e: JSONException) {
                Log.e("", "error parsing JSON")
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        } else {
            Log.d("", "unknown error")
            errorTextView.text = ErrorMessages.getErrorMessage(0)
            ApplicationContext.showLayoutTemporarily(errorLayout)
        }
    }

    /**
     * Used for transport failures: it removes the overlays and shows the message for code 999.
     */
    fun showUnknownError() {
        hideOverlay()
        Log.d("", "unknown error")
        errorTextView.text = ErrorMessages.getErrorMessage(999)
        ApplicationContext.showLayoutTemporarily(errorLayout)
    }

    /**
     * Pairs with hideOverlay: while the progress state is shown, the save item is disabled and
     * shows a progress icon, so a save cannot be sent twice.
     */
    fun showProgress() {
        progressLayout.visibility = View.VISIBLE
        // add(title) with no id gives the save item Menu.NONE, which is 0, SAVE_MENU_ITEM_ID.
        menu?.findItem(SAVE_MENU_ITEM_ID)?.isEnabled = false
        menu?.findItem(SAVE_MENU_ITEM_ID)?.setIcon(R.drawable.synchronprogress)
    }

    /**
     * Undoes both showProgress and the green overlay from savePayment, and brings back the save
     * checkmark.
     */
    fun hideOverlay() {
        greenOverlayLayout.visibility = View.GONE
        progressLayout.visibility = View.GONE
        menu?.findItem(SAVE_MENU_ITEM_ID)?.isEnabled = true
        menu?.findItem(SAVE_MENU_ITEM_ID)?.setIcon(R.drawable.ic_bw_checkmark)
    }

    /**
     * Creates a new layout manager and a new adapter on every call, instead of notifying an
     * existing adapter.
     */
    fun showItems(objects: List<Any>) {
        recyclerViewLayout.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val adapter = ReportAdapter(objects)
        recyclerViewLayout.adapter = adapter
    }

    /**
     * Companies are only needed for new payments. If the local database has none, they are fetched
     * from the server and stored first; otherwise the cached list is used directly. Edit mode only
     * refreshes the call button.
     */
    override fun onResume() {
        super.onResume()

        if (!isEditMode) {
            companies = ApplicationContext.database.companies
            if (companies.size == 0) {
                showProgress()
                // Both branches produce the stored LastUpdateCompanies value, or "" when none is
                // stored.
                val lastUpdate = if (ApplicationContext.preferences.getString("LastUpdateCompanies", "") != "") {
                            ApplicationContext.preferences.getString("LastUpdateCompanies", "") ?: ""
                        } else {
                            ""
                        }

                val apiCall = Utility.createRestAPIObject().getCompaniesSince(lastUpdate)
                apiCall.enqueue(object : Callback<ArrayList<CompanyDataObject>> {
                    override fun onResponse(call: Call<ArrayList<CompanyDataObject>>, response: Response<ArrayList<CompanyDataObject>>) {
                        hideOverlay()
                        if (response.isSuccessful) {
                            // The server's list is merged into the database and read back, so the
                            // match below sees the full stored set and not just this delta.
                            companies = response.body()!!
                            ApplicationContext.database.updateCompanies(companies)
                            companies = ApplicationContext.database.companies

                            // Sets payment.company to the company whose id equals companyId. With
                            // the default -1, this only matches if a company has that id.
                            for (company in companies){
                                if (companyId == company.companyId) {
                                    payment.company = company
                                    companyTextView.text = payment.company?.name ?: ""
                                }
                            }
                            if (paymentForReport) {
                                showItems(payment.salaryReports)
                            } else {
                                showItems(payment.invoices)
                            }
                            updateCallButton()
                        } else {
                            handleError(response)
                        }
                    }

                    override fun onFailure(call: Call<ArrayList<CompanyDataObject>>, t: Throwable?) {
                        showUnknownError()
                        t?.printStackTrace()
                    }
                })
            } else {
                for (company in companies){
                    if (companyId == company.companyId) {
                        payment.company = company
                        companyTextView.text = payment.company?.name ?: ""
                    }
                }
                updateCallButton()
                if (paymentForReport) {
                    showItems(payment.salaryReports)
                } else {
                    showItems(payment.invoices)
                }
            }
        }else {
            updateCallButton()

        }
    }

    /**
     * Takes the phone of the first local branch, and falls back to the company address phone when
     * that is empty. For example, an empty branch list gives "", so the address phone is used. A
     * null branch list also ends in "" through the safe calls.
     */
    fun updateCallButton() {
        var phone = if (payment.company?.localBranches?.size == 0) {
            ""
        } else {
            payment.company?.localBranches?.first()?.phone ?: ""
        }
        if (phone == "") {
            phone = payment.company?.address?.phone ?: ""
        }

        // A phone of only spaces counts as none, and the button is then disabled and dimmed.
        if (phone.replace(" ", "") != "") {
            callButtonImageView.setOnClickListener(OpenContactListener(this))
        } else {
            callButtonImageView.isEnabled = false
            callButtonImageView.alpha = 0.5f
        }
    }

    /**
     * Shows the deviation row only when isConsultationOutstanding is set. True means an open
     * deviation, shown with a red icon and an unchecked box. False means confirmed, shown with a
     * blue icon and a checked box.
     */
    fun updateDeviationView() {
        if (payment.isConsultationOutstanding != null) {
            deviationLayout.visibility = View.VISIBLE

            var deviationStatus = payment.isConsultationOutstanding == true
            if (deviationStatus) {
                deviationIconTextView.setTextColor(ResourcesCompat.getColor(resources, R.color.red_payment_status, null))
            } else {
                deviationIconTextView.setTextColor(ResourcesCompat.getColor(resources, R.color.light_blue_synchron, null))
            }
            deviationCheckBox.isChecked = !deviationStatus
        } else {
            deviationLayout.visibility = View.GONE
        }
    }

    /**
     * Hides the refund section and unchecks it when there are no refund details. Otherwise it
     * checks the box and fills the amount, date, method and purpose from refundDetails.
     */
    fun updateRepaymentView() {
        if (payment.refundDetails == null) {
            rePaymentLayout.visibility = View.GONE
            rePaymentCheckBox.isChecked = false

        } else {
            rePaymentCheckBox.isChecked = true
            rePaymentLayout.visibility = View.VISIBLE

            rePaymentAmountTextView.text = "0,00"

            // Uses the German locale here too, so parseAmount can read the refund text back.
            rePaymentAmountTextView.text = String.format(Locale.GERMANY, "%,.2f", payment.refundDetails!!.amount)

            rePaymentDateTextView.text = SimpleDateFormat(
                "dd.MM.yyyy"
            ).format(payment.refundDetails!!.date)


            rePaymentMethodTextView.text =payment.refundDetails!!.type?.name ?: ""

            rePaymentUsageTextView.text = payment.refundDetails!!.purpose
        }
    }

    /**
     * Lists the linked reports or invoices below a fixed "add" row at position 0, so list index i
     * is shown at adapter position i + 1.
     */
    class ReportAdapter(val objectsList: List<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                // Type 1 is the "add" row; a click on it opens the list screen through
                // PaymentListOpenAction.
                1 -> ItemViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.listitem_add_object, null),
                    parent.context, viewType, objectsList
                ).also {
                    it.itemView.setOnClickListener(
                        EventClickListener(
                            PaymentListOpenAction(
                                parent
                            ), it
                        )
                    )
                }
                // Type 3 rows are salary reports, and all other types are invoices; each gets a
                // click action matching its kind.
                3 -> ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.listitem_simple_report_invoice, null), parent.context, viewType, objectsList).also {
                    it.itemView.setOnClickListener(
                        EventClickListener(
                            PrintLabelAction.REPORT, it)
                    )
                }
                else -> ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.listitem_simple_report_invoice, parent, false), parent.context, viewType, objectsList).also {
                    it.itemView.setOnClickListener(
                        EventClickListener(
                            PrintLabelAction.INVOICE, it)
                    )
                }
            }
        }

        /**
         * Position 0 is always type 1. Other positions look at the item one place earlier: a
         * salary report gives 3 and anything else gives 2. With two reports, position 2 reads
         * objectsList[1] and gives 3.
         */
        override fun getItemViewType(position: Int) = when (position) {
            0 -> 1
            else -> when (objectsList[position - 1]) {
                is SalaryReportDataObject -> 3
                else -> 2
            }
        }

        /**
         * Adds one to the count for the "add" row, so an empty list still shows that row.
         */
        override fun getItemCount(): Int {
            return objectsList.size + 1
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Position 0 passes an empty string, which bind ignores for the "add" row.
            fun bindItemCheck() = (holder as ItemViewHolder).bind(when (position) {
                0 -> ""
                else -> objectsList[position - 1]
            })

            bindItemCheck()
        }

        /**
         * Implementation of the view holder for the recycler view.
         *
         * @property itemView the view of the holder
         * @property context the context
         * @property viewType the defined view type
         */
        class ItemViewHolder(itemView: View, val context: Context, val viewType: Int, val items: List<Any>) : RecyclerView.ViewHolder(itemView) {
            companion object {
                const val defaultViewType = 0
            }
            /**
             * Captures the layout's default text colors when the holder is created, so a recycled
             * row can restore them after showing a cancelled report in red.
             */
            private val titleColors = itemView.findViewById<TextView>(R.id.title_text_view)?.textColors
            private val earningColors = itemView.findViewById<TextView>(R.id.earning_textView)?.textColors

            /**
             * Binds the item to the view holder.
             *
             * @param item the item which should be bound
             */
            fun bind(item: Any) {
                // The cast requires the holder's context to be a PaymentEditActivity; bind reads
                // paymentForReport and passes the activity to its listeners.
                val activity = context as PaymentEditActivity
                if (viewType == 1) {
                    // The button title is the singular resource of the current kind followed by "
                    // hinzufügen".
                    itemView.findViewById<TextView>(R.id.button_title).text =
                        activity.resources.getString(
                            if (activity.paymentForReport) {
                                R.string.activity_salary_report
                            } else {
                                R.string.activity_invoice
                            }
                        ) + " hinzufügen"
                } else {
                    val titleTextView = itemView.findViewById<TextView>(R.id.title_text_view)
                    val earningTextView = itemView.findViewById<TextView>(R.id.earning_textView)
                    val grayBackgroundLayout = itemView.findViewById<LinearLayout>(R.id.gray_background_linear_layout)

                    // set the item data for their corresponding UI elements
                    val onLongClickListener: View.OnLongClickListener = if (viewType == 3) {
                        val reportItem = item as SalaryReportDataObject
                        titleTextView.text = reportItem.title
                        earningTextView.text = String.format("%,.2f", reportItem.amountSalaryReport)
                        // A storno value that is neither null nor empty marks the report as
                        // cancelled, and its title and amount are shown in red.
                        if (reportItem.storno != "" && reportItem.storno != null) {
                            titleTextView.setTextColor(ResourcesCompat.getColor(activity.resources, R.color.red_earnings, null))
                            earningTextView.setTextColor(ResourcesCompat.getColor(activity.resources, R.color.red_earnings, null))
                        } else {
                            titleColors?.let { titleTextView.setTextColor(it) }
                            earningColors?.let { earningTextView.setTextColor(it) }
                        }

                        // Reports that are not sesam get a stamp made of the date as "yyyyMM"
                        // followed by the counter padded to two digits, so 7 becomes "07" and 12
                        // stays "12". Sesam reports show their title. The stamp replaces the title
                        // set above.
                        val stamp = if (!reportItem.sesam) {
                            SimpleDateFormat("yyyyMM").format(reportItem.date) + "${String.format("%d", reportItem.counter).let { if (reportItem.counter < 10) "0$it" else it }}"
                        } else {
                            reportItem.title
                        }
                        titleTextView.text = stamp

                        grayBackgroundLayout.setOnClickListener(SalaryReportGroupClickListener(activity, item))
                        RemoveSalaryReportLongClickListener(activity, item)
                    } else {
                        val invoiceGroup = item as InvoiceDataObject
                        // An invoice number is built from prefix, counter and suffix, unless the
                        // counter is -1; in that case the stored invoiceNo is used.
                        val stamp = if (invoiceGroup.counter != -1) {
                            "%s%d%s".format(invoiceGroup.prefix, invoiceGroup.counter, invoiceGroup.suffix)
                        } else {
                            invoiceGroup.invoiceNo
                        }
                        titleTextView.text = stamp

                        // Recalculates first, so that sumAmount reflects the invoice's current
                        // values before it is shown.
                        invoiceGroup.calculateSalaryValues()
                        earningTextView.text = String.format("%,.2f", invoiceGroup.sumAmount)

                        // add on click listener for entry
                        grayBackgroundLayout.setOnClickListener(
                            InvoiceCreateClickListener(
                                activity, item
                            )
                        )
                        RemoveInvoiceLongClickListener(activity, item)
                    }

                    // add on long click listener for entry
                    grayBackgroundLayout.setOnLongClickListener(onLongClickListener)
                }
            }
        }

    }

    companion object {
        const val SAVE_MENU_ITEM_ID = 0
    }

}
