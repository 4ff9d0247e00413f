/*
 * Edits one invoice, either a new one or an existing one passed in as JSON, and sends it to the
 * REST service. The invoice object held in `invoice` is the shared model. `fillViews` writes it
 * into the header fields, payment row, salary totals and numbering labels, and
 * `copyFieldsToInvoice` reads typed text back into it, so every refresh copies before it fills.
 * Child screens for the company, salaries, dates and payments return through request codes in
 * `onActivityResult`. Saving goes through `sendSalaryReport` (menu) or `saveInvoice`, which both
 * call submit or update and then replace `invoice` with the server's answer.
 */
package de.zaltano.synchron.buchhaltung.invoice

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.joanzapata.iconify.widget.IconTextView
import de.zaltano.synchron.ApplicationContext
import de.zaltano.synchron.R
import de.zaltano.synchron.main.SynchronMainActivity
import de.zaltano.synchron.model.CompanyDataObject
import de.zaltano.synchron.model.DateDataObject
import de.zaltano.synchron.model.InvoiceDataObject
import de.zaltano.synchron.model.ListItemObject
import de.zaltano.synchron.model.PaymentDataObject
import de.zaltano.synchron.model.SalaryDataObject
import de.zaltano.synchron.model.SettingsInvoiceDataObject
import de.zaltano.synchron.termine.TermineEditActivity
import de.zaltano.synchron.utils.ExpandedListView
import de.zaltano.synchron.utils.FastScrollListActivity
import de.zaltano.synchron.webservice.Utility
import de.zaltano.synchron.webservice.Utility.createGson
import de.zaltano.synchron.webservice.Utility.createRestAPIObject
import de.zaltano.synchron.webservice.Utility.md5
import app.util.ErrorMessages
import app.invoice.listener.CountInfoClickListener
import app.invoice.listener.DismissAndIgnoreListener
import app.invoice.listener.DismissInvoiceEditListener
import app.invoice.listener.FocusLostListener
import app.invoice.listener.InvoiceDateClickListener
import app.invoice.listener.InvoiceDismissListenerB
import app.invoice.listener.InvoiceDismissListenerC
import app.invoice.listener.InvoiceDismissListenerD
import app.invoice.listener.InvoiceDismissListenerE
import app.invoice.listener.InvoiceEditCompaniesClickListener
import app.invoice.listener.OpenPaymentClickListener
import app.invoice.listener.PdfLongClickListener
import app.invoice.listener.PdfOpenClickListener
import app.invoice.listener.ComfortPackageDialogListener
import app.invoice.listener.SalaryReportClickListener
import app.invoice.listener.SaveChangesClickListener
import app.invoice.listener.SettingsCallback
import app.salary.log.SalaryLogAdapter
import app.ui.DownloadTask
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONObject
import retrofit2.Call

/**
 * Acts as the download listener for the invoice PDF (`onDownloadStarted`, `onSuccess`, `onError`)
 * and as the salary list's action listener (`deleteSalary`, `onSalaryClick`). The click listeners
 * wired in `onCreate` receive this activity and call back into its public methods.
 */
class InvoiceEditActivity : AppCompatActivity(), DownloadTask.DownloadListener, SalaryLogAdapter.SalaryActionListener {

  //Layouts
  lateinit var progressLayout: RelativeLayout
  lateinit var errorLayout: RelativeLayout
  lateinit var errorTextView: TextView
  lateinit var greenOverlayLayout: RelativeLayout

  //Header section
  lateinit var headlineTextView: TextView
  lateinit var companyTextView: TextView
  lateinit var invoiceNumberEditText: EditText
  lateinit var invoiceDateTextView: TextView
  lateinit var invoiceNumberDaysEditText: EditText
  lateinit var productionNumberEditText: EditText
  lateinit var orderNumberEditText: EditText
  lateinit var addSalaryLayout: RelativeLayout

  //Salary report
  lateinit var addSalaryTextView: TextView
  lateinit var salaryAdapter: SalaryLogAdapter
  lateinit var salariesListView: ExpandedListView
  var menu: Menu? = null
  /**
   * MD5 of the invoice's Gson JSON. `onResume` sets it after `fillViews`. The getInvoice answer
   * renews it only when the invoice still matched the old hash.
   */
  @JvmField var invoiceHash = ""

  // Pdf section
  lateinit var paymentTextView: TextView
  lateinit var paymentAmountTextView: TextView
  lateinit var calcSalariesTextView: TextView
  lateinit var calc7TextView: TextView
  lateinit var calc19TextView: TextView
  lateinit var calc5TextView: TextView
  lateinit var calc16TextView: TextView
  lateinit var calcSumTextView: TextView
  lateinit var optionalHintTextView: TextView
  lateinit var pdfImageView: ImageView

  lateinit var pdfLayout: RelativeLayout
  lateinit var noteEditText: EditText
  lateinit var prefixTextView: TextView
  lateinit var counterTextView: TextView
  lateinit var starIcon: IconTextView

  lateinit var suffixTextView: TextView
  /**
   * Read by `openCompanyPicker` to build the picker list, and by `onActivityResult` to look a
   * picked id back up.
   */
  @JvmField var companies = ArrayList<CompanyDataObject>()

  /**
   * True from `saveInvoice` until its answer arrives, and passed to submit and update as a flag. A
   * successful answer while it is true keeps the screen open and sets `pdfGenerated`. A false
   * value finishes the screen instead. Errors, failures and code 1103 reset it.
   */
  var saving: Boolean = false

  //Data
  lateinit var dateFormatter: SimpleDateFormat
  /**
   * German currency format whose symbol `onCreate` blanks, so amounts keep the dot grouping and
   * decimal comma without a euro sign: 1234.5 is shown as 1.234,50.
   */
  lateinit var currencyFormatter: DecimalFormat

