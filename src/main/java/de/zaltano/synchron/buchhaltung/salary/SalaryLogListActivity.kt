package de.zaltano.synchron.buchhaltung.salary

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.joanzapata.iconify.IconDrawable
import com.joanzapata.iconify.fonts.FontAwesomeIcons

import app.salary.log.SalaryClickListener
import app.salary.log.SalaryDateComparator
import app.salary.log.SalaryToggleListener
import de.zaltano.synchron.ApplicationContext
import de.zaltano.synchron.R
import de.zaltano.synchron.model.CompanyDataObject
import de.zaltano.synchron.model.InvoiceDataObject
import de.zaltano.synchron.model.SalaryDataObject
import de.zaltano.synchron.model.SalaryReportDataObject
import de.zaltano.synchron.utils.AppCompatBaseActivity
import de.zaltano.synchron.webservice.Utility

import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Screen that loads salaries for either an invoice or a salary report, lists them with an optional
 * company filter and a "proposed" section, and returns the selected salaries to the caller when
 * the user saves. onCreate reads the intent extras and starts exactly one REST call, and each
 * successful response calls updateList, which rebuilds the adapter. Menu items are matched by
 * their title strings.
 */
class SalaryLogListActivity : AppCompatBaseActivity()
{
    /**
     * Shown and hidden by the "Einstellungen" menu item; the toggle checks for INVISIBLE, so the
     * layout's starting visibility decides whether the first tap shows or hides it.
     */
    var settingsOverlayLayout: RelativeLayout? = null
    @JvmField var showSettingsOverlay = true

    var filterTextView: TextView? = null

    /**
     * Replaced with a new adapter on every updateList call; the "Speichern" action reads the
     * selection from whichever adapter is current.
     */
    var listView: ListView? = null
    var adapter: SalaryLogAdapter? = null

    /**
     * Chooses both the REST call in onCreate and the rule in updateList that picks proposed
     * salaries; defaults to false when the extra is missing.
     */
    var isInvoice = false
    var company: CompanyDataObject? = null
    /**
     * Stays null until a response arrives; updateList replaces null with an empty list before
     * using it.
     */
    var salaries: ArrayList<SalaryDataObject>? = null
    /**
     * The same list instance is handed to every new adapter, so selections stored in it outlive
     * list rebuilds; updateList dereferences it with !!, so the SALARIES extra must be present.
     */
    var selectedSalaries: ArrayList<SalaryDataObject>? = null
    /**
     * Appended to the loaded salaries only while the filter is off; it stays empty when the
     * ORIGINAL_SALARIES extra is missing.
     */
    var originalSalaries = ArrayList<SalaryDataObject>()
    var salaryReport: SalaryReportDataObject? = null
    var invoice: InvoiceDataObject? = null

    /**
     * Forced to false in onCreate unless the company has a positive id; the "Filter" menu item
     * flips it later.
     */
    var filterEnabled = true

    var progressLayout : RelativeLayout? = null

    var errorOverlayLayout : RelativeLayout? = null
    var errorTextView : TextView? = null

    /**
     * Binds views first, then reads the intent extras, and only then starts the request, because
     * the request branch dereferences invoice or salaryReport with !!.
     */
    public override fun onCreate(savedInstanceState : Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_salary_log_list)

        this.progressLayout = this.findViewById(R.id.progress_layout) as RelativeLayout?
        this.progressLayout!!.visibility = View.GONE

        this.errorOverlayLayout = this.findViewById(R.id.overlay_error_layout) as RelativeLayout?
        this.errorTextView = this.findViewById(R.id.overlay_error_text_view) as TextView?

        this.filterTextView  = this.findViewById(R.id.salary_log_filter_text_view) as TextView?

        this.settingsOverlayLayout = this.findViewById(R.id.overlay_settings_layout_salary) as RelativeLayout?

        val upButton = this.findViewById<RadioButton>(R.id.salary_settings_up_button)
        val downButton = this.findViewById<RadioButton>(R.id.salary_settings_down_button)

