/*
 * Shows one company's data as one page per year in a ViewPager, in one of three modes picked by
 * delegateType: invoices, salary report groups, or payments for any other value. onCreate reads
 * the intent extras and parses the JSON year list into yearObjects as the mode's type. setupPager
 * then builds one fragment per year, each with its own row of year labels, and attaches them. On
 * every later resume the year list is requested again through callbacks that receive this
 * activity. setupPager carries the current page's year and scroll position over to the rebuilt
 * pages, and onPageSelected recolours the labels in every fragment so the chosen year stands out.
 */
package de.zaltano.synchron.buchhaltung

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import de.zaltano.synchron.ApplicationContext
import de.zaltano.synchron.R
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity
import de.zaltano.synchron.model.InvoicePerYearDataObject
import de.zaltano.synchron.model.PaymentPerYearDataObject
import de.zaltano.synchron.model.SalaryReportDataObject
import de.zaltano.synchron.model.SalaryReportPerCompanyYear
import de.zaltano.synchron.webservice.Utility

import app.accounting.ui.PaymentPerYearCallback
import app.accounting.ui.SalaryReportDelegate
import app.accounting.ui.SalaryReportYearFragment
import app.accounting.ui.YearPageCallback
import app.accounting.ui.YearTextClickListener
import app.invoice.listener.InvoiceReportDataSource
import app.payment.listeners.PaymentYearFragment
import app.salaryreport.listeners.SalaryReportAdapterDelegate

import java.io.IOException

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Response

/**
 * Registers itself on its own pager in onCreate, so page changes reach onPageSelected.
 */
class InvoiceSalaryReportYearPageViewActivity : AppCompatActivity(), ViewPager.OnPageChangeListener {
    /**
     * Stays -1 when the intent has no "extra.company.id". It is handed to every fragment and to
     * both reload requests.
     */
    var companyId = -1
    private var companyName: String = ""
    private var fragments: List<Fragment> = emptyList()
    /**
     * The element type follows delegateType: InvoicePerYearDataObject, SalaryReportPerCompanyYear
     * or PaymentPerYearDataObject. Every use casts to that type, so a list of another type throws
     * ClassCastException.
     */
    @JvmField var yearObjects: List<Any> = emptyList()
    /**
     * Year of the page shown before a rebuild, used to find the same year in the new list. It
     * stays null until setupPager runs with a current fragment.
     */
    private var selectedYear: Int? = null
    /**
     * Index of the shown page, written by onPageSelected and setupPager. If the year is gone after
     * a rebuild, the old index is kept.
     */
    private var selectedPosition = 0
    private var currentFragment: Fragment? = null
    /**
     * A string resource id used as the mode key. Only the two report ids get report handling, and
     * -1 or any other value means payment mode.
     */
    @JvmField var delegateType = -1
    /**
     * Assigned only in the two report modes in onCreate. Payment mode never reads it.
     */
    lateinit var delegate: SalaryReportDelegate
    /**
     * Scroll position taken from the old page, handed to the rebuilt page at the same year.
     */
    private var pendingSelection: Int? = null
    lateinit var progressLayout: RelativeLayout
    lateinit var errorLayout: RelativeLayout
    lateinit var errorTextView: TextView
    lateinit var pager: ViewPager
    /**
     * The first onResume skips the reload because onCreate has just built the pages from the
     * intent data.
     */
    var isFirstResume = true

    /**
     * Gives the fragment at index i the saved scroll position. In the report modes a missing index
     * closes the activity, while payment mode just skips it.
     */
    private fun applyPendingSelection(i:Int) {
        // apply selection
        if (pendingSelection != null) {
            val selection: Int = pendingSelection!!
            if (delegateType == R.string.activity_invoices || delegateType == R.string.activity_salary_report_Groups) {
                // Example: with 3 fragments and i = 3, 2 >= 3 fails, so finish() runs.
                if (fragments.size - 1 >= i) {
                    (fragments[i] as SalaryReportYearFragment).scrollPosition = selection
                } else {
                    finish()
                }
            } else {
                if (fragments.size - 1 >= i) {
                    (fragments[i] as PaymentYearFragment).scrollPosition = selection
                }
            }
        }
    }