  /**
   * Replaced by the server body after every successful save, so no view or adapter may keep an old
   * reference to it or its lists.
   */
  @JvmField var invoice: InvoiceDataObject? = null
  var companyName: String = ""
  /**
   * Set from the intent. It picks the headline, makes `fillViews` take prefix, suffix and counter
   * from the invoice instead of the settings, and sends `sendSalaryReport` to update instead of
   * submit.
   */
  @JvmField var salaryReportEdit = false
  /**
   * Read only after a successful update from `sendSalaryReport`, and reset before
   * `openMainActivity` runs.
   */
  @JvmField var openMainAfterSave = false
  /**
   * While null, `fillViews` leaves the numbering labels and the default due days unset.
   */
  @JvmField var settings: SettingsInvoiceDataObject? = null
  /**
   * Set after a successful save with `saving` true. `onBackPressed` returns the invoice as the
   * result only when it is set.
   */
  @JvmField var pdfGenerated = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_invoice_edit)

        dateFormatter = SimpleDateFormat("MM/yyyy", Locale.GERMANY)
    // Day-precision German date format, used for the invoice date label.
    dateFormatter = SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY)
    // The currency instance is cast to `DecimalFormat` so its symbols can be changed. The copied
    // symbols must be set back for the empty currency symbol to take effect.
    currencyFormatter = NumberFormat.getCurrencyInstance(Locale.GERMANY) as DecimalFormat
    val decimalFormatSymbols = currencyFormatter.decimalFormatSymbols
    decimalFormatSymbols.currencySymbol = ""
    currencyFormatter.decimalFormatSymbols = decimalFormatSymbols


    title = getString(R.string.activity_invoices)

    this.progressLayout = findViewById(R.id.progress_layout)
    this.errorLayout = findViewById(R.id.overlay_error_layout)
    this.errorTextView = findViewById(R.id.overlay_error_text_view)

    this.progressLayout.visibility = View.INVISIBLE
    this.greenOverlayLayout = findViewById(R.id.overlay_save_layout)

    //Header section
    this.headlineTextView = findViewById(R.id.invoice_edit_headline_text_view)
    this.companyTextView = findViewById(R.id.invoice_company_text_view)
    this.invoiceNumberEditText = findViewById(R.id.invoice_no_edit_text)
    this.invoiceDateTextView = findViewById(R.id.invoice_date_text_view)
    this.invoiceNumberDaysEditText = findViewById(R.id.invoice_number_days_edit_text)
    this.productionNumberEditText = findViewById(R.id.invoice_production_no_edit_text)
    this.orderNumberEditText = findViewById(R.id.invoice_order_no_edit_text)
    this.addSalaryLayout = findViewById(R.id.addproduction_layout)
    this.salariesListView = findViewById(R.id.invoice_salaries_expanded_list_view)
    this.calcSalariesTextView = findViewById(R.id.invoice_calc_salaries_text_view)
    this.calc7TextView = findViewById(R.id.invoice_calc_7_text_view)
    this.calc19TextView = findViewById(R.id.invoice_calc_19_text_view)
    this.calc5TextView = findViewById(R.id.invoice_calc_5_text_view)
    this.calc16TextView = findViewById(R.id.invoice_calc_16_text_view)
    this.calcSumTextView = findViewById(R.id.invoice_calc_sum_text_view)
    this.optionalHintTextView = findViewById(R.id.invoice_optional_hint_edit_text)
    this.pdfImageView = findViewById(R.id.invoice_show_pdf_image_view)
    this.pdfLayout = findViewById(R.id.invoice_pdf_button_layout)
    this.noteEditText = findViewById(R.id.invoice_note_edit_text)
    this.addSalaryTextView = findViewById<View>(R.id.team_text) as TextView
    this.addSalaryTextView.text = getString(R.string.invoice_salary_report_add_salaries)

    this.paymentAmountTextView = findViewById(R.id.payment_amount_text_view)

    this.paymentTextView = findViewById(R.id.payment_text_view)
    this.starIcon = findViewById(R.id.invoice_comfort_star)
    this.prefixTextView = findViewById(R.id.invoice_label_prefix_edit_text)

    this.counterTextView = findViewById(R.id.invoice_label_counter_edit_text)
    this.suffixTextView = findViewById(R.id.invoice_label_suffix_edit_text)
    // The intent must carry extras, because `!!` throws otherwise. SALARY_REPORT_EDIT true means
    // edit mode with an INVOICE JSON extra.
    salaryReportEdit = intent.extras!!.getBoolean("de.zaltano.synchron.SALARY_REPORT_EDIT")
    if (salaryReportEdit) {
      this.headlineTextView.text = resources.getString(R.string.termineedit_edit)
      val invoiceJson = intent.extras?.getString("de.zaltano.synchron.INVOICE")
      this.invoice = createGson().fromJson(invoiceJson, InvoiceDataObject::class.java!!)
      // An optional Parcelable PAYMENT extra is appended to the parsed invoice before the server
      // fetch.
      if (intent.hasExtra("de.zaltano.synchron.PAYMENT")) {
        invoice!!.payments.add(intent.getParcelableExtra<PaymentDataObject>("de.zaltano.synchron.PAYMENT")!!)
      }
      showProgress()
      // Fetches the invoice by id, using 0 when none was parsed. From the answer only
      // `downloadURL` is taken. The rest of the local invoice, including an appended payment, is
      // kept.
      createRestAPIObject().getInvoice(invoice?.invoiceId ?: 0).enqueue(object : retrofit2.Callback<InvoiceDataObject?> {
        override fun onResponse(call: retrofit2.Call<InvoiceDataObject?>, response: retrofit2.Response<InvoiceDataObject?>) {
          hideOverlay()
          if (response.isSuccessful) {
            invoice?.let {
              val unchanged = invoiceHash == computeInvoiceHash(it)
              it.downloadURL = response.body()?.downloadURL
              // The server's download URL is no edit: an unchanged invoice stays unchanged, also
              // when this answer comes after the settings.
              if (unchanged) invoiceHash = computeInvoiceHash(it)
            }
            // A counter of -1 marks an invoice with a free-text number: the plain number field is
            // shown, and the prefix, counter and suffix labels and PDF button are hidden. Any
            // other counter shows the numbered layout.
            if (invoice == null || invoice!!.counter != -1) {
              prefixTextView.visibility = View.VISIBLE
              counterTextView.visibility = View.VISIBLE
              suffixTextView.visibility = View.VISIBLE
              pdfLayout.visibility = View.VISIBLE
              invoiceNumberEditText.visibility = View.GONE

            } else {
              pdfLayout.visibility = View.GONE
              invoiceNumberEditText.visibility = View.VISIBLE
              prefixTextView.visibility = View.GONE
              counterTextView.visibility = View.GONE
              suffixTextView.visibility = View.GONE
            }
          } else {
            handleError(response)
          }
        }

        override fun onFailure(call: retrofit2.Call<InvoiceDataObject?>, t: Throwable?) {
          showUnknownError()
          t?.printStackTrace()
        }
      })
    } else {
      this.headlineTextView.text = resources.getString(R.string.accounting_new)
      // New invoice defaults. The empty lists keep the salary and payment code, which uses `!!`
      // and `.size`, from meeting null.
      val invoice = InvoiceDataObject()
      this.invoice = invoice
      invoice.counter = 0 // numbered: fillViews shows the settings' next number, copyFieldsToInvoice takes it
      invoice.date = Calendar.getInstance().time
      this.invoice?.invoiceNo = ""
      this.invoice?.productionNumber = ""
      this.invoice?.orderNumber = ""
      this.invoice?.salaries = ArrayList()
      this.invoice?.payments = ArrayList()
      updatePdfIcon()
      val companyID = intent.getIntExtra("de.zaltano.synchron.COMPANY", 0)
      this.companyName = intent.getStringExtra("de.zaltano.synchron.COMPANY_NAME") ?: ""
      // A company name in the intent presets the invoice's company. It also disables the company
      // label, so its picker listener does not fire.
      if (this.companyName != "") {
        this.invoice?.company = CompanyDataObject()
        this.invoice?.company?.companyId = companyID
        this.invoice?.company?.name = this.companyName
        this.companyTextView.isEnabled = false
      }
    }




    // Settings are requested in both modes and handed to SettingsCallback. `fillViews` and
    // `reloadSalaries` run at once with what the invoice already holds, before the settings
    // arrive.
    showProgress()
		Utility.createRestAPIObject().getInvoiceSettings().enqueue(SettingsCallback(this))
    this.invoiceNumberDaysEditText.setHint(R.string.invoice_salary_report_days)
    this.invoiceNumberDaysEditText.setCompoundDrawables(null, null, null, null)
    this.invoiceNumberDaysEditText.nextFocusForwardId = R.id.invoice_label_prefix_edit_text
    this.fillViews()
    this.reloadSalaries()

    // Initialize listeners
    val focusListener = FocusLostListener(this)
    this.invoiceNumberDaysEditText.onFocusChangeListener = focusListener
    this.invoiceNumberEditText.onFocusChangeListener = focusListener
    this.noteEditText.onFocusChangeListener = focusListener
    this.invoiceDateTextView.setOnClickListener(InvoiceDateClickListener(this))
    this.starIcon.setOnClickListener(ComfortPackageDialogListener(this))
    this.pdfImageView.setOnClickListener(PdfOpenClickListener(this))
    this.pdfImageView.setOnLongClickListener(PdfLongClickListener(this))
    this.companyTextView.setOnClickListener(InvoiceEditCompaniesClickListener(this))
    this.addSalaryLayout.setOnClickListener(SalaryReportClickListener(this))
    this.counterTextView.setOnClickListener(CountInfoClickListener(this))
    this.paymentAmountTextView.setOnClickListener(OpenPaymentClickListener(this))
    this.paymentTextView.setOnClickListener(SaveChangesClickListener(this))
  }

  /**
   * Turns `companies` into list items with the company id as item id and starts the fast-scroll
   * picker under request code 0. With no companies, the picker gets an empty list.
   */
  fun openCompanyPicker() {
    val listItems = ArrayList<ListItemObject>()
    val companiesSize = companies.size
    if (companiesSize > 0) {
      var i = 0
      do {

        val item = ListItemObject()
        item.id = companies[i].companyId
        item.title = companies[i].name
        listItems.add(item)
      } while (++i < companiesSize)
    }

    val intent = Intent(this, FastScrollListActivity::class.java)
    intent.putExtra("de.zaltano.synchron.LIST_TYPE", 0)

    // The picker receives the companies as a list of ListItemObject, with the company id as
    // item id.
    intent.putParcelableArrayListExtra("de.zaltano.synchron.LIST_ITEMS", listItems)

    startActivityForResult(intent, 0)
  }

  /**
   * Non-OK results are ignored. Codes 0 and 2 or 3 return early after their own refresh. Codes 1
   * and 99 fall through to the shared reload at the end.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (resultCode != RESULT_OK) {
      return
    }
    when (requestCode) {
      0 -> {
        // A full company object in the result wins. Otherwise the LIST_ITEM_ID is looked up in
        // `companies`. With no data, the comparison is against null, nothing matches, and the
        // company stays as it was.
        val company = data?.getParcelableExtra<CompanyDataObject>("de.zaltano.synchron.COMPANY") ?: companies.firstOrNull { it.companyId == data?.getIntExtra("de.zaltano.synchron.LIST_ITEM_ID", 0) }
        if (company != null) {
                    invoice?.company = company
                    this.companyTextView.text = invoice?.company?.name
                }
        return
      }
      1 -> {
        // A result without a SALARIES list leaves the invoice and views untouched.
        val salaries = data?.getParcelableArrayListExtra<SalaryDataObject>("de.zaltano.synchron.SALARIES")
        if (salaries == null) return
        this.invoice?.salaries = salaries
      }
      // Merges the edited date from TermineEditActivity: every salary under its productions and
      // roles that shares a `salaryId` with an invoice salary replaces that entry at the same
      // index. The entry keeps the old date, production and role, and its sum is recalculated.
      // Example: invoice salary id 7 at index 2 is replaced by the returned salary 7, carrying the
      // old date. Returned salaries without a match are ignored.
      99 -> {

        val date = data!!.getParcelableExtra<DateDataObject>("de.zaltano.synchron.DATE")
        val productions = date?.productions ?: ArrayList()
        for (prod in productions) {
          for (role in prod.roles) {
            for (salary in role.salaries!!) {
              var i = 0
              val max = invoice!!.salaries!!.size
              if (max > 0) {
                do {
                  if (invoice!!.salaries!![i].salaryId == salary!!.salaryId) {
                    salary.date = invoice!!.salaries!![i].date
                    salary.production = invoice!!.salaries!![i].production
                    salary.role = invoice!!.salaries!![i].role
                    salary.calcSumOfSalary()
                    invoice!!.salaries!![i] = salary
                    break
                  }
                } while (++i < max)
              }
            }
          }
        }
      }

      else -> {
        // Payment results arrive under code 2 or 3. `applyPaymentResult` refreshes the views
        // itself.
        if (requestCode == 3 || requestCode == 2) {
          this.applyPaymentResult(data)
        }
        return
      }
    }
    // A new adapter is needed for the new salary list. Typed text is copied into the invoice
    // before `fillViews`, because `fillViews` rewrites every field from the invoice and would
    // otherwise drop unsaved edits.
    this.reloadSalaries()
    this.copyFieldsToInvoice()
    this.fillViews()
  }

  override fun onDownloadStarted() {
    this.progressLayout.visibility = View.VISIBLE
  }

  override fun onBackPressed() {
    // A result is only set when a PDF was generated; it returns the invoice under INVOICE.
    if (this.pdfGenerated && this.salaryReportEdit) {
            val result = Intent()
            // The invoice goes back as JSON from the same `createGson` that `onCreate` uses to
            // parse INVOICE.
            val resultString = createGson().toJson(this.invoice)

            result.putExtra("de.zaltano.synchron.INVOICE", resultString)
            setResult(RESULT_OK, result)
            finish()
    }
    else if (!this.salaryReportEdit && this.pdfGenerated) {
      val result = Intent()
      val resultString = createGson().toJson(this.invoice)
      result.putExtra("de.zaltano.synchron.INVOICE", resultString)
      setResult(RESULT_OK, result)
      finish()
    }
    super.onBackPressed()
  }

  /**
   * Reads PAYMENT as a JSON string, unlike the Parcelable read in `onCreate`. A missing extra
   * yields null and returns without change. With existing payments, every entry with the same
   * `paymentId` is replaced. An empty list gets the new payment added.
   */
  fun applyPaymentResult(data: Intent?) {
    var i: Int
    var newPayment: PaymentDataObject? = createGson().fromJson(
        data?.getStringExtra("de.zaltano.synchron.PAYMENT"),
        PaymentDataObject::class.java)
    if (newPayment == null) {
      return
    }
    if (invoice!!.payments.size > 0) {
      if (invoice!!.payments.size > 0) {
        i = 0
        do {
          if (invoice!!.payments[i].paymentId == newPayment.paymentId) {
            invoice!!.payments[i] = newPayment
          }
        } while (++i < invoice!!.payments.size)
      }
    } else {
      invoice!!.payments.add(newPayment)
    }
    this.copyFieldsToInvoice()
    this.fillViews()
  }

  /**
   * Writes the invoice into the views. It runs after every change and in `onResume`, so it must
   * not read from views that hold unsaved edits: call `copyFieldsToInvoice` first.
   */
  fun fillViews() {
    //auch für Edit
    if (invoice?.company != null) {
      this.companyTextView.text = invoice?.company?.name
    }

    invoice?.date?.let {
      this.invoiceDateTextView.text = dateFormatter.format(invoice?.date)
    }

    // `dateOfPayment` 0 counts as unset, matching what `copyFieldsToInvoice` stores for empty
    // text, and shows the settings' `due_days` instead, once settings exist.
    if (invoice != null && invoice!!.dateOfPayment == 0) {
      val settings = this.settings
      if (settings != null) {
        invoiceNumberDaysEditText.setText(settings.due_days.toString())
      }
    } else {
      this.invoiceNumberDaysEditText.setText(invoice?.dateOfPayment.toString())
    }

    // Only the first payment is shown, as "dd.MM.yyyy  -  amount". The add label is disabled and
    // the amount view, with its edit icon, becomes the clickable one. With no payments it is the
    // other way round.
    if (invoice!!.payments.size > 0) {
      this.paymentTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
      var displayString: String
      this.paymentAmountTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit, 0)
      this.paymentAmountTextView.setPadding(0, 0, 30, 0)
      this.paymentAmountTextView.text = ""
      val format = SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY)

      displayString = format.format(invoice!!.payments.first().paymentDetails?.date)
      displayString += "  -  "

      displayString += currencyFormatter.format(invoice!!.payments.first().paymentDetails?.amount)
      this.paymentTextView.text = displayString
      this.paymentTextView.setPadding(20, 0, 0, 0)
      this.paymentTextView.isEnabled = false
      this.paymentAmountTextView.isEnabled = true
            this.paymentAmountTextView.visibility = View.VISIBLE
    } else {
      this.paymentTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_circle, 0, 0, 0)
      this.paymentTextView.setText("        Zahlung hinzufügen")
      this.paymentAmountTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
      this.paymentAmountTextView.text = ""
            this.paymentTextView.isEnabled = true
            this.paymentAmountTextView.isEnabled = false
        this.paymentAmountTextView.visibility = View.GONE
    }


    // Totals are recalculated before they are shown, so they reflect the current salary list.
    invoice?.calculateSalaryValues()

    //Hinzufügen/bearbeiten Formular
    if (invoice == null || invoice!!.counter != -1) {

      // New invoices show the next number from the settings; in edit mode prefix, counter and
      // suffix come from the invoice itself.
      if (this.salaryReportEdit == false) {
        val settings = this.settings
        if (settings != null) {
          this.prefixTextView.text = settings.invoiceNumberPrefix
          val counterFormat = "%0" + settings.invoiceNumberDigits + "d"
          val counterString = String.format(counterFormat, settings.invoiceNumberCurrent)
          this.counterTextView.text = counterString
          this.suffixTextView.text = settings.invoiceNumberSuffix

        }
      } else {
        // Edit mode shows the invoice's own counter, padded with the settings' digit count: 4
        // digits and counter 7 give "0007".
        if (this.settings != null) {
          this.prefixTextView.text = invoice?.prefix
          this.suffixTextView.text = invoice?.suffix
          val settings = this.settings!!
          val counterFormat = "%0" + settings.invoiceNumberDigits + "d"
          val counterString = String.format(counterFormat, invoice?.counter)
          this.counterTextView.text = counterString
        }
      }
    } else {
      // Invoices with a free-text number show `invoiceNo` in the plain number field.
      this.invoiceNumberEditText.setText(invoice?.invoiceNo)
    }


    this.noteEditText.setText(invoice?.notes)
    this.productionNumberEditText.setText(invoice?.productionNumber)
    this.orderNumberEditText.setText(invoice?.orderNumber)
    this.optionalHintTextView.text = invoice?.optionalHint

    //Rechnungssummen
    this.calcSalariesTextView.text = currencyFormatter.format(invoice?.sumSalaries)
    this.calc7TextView.text = currencyFormatter.format(invoice?.sum7)
    this.calc19TextView.text = currencyFormatter.format(invoice?.sum19)
    this.calc16TextView.text = currencyFormatter.format(invoice?.sum16)
    this.calc5TextView.text = currencyFormatter.format(invoice?.sum5)
    this.calcSumTextView.text = currencyFormatter.format(invoice?.sumAmount)

    // The PDF icon only matters in the numbered layout, where `pdfLayout` is visible.
    if (invoice == null || invoice!!.counter != -1) updatePdfIcon()
  }

  /**
   * Equal invoice content gives equal JSON and so an equal hash. Any serialized field change, such
   * as a new `downloadURL`, changes it.
   */
  fun computeInvoiceHash(invoice : InvoiceDataObject): String {
    val invoiceString = createGson().toJson(invoice)
    return md5(invoiceString)
  }

  /**
   * CLEAR_TOP brings an existing main activity to the front, with the invoice's company id and
   * name as extras.
   */
  fun openMainActivity() {
    val intent = Intent(applicationContext, SynchronMainActivity::class.java)
    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
    intent.putExtra("de.zaltano.synchron.COMPANY", this.invoice!!.company?.companyId)
    intent.putExtra("de.zaltano.synchron.COMPANY_NAME", this.invoice!!.company?.name)
    startActivity(intent)
  }

  /**
   * Pairs with `hideOverlay`, which enables the save item again.
   */
  fun showProgress() {
    progressLayout.visibility = View.VISIBLE
    // Menu.add(title) gives the save item the id 0, MENU_SAVE_ID; disabling it stops a second
    // save while a request runs.
    menu?.findItem(MENU_SAVE_ID)?.setEnabled(false)
    menu?.findItem(MENU_SAVE_ID)?.setIcon(2131230842)
  }

  /**
   * Reverse of `fillViews`: it copies view text into the invoice. For numbered invoices that means
   * prefix, suffix and counter. For free-text invoices it means only `invoiceNo`.
   */
  fun copyFieldsToInvoice() {

    // Empty or non-numeric text in the days field is stored as 0, which counts as unset.
    this.invoice?.dateOfPayment = this.invoiceNumberDaysEditText.text.toString().toIntOrNull() ?: 0
    this.invoice?.notes = this.noteEditText.text.toString()
    this.invoice?.productionNumber = this.productionNumberEditText.text.toString()
    this.invoice?.orderNumber = this.orderNumberEditText.text.toString()
    this.invoice?.optionalHint = this.optionalHintTextView.text.toString()

    // A counter of -1 marks a free-text invoice number, so the counter labels are not read.
    val customInvoice = this.invoice != null && this.invoice!!.counter == -1
    if (!customInvoice) {
      invoice?.prefix = this.prefixTextView.text.toString()
      invoice?.suffix = this.suffixTextView.text.toString()
      // The counter text comes from the zero-padded format in fillViews, so toIntOrNull undoes it:
      // with 5 digits, 42 is shown as "00042" and read back as 42. Before the settings load the
      // text is empty and the invoice keeps its counter.
      this.counterTextView.text.toString().toIntOrNull()?.let { invoice?.counter = it }
    } else {

      if (this.invoice != null) this.invoice?.invoiceNo = this.invoiceNumberEditText.text.toString()
    }
  }

  /**
   * A null or empty `pdfFilename` shows the no-PDF image.
   */
  fun updatePdfIcon() {
    val pdf = invoice?.pdfFilename
    if (pdf != null && !pdf.equals("")) {
      this.pdfImageView.setImageResource(R.drawable.invoice_pdf)
    } else {
      this.pdfImageView.setImageResource(R.drawable.invoice_no_pdf)
    }
  }

  /**
   * A fresh adapter is bound to the current salary list each time, since `deleteSalary` and the
   * server answers replace the list object.
   */
  fun reloadSalaries() {
    val salaryAdapter = SalaryLogAdapter(this, R.layout.list_item_salary_invoice_salary_report, this.invoice?.salaries, this)
    this.salaryAdapter = salaryAdapter
    this.salariesListView.setAdapter(salaryAdapter)
  }

  /**
   * Menu save path. Without a company id above 0 it shows a dialog and sends nothing. Otherwise it
   * sends the invoice fields already copied into `invoice`, not the view texts.
   */
  fun sendSalaryReport() {
    val currentInvoice = this.invoice
    if ((currentInvoice?.company?.companyId ?: 0) <= 0) {
      val dlgAlert = android.app.AlertDialog.Builder(this)
      dlgAlert.setMessage(this.getString(R.string.invoice_salary_report_dialog_message))
      dlgAlert.setPositiveButton(R.string.invoice_salary_report_dialog_ok, DismissInvoiceEditListener.INSTANCE)
      dlgAlert.create().show()
      return
    }
    this.showProgress()
    this.greenOverlayLayout.visibility = View.VISIBLE

    var callÇ: Call<InvoiceDataObject>? = null
    //build invoice items string
    var invoiceItems = "["
    var i = 0
    val maxsales = this.invoice!!.salaries.size
    if (maxsales > 0) {
      do {
        if (i > 0) invoiceItems += " , "

        invoiceItems += this.invoice!!.salaries[i]!!.salaryId

      } while (++i < maxsales)
    }
    invoiceItems += "]"
    // The server gets the date as yyyy-MM-dd.
    var sdf = SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY)


    // Edit mode or a positive invoiceId sends an update. Only a new invoice without an id sends a
    // submit.
    if (this.salaryReportEdit || this.invoice!!.invoiceId > 0) {
      val optionalHint = this.invoice?.optionalHint
      val productionNumber = this.invoice?.productionNumber
      val orderNumber = this.invoice?.orderNumber
      // The update call is built only when the optional hint, production number and order number
      // are all non-null.
      if (optionalHint != null && productionNumber != null && orderNumber != null) {
                callÇ = createRestAPIObject().updateInvoice(this.invoice!!.invoiceId, this.invoice!!.company!!.companyId, sdf.format(this.invoice!!.date), this.invoice!!.invoiceNo, optionalHint, this.saving, this.invoice!!.prefix, this.invoice!!.suffix, this.invoice!!.counter, this.invoice!!.notes, productionNumber, orderNumber, invoiceItems)
      }



      if (callÇ != null) callÇ.enqueue(object : retrofit2.Callback<InvoiceDataObject?> {
        override fun onResponse(call: retrofit2.Call<InvoiceDataObject?>, response: retrofit2.Response<InvoiceDataObject?>) {
          hideOverlay()
          if (response.isSuccessful) {
                        // The server's invoice replaces the local one, including any server-side
                        // numbering.
                        invoice = response.body()!!

                        // A `saving` save stays and marks the PDF as generated. A save with
                        // `openMainAfterSave` opens the main screen. Any other save closes this
                        // screen.
                        if (saving) {
                            fillViews()
                            saving = false
                            pdfGenerated = true
                        } else if (openMainAfterSave) {
                            openMainAfterSave = false
                            openMainActivity()
                        } else {
                            finish()
                        }
                    } else {
                        // Error code 940 carries a comma-separated field list in "message" for the
                        // missing-fields dialog. Other codes go to `handleError`, and an
                        // unreadable body shows the generic error.
                        try {
                            val errorBody = JSONObject(response.errorBody()?.string())
                            val errorCode = errorBody.getInt("error")
                            if (errorCode == 940) {
                                val errorMessage = errorBody.getString("message")
                                showMissingFields(errorMessage)
                            } else {
                                handleError(response)
                            }
                        } catch (e: org.json.JSONException) {
                            showUnknownError()
                        }
                    }
                }

                override fun onFailure(call: retrofit2.Call<InvoiceDataObject?>, t: Throwable?) {
                    showUnknownError()
                    t?.printStackTrace()
                }
            })
        } else {

            // The submit call is built only when all eight text and company values are non-null.
            var call: Call<InvoiceDataObject>? = null
            val invoiceNo = this.invoice?.invoiceNo
            val optionalHint = this.invoice?.optionalHint
            val prefix = this.invoice?.prefix
            val suffix = this.invoice?.suffix
            val invoiceNotes = this.invoice?.notes
            val company = this.invoice?.company
            val orderNo = this.invoice?.orderNumber
            val prodNumber = this.invoice?.productionNumber
            if (invoiceNo != null && optionalHint != null && prefix != null && suffix != null && invoiceNotes != null && company != null && orderNo != null && prodNumber != null) {
                call = createRestAPIObject().submitInvoice(company.companyId, sdf.format(this.invoice!!.date), invoiceNo, optionalHint, this.saving, prefix, suffix, this.invoice!!.counter, invoiceNotes, prodNumber, orderNo, invoiceItems)
            }


            if (call != null) call.enqueue(object : retrofit2.Callback<InvoiceDataObject?> {
                override fun onResponse(call: retrofit2.Call<InvoiceDataObject?>, response: retrofit2.Response<InvoiceDataObject?>) {
                    hideOverlay()

                    if (response.isSuccessful) {

                        invoice = response.body()!!

                        // Unlike the update path, a successful submit never checks
                        // `openMainAfterSave`.
                        if (saving) {
                            fillViews()
                            saving = false
                            pdfGenerated = true
                        } else {
                            finish()
                        }
                    } else {
                        try {
                            val errorBody = JSONObject(response.errorBody()?.string())
                            val errorCode = errorBody.getInt("error")
                            if (errorCode == 940) {
                                val errorMessage = errorBody.getString("message")
                                showMissingFields(errorMessage)
                            } else {
                                handleError(response)
                            }
                        } catch (e: org.json.JSONException) {
                            showUnknownError()
                        }

                    }
                }

                override fun onFailure(call: retrofit2.Call<InvoiceDataObject?>, t: Throwable?) {
                    showUnknownError()
                    t?.printStackTrace()

                }
            })

        }


    }

    /**
     * Hides both overlays and enables the save item again. Every answer and failure path reaches
     * it, directly or through `showUnknownError`.
     */
    fun hideOverlay() {
        greenOverlayLayout.visibility = View.GONE
        progressLayout.visibility = View.GONE
        menu?.findItem(MENU_SAVE_ID)?.setEnabled(true)
        menu?.findItem(MENU_SAVE_ID)?.setIcon(R.drawable.ic_save)



    }

    /**
     * Only 403 and 404 bodies are parsed for a server code. Code 1103 shows the comfort-package
     * dialog and ends the saving state. 940 shows the missing fields, and any code from 901 to 999
     * shows its mapped message in the error overlay.
     */
    fun handleError(response: retrofit2.Response<*>) {
        if (response.code() == 404 || response.code() == 403) {

            try {

                val errorBody = JSONObject(response.errorBody()?.string())
                val errorCode = errorBody.getInt("error")
                if (errorCode == 1103) {
                    this.showComfortPackageDialog()
                    this.saving = false
                }

                if (errorCode == 940) {
                    val errorMessage = errorBody.getString("message")
                    showMissingFields(errorMessage)
                }

                // 940 lies inside this range, so it gets both the dialog and the overlay message.
                if (errorCode >= 901 && errorCode <= 999) {
                    Log.d("","error code: " + errorCode)

                    this.errorTextView.text = ErrorMessages.getErrorMessage(errorCode)
                    ApplicationContext.showLayoutTemporarily(this.errorLayout)
                }

            } catch (e: org.json.JSONException) {
                android.util.Log.e("", "error parsing JSON")
                this.errorTextView.text = ErrorMessages.getErrorMessage(0)
                ApplicationContext.showLayoutTemporarily(this.errorLayout)

                e.printStackTrace()
            } catch (e: java.io.IOException) {
                e.printStackTrace()
            }

        } else {

            // Every other status shows the generic message 0.
            Log.d("", "unknown error")
            this.errorTextView.text = ErrorMessages.getErrorMessage(0)
            ApplicationContext.showLayoutTemporarily(this.errorLayout)
        }

    }

    /**
     * Second save path. It sets `saving`, so the server gets the flag as true. It chooses submit
     * or update by invoiceId alone, without `salaryReportEdit`. It does not copy the view texts,
     * so callers must run `copyFieldsToInvoice` first if edits should go out.
     */
    fun saveInvoice() {

        // Without a company, or with an id of 0 or less, only the dialog is shown.
        if (!(invoice?.company?.companyId ?: 0 > 0)) {
            val dlgAlert = android.app.AlertDialog.Builder(this)
            dlgAlert.setMessage(getString(R.string.invoice_salary_report_dialog_message))
            dlgAlert.setPositiveButton(R.string.invoice_salary_report_dialog_ok, InvoiceDismissListenerB.INSTANCE)
            dlgAlert.create().show()
            return
        }
        showProgress()

        // Set before the request is built, because its value is passed as the request's flag and
        // chooses the success branch.
        this.saving = true

        // The locals hold, in order, notes, number, prefix, optional hint, production number and
        // suffix. They go into the same parameter slots that `sendSalaryReport` fills.
        val invoiceNotes = invoice!!.notes
        val invoiceNo = invoice!!.invoiceNo
        val customerNo = invoice!!.prefix
        val customerIdentifier = invoice!!.optionalHint
        val sum19 = invoice!!.productionNumber
        val sum2 = invoice!!.suffix
        var invoiceItems = "["
        var i = 0
        val maxsales = invoice!!.salaries.size
        if (maxsales > 0) {
            do {
                if (i > 0) invoiceItems += " , "

                invoiceItems += invoice!!.salaries[i].salaryId

            } while (++i < maxsales)
        }
        invoiceItems += "]"
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY)


        var borderLine: Call<InvoiceDataObject>? = null

        // An invoice without a positive id is submitted. The call exists only when all seven
        // strings are non-null, and the `?.` skips sending otherwise.
        if (invoice!!.invoiceId <= 0) {

            val productionNumber = invoice!!.orderNumber

            if (invoiceNo != null &&
                    customerNo != null &&
                    customerIdentifier != null &&
                    sum19 != null &&
                    sum2 != null &&
                    invoiceNotes != null &&
                    productionNumber != null
            ) {
                borderLine = createRestAPIObject().submitInvoice(invoice?.company?.companyId!!, sdf.format(invoice?.date!!), invoiceNo, customerIdentifier, this.saving, customerNo, sum2, invoice!!.counter, invoiceNotes, sum19, productionNumber, invoiceItems)
            }



            borderLine?.enqueue(object : retrofit2.Callback<InvoiceDataObject?> {
              override fun onResponse(call: Call<InvoiceDataObject?>, response: retrofit2.Response<InvoiceDataObject?>) {
                hideOverlay()

                if (response.isSuccessful) {

                  // With `saving` still true, the screen stays. If it was reset meanwhile, the
                  // saved invoice is returned as JSON and the screen closes.
                  invoice = response.body()!!
                  if (saving) {
                    fillViews()
                    saving = false
                    pdfGenerated = true
                  } else {
                    val result = Intent()
                    val resultString = createGson().toJson(invoice)
                    result.putExtra("de.zaltano.synchron.INVOICE", resultString)
                    setResult(RESULT_OK, result)
                    finish()
                  }
                } else {

                  // Resets `saving` before `handleError`, so a later menu save goes out with the
                  // flag false.
                  saving = false
                  handleError(response)
                }
              }

              override fun onFailure(call: Call<InvoiceDataObject?>, t: Throwable?) {
                saving = false
                t?.printStackTrace()
                showUnknownError()
              }
            })


        } else {

            // The update replaces a null optional hint, production number or order number with an
            // empty string instead of skipping the call.
            createRestAPIObject().updateInvoice(this.invoice!!.invoiceId, this.invoice!!.company!!.companyId, sdf.format(invoice!!.date), invoiceNo, customerIdentifier ?: "", this.saving, customerNo, sum2, invoice!!.counter, invoiceNotes, invoice!!.productionNumber ?: "", invoice!!.orderNumber ?: "", invoiceItems).enqueue(object : retrofit2.Callback<InvoiceDataObject?> {
              override fun onResponse(call: Call<InvoiceDataObject?>, response: retrofit2.Response<InvoiceDataObject?>) {
                hideOverlay()

                if (response.isSuccessful) {

                  invoice = response.body()!!
                  if (saving) {
                    fillViews()
                    saving = false
                    pdfGenerated = true
                  } else {
                    val result = Intent()
                    val resultString = createGson().toJson(invoice)
                    result.putExtra("de.zaltano.synchron.INVOICE", resultString)
                    setResult(RESULT_OK, result)
                    finish()
                  }
                } else {

                  saving = false
                  handleError(response)
                }
              }

              override fun onFailure(call: Call<InvoiceDataObject?>, t: Throwable?) {
                saving = false
                t?.printStackTrace()
                showUnknownError()
              }
            })

        }
    }

    /**
     * Builds a bullet list from the comma-separated names without trimming: "a, b" gives "• a", a
     * line break, and "•  b" with two spaces.
     */
    fun showMissingFields(missingFields: String) {
        val dlgAlert = android.app.AlertDialog.Builder(this)
        dlgAlert.setTitle(getString(R.string.invoice_salary_report_missing_fields_title))

        val split = missingFields.split(",")
        var fields = ""

        for (i in split.indices) {
            fields +=
                if (i == split.size - 1){
                    "• " + split[i]
                }
                else {
                "•" + " " + split[i] + "\n"
                }
        }

        dlgAlert.setMessage(
            getString(R.string.invoice_salary_report_missing_fields_message) +
                    "\n\n" +
                    fields)
        dlgAlert.setCancelable(true)
        dlgAlert.setNeutralButton(R.string.invoice_salary_report_missing_fields_ok, InvoiceDismissListenerE.INSTANCE)


        dlgAlert.create().show()
    }

    /**
     * Not cancelable, so only its button closes it.
     */
    fun showComfortPackageDialog() {
        val dlgAlert = android.app.AlertDialog.Builder(this)
        dlgAlert.setTitle(R.string.need_comfort_package_dialog_title)
        dlgAlert.setMessage(R.string.need_comfort_package_dialog_message)
        dlgAlert.setNeutralButton(R.string.need_comfort_package_dialog_ok, InvoiceDismissListenerC.INSTANCE)
        dlgAlert.setCancelable(false)
        dlgAlert.create().show()
    }

    /**
     * Also clears the overlays, so a failed request leaves the save item enabled, and shows
     * message 999.
     */
    fun showUnknownError() {
        hideOverlay()
        Log.d("", "unknown error")
        this.errorTextView.text = ErrorMessages.getErrorMessage(999)
        ApplicationContext.showLayoutTemporarily(this.errorLayout)
    }

    /**
     * Copies the list, removes the row and stores the copy. Text is copied into the invoice before
     * `fillViews` so unsaved field edits survive the refresh.
     */
    override fun deleteSalary(position: Int) {
        val data = ArrayList(invoice!!.salaries!!)
        data.removeAt(position)
        invoice!!.salaries = data
        reloadSalaries()
        copyFieldsToInvoice()
        fillViews()
    }

    /**
     * Opens the downloaded PDF from the app's external files directory, named by `pdfFilename`.
     */
    override fun onSuccess(requestCode: Int, resultCode: Int) {
        progressLayout.visibility = View.GONE
        val pdfFilePath = java.lang.StringBuilder()
            .append(this.getExternalFilesDir(null)?.path)
            .append(java.io.File.separator)
            .append(invoice?.pdfFilename)
            .toString()
        val pdfFile = java.io.File(pdfFilePath);
        var photoURI = android.net.Uri.fromFile(pdfFile)
        // From Android N on, file URIs may not leave the app, so a FileProvider URI under the
        // package name plus ".provider" is used.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            photoURI = androidx.core.content.FileProvider.getUriForFile(this,
                    applicationContext.packageName + ".provider", pdfFile)
        }

        val target = Intent(Intent.ACTION_VIEW)
        target.setDataAndType(photoURI, "application/pdf")
        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // Read permission is granted to every activity that can show the PDF, in addition to the
        // flag on the intent.
        val resInfoList = packageManager.queryIntentActivities(target, PackageManager.MATCH_DEFAULT_ONLY)
        for (resolveInfo in resInfoList) {
            val packageName = resolveInfo.activityInfo.packageName
            grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        // With no PDF viewer, `startActivity` throws and a dialog explains this.
        try {
            startActivity(target)
        } catch (e: Exception) {
            val dlgAlert = android.app.AlertDialog.Builder(this)
            dlgAlert.setTitle(R.string.no_pdf_viewer_dialog_title)
            dlgAlert.setMessage(R.string.no_pdf_viewer_dialog_message)
            dlgAlert.setPositiveButton(R.string.no_pdf_viewer_dialog_ok, DismissAndIgnoreListener.INSTANCE)
            dlgAlert.create().show()
        }
    }

    /**
     * A failed download hides the progress layer and shows a dialog. The error code is not shown.
     */
    override fun onError(requestCode: Int, errorCode: Int) {
        progressLayout.visibility = View.GONE
        val dlgAlert = android.app.AlertDialog.Builder(this)
        dlgAlert.setTitle(R.string.download_error_dialog_title)
        dlgAlert.setMessage(R.string.download_error_dialog_message)
        dlgAlert.setPositiveButton(R.string.download_error_dialog_ok, InvoiceDismissListenerD.INSTANCE)
        dlgAlert.create().show()
    }

    /**
     * Opens the salary's date for editing under request code 99, whose result `onActivityResult`
     * merges back into the invoice salaries. The date id travels as a string.
     */
    override fun onSalaryClick(position: Int) {
        val salary = this.invoice?.salaries?.get(position)
        val dateId = salary?.date?.dateId
        val i = Intent(this, TermineEditActivity::class.java)
        i.putExtra("de.zaltano.synchron.DATE_ID", dateId.toString())
        startActivityForResult(i, 99)
    }

    /**
     * The single save item gets id 0 by default, and the menu is kept so `showProgress` and
     * `hideOverlay` can disable and enable it.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menu?.let{ optionsMenu ->
            optionsMenu.add("Speichern")?.setIcon(R.drawable.ic_save)?.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
        this.menu = menu
        return true
    }

    /**
     * The item is matched by its title, so the title here must stay the same as in
     * `onCreateOptionsMenu`.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        var result = false
        when (item.title!!) {
            "Speichern" -> {
                // Focus is cleared and the keyboard hidden before the field texts are read.
                val v = currentFocus
                if (v != null && v is EditText) {
                    v.clearFocus()

                    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                            .hideSoftInputFromWindow(v.windowToken, 0)
                }
                // `sendSalaryReport` reads only the invoice, so the view texts must be copied into
                // it first.
                copyFieldsToInvoice()
                sendSalaryReport()

                result = true
            }
            else -> result = super.onOptionsItemSelected(item)
        }
        return result
    }

    /**
     * Refills the views on every return to the screen, then takes the hash of the invoice as
     * shown. This needs a non-null invoice, which `onCreate` sets in both modes.
     */
    override fun onResume() {
        super.onResume()
        fillViews()
        this.invoiceHash = computeInvoiceHash(this.invoice!!)
    }

    companion object {

        const val MENU_SAVE_ID = 0
    }
}