        // The up button starts checked, and only the down button gets the toggle listener.
        upButton.isChecked = true

        val toggleListener = SalaryToggleListener(this)
        downButton.setOnCheckedChangeListener(toggleListener)

        // Each extra is read only when present, so a missing extra leaves the field's default
        // value in place.
        if (this.intent.hasExtra("de.zaltano.synchron.IS_INVOICE"))
        {
            this.isInvoice = this.intent.getBooleanExtra("de.zaltano.synchron.IS_INVOICE", false)
        }

        if (this.intent.hasExtra("de.zaltano.synchron.SALARIES"))
        {
            this.selectedSalaries = this.intent.getParcelableArrayListExtra("de.zaltano.synchron.SALARIES")
        }

        if (this.intent.hasExtra("de.zaltano.synchron.ORIGINAL_SALARIES"))
        {
            // The !! turns a present but unreadable list extra into an immediate crash instead of
            // a null field.
            this.originalSalaries = this.intent.getParcelableArrayListExtra<SalaryDataObject>("de.zaltano.synchron.ORIGINAL_SALARIES")!!
        }

        if (this.intent.hasExtra("de.zaltano.synchron.COMPANY"))
        {
            this.company = this.intent.getParcelableExtra("de.zaltano.synchron.COMPANY")
        }

        if (this.intent.hasExtra("de.zaltano.synchron.SALARY_REPORT"))
        {
            this.salaryReport = this.intent.getParcelableExtra("de.zaltano.synchron.SALARY_REPORT")
        }

        if (this.intent.hasExtra("de.zaltano.synchron.INVOICE"))
        {
            this.invoice = this.intent.getParcelableExtra("de.zaltano.synchron.INVOICE")
        }

        // Elvis binds tighter than >, so this reads (companyId ?: 0) > 0. For example, a null
        // company gives 0 > 0, which is false, so the filter is turned off.
        if (this.company?.companyId ?: 0 > 0)
        {
            this@SalaryLogListActivity.filterTextView!!.text = String.format(Locale.GERMANY, "Filter: %s", this@SalaryLogListActivity.company?.name)
        }
        else
        {
            this.filterEnabled = false
        }

        this.listView = this.findViewById(android.R.id.list) as ListView?

        setProgressVisible(false, progressLayout!!)
        var salariesCall : Call<ArrayList<SalaryDataObject>>? = null