    /**
     * Order matters here: read the old page's state, rebuild the fragments, find the old year's
     * index, restore the scroll, drop the old fragments, then attach a new adapter. Example: the
     * old page showed 2022 and the new list is [2023, 2022], so selectedPosition becomes 1.
     */
    fun setupPager() {
        val contentFragmentAdapter: FragmentPagerAdapter
        // On the first call from onCreate there is no current fragment, so selectedYear stays
        // null, no year matches, and the pager opens at index 0.
        if (currentFragment != null) {
            if (delegateType == R.string.activity_invoices || delegateType == R.string.activity_salary_report_Groups) {
                selectedYear = (currentFragment as SalaryReportYearFragment).year
                pendingSelection = (currentFragment as SalaryReportYearFragment).scrollPosition
            } else {
                selectedYear = (currentFragment as PaymentYearFragment).selectedYear
                pendingSelection = (currentFragment as PaymentYearFragment).scrollPosition
            }
        }
        // rebuild the fragments and find the position of the previously selected year
        if (delegateType == R.string.activity_invoices || delegateType == R.string.activity_salary_report_Groups) {
            for (i in yearObjects.indices) {
                fragments = createFragments()
                var currentYear = 0
                if (delegateType == R.string.activity_salary_report_Groups) {
                    currentYear = (yearObjects[i] as SalaryReportPerCompanyYear).year
                } else {
                    currentYear = (yearObjects[i] as InvoicePerYearDataObject).year
                }
                // When several entries share the year, the last match wins.
                if (selectedYear == currentYear) {
                    selectedPosition = i
                }
            }
        } else {
            for (i in yearObjects.indices) {
                fragments = createFragments()
                val currentYear = (yearObjects[i] as PaymentPerYearDataObject).year
                if (selectedYear == currentYear) {
                    selectedPosition = i
                }
            }
        }

        // apply selection
        applyPendingSelection(selectedPosition)
        // Guards against an empty year list, where index 0 does not exist.
        if (fragments.size - 1 >= selectedPosition) {
            currentFragment = fragments[selectedPosition]
        }
        contentFragmentAdapter = ContentFragmentAdapter(supportFragmentManager, fragments)


        // remove previously attached fragments
        val t = supportFragmentManager.beginTransaction()
        for (f in supportFragmentManager.fragments) {
            t.remove(f)
        }
        // commitNow finishes the removal before the new adapter asks for pages.
        t.commitNow()

        // pager
        pager.offscreenPageLimit = fragments.size
        pager.adapter = contentFragmentAdapter
        // false jumps straight to the page without a scroll animation.
        pager.setCurrentItem(selectedPosition,false)

    }

    /**
     * Builds one fragment per year entry. Each gets its own label rows from createYearLabels,
     * because a View can sit in only one parent. In report modes each fragment gets a new delegate
     * of the mode's type, and only invoice mode passes the year object itself.
     */
    private fun createFragments(): List<Fragment> {

        val fragments = mutableListOf<Fragment>()
        for (i in yearObjects.indices) {
            val fragment =
                if (delegateType == R.string.activity_invoices || delegateType == R.string.activity_salary_report_Groups) {
                    val f = SalaryReportYearFragment()
                    if (delegateType == R.string.activity_invoices) {
                        f.delegate = InvoiceReportDataSource()
                        f.year = (yearObjects[i] as InvoicePerYearDataObject).year
                    } else if (delegateType == R.string.activity_salary_report_Groups) {
                        f.delegate = SalaryReportAdapterDelegate()
                        f.year = (yearObjects[i] as SalaryReportPerCompanyYear).year
                    }
                    f.dotViews = createYearLabels()
                    if (delegateType == R.string.activity_invoices) {
                        f.yearDataObject = yearObjects[i]
                    }
                    f.companyId = companyId
                    f.companyName = companyName
                    f
                } else {
                    val f = PaymentYearFragment()
                    f.selectedYear = (yearObjects[i] as PaymentPerYearDataObject).year
                    f.dotLayouts = createYearLabels()
                    f.yearData = yearObjects[i] as PaymentPerYearDataObject
                    // In payment mode the company id goes into selectedIndex.
                    f.selectedIndex = companyId
                    f.companyName = companyName
                    f
                }
            fragments.add(fragment)

        }

        return fragments

    }

