/*
 * Shows the reports carried in a JSON intent extra and lets the user mark each one to import, to
 * update an existing duplicate, or to reject. onCreate decodes the extra into a PDFConnectFile,
 * picks its salary reports or, if there are none, its social insurance reports, and hands that
 * list to ReportAdapter. Each bound row turns its report's current action into two flags.
 * Radio-button clicks change those flags and call applyAction, which writes the resulting
 * SalaryReportAction onto the row object and onto the matching report in the activity's
 * connectFile. The import button's listener is given the activity itself, and the cancel button
 * finishes it.
 */
package de.zaltano.synchron.buchhaltung.import_

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import de.zaltano.synchron.R
import de.zaltano.synchron.model.PDFConnectFile
import de.zaltano.synchron.model.SalaryReportAction
import de.zaltano.synchron.model.SalaryReportDataObject
import de.zaltano.synchron.model.SvReportDataObject
import de.zaltano.synchron.webservice.Utility

import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.regex.Pattern

class PdfImportActivity : AppCompatActivity() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    @JvmField var connectFile: PDFConnectFile? = null
    /**
     * True when the file has no salary reports, so that file's social insurance reports are listed
     * instead. A file with both kinds shows only its salary reports.
     */
    var showSocialInsuranceReports = false

    /**
     * These views are found in onCreate; reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mProgressLayout : RelativeLayout
    lateinit var progressIndicator : ProgressBar
    lateinit var cancelButton : ImageView
    lateinit var importButton : ImageView
    lateinit var recyclerViewLayout : RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_pdf_import)

        mProgressLayout = findViewById(R.id.progress_layout)
        progressIndicator = findViewById(R.id.progress_indicator)
        val overlayErrorView = findViewById<RelativeLayout>(R.id.overlay_error_layout)
        val overlayErrorTextView = findViewById<TextView>(R.id.overlay_error_text_view)
        // The progress overlay starts hidden.
        mProgressLayout.visibility = View.GONE
        cancelButton = findViewById(R.id.cancel_button)
        importButton = findViewById(R.id.import_button)
        recyclerViewLayout = findViewById(R.id.listRecyclerView)

        // Without this extra, connectFile stays null, no adapter is set and the list remains
        // empty. Import then does nothing.
        if (intent.hasExtra("de.zaltano.synchron.PDF_FILE_CONNECT")){
            val gson = Utility.createGson()
            connectFile = gson.fromJson(intent.extras?.getString("de.zaltano.synchron.PDF_FILE_CONNECT"), PDFConnectFile::class.java)
        }

        cancelButton.setOnClickListener {
            finish()
        }
        // The click handling for import lives in PdfUploadClickListener, which receives this
        // activity.
        importButton.setOnClickListener(app.pdfimport.listener.PdfUploadClickListener(this))
        connectFile?.let {
            // Example: no salary reports and three social insurance reports gives true and three
            // date rows. If both lists are empty it is still true and the list has no rows.
            showSocialInsuranceReports = it.salaryReports.isEmpty()
            (when (showSocialInsuranceReports) {
                true -> it.socialInsuranceReports
                false -> it.salaryReports
            }).run {
                recyclerViewLayout.layoutManager = LinearLayoutManager(this@PdfImportActivity, LinearLayoutManager.VERTICAL, false)
                // Inside run, this is the chosen list, not the activity, so the adapter gets the
                // reports directly.
                recyclerViewLayout.adapter = ReportAdapter(this, showSocialInsuranceReports)
            }
        }
    }

    /**
     * Holds one kind of report per instance. Rows are read as SalaryReportDataObject or
     * SvReportDataObject, and anything that is not one of them fails a cast in onBindViewHolder or
     * applyAction.
     */
    class ReportAdapter(
        val objectList: List<Any>,
        val socialInsuranceMode: Boolean
    ) : RecyclerView.Adapter<ReportAdapter.ReportViewHolder>() {

        /**
         * Keeps the parent's context because applyAction casts it to PdfImportActivity to reach
         * connectFile. The adapter therefore only works in a RecyclerView inside that activity.
         */
        class ReportViewHolder(itemView: View, val context: Context) :
            RecyclerView.ViewHolder(itemView) {

            /**
             * Maps the two flags to an action: import wins, then update, and with neither set the
             * report becomes reject. The action is set on the row object and on the first report
             * in connectFile whose id matches. If connectFile is null, neither is changed.
             * Anything that is not an SvReportDataObject is treated as a salary report.
             */
            fun applyAction(wrapped: Any, importSelected : Boolean, updateSelected : Boolean) {
               if (wrapped is SvReportDataObject) {
                   val connectFile = (context as PdfImportActivity).connectFile
                   connectFile?.let {
                       val action = when (importSelected){
                           true -> SalaryReportAction.import_
                           false -> when (updateSelected){
                               true -> SalaryReportAction.update
                               false -> SalaryReportAction.reject
                           }
                       }
                       wrapped.action = action
                       // Looks the report up by svReportId. If no entry matches, only the row
                       // object gets the new action.
                       it.socialInsuranceReports.firstOrNull { svReport ->
                           svReport.svReportId == wrapped.svReportId
                       }?.let { svReport ->
                           svReport.action = action
                       }
                   }
               } else {
                   val dataObject = wrapped as SalaryReportDataObject
                   val connectFile = (context as PdfImportActivity).connectFile
                   connectFile?.let {
                       val action = when (importSelected){
                           true -> SalaryReportAction.import_
                           false -> when (updateSelected){
                               true -> SalaryReportAction.update
                               false -> SalaryReportAction.reject
                           }
                       }
                       dataObject.action = action
                       // Salary reports are matched by salaryReportId. As above, a missing match
                       // leaves only dataObject updated.
                       it.salaryReports.firstOrNull { source ->
                           source.salaryReportId == dataObject.salaryReportId
                       }?.let { salaryReport ->
                           salaryReport.action = action
                       }
                   }
               }
            }
        }

        override fun getItemCount() = objectList.size

        /**
         * Every row in one adapter gets the same view type, 2 for social insurance and 1 for
         * salary reports. All rows use one layout either way.
         */
        override fun getItemViewType(position: Int) = when (socialInsuranceMode) {
            true -> 2
            false -> 1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.listitem_import_report, parent, false)
            // parent.context is the context applyAction later casts, so the hosting activity
            // decides whether that cast succeeds.
            val viewHolder = ReportViewHolder(itemView, parent.context)

            val onItemClick: (Int, Int) -> Unit = { _, _ -> }
            itemView.setOnClickListener {
                onItemClick(viewHolder.adapterPosition, viewHolder.itemViewType)
            }
            return viewHolder
        }

        override fun onBindViewHolder(holder: ReportViewHolder, position: Int) {
            val item = objectList[position]
            val container = holder.itemView

            val updateRadioButton = container.findViewById<RadioButton>(R.id.update_radio_button)
            val newRadioButton = container.findViewById<RadioButton>(R.id.new_radio_button)

            val titleTextView = container.findViewById<TextView>(R.id.title_text_view)
            val amountTextView = container.findViewById<TextView>(R.id.amount_text_view)

            val duplicateTitleTextView =
                container.findViewById<TextView>(R.id.duplicate_title_text_view)
            val duplicateAmountTextView =
                container.findViewById<TextView>(R.id.duplicate_amount_text_view)
            val radioGroup = container.findViewById<RadioGroup>(R.id.radio_group)
            // These flags are captured by the click listeners below and changed by them. Each bind
            // builds fresh flags and replaces the listeners, so a recycled view never keeps the
            // previous report's state.
            var importSelected: Boolean
            if (item is SalaryReportDataObject) {
                importSelected = item.action == SalaryReportAction.import_
            } else {
                importSelected =
                    (item as SvReportDataObject).action == SalaryReportAction.import_
            }
            var updateSelected: Boolean
            if (item is SalaryReportDataObject) {
                updateSelected = item.action == SalaryReportAction.update
            } else {
                updateSelected =
                    (item as SvReportDataObject).action == SalaryReportAction.update
            }

            // Clicking a selected option again clears it, which marks the report as rejected
            updateRadioButton.setOnClickListener {
                // Example: a report whose action is update has updateSelected true. Clicking
                // update clears the group, sets the flag to false, and applyAction gets (false,
                // false), which gives reject.
                if (updateSelected) {
                    radioGroup.clearCheck()
                    updateSelected = false
                } else {
                    // Both buttons are set by hand so that only one stays checked. The flags are
                    // updated to match, which keeps applyAction from ever seeing import and update
                    // together.
                    updateRadioButton.isChecked = true
                    newRadioButton.isChecked = false
                    updateSelected = true
                    importSelected = false
                }
                holder.applyAction(item, importSelected, updateSelected)
            }
            newRadioButton.setOnClickListener {
                // Same toggle for import: a second click sends (false, false) and rejects the
                // report. Otherwise update is unchecked and the call gives import_.
                if (importSelected) {
                    radioGroup.clearCheck()
                    importSelected = false
                } else {
                    newRadioButton.isChecked = true
                    updateRadioButton.isChecked = false
                    importSelected = true
                    updateSelected = false
                }
                holder.applyAction(item, importSelected, updateSelected)
            }

            // Uses the device's default locale, so the symbol, separators and spacing depend on
            // the device settings.
            val currencyFormatter = NumberFormat.getCurrencyInstance()

            if (item is SvReportDataObject) {
                // Social insurance rows show the start date as day.month.year with dots.
                val dateFormat = SimpleDateFormat("dd.MM.yyyy")
                titleTextView.text = dateFormat.format(item.dateFrom)

                val formattedType = item.type
                // For social insurance reports the amount field shows the report type, not money.
                amountTextView.text = formattedType

                // A rejected report leaves both buttons unchecked.
                newRadioButton.isChecked = item.action == SalaryReportAction.import_
                updateRadioButton.isChecked = item.action == SalaryReportAction.update

                // duplicates may be null here, and a null list counts as no duplicates.
                if ((item.duplicates?.size ?: 0) > 0) {
                    // Only the first duplicate is shown, however many there are.
                    val duplicate = item.duplicates?.first()
                    duplicateTitleTextView.text =
                        duplicate?.dateFrom?.let { dateFormat.format(it) } ?: ""
                    val duplicateFormattedType = duplicate?.type
                    duplicateAmountTextView.text = duplicateFormattedType
                    // The update option is offered only when a duplicate exists. Without one, a
                    // report can only be imported or rejected.
                    updateRadioButton.visibility = View.VISIBLE
                    duplicateAmountTextView.visibility = View.VISIBLE
                    duplicateTitleTextView.visibility = View.VISIBLE
                    container.setBackgroundColor(
                        ResourcesCompat.getColor(
                            holder.context.resources,
                            R.color.red_earnings,
                            null
                        )
                    )
                    // Alpha 20 out of 255 turns the red into a faint tint that marks a row with a
                    // duplicate.
                    container.background.alpha = 20
                } else {
                    // Rows without duplicates are reset to white and their duplicate views are
                    // hidden. This also clears a tint left over from a recycled row.
                    container.setBackgroundColor(Color.WHITE)
                    updateRadioButton.visibility = View.GONE
                    duplicateAmountTextView.visibility = View.GONE
                    duplicateTitleTextView.visibility = View.GONE
                }
            } else {
                val dataObject1 = item as SalaryReportDataObject
                titleTextView.text = dataObject1.title
                // The "%s" format passes the currency string through unchanged.
                val formattedAmount =
                    String.format(
                        "%s",
                        currencyFormatter.format(dataObject1.amountSalaryReport)
                    )
                // Strips every ASCII whitespace character, so "12,50 €" becomes "12,50€".
                val pattern = Pattern.compile("\\s")
                val matcher = pattern.matcher(formattedAmount)
                val finalAmount = matcher.replaceAll("")
                amountTextView.text = finalAmount
                newRadioButton.isChecked = dataObject1.action == SalaryReportAction.import_
                updateRadioButton.isChecked = dataObject1.action == SalaryReportAction.update

                // Unlike social insurance reports, salary report duplicates are used without a
                // null check.
                if (dataObject1.duplicates.count() > 0) {
                    val dataObject2 = dataObject1.duplicates.first()
                    duplicateTitleTextView.text = dataObject2.title
                    val duplicateFormattedAmount =
                        String.format(
                            "%s",
                            currencyFormatter.format(dataObject2.amountSalaryReport)
                        )
                    // The duplicate's amount gets the same currency formatting and whitespace
                    // removal as the main amount.
                    val pattern1 = Pattern.compile("\\s")
                    val matcher1 = pattern1.matcher(duplicateFormattedAmount)
                    duplicateAmountTextView.text = matcher1.replaceAll("")
                    updateRadioButton.visibility = View.VISIBLE
                    duplicateAmountTextView.visibility = View.VISIBLE
                    duplicateTitleTextView.visibility = View.VISIBLE
                    container.setBackgroundColor(
                        ResourcesCompat.getColor(
                            holder.context.resources,
                            R.color.red_earnings,
                            null
                        )
                    )
                    container.background.alpha = 20
                } else {
                    // Same reset as for social insurance rows, so a recycled view does not keep
                    // the duplicate tint or its update button.
                    container.setBackgroundColor(Color.WHITE)
                    updateRadioButton.visibility = View.GONE
                    duplicateAmountTextView.visibility = View.GONE
                    duplicateTitleTextView.visibility = View.GONE
                }

            }
        }
    }
}