        // The invoice path requires the INVOICE extra and the other path requires SALARY_REPORT;
        // the one used must be present or the !! throws.
        if (this.isInvoice)
        {
            salariesCall = Utility.createRestAPIObject().getSalariesForInvoice(this.invoice!!.invoiceId)

            salariesCall!!.enqueue(object : Callback<ArrayList<SalaryDataObject>>
            {
                // Retrofit on Android delivers this callback on the main thread, so it may touch
                // views and rebuild the adapter directly.
                override fun onResponse(call: Call<ArrayList<SalaryDataObject>>, response: Response<ArrayList<SalaryDataObject>>)
                {
                    setProgressVisible(true, progressLayout!!)
                    if (response.isSuccessful)
                    {
                        this@SalaryLogListActivity.salaries = response.body()

                        // An empty response body becomes an empty list, so the screen shows no
                        // rows instead of crashing in updateList.
                        if (this@SalaryLogListActivity.salaries == null) this@SalaryLogListActivity.salaries = ArrayList<SalaryDataObject>()

                        updateList()
                    }
                    else
                    {
                        // Reached for HTTP responses with an error status; the overlay receives
                        // the server's response so it can show a matching message.
                        showResponseError(response,
                                this@SalaryLogListActivity.errorTextView!!,
                                this@SalaryLogListActivity.errorOverlayLayout!!)
                    }
                }

                override fun onFailure(call: Call<ArrayList<SalaryDataObject>>, t: Throwable)
                {
                    // Reached when no response arrived at all, for example on a network exception;
                    // the generic error overlay is shown.
                    SalaryLogListActivity.showError(this@SalaryLogListActivity)
                    t.printStackTrace()
                }
            })
        }
        else
        {
            salariesCall = Utility.createRestAPIObject().getSalariesForSalaryReport(this.salaryReport!!.salaryReportId)
            salariesCall!!.enqueue(object : Callback<ArrayList<SalaryDataObject>>
            {
                override fun onResponse(call: Call<ArrayList<SalaryDataObject>>, response: Response<ArrayList<SalaryDataObject>>)
                {
                    setProgressVisible(true, progressLayout!!)
                    if (response.isSuccessful)
                    {
                        this@SalaryLogListActivity.salaries = response.body()

                        if (this@SalaryLogListActivity.salaries == null) this@SalaryLogListActivity.salaries = ArrayList<SalaryDataObject>()

                        updateList()
                    }
                    else
                    {
                        showResponseError(response,
                                this@SalaryLogListActivity.errorTextView!!,
                                this@SalaryLogListActivity.errorOverlayLayout!!)
                    }
                }

                override fun onFailure(call: Call<ArrayList<SalaryDataObject>>, t: Throwable)
                {
                    SalaryLogListActivity.showError(this@SalaryLogListActivity)
                    t.printStackTrace()
                }
            })
        }
    }

    /**
     * Rebuilds the whole list from the loaded salaries and the current filter state: it filters,
     * sorts, picks proposed salaries, builds a mixed list of section strings and salaries, and
     * installs a new adapter. Called after loading and after every filter toggle.
     */
    fun updateList()
    {
        var filteredSalaries = ArrayList<SalaryDataObject>()
        val proposedSalaries = ArrayList<SalaryDataObject>()

        if (this.salaries == null) this.salaries = ArrayList<SalaryDataObject>()

        // Filtered
        if (this.filterEnabled)
        {
            // Keeps only the salaries whose company id equals the screen's company id; salaries
            // without a company are dropped.
            for (item in this.salaries ?: ArrayList<SalaryDataObject>())
            {
                if (item.company != null && item.company?.companyId == this.company?.companyId)
                {
                    filteredSalaries.add(item)
                }
            }
        }
        else
        {
            // Copy, so that the loaded salaries do not grow on every toggle
            filteredSalaries = ArrayList(this.salaries as ArrayList<SalaryDataObject>)
            // With the filter off, the loaded salaries are shown together with the originals, so a
            // salary contained in both lists appears twice.
            filteredSalaries.addAll(this.originalSalaries)
        }
        val comparator = SalaryDateComparator(this@SalaryLogListActivity)
        // Sorting happens before the proposed salaries are picked, so both sections keep the
        // comparator's order.
        if (filteredSalaries.size > 1) Collections.sort(filteredSalaries, comparator)

        // Proposed salaries for invoices: same company
        if (this.isInvoice)
        {
            // Both invoice and company must be non-null here, otherwise the !! throws; only the
            // company's id takes part in the selection.
            val filteredInvoice : InvoiceDataObject = this.invoice!!
            val filteredCompany : CompanyDataObject = this.company!!

            for (salary in filteredSalaries)
            {
                if (salary.company != null && salary.company!!.companyId == filteredCompany.companyId) {
                    proposedSalaries.add(salary)
                }
            }
        }
        // Auto-suggested for this client
        else
        {
            val filteredReport : SalaryReportDataObject = this.salaryReport!!
            val filteredCompany : CompanyDataObject = this.company!!

            // With nullsFirst, a null date sorts before every date. A salary without a start date
            // therefore fails the lower bound whenever sesamVon is set, and passes it only when
            // sesamVon is also null.
            val dateComparator = nullsFirst(naturalOrder<java.util.Date>())
            for (salary : SalaryDataObject in filteredSalaries)
            {
                if (salary.company != null && salary.company!!.companyId == filteredCompany.companyId)
                {
                    // Both bounds are inclusive. For example, with sesamVon 01.03 and sesamBis
                    // 31.03, start dates of 01.03 and 31.03 are proposed, and a start date of
                    // 01.04 is not.
                    if (dateComparator.compare(salary.date?.startdate, filteredReport.sesamVon) >= 0)
                    {
                        if (dateComparator.compare(salary.date?.startdate, filteredReport.sesamBis) <= 0) proposedSalaries.add(salary)
                    }
                }
            }
        }

        // Holds String section headers mixed with SalaryDataObject rows; the adapter tells them
        // apart by class. Proposed salaries show up twice: under their own header and again in the
        // main section.
        val salaryObjectsAndSections = ArrayList<Any>()
        // With no proposed salaries, no headers are added at all and the list holds salaries only.
        if (proposedSalaries.isNotEmpty())
        {
            salaryObjectsAndSections.add("vorgeschlagene Gagen")
            salaryObjectsAndSections.addAll(proposedSalaries)
            salaryObjectsAndSections.add("Gagen für Auftraggeber")
        }
        salaryObjectsAndSections.addAll(filteredSalaries)

        // The section strings added above must stay in step with the checks in
        // SalaryLogAdapter.getView, which compares against "vorgeschlagene Gagen".
        this.adapter = SalaryLogAdapter(
                this@SalaryLogListActivity,
                R.layout.list_item_salary_log,
                salaryObjectsAndSections,
                this@SalaryLogListActivity.selectedSalaries!!)
        this.listView!!.adapter = this.adapter
    }

    override fun onCreateOptionsMenu(menu : Menu) : Boolean
    {
        // Item order matters: onPrepareOptionsMenu reaches "Filter" as item 0. The titles must
        // match the strings checked in onOptionsItemSelected.
        menu.add("Filter").setIcon(R.drawable.ic_check_box_white_24dp).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
        menu.add("Speichern").setIcon(R.drawable.ic_check_black_24dp).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
        menu.add("Einstellungen").setIcon(IconDrawable(this, FontAwesomeIcons.fa_gear).colorRes(R.color.white_background).actionBarSize()).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)

        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean
    {
        // Only a present company with a non-positive id disables the filter item; a null company
        // leaves it enabled.
        if (this.company != null && this.company!!.companyId <= 0)
        {
            menu.getItem(0).isEnabled = false
            this.filterTextView!!.text = String.format(Locale.GERMANY, "Filter: %s", getString(R.string.salary_log_filter))
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        // Items are told apart by their title text, so renaming a title here requires the same
        // change in onCreateOptionsMenu.
        if (item.title == "Speichern")
        {
            val intent = Intent()
            // The extra is left out only when an adapter exists and nothing is selected; the
            // caller then gets RESULT_OK without SALARIES.
            if (!(this.adapter != null && this.adapter!!.selectedSalaries.size == 0))
            {
                intent.putParcelableArrayListExtra("de.zaltano.synchron.SALARIES", this.adapter?.selectedSalaries)
            }
            this.setResult(RESULT_OK, intent)
            this.finish()
            return true
        }
        else if (item.title == "Filter")
        {
            // Flips the filter, updates the icon and the label to match, then rebuilds the list;
            // the header titles in getView read the new value.
            this.filterEnabled = !this.filterEnabled

            if (!filterEnabled)
            {
                item.setIcon(R.drawable.ic_check_box_outline_blank_white_24dp)
                val salaryFilterTextView = this.filterTextView
                salaryFilterTextView?.text = String.format(Locale.GERMANY, "Filter: %s", *arrayOf<Any?>(getString(R.string.salary_log_filter)))
            }
            else
            {
                item.setIcon(R.drawable.ic_check_box_white_24dp)
                val salaryFilterTextView = this.filterTextView
                salaryFilterTextView?.text = String.format(Locale.GERMANY, "Filter: %s", *arrayOf<Any?>(this@SalaryLogListActivity.company?.name))
            }

            // After rebuilding, control falls through to the final return false.
            updateList()
        }
        else if (item.title == "Einstellungen")
        {
            // Toggle setting overlay
            if (this.settingsOverlayLayout != null && settingsOverlayLayout!!.visibility == View.INVISIBLE)
            {
                Log.d("SalaryLogListActivity", "settings SHOW")
                val animationShow = AnimationUtils.loadAnimation(this, R.anim.slide_in)
                this.settingsOverlayLayout!!.startAnimation(animationShow)
                this.settingsOverlayLayout!!.visibility = View.VISIBLE
            }
            else
            {
                Log.d("SalaryLogListActivity", "settings GONE")
                val animationHide = AnimationUtils.loadAnimation(this, R.anim.slide_out)
                this.settingsOverlayLayout!!.startAnimation(animationHide)
                this.settingsOverlayLayout!!.visibility = View.INVISIBLE
            }

            return false
        }
        else return super.onOptionsItemSelected(item)

        return false
    }

	companion object
	{
		val NO_FLAG = 0

		/**
		 * Shows the generic error overlay after a failed request.
		 */
		private fun showError(activity: SalaryLogListActivity)
		{
			// Shared by both onFailure callbacks; it fills the error text from ErrorMessages and
			// shows the overlay temporarily through ApplicationContext.
			activity.setProgressVisible(true, activity.progressLayout!!)

			Log.d("", "unknown error")

			activity.errorTextView!!.text = app.util.ErrorMessages.getErrorMessage(999)
			ApplicationContext.showLayoutTemporarily(activity.errorOverlayLayout!!)
		}
	}

	/**
	 * Builds two kinds of rows from one list: a String becomes a section header and a
	 * SalaryDataObject becomes a salary row. It shows each salary's production, date, role,
	 * company, countables, sums and selection mark.
	 */
	class SalaryLogAdapter(context : Context, resource : Int, salaryObjectsAndSections : ArrayList<Any>, selectedSalaries : ArrayList<SalaryDataObject>) : ArrayAdapter<Any>(context, resource, salaryObjectsAndSections)
	{
		val resource: Int
		val salaryObjectsAndSections: ArrayList<Any>
		/**
		 * Holds the same list the activity passes in, so the activity's "Speichern" action sees
		 * selections made through this adapter.
		 */
		@JvmField var selectedSalaries = ArrayList<SalaryDataObject>()
		private val inflater: LayoutInflater

		private val dateFormat: SimpleDateFormat
		private val currencyFormat: NumberFormat

		/**
		 * These view fields are overwritten on each getView call and hold only the views of the
		 * most recently built row.
		 */
		private var productionTextView : TextView? = null
		private var dateTextView : TextView? = null
		private var roleTextView : TextView? = null
		private var companyTextView : TextView? = null
		private var dispoTextView : TextView? = null
		private var sumTextView: TextView? = null
		private var paymentDetailsTextView : TextView? = null

		@JvmField var selectedImageView : ImageView? = null

		init
		{
			this.resource = resource
			this.salaryObjectsAndSections = salaryObjectsAndSections
			this.selectedSalaries = selectedSalaries

			this.dateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY)
			this.currencyFormat = NumberFormat.getCurrencyInstance(Locale.GERMANY)

			this.inflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		}

		/**
		 * convertView is never reused; every call inflates a fresh layout, so no state carries
		 * over from an earlier row.
		 */
		override fun getView(position: Int, convertView: View?, parent: ViewGroup): View
		{
            var expandView = false

            // An entry counts as a header only when its runtime class is exactly String.
            if (this.salaryObjectsAndSections[position].javaClass != String::class.java)
            {
                expandView = false
            }
            else
            {
                expandView = true

            }

			if (expandView)
			{
				val view = this.inflater.inflate(R.layout.list_header_salaries, null)

				val sectionString = salaryObjectsAndSections[position] as String
				val sectionTextView = view.findViewById(R.id.salaries_header_text_view) as TextView

                // The cast requires the adapter to be created with a SalaryLogListActivity as its
                // context, which updateList guarantees.
                val activity = this.context as SalaryLogListActivity

                val title : String
                // Only the proposed header keeps its own text; the other header is renamed from
                // the current filter state, using the company name when the filter is on and "alle
                // Auftraggeber" when it is off.
                if (sectionString == "vorgeschlagene Gagen")
                {
                    title = sectionString
                }
                else if (activity.filterEnabled)
                {
                    title = "Gagen für ${activity.company?.name}"
                }
                else
                {
                    title = "Gagen für alle Auftraggeber"
                }
				sectionTextView.text = title

				return view
			}
			else
			{
				val listItemView = this.inflater.inflate(this.resource, null)
				val salaryObject = salaryObjectsAndSections[position] as SalaryDataObject

				val layoutToClick = listItemView.findViewById(R.id.salary_log_layout) as LinearLayout
				// Each row gets its own listener carrying this adapter and the row's salary.
				layoutToClick.setOnClickListener(SalaryClickListener(this, salaryObject))

				this.productionTextView = listItemView.findViewById(R.id.salary_log_production_text_view) as TextView?
				// First non-empty title: original, German, working title
				var productionName: String? = ""
				// Picks the first title that is neither null nor empty, in the order original,
				// German, working; if none qualifies, the text stays empty.
				if (salaryObject.production?.titleOriginal != null && salaryObject.production?.titleOriginal != "")
				{
					productionName = salaryObject.production?.titleOriginal
				}
				else if (salaryObject.production?.titleDe != null && salaryObject.production?.titleDe != "")
				{
					productionName = salaryObject.production?.titleDe
				}
				else if (salaryObject.production?.titleWorking != null && salaryObject.production?.titleWorking != "")
				{
					productionName = salaryObject.production?.titleWorking
				}
				this.productionTextView?.text = productionName

				this.dateTextView = listItemView.findViewById(R.id.salary_log_date_text_view) as TextView?
				this.dateTextView?.text = salaryObject.date?.startdate?.let { this.dateFormat.format(it) } ?: ""

				this.roleTextView = listItemView.findViewById(R.id.salary_log_role_text_view) as TextView?
				this.roleTextView?.text = salaryObject.role?.name

				this.companyTextView = listItemView.findViewById(R.id.salary_log_company_text_view) as TextView?
				if (salaryObject.company != null) this.companyTextView?.text = salaryObject.company?.name

				this.dispoTextView = listItemView.findViewById(R.id.salary_log_dispo_text_view) as TextView?

				// Salary type 4 shows countables with two decimals
				if (salaryObject.salaryTypeId == 4)
				{
					this.dispoTextView?.text = String.format(Locale.GERMANY, "dsp.: %.2f / tats.: %.2f", *arrayOf<Any>(salaryObject.scheduledCountables, salaryObject.actualCountables))
				}
				else
				{
					this.dispoTextView?.text = String.format(Locale.GERMANY, "dsp.: %.0f / tats.: %.0f", *arrayOf<Any>(salaryObject.scheduledCountables, salaryObject.actualCountables))
				}

				this.sumTextView = listItemView.findViewById(R.id.salary_log_sum_text_view) as TextView?
				this.sumTextView?.text = String.format(Locale.GERMANY, "Summe: %s", *arrayOf<Any>(this.currencyFormat.format(salaryObject.salarySumTotal)))

				this.paymentDetailsTextView = listItemView.findViewById(R.id.salary_log_payment_details_text_view) as TextView?
				this.paymentDetailsTextView?.text = String.format(Locale.GERMANY, "%s / %s", *arrayOf<Any>(this.currencyFormat.format(salaryObject.constantComponent), this.currencyFormat.format(salaryObject.variableComponent)))

				this.selectedImageView = listItemView.findViewById(R.id.salary_log_selected_image_view) as ImageView?
				this.selectedImageView!!.visibility = View.INVISIBLE

				// The destructuring takes component1() of each selected salary and compares it
				// with salaryObject.salaryId, so salaries are matched by that value rather than by
				// object identity.
				for ((salaryId) in this.selectedSalaries)
				{
					if (salaryObject.salaryId == salaryId)
					{
						this.selectedImageView?.visibility = View.VISIBLE
						break
					}
				}

				return listItemView
			}
		}
	}
}
