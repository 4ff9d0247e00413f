/*
 * Edits one salary report held in salaryReport. onCreate either loads an existing report from the
 * intent's JSON (edit mode) or builds a new one from an optional source report or company extras,
 * then fills every view through refreshViews. Typed amounts go back into the model through
 * readInputs, and the click, focus and result handlers are given this activity so they can reach
 * its public members and fields. Saving from the menu clears focus, reads the inputs and calls
 * saveSalaryReport, which either updates or submits through the REST API. While a call runs,
 * showProgress and hideProgress switch the overlays and the single menu item, and failures are
 * shown through handleErrorResponse or showUnknownError.
 */
package de.zaltano.synchron.buchhaltung.salaryReport

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import de.zaltano.synchron.ApplicationContext
import de.zaltano.synchron.R
import de.zaltano.synchron.main.SynchronMainActivity
import de.zaltano.synchron.model.CompanyDataObject
import de.zaltano.synchron.model.PaymentDataObject
import de.zaltano.synchron.model.SalaryReportDataObject
import de.zaltano.synchron.model.TaxInfoDataObject
import de.zaltano.synchron.webservice.Utility
import app.util.ErrorMessages
import info.androidhive.fontawesome.FontTextView
import okhttp3.ResponseBody
import app.salaryreport.listeners.AvFocusListener
import app.salaryreport.listeners.AmountFocusChangeListener
import app.salaryreport.listeners.BonusKvFocusListener
import app.salaryreport.listeners.BonusPvFocusListener
import app.salaryreport.listeners.BruttoFocusListener
import app.salaryreport.listeners.CompanySelectListener
import app.salaryreport.listeners.DateRangeClickListener
import app.salaryreport.listeners.DatePickerClickListener
import app.salaryreport.listeners.DismissDialogListener
import app.salaryreport.listeners.EditResultListener
import app.salaryreport.listeners.KvAmountFocusListener
import app.salaryreport.listeners.MwStFocusListener
import app.salaryreport.listeners.OpenPaymentClickListener
import app.salaryreport.listeners.PaymentHintClickListener
import app.salaryreport.listeners.PkFocusChangeListener
import app.salaryreport.listeners.PvFocusListener
import app.salaryreport.listeners.RvAmountFocusListener
import app.salaryreport.listeners.ReachedLimitOkListener
import app.salaryreport.listeners.SaveResultClickListener
import app.salaryreport.listeners.StornoCheckedListener
import app.salaryreport.listeners.TaxRateClickListener
import java.io.IOException
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SalaryReportEditActivity : AppCompatActivity() {

    companion object {
        /**
         * Matches the 0 branch in onActivityResult, which handles a company picked on another
         * screen.
         */
        const val REQUEST_CODE_COMPANY = 0
    }

    /**
     * The model being edited. In edit mode onCreate replaces this instance with the one
     * deserialized from the intent, so references taken before that point go stale.
     */
    @JvmField
    var salaryReport: SalaryReportDataObject = SalaryReportDataObject()
    /**
     * Used only inside onCreate: its counter, company and date are copied into salaryReport, and
     * then it is set back to null.
     */
    @JvmField
    var sourceReport: SalaryReportDataObject? = null
    /**
     * Read from the SALARY_REPORT_EDIT extra. It decides whether saveSalaryReport updates an
     * existing report or submits a new one.
     */
    @JvmField
    var isEditing = false
    /**
     * Checked only after a successful update. It is reset to false before the main activity opens,
     * so it applies to one save.
     */
    @JvmField
    var returnToMainOnSave = false
    /**
     * When true, refreshViews keeps the payment amount view disabled, so the payment cannot be
     * opened again from here.
     */
    @JvmField
    var fromPayment = false
    /**
     * True only when a new report was seeded from a source report passed in the intent.
     */
    @JvmField
    var hasSourceReport = false
    lateinit var errorLayout: RelativeLayout
    lateinit var progressLayout: RelativeLayout
    lateinit var errorTextView: TextView
    /**
     * Stays null until onCreateOptionsMenu runs. Every use goes through ?., so progress toggling
     * before then leaves the menu alone.
     */
    @JvmField
    var optionsMenu: Menu? = null
    /**
     * MD5 of the report's JSON, taken in edit mode after any passed-in payment was added. For new
     * reports it stays empty.
     */
    @JvmField
    var originalHash: String = ""
    /**
     * Shown by saveSalaryReport when a save starts and hidden by hideProgress.
     */
    lateinit var greenOverlayLayout: RelativeLayout

    lateinit var fromToButton: EditText
    lateinit var monthYearFormatter: SimpleDateFormat
    lateinit var fullDateFormatter: SimpleDateFormat
    /**
     * German currency format with the symbol cleared, so 1234.5 prints with a dot for grouping and
     * a comma for decimals, the form readInputs parses back.
     */
    lateinit var currencyFormatter: DecimalFormat
    lateinit var sesamVonTextView: TextView
    lateinit var sesamBisTextView: TextView
    lateinit var headlineTextView: TextView
    lateinit var stornoCheckBox: CheckBox
    lateinit var bruttoEditText: EditText
    lateinit var mwStEditText: EditText
    lateinit var mwStTextView: TextView
    lateinit var numberDaysEditText: EditText
    lateinit var titleEditText: EditText
    lateinit var paymentAmountTextView: TextView
    lateinit var paymentTextView: TextView
    lateinit var notesEditText: EditText
    lateinit var monthYearTextView: TextView
    lateinit var companyTextView: TextView
    lateinit var kvEditText: EditText
    lateinit var rvEditText: EditText
    lateinit var avEditText: EditText
    lateinit var pvEditText: EditText
    lateinit var pkEditText: EditText
    lateinit var bonusKvEditText: EditText
    lateinit var bonusPvEditText: EditText
    lateinit var amountEditText: EditText
    lateinit var amountReportLabel: TextView
    @JvmField
    var companyName = ""
    /**
     * A sesam report keeps its company field enabled only when the company id equals this value or
     * sesamCompanyIdB.
     */
    @JvmField
    var sesamCompanyIdA = 21
    @JvmField
    var sesamCompanyIdB = 13
    /**
     * Searched by onActivityResult when a company result arrives as a list item id instead of a
     * company object. Nothing in this class fills it.
     */
    @JvmField
    var companies = ArrayList<CompanyDataObject>()

    /**
     * Sets amountMwSt from amountBrutto and the mwStTax percentage, then redraws. refreshViews
     * rewrites every field from the model, so any text not yet read by readInputs is replaced.
     */
    fun calculateMwSt() {
        val row = when (salaryReport.mwStTax) {
            7 -> 0.07
            19 -> 0.19
            16 -> 0.16
            5 -> 0.05
            else -> null
        }
        // If the rate is not one of the four listed, row is null and the tax becomes 0. Example:
        // brutto 100 at 19 gives 19.0.
        val rawAmount: Float = row?.let { (salaryReport.amountBrutto * it).toFloat() } ?: 0f
        // Building the BigDecimal from the Float's string rounds the value as printed instead of
        // its binary expansion. For example, 123.45 × 0.07 is about 8.6415, which rounds to 8.64.
        val mwStAmount: BigDecimal = BigDecimal(rawAmount.toString()).setScale(2, RoundingMode.HALF_UP)

        salaryReport.amountMwSt = mwStAmount.toFloat()
        refreshViews()
    }

    /**
     * Blocks the save unless a company with a positive id is set. Otherwise it shows the overlays
     * and sends an update or a submit. Every response path clears the progress, either directly or
     * through showUnknownError.
     */
    fun saveSalaryReport() {
        val company = salaryReport.company
        // A new report whose company came only from the COMPANY_NAME extra gets id 0 when no
        // COMPANY extra was given, and is stopped here.
        if (company == null || company.companyId <= 0) {
            val dialog = AlertDialog.Builder(this)
                    .setMessage(getString(R.string.invoice_salary_report_dialog_message))
                    .setPositiveButton(R.string.invoice_salary_report_dialog_ok, DismissDialogListener.instance)
                    .create()
            dialog.show()
            return
        }

        greenOverlayLayout.visibility = View.VISIBLE
        showProgress()

        // Edit mode sends the report's id with the full object. New reports go through
        // submitSalaryReport.
        if (isEditing) {
            val reportCall = Utility.createRestAPIObject().updateSalaryReport(salaryReport.salaryReportId, salaryReport)
            reportCall.enqueue(object : Callback<SalaryReportDataObject> {
                override fun onResponse(call: Call<SalaryReportDataObject>, response: Response<SalaryReportDataObject>) {
                    hideProgress()
                    if (response.isSuccessful) {
                        // With returnToMainOnSave set, the main screen opens and no result is set
                        // for the caller.
                        if (returnToMainOnSave) {
                            returnToMainOnSave = false
                            openMainActivity()
                        } else {
                            val result = Intent()
                            // The result carries the locally edited report as JSON, not the
                            // response body.
                            result.putExtra("de.zaltano.synchron.SALARY_REPORT", Utility.createGson().toJson(salaryReport))
                            this@SalaryReportEditActivity.setResult(RESULT_OK, result)
                            finish()
                        }
                    } else {
                        // hideProgress has already run, so the error layout appears over a cleared
                        // progress state.
                        handleErrorResponse(response)
                    }
                }

                override fun onFailure(call: Call<SalaryReportDataObject>, t: Throwable?) {
                    // showUnknownError hides the progress before showing message 999.
                    showUnknownError()
                    t?.printStackTrace()
                }
            })
        } else {
            val reportCall = Utility.createRestAPIObject().submitSalaryReport(salaryReport)
            // Only the success status of the submit response is used. The body itself is never
            // read.
            reportCall.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    hideProgress()
                    if (!response.isSuccessful) {
                        handleErrorResponse(response)
                        return
                    }
                    // After a successful submit, a dialog asks whether to create another report.
                    // The negative and positive handlers both receive this activity and decide
                    // what follows.
                    val dialog = AlertDialog.Builder(this@SalaryReportEditActivity)
                            .setTitle("Gagenschein")
                            .setMessage("Möchtest du noch einen fortlaufenden Gagenschein anlegen?")
                            .setNegativeButton("Nein", SaveResultClickListener(this@SalaryReportEditActivity))
                            .setPositiveButton("Ja", EditResultListener(this@SalaryReportEditActivity))
                            .create()
                    dialog.show()
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable?) {
                    showUnknownError()
                    t?.printStackTrace()
                }
            })
        }
    }

    /**
     * Pushes the whole model into the views. The storno flag decides the sign and colour of all
     * ten amount fields. A null company or date leaves those views' previous text in place.
     */
    fun refreshViews() {
        salaryReport.company?.let { companyTextView.text = it.name }
        salaryReport.date?.let { monthYearTextView.text = monthYearFormatter.format(it) }

        // A counter of 0 is shown as "-" instead of a number.
        if (salaryReport.counter == 0) {
            numberDaysEditText.setText("-")
        } else {
            numberDaysEditText.setText("${salaryReport.counter}")
        }

        titleEditText.setText(salaryReport.title)
        notesEditText.setText(salaryReport.notes)
        // Any non-empty storno string counts as checked.
        stornoCheckBox.isChecked = !(salaryReport.storno.isNullOrEmpty())

        // For example, mwStTax 19 shows "19 %".
        mwStTextView.text = String.format("%s %%", salaryReport.mwStTax.toString())

        // Only the first payment is shown, as its date in dd.MM.yyyy, a dash, and the formatted
        // amount. The text view is then disabled, and the amount view becomes the one that is
        // tapped.
        if (salaryReport.payments.size > 0) {
            paymentTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            paymentAmountTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131230966, 0)
            paymentAmountTextView.setPadding(0,0,30,0)
            paymentAmountTextView.text = ""
            val dateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY)
            // A null date or amount in paymentDetails is passed straight to the formatters.
            salaryReport.payments.first().paymentDetails.let { paymentTextView.text = "${dateFormat.format(it?.date)}  -  ${currencyFormatter.format(it?.amount)}" }
            paymentTextView.setPadding(20, 0, 0, 0)
            paymentTextView.isEnabled = false
            // Disabled when the screen was opened from a payment.
            paymentAmountTextView.isEnabled = !fromPayment
            paymentAmountTextView.visibility = View.VISIBLE
        } else {
            paymentTextView.setCompoundDrawablesWithIntrinsicBounds(
                2131230853,
                0,
                0,
                0
            )
            paymentTextView.text = "        Zahlung hinzufügen"
            paymentAmountTextView.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                0,
                0
            )
            paymentAmountTextView.text = ""
            paymentTextView.isEnabled = true
            paymentAmountTextView.isEnabled = false
            paymentAmountTextView.visibility = View.GONE
        }

        // A missing sesam start or end date is shown as today.
        sesamVonTextView.text = fullDateFormatter.format(salaryReport.sesamVon ?: Date())
        sesamBisTextView.text = fullDateFormatter.format(salaryReport.sesamBis ?: Date())

        if (!salaryReport.storno.isNullOrEmpty()) {
            //If Storno flag is set all values are forced to be negative
            kvEditText.setText(currencyFormatter.format(-abs(salaryReport.kvAn)))
            rvEditText.setText(currencyFormatter.format(-abs(salaryReport.rvAn)))
            avEditText.setText(currencyFormatter.format(-abs(salaryReport.avAn)))
            pvEditText.setText(currencyFormatter.format(-abs(salaryReport.pvAn)))
            pkEditText.setText(currencyFormatter.format(-abs(salaryReport.pkAn)))
            bonusKvEditText.setText(currencyFormatter.format(-abs(salaryReport.agaKv)))
            bonusPvEditText.setText(currencyFormatter.format(-abs(salaryReport.agaPv)))
            amountEditText.setText(currencyFormatter.format(-abs(salaryReport.amountSalaryReport)))
            // In this branch amountMwSt must be non-null; a null throws here, while the non-storno
            // branch shows it as 0.
            mwStEditText.setText(currencyFormatter.format(-abs(salaryReport.amountMwSt!!)))
            bruttoEditText.setText(currencyFormatter.format(-abs(salaryReport.amountBrutto)))
            amountReportLabel.text = resources.getString(R.string.invoice_salary_report_amount_storno)
            setAmountColors(true)
        } else {
            kvEditText.setText(currencyFormatter.format(abs(salaryReport.kvAn)))
            rvEditText.setText(currencyFormatter.format(abs(salaryReport.rvAn)))
            avEditText.setText(currencyFormatter.format(abs(salaryReport.avAn)))
            pvEditText.setText(currencyFormatter.format(abs(salaryReport.pvAn)))
            pkEditText.setText(currencyFormatter.format(abs(salaryReport.pkAn)))
            bonusKvEditText.setText(currencyFormatter.format(abs(salaryReport.agaKv)))
            bonusPvEditText.setText(currencyFormatter.format(abs(salaryReport.agaPv)))
            amountEditText.setText(currencyFormatter.format(abs(salaryReport.amountSalaryReport)))
            mwStEditText.setText(currencyFormatter.format(abs(salaryReport.amountMwSt ?: 0f)))
            bruttoEditText.setText(currencyFormatter.format(abs(salaryReport.amountBrutto)))
            amountReportLabel.text = resources.getString(R.string.invoice_salary_report_amount)
            setAmountColors(false)
        }
    }

    /**
     * The formatters are set up before any view is filled. The views are bound before the intent
     * is read, and refreshViews runs only after the mode-specific setup and the sesam locking.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_salary_report_edit)
        setTitle(R.string.activity_salary_report)

        hasSourceReport = false
        monthYearFormatter = SimpleDateFormat("MM/yyyy", Locale.GERMANY)
        fullDateFormatter = SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY)

        // The cast assumes the German currency instance is a DecimalFormat. Clearing the symbol
        // leaves plain numbers in the fields.
        currencyFormatter = NumberFormat.getCurrencyInstance(Locale.GERMANY) as DecimalFormat
        val dfs = currencyFormatter.decimalFormatSymbols
        dfs.currencySymbol = ""
        currencyFormatter.decimalFormatSymbols = dfs

        progressLayout = findViewById(R.id.progress_layout)
        errorLayout = findViewById(R.id.overlay_error_layout)
        errorTextView = findViewById(R.id.overlay_error_text_view)
        // The progress overlay starts hidden. The new-report branch shows it while tax info loads.
        progressLayout.setVisibility(View.INVISIBLE)

        greenOverlayLayout = findViewById(R.id.overlay_save_layout)

        companyTextView = findViewById(R.id.invoice_salary_report_company_text_view)
        titleEditText = findViewById(R.id.invoice_salary_report_label_edit_text)
        notesEditText = findViewById(R.id.invoice_salary_report_note_edit_text)
        sesamVonTextView = findViewById(R.id.salary_report_from)
        sesamBisTextView = findViewById(R.id.salary_report_to)
        headlineTextView = findViewById(R.id.salary_edit_headline_text_view)
        numberDaysEditText = findViewById(R.id.invoice_salary_report_no_edit_text)
        monthYearTextView = findViewById(R.id.invoice_salary_report_month_year_text_view)
        stornoCheckBox = findViewById(R.id.salary_report_storno_radio_button)
        fromToButton = findViewById(R.id.salary_report_from_to_button)
        kvEditText = findViewById(R.id.invoice_salary_report_contrib_kv_edit_text)
        rvEditText = findViewById(R.id.invoice_salary_report_contrib_rv_edit_text)
        avEditText = findViewById(R.id.invoice_salary_report_contrib_av_edit_text)
        pvEditText = findViewById(R.id.invoice_salary_report_contrib_pv_edit_text)
        pkEditText = findViewById(R.id.invoice_salary_report_contrib_pk_edit_text)
        bonusKvEditText = findViewById(R.id.invoice_salary_report_bonus_kv_edit_text)
        bonusPvEditText = findViewById(R.id.invoice_salary_report_bonus_pv_edit_text)
        amountEditText = findViewById(R.id.invoice_salary_report_amount_salary_report_edit_text)
        amountReportLabel = findViewById(R.id.salary_report_amount_report_headline)
        bruttoEditText = findViewById(R.id.gagenschein_edit_brutto)
        mwStEditText = findViewById(R.id.gagenschein_edit_mwst_amount)
        mwStTextView = findViewById(R.id.gagenschein_edit_mwst_tax)
        mwStTextView.setOnClickListener(TaxRateClickListener(this))
        paymentAmountTextView = findViewById(R.id.payment_amount_text_view)
        paymentTextView = findViewById(R.id.payment_text_view)

        // FROM_PAYMENT is read only when present, so fromPayment otherwise keeps its default of
        // false.
        if(intent.hasExtra("de.zaltano.synchron.FROM_PAYMENT")) {
            fromPayment = intent.getBooleanExtra("de.zaltano.synchron.FROM_PAYMENT", false)
        }

        isEditing = intent.getBooleanExtra("de.zaltano.synchron.SALARY_REPORT_EDIT", false)

        // Edit mode needs the SALARY_REPORT JSON extra. A PAYMENT parcelable, if present, is
        // appended before the hash is taken, so that payment is part of the baseline.
        if (isEditing) {
            val gson = Utility.createGson()
            val jsonStringSalaryReport = intent.getStringExtra("de.zaltano.synchron.SALARY_REPORT")
            val jsonPayment = intent.getParcelableExtra<PaymentDataObject>("de.zaltano.synchron.PAYMENT")

            salaryReport = gson.fromJson(jsonStringSalaryReport, SalaryReportDataObject::class.java)!!
            if(intent.hasExtra("de.zaltano.synchron.PAYMENT")) {
                salaryReport.payments.add(jsonPayment!!)
            }

            headlineTextView.text = "Bearbeiten"
            originalHash = hashReport(salaryReport)
        } else {
            headlineTextView.text = "Neu"
            sourceReport = Utility.createGson().fromJson(intent.getStringExtra("de.zaltano.synchron.SALARY_REPORT"), SalaryReportDataObject::class.java)
            if (sourceReport != null) {
                hasSourceReport = true
                salaryReport.counter = sourceReport!!.counter
                salaryReport.company = sourceReport!!.company
                companyName = salaryReport.company?.name ?: ""
                salaryReport.date = sourceReport!!.date
                sourceReport = null
            } else {
                salaryReport.counter = 0
                salaryReport.date = Date()
            }

            // New reports always start with today as both sesam dates and an empty payment list,
            // even when seeded from a source report.
            salaryReport.sesamVon = Date()
            salaryReport.sesamBis = Date()

            salaryReport.payments = ArrayList()

            // Company extras are used only if no source company was copied and the name extra is
            // non-empty. The id defaults to 0 when the COMPANY extra is absent.
            if (salaryReport.company == null) {
                val companyId = intent.getIntExtra("de.zaltano.synchron.COMPANY", 0)
                companyName = intent.getStringExtra("de.zaltano.synchron.COMPANY_NAME") ?: ""
                if (companyName != "") {
                    salaryReport.company = CompanyDataObject()
                    salaryReport.company!!.companyId = companyId
                    salaryReport.company!!.name = companyName
                }
            }

            // A known company name locks the company field. The sesam block below can enable it
            // again.
            if(companyName != "") {
                companyTextView.isEnabled = false
            }

            showProgress()

            // Tax info is fetched only for new reports. When purchaseTaxLiable is set, the first
            // true flag in the order 7, 5, 16 wins, and otherwise the rate is 19. When it is not
            // set, mwStTax keeps its default.
            Utility.createRestAPIObject(true).getTaxInfo().enqueue(object : Callback<TaxInfoDataObject> {
                override fun onResponse(call: Call<TaxInfoDataObject>, response: Response<TaxInfoDataObject>) {
                    hideProgress()
                    if (response.isSuccessful) {
                        response.body()?.let {
                            it.getPurchaseTax7()
                            if(it.purchaseTaxLiable) {
                                response.body()
                                if(response.body()!!.purchaseTax7) {
                                    salaryReport.mwStTax = 7
                                }
                                else if(response.body()!!.purchaseTax5) {
                                    salaryReport.mwStTax = 5
                                }
                                else if(response.body()!!.purchaseTax16) {
                                    salaryReport.mwStTax = 16
                                }
                                else{
                                    salaryReport.mwStTax = 19
                                }

                                // Only the rate label is updated here. The MwSt amount is not
                                // recalculated.
                                mwStTextView.text = String.format("%s %%", salaryReport.mwStTax.toString())
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<TaxInfoDataObject>, t: Throwable) {
                    showUnknownError()
                    t.printStackTrace()
                }
            })
        }


        val sesamImgView: ImageView = findViewById(R.id.invoice_salary_report_sesam_image_view)
        val pdfImgView: FontTextView = findViewById(R.id.invoice_salary_report_pdf_connect_image_view)
        // The connect indicator is visible only when pdfConnect is set.
        pdfImgView.visibility = if(salaryReport.pdfConnect) View.VISIBLE else View.GONE

        // Non-sesam reports hide the sesam icon. Sesam reports lock storno, title, dates, counter
        // and all amount fields.
        if (!salaryReport.sesam) {
            sesamImgView.visibility = View.GONE
        } else {
            stornoCheckBox.isEnabled = false
            // This overrides the earlier lock from the company name. For example, company id 21 or
            // 13 keeps the field enabled, and any other id or a null company disables it.
            companyTextView.isEnabled = if(salaryReport.company != null){
                (salaryReport.company!!.companyId == sesamCompanyIdA || salaryReport.company!!.companyId == sesamCompanyIdB)
            } else{
                false
            }
            titleEditText.isEnabled = false
            sesamVonTextView.isEnabled = false
            sesamBisTextView.isEnabled = false
            monthYearTextView.isEnabled = false
            kvEditText.isEnabled = false
            rvEditText.isEnabled = false
            avEditText.isEnabled = false
            pvEditText.isEnabled = false
            pkEditText.isEnabled = false
            bonusKvEditText.isEnabled = false
            bonusPvEditText.isEnabled = false
            amountEditText.isEnabled = false
            fromToButton.isEnabled = false
            numberDaysEditText.isEnabled = false
            mwStEditText.isEnabled = false
            bruttoEditText.isEnabled = false
            mwStTextView.isEnabled = false
        }

        //SetClickListeners
        numberDaysEditText.setOnClickListener(ReachedLimitOkListener(this))
        //Set to false otherwise input would show keyboard
        numberDaysEditText.setFocusable(false)
        companyTextView.setOnClickListener(CompanySelectListener(this))
        monthYearTextView.setOnClickListener(DatePickerClickListener(this))
        fromToButton.setOnClickListener(DateRangeClickListener(this))
        // Only non-sesam reports can toggle storno, and only they get the checked-change listener.
        if(!salaryReport.sesam) {
            stornoCheckBox.isClickable = true
            stornoCheckBox.setOnCheckedChangeListener(StornoCheckedListener(this))
        } else {
            stornoCheckBox.isClickable = false
        }
        paymentAmountTextView.setOnClickListener(OpenPaymentClickListener(this))
        paymentTextView.setOnClickListener(PaymentHintClickListener(this))
        //Populate views
        refreshViews()

        //Add on focus change listeners
        bruttoEditText.onFocusChangeListener = BruttoFocusListener(this)
        mwStEditText.onFocusChangeListener = MwStFocusListener(this)
        kvEditText.onFocusChangeListener = KvAmountFocusListener(this)
        rvEditText.onFocusChangeListener = RvAmountFocusListener(this)
        avEditText.onFocusChangeListener = AvFocusListener(this)
        pvEditText.onFocusChangeListener = PvFocusListener(this)
        pkEditText.onFocusChangeListener = PkFocusChangeListener(this)
        bonusKvEditText.onFocusChangeListener = BonusKvFocusListener(this)
        bonusPvEditText.onFocusChangeListener = BonusPvFocusListener(this)
        amountEditText.onFocusChangeListener = AmountFocusChangeListener(this)
    }

    /**
     * Every menu item triggers a save. Clearing focus first fires the focused field's focus-change
     * listener before readInputs copies the text into the model.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val v: View? = this.currentFocus
        if (v != null && v is EditText) {
            v.clearFocus()
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(v.windowToken, 0)
        }

        // Each amount field must parse as a number. If toFloat fails, the exception ends this
        // handler before saveSalaryReport is called.
        readInputs()

        saveSalaryReport()
        return true
    }

    /**
     * Equal serialized content gives an equal hash, so the result can be compared with
     * originalHash.
     */
    fun hashReport(report: SalaryReportDataObject): String {
        val reportJson = Utility.createGson().toJson(report)
        return Utility.md5(reportJson)
    }

    /**
     * Only 404 bodies are parsed. A JSON "error" code from 901 to 999 shows its message, while
     * another code, an unreadable body or missing JSON only logs. Any other HTTP status shows
     * message 0. Example: a 404 with error 905 shows the message for 905, and a 404 with error 500
     * shows nothing.
     */
    fun handleErrorResponse(response: Response<*>) {
        val errorBody = response.errorBody()
        val responseCode = response.code()
        if (responseCode == 404) {
            try {
                val error = JSONObject(errorBody?.string()).getInt("error")
                if(error >= 901 && error <= 999) {
                    Log.d("", "error code: $error")
                    errorTextView.text = ErrorMessages.getErrorMessage(error)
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
     * CLEAR_TOP brings back an existing main activity and removes the activities above it. The
     * company id and name are passed along so it can show that company.
     */
    fun openMainActivity() {
        val mainIntent = Intent(applicationContext, SynchronMainActivity::class.java)
        mainIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        mainIntent.putExtra("de.zaltano.synchron.COMPANY", salaryReport.company?.companyId)
        mainIntent.putExtra("de.zaltano.synchron.COMPANY_NAME", salaryReport.company?.name)
        startActivity(mainIntent)
    }

    /**
     * Also hides the green save overlay. The single menu item was added without an id, so it has
     * id Menu.NONE, which is why findItem(Menu.NONE) finds it.
     */
    fun hideProgress() {
        greenOverlayLayout.visibility = View.GONE
        progressLayout.visibility = View.GONE
        optionsMenu?.findItem(Menu.NONE)?.isEnabled = true
        optionsMenu?.findItem(Menu.NONE)?.setIcon(2131230841)
    }

    /**
     * Storno amounts are drawn in the earnings red, and all others in the black background colour.
     */
    fun setAmountColors(storno: Boolean) {
        val color =
            if (storno) R.color.red_earnings else R.color.black_background
        listOf(
            kvEditText,
            rvEditText,
            avEditText,
            pvEditText,
            pkEditText,
            bonusKvEditText,
            bonusPvEditText,
            amountEditText,
            mwStEditText,
            bruttoEditText
        ).forEach {
            it.setTextColor(resources.getColor(color))
        }
    }

    /**
     * Used for network failures. It clears the progress first and then shows the generic message
     * 999.
     */
    fun showUnknownError() {
        hideProgress()
        Log.d("", "unknown error")
        errorTextView.text = ErrorMessages.getErrorMessage(999)
        ApplicationContext.showLayoutTemporarily(errorLayout)
    }

    /**
     * Does not show the green overlay. saveSalaryReport sets that separately, and the tax-info
     * load does not.
     */
    fun showProgress() {
        progressLayout.visibility = View.VISIBLE
        optionsMenu?.findItem(Menu.NONE)?.isEnabled = false
        optionsMenu?.findItem(Menu.NONE)?.setIcon(2131230842)
    }

    /**
     * Copies the title, notes and the amount fields into the model. Counter, dates, company and
     * payments are not read here.
     */
    fun readInputs() {
        salaryReport.title = titleEditText.text.toString()
        salaryReport.notes = notesEditText.text.toString()
        // German amounts: drop the thousands separators and use '.' as decimal point
        salaryReport.kvAn = kvEditText.text.toString().replace(",", " ").replace(".", "").replace(" ", ".").trim().toFloat()
        salaryReport.rvAn = rvEditText.text.toString().replace(",", " ").replace(".", "").replace(" ", ".").trim().toFloat()
        salaryReport.avAn = avEditText.text.toString().replace(",", " ").replace(".", "").replace(" ", ".").trim().toFloat()
        salaryReport.pvAn = pvEditText.text.toString().replace(",", " ").replace(".", "").replace(" ", ".").trim().toFloat()
        salaryReport.pkAn = pkEditText.text.toString().replace(",", " ").replace(".", "").replace(" ", ".").trim().toFloat()
        salaryReport.pkAn = pkEditText.text.toString().replace(",", " ").replace(".", "").replace(" ", ".").trim().toFloat()
        salaryReport.agaKv = bonusKvEditText.text.toString().replace(",", " ").replace(".", "").replace(" ", ".").trim().toFloat()
        salaryReport.agaPv = bonusPvEditText.text.toString().replace(",", " ").replace(".", "").replace(" ", ".").trim().toFloat()
        salaryReport.agaPv = bonusPvEditText.text.toString().replace(",", " ").replace(".", "").replace(" ", ".").trim().toFloat()
        salaryReport.amountSalaryReport = amountEditText.text.toString().replace(",", " ").replace(".", "").replace(" ", ".").trim().toFloat()
        salaryReport.amountMwSt = mwStEditText.text.toString().replace(",", " ").replace(".", "").replace(" ", ".").trim().toFloat()
        salaryReport.amountBrutto = bruttoEditText.text.toString().replace(",", " ").replace(".", "").replace(" ", ".").trim().toFloat()
    }

    /**
     * Request 0 sets the company, and requests 1 and 2 merge a returned payment. Other codes and
     * non-OK results change nothing.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            0 -> if (resultCode == RESULT_OK) {
                // A company object in the result takes priority. Otherwise LIST_ITEM_ID is matched
                // against companies, and an empty list leaves the company unchanged.
                val company = data?.getParcelableExtra<CompanyDataObject>("de.zaltano.synchron.COMPANY")
                if (company != null) {
                    salaryReport.company = company
                    salaryReport.companyId = company.companyId
                    companyTextView.text = salaryReport.company?.name ?: ""
                } else {
                    val listItemId = data?.getIntExtra("de.zaltano.synchron.LIST_ITEM_ID", 0)
                    for (c in companies) {
                        if (listItemId != null) {
                            if (c.companyId == listItemId) {
                                salaryReport.company = c
                                salaryReport.companyId = c.companyId
                                companyTextView.text = salaryReport.company?.name ?: ""
                            }
                        }
                    }
                }
            }
            1, 2 -> if (resultCode == RESULT_OK) {
                val jsonStringPayment = data?.getStringExtra("de.zaltano.synchron.PAYMENT")
                val gson = Utility.createGson()
                val payment: PaymentDataObject? = gson.fromJson(jsonStringPayment, PaymentDataObject::class.java)

                // When payments already exist, only an entry with the same paymentId is replaced,
                // and a payment with a new id is not added. When the list is empty, the payment is
                // appended.
                payment?.let {
                    if(salaryReport.payments.size > 0) {
                        for (i in 0 until salaryReport.payments.size) {
                            if(salaryReport.payments[i].paymentId == it.paymentId) {
                                salaryReport.payments[i] = it
                            }
                        }
                    }
                    else {
                        salaryReport.payments.add(it)
                    }
                    // Typed amounts are read into the model before the redraw, because
                    // refreshViews would otherwise overwrite them with the older model values.
                    readInputs()
                    refreshViews()
                }
            }
        }
    }

    /**
     * Adds the one save item, always shown as an action, and keeps the menu so showProgress and
     * hideProgress can disable it and swap its icon.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menu?.add("Speichern")?.setIcon(2131230841)?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        optionsMenu = menu
        return true
    }

}