    /**
     * Serves the prebuilt list by index and creates nothing, which is why setupPager must clear
     * the old fragments first.
     */
    class ContentFragmentAdapter(fm: FragmentManager, private val contentFragments: List<Fragment>) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return contentFragments.size
        }

        override fun getItem(position: Int): Fragment {
            return contentFragments[position]
        }
    }

    /**
     * Reads the extras before any view work because delegateType decides how the JSON is parsed
     * and which fragments are built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invoice_salary_report_year_page_view)
        isFirstResume = true
        if (intent.hasExtra("extra.delegate.type.title")) {
            delegateType = intent.extras?.getInt("extra.delegate.type.title") ?: -1
        }
        if (intent.hasExtra("extra.company.id")) {
            companyId = intent.extras?.getInt("extra.company.id") ?: 0
        }
        if (intent.hasExtra("extra.company.name")) {
            companyName = intent.extras?.getString("extra.company.name") ?: ""
        }
        if (intent.hasExtra("extra.action.bar.title")) {
            title = intent.extras?.getString("extra.action.bar.title") ?: ""
        }
        // The JSON must be an array of the mode's year type, such as the invoice-mode entries.
        val json = if (intent.hasExtra("extra.year.objects")) intent.extras?.getString("extra.year.objects").orEmpty() else ""

        val gson = Utility.createGson()
        yearObjects = when (delegateType) {
            R.string.activity_invoices -> {
                gson.fromJson(json, Array<InvoicePerYearDataObject>::class.java).toList()
            }
            R.string.activity_salary_report_Groups -> {
                gson.fromJson(json, Array<SalaryReportPerCompanyYear>::class.java).toList()
            }
            else -> {
                gson.fromJson(json, Array<PaymentPerYearDataObject>::class.java).toList()
            }
        }

        progressLayout = findViewById(R.id.progress_layout)
        errorLayout = findViewById(R.id.overlay_error_layout)
        errorTextView =findViewById(R.id.overlay_error_text_view)
        // Hidden at start because the first pages come straight from the intent data.
        progressLayout.visibility = View.GONE

        pager = findViewById(R.id.viewpager)

        pager.addOnPageChangeListener(this)

        when (delegateType) {
            R.string.activity_salary_report_Groups -> delegate = SalaryReportAdapterDelegate()
            R.string.activity_invoices -> delegate = InvoiceReportDataSource()
        }


        // Runs only after pager, delegate and yearObjects are set, since setupPager uses all
        // three.
        setupPager()
    }

    /**
     * Every resume after the first clears the fragment list, shows the progress layout and
     * requests a fresh year list for companyId. Until a rebuild, onPageSelected loops over no
     * fragments.
     */
    override fun onResume() {
        super.onResume()

        if (!isFirstResume) {
            fragments = emptyList()
            progressLayout.visibility = View.VISIBLE

            if (delegateType == R.string.activity_invoices || delegateType == R.string.activity_salary_report_Groups) {
                // Report modes load through the delegate. Payment mode calls the REST API
                // directly.
                delegate.loadPage(companyId).enqueue(YearPageCallback(this))
            } else {
                // get year
                val api = Utility.createRestAPIObject()
                val call = api.getYearsForPaymentWithCompany(companyId)
                call.enqueue(PaymentPerYearCallback(this))
            }

        } else {
            isFirstResume = false
        }
    }

    /**
     * Makes one horizontal row per year, in the same order as yearObjects, so a row's index is its
     * page index. The TextView is always the last child, which onPageSelected relies on. A star
     * image goes before the text for a salary group entry that is unread or has svUnreadCount
     * above 0. Example label text: " 2023   ".
     */
    private fun createYearLabels(): MutableList<LinearLayout> {
        val dotLayouts = mutableListOf<LinearLayout>()

        val last = yearObjects.size - 1
        for (i in 0..last) {
            val layout = LinearLayout(this)

            layout.orientation = LinearLayout.HORIZONTAL
            layout.gravity = Gravity.CENTER_VERTICAL
            val textView = TextView(this)
            // A year label is tapped to change pages, so it gets a finger-size height.
            textView.minHeight = (48 * resources.displayMetrics.density).toInt()
            textView.gravity = Gravity.CENTER_VERTICAL
            val imageView = ImageView(this)
            var shouldDisplayStar = false
            if (delegateType == R.string.activity_invoices) {
                textView.text = " " + (yearObjects[i] as InvoicePerYearDataObject).year + "   "
            } else if (delegateType == R.string.activity_salary_report_Groups) {
                val data = yearObjects[i] as SalaryReportPerCompanyYear
                textView.text = " " + data.year + "   "
                if (data.unread || data.svUnreadCount > 0) {
                    shouldDisplayStar = true
                }
            } else {
                textView.text = "  " + (yearObjects[i] as PaymentPerYearDataObject).year + "  "
            }
            //The first item is always initialy selected
            if (i == 0) {
                textView.setTextColor(ResourcesCompat.getColor(resources, R.color.dark_blue_synchron, null))
            } else {
                textView.setTextColor(ResourcesCompat.getColor(resources, R.color.dark_grey_synchron, null))
            }

            textView.setOnClickListener(YearTextClickListener(textView, this))
            if (shouldDisplayStar){
                imageView.setImageDrawable(resources.getDrawable(R.drawable.star))
                layout.addView(imageView)
            }
            layout.addView(textView)
            dotLayouts.add(layout)
        }
        return dotLayouts
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {} //Unused!
    /**
     * Each fragment holds its own copy of the label row, so every fragment is updated. First all
     * labels turn grey, then the label at page turns blue. Example: page 2 of 3 years turns rows 0
     * and 1 grey and row 2 blue in all three fragments.
     */
    override fun onPageSelected(page: Int) {


        if (delegateType == R.string.activity_invoices || delegateType == R.string.activity_salary_report_Groups) {
            for (fragment in fragments) {
                val salaryReportYearFragment = fragment as SalaryReportYearFragment
                // unselecting currently selected
                for (currentlySelectedView in salaryReportYearFragment.dotViews) {
                    val view =
                        currentlySelectedView.getChildAt(currentlySelectedView.childCount - 1) as TextView
                    // context!! throws if the fragment is not attached.
                    view.setTextColor(ContextCompat.getColor(salaryReportYearFragment.context!!, R.color.dark_grey_synchron))
                }
                // select current view
                val selectedView =
                    salaryReportYearFragment.dotViews[page]
                val textView = selectedView.getChildAt(selectedView.childCount - 1) as TextView
                textView.setTextColor(
                    ResourcesCompat.getColor(
                        salaryReportYearFragment.resources,
                        R.color.dark_blue_synchron,
                        null
                    )
                )
            }
        } else {
            for (fragment in fragments) {
                val paymentYearFragment = fragment as PaymentYearFragment
                // unselecting currently selected
                for (currentlySelectedView in paymentYearFragment.dotLayouts) {
                    val textView = currentlySelectedView.getChildAt(currentlySelectedView.childCount - 1) as TextView
                    textView.setTextColor(
                        ContextCompat.getColor(paymentYearFragment.context!!, R.color.dark_grey_synchron)
                    )
                }
                // select current view
                val selectedView: LinearLayout = paymentYearFragment.dotLayouts[page]
                val selectedTextView =
                    selectedView.getChildAt(selectedView.childCount - 1) as TextView
                selectedTextView.setTextColor(
                    ResourcesCompat.getColor(
                        paymentYearFragment.resources,
                        R.color.dark_blue_synchron,
                        null
                    )
                )
            }
        }

        selectedPosition = page
        // Kept so setupPager can read this page's year and scroll position on the next rebuild.
        currentFragment = fragments[page]
    }

    override fun onPageScrollStateChanged(state: Int) {
        print("")
    }

    /**
     * A 404 body is read as JSON with an int "error". Codes 901 to 999 show message 950, for
     * example 905; other codes such as 100 show nothing. A body that is unreadable or not JSON is
     * only printed. Any other status shows message 0. Unlike handleUnknownError, this leaves the
     * progress layout as it is.
     */
    fun handleErrorResponse(response: Response<*>) {
        when (response.code()) {
            404 -> {
                try {
                    val jObjError = JSONObject(response.errorBody()!!.string())
                    val code = jObjError.getInt("error")
                    if (code in 901..999) {
                        errorTextView.text = app.util.ErrorMessages.getErrorMessage(950)
                        ApplicationContext.showLayoutTemporarily(errorLayout)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            else -> {
                errorTextView.text = app.util.ErrorMessages.getErrorMessage(0)
                ApplicationContext.showLayoutTemporarily(errorLayout)
            }
        }
    }

    /**
     * Hides the progress layout and shows message 999 in the overlay for a while.
     */
    fun handleUnknownError() {
        progressLayout.visibility = View.GONE
        Log.d("", "unknown error")
        errorTextView.text = app.util.ErrorMessages.getErrorMessage(999)
        ApplicationContext.showLayoutTemporarily(errorLayout)
    }


    /**
     * For request code 1 with RESULT_OK and NEXT_SALARY_REPORT set, it parses the returned report
     * and adds one to its counter, for example 3 to 4. It then opens SalaryReportEditActivity
     * again with request code 1, so the chain goes on while the edit screen keeps asking for the
     * next report.
     */
    override fun onActivityResult(requestCode:Int, resultCode:Int, data:Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                if (data!!.getBooleanExtra("de.zaltano.synchron.NEXT_SALARY_REPORT", false)) {
                    val reportString = data.getStringExtra("de.zaltano.synchron.SALARY_REPORT")
                    val gson = Utility.createGson()
                    val report =
                        gson.fromJson(reportString, SalaryReportDataObject::class.java)
                    report.counter = report.counter + 1
                    val intent = Intent(this, SalaryReportEditActivity::class.java)
                    intent.putExtra("de.zaltano.synchron.SALARY_REPORT", gson.toJson(report))
                    startActivityForResult(intent, 1)
                }
            }
        }
    }

    companion object {
        const val DEFAULT_ZERO = 0
    }
}
