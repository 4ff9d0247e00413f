/*
 * Shows one salary report group, read from a JSON intent extra, as two lists: its reports and its
 * salaries. Both lists use the nested SalaryReportItemAdapter. The single mutable `group` object
 * is the shared model. onCreate fills it and renders it, and updateTotals recomputes the summary
 * figures from it. Results coming back from child activities in onActivityResult patch `group`,
 * then rebuild the affected list and totals. The save menu item ties reports and salaries to the
 * first report and submits the whole group through the REST service. View holders reach this
 * activity by casting their Context and read or write its public fields, so `group` must be set
 * before any list is bound.
 */
package de.zaltano.synchron.buchhaltung.salaryReport

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.joanzapata.iconify.widget.IconTextView

import de.zaltano.synchron.ApplicationContext
import de.zaltano.synchron.R
import de.zaltano.synchron.model.DateDataObject
import de.zaltano.synchron.model.LocalBranchDataObject
import de.zaltano.synchron.model.PaymentDataObject
import de.zaltano.synchron.model.SalaryDataObject
import de.zaltano.synchron.model.SalaryReportDataObject
import de.zaltano.synchron.model.SalaryReportGroupDataObject
import de.zaltano.synchron.model.SalaryReportPerMonthDataObject
import de.zaltano.synchron.model.SalaryReportPerYearDataObject
import de.zaltano.synchron.model.SalaryReportPhotoDataObject
import de.zaltano.synchron.model.SvReportDataObject
import de.zaltano.synchron.utils.AppCompatBaseActivity
import de.zaltano.synchron.webservice.Utility

import app.util.ErrorMessages

import app.salaryreport.listeners.AssignParentClickListener
import app.salaryreport.listeners.GroupSaveDialogFunction
import app.salaryreport.listeners.ImageCameraClickListener
import app.salaryreport.listeners.ItemLongClickDeleteListener
import app.salaryreport.listeners.LoadPhotosRunnable
import app.salaryreport.listeners.OpenContactClickListener
import app.salaryreport.listeners.OpenDateEditFunction
import app.salaryreport.listeners.OpenGroupListClickListener
import app.salaryreport.listeners.OpenSvReportsListener
import app.salaryreport.listeners.PaymentEditClickListener
import app.salaryreport.listeners.RecyclerViewClickListenerThird
import app.salaryreport.listeners.RemoveReportClickListener
import app.salaryreport.listeners.ReportItemClickListener
import app.salaryreport.listeners.ReportLongClickListener
import app.salaryreport.listeners.SalaryLogClickListener
import app.salaryreport.listeners.SaveGroupCallback

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale

import kotlin.math.floor

/**
 * Listeners and view holders are handed this activity and use its public fields and methods
 * (hideLoading, showError, saveReport, setupRecycler). Those members therefore act as the
 * interface between it and them.
 */
class SalaryReportGroupActivity : AppCompatBaseActivity() {

    /**
     * Serves two purposes. It is the id of the save menu item, because Menu.add(title) without an
     * id gives item id 0. It is also the "none" value for parentId and suggestedParentId.
     */
    private val ZERO = 0

    /**
     * Assigned in onCreate from the REPORT_GROUP extra. Almost every method reads it, so nothing
     * here may run before onCreate has parsed it.
     */
    lateinit var group: SalaryReportGroupDataObject
    /**
     * Stays null unless the MONTH extra is present and non-empty.
     */
    var monthReport: SalaryReportPerMonthDataObject? = null
    /**
     * Stays null unless the YEAR extra is present and non-empty.
     */
    var yearReport: SalaryReportPerYearDataObject? = null
    private lateinit var svReportImageButton: ImageButton
    private lateinit var phoneImage: ImageView
    lateinit var salaryReportRecyclerView: RecyclerView
    private lateinit var salariesRecyclerView: RecyclerView
    /**
     * Its visibility is recomputed in onResume from the unread flags of all sv reports.
     */
    lateinit var unreadSvDot: ImageView
    /**
     * Overwritten by every setupRecycler call, so it holds the adapter of whichever list was built
     * last. After onCreate that is the salaries list.
     */
    lateinit var adapter: SalaryReportItemAdapter
    /**
     * Set by each report row when it is bound, so it refers to the most recently bound report row.
     * Reading it before any report row was bound throws, because it is lateinit.
     */
    lateinit var salaryReport: SalaryReportDataObject
    lateinit var progressLayout: RelativeLayout
    lateinit var greenOverlayLayout: RelativeLayout
    lateinit var errorLayout: RelativeLayout
    lateinit var errorTextView: TextView
    /**
     * Read from the intent and passed on to the edit activity. It also disables the payment area
     * of report rows.
     */
    var fromPayment: Boolean = false
    /**
     * Kept from onCreateOptionsMenu so showLoading and hideLoading can toggle the save item. While
     * it is null those methods leave the menu alone.
     */
    var menu: Menu? = null

    /**
     * Collects groups merged in through request code 101. Their reports and salaries are also
     * copied into `group`.
     */
    var groups = mutableListOf<SalaryReportGroupDataObject>()
    /**
     * Each entry is passed to saveReport when the save item is chosen, before the group itself is
     * submitted.
     */
    @JvmField val reports = mutableListOf<SalaryReportDataObject>()
    /**
     * Appended to group.salaries at save time, after the existing salaries have been tied to the
     * first report. Entries from this list keep their own salaryReportId.
     */
    @JvmField val newSalaries = mutableListOf<SalaryDataObject>()
    /**
     * Appended to the group's reports at save time, after parent assignment. These reports keep
     * their own parentId and suggestedParentId.
     */
    val newReports = mutableListOf<SalaryReportDataObject>()

    /**
     * MD5 of the group's JSON, taken at the end of onCreate after the first totals pass, so it
     * reflects the group as initially shown.
     */
    var reportHash: String = ""



    fun getPhoneImage(): ImageView {
        return phoneImage
    }



    /**
     * Returns the lateinit view; calling it before onCreate has bound the view throws.
     */
    fun getSalariesRecyclerView(): RecyclerView {
        return salariesRecyclerView
    }

    fun getSvReportImageButton(): ImageButton {
        return svReportImageButton
    }

    /**
     * Each request code has its own independent block, and every block acts only on RESULT_OK.
     * Codes 1, 2, 100 and 104 rebuild a list and the totals; 101 rebuilds both lists and the
     * totals; 103 rebuilds only the reports list; 105 and 106 change data without redrawing; 102
     * saves a report.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, returnIntent: Intent?) {
        super.onActivityResult(requestCode, resultCode, returnIntent)
        // Request code 2 replaces the whole salary list with the returned parcelable list. A
        // missing extra leaves the salaries untouched.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                val newSalaries =
                    returnIntent?.getParcelableArrayListExtra<SalaryDataObject>("de.zaltano.synchron.SALARIES")
                if (newSalaries != null) {
                    group.salaries = newSalaries
                    // The adapter holds the list it was created with, so a new list object needs a
                    // new adapter.
                    setupRecycler(group.salaries, getSalariesRecyclerView(), 2)
                    updateTotals()
                }
            }
        }
        // Request code 1 appends the returned report JSON as a new entry at the end of the reports
        // list.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                val salaryReport =
                    returnIntent?.getStringExtra("de.zaltano.synchron.SALARY_REPORT")
                val report = Utility.createGson()
                    .fromJson(
                        salaryReport,
                        SalaryReportDataObject::class.java
                    )
                group.salaryReportDataObjects.add(report)
                setupRecycler(
                    group.salaryReportDataObjects,
                    salaryReportRecyclerView,
                    1
                )
                updateTotals()
            }
        }
        // Request code 104 comes back from the edit activity started in onItemClicked. The
        // returned report replaces the local report with the same salaryReportId.
        if (requestCode == 104) {
            if (resultCode == RESULT_OK) {
                val salaryReport =
                    returnIntent?.getStringExtra("de.zaltano.synchron.SALARY_REPORT")
                val report = Utility.createGson()
                    .fromJson(
                        salaryReport,
                        SalaryReportDataObject::class.java
                    )
                val reports = group.salaryReportDataObjects
                var id: Int? = null

                // The loop does not break, so with duplicate ids the last match is replaced. If no
                // id matches, the list stays as it was but is still redrawn.
                for (i in reports.indices) {
                    if (reports[i].salaryReportId == report.salaryReportId) {
                        id = i
                    }
                }
                if (id != null) {
                    reports[id] = report
                }
                setupRecycler(
                    group.salaryReportDataObjects,
                    salaryReportRecyclerView,
                    1
                )
                updateTotals()
            }
        }
        // Request code 100 returns a date with nested productions, roles and salaries. Each
        // returned salary whose salaryId matches a local one takes over the local salary's date,
        // production and role, then recomputes its sum and takes that salary's place. Example:
        // local ids [5, 8, 9] and returned id 8 give [local 5, returned 8, local 9].
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                val date = returnIntent?.getParcelableExtra<DateDataObject>("de.zaltano.synchron.DATE")
                val productions = date?.productions ?: arrayListOf()
                for (production in productions) {
                    for (role in production.roles) {
                        val salaries = role.salaries ?: arrayListOf()
                        for (salary in salaries) {
                            // Read anew for each returned salary, because a previous match may
                            // already have replaced group.salaries with a new list.
                            val localSalaries = group.salaries
                            for (i in 0 until localSalaries.size) {
                                if (localSalaries[i].salaryId == salary.salaryId) {
                                    salary.date = localSalaries[i].date
                                    salary.production = localSalaries[i].production
                                    salary.role = localSalaries[i].role
                                    salary.calcSumOfSalary()
                                    // Copies every other entry unchanged, so the list order and
                                    // size stay the same and only index i changes.
                                    val newSalaryList = arrayListOf<SalaryDataObject>()
                                    for (j in 0 until group.salaries.size) {
                                        if (j != i) {
                                            newSalaryList.add(group.salaries[j])
                                        } else {
                                            newSalaryList.add(salary)
                                        }
                                    }
                                    group.salaries = newSalaryList
                                    setupRecycler(
                                        group.salaries,
                                        getSalariesRecyclerView(),
                                        2
                                    )
                                    updateTotals()
                                    // Leaves only the index loop. The recycler and totals are
                                    // redrawn once for every matched salary.
                                    break
                                }
                            }
                        }
                    }
                }
            }
        }
        // Request code 101 receives a whole group as JSON. Its reports and salaries are appended
        // after the current ones, and the group object itself is kept in `groups`.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                val salaryReportGroup =
                    returnIntent?.getStringExtra("de.zaltano.synchron.SALARY_REPORT_GROUP") ?: ""
                val merged = Utility.createGson()
                    .fromJson(salaryReportGroup, SalaryReportGroupDataObject::class.java)
                groups.add(merged)

                // addAll changes the group's own list, and that same list object is assigned back.
                val localReports = group.salaryReportDataObjects
                localReports.addAll(merged.salaryReportDataObjects)
                group.salaryReportDataObjects = localReports

                val localSalaries = group.salaries
                localSalaries.addAll(merged.salaries)
                group.salaries = localSalaries

                updateTotals()
                setupRecycler(group.salaryReportDataObjects, salaryReportRecyclerView, 1)
                setupRecycler(group.salaries, getSalariesRecyclerView(), 2)
            }
        }
        // Request code 102 returns photos. They are attached to the most recently bound report row
        // and then saved through saveReport, which shows the loading overlays.
        if (requestCode == 102) {
            if (resultCode == RESULT_OK) {
                val photos = returnIntent?.getParcelableArrayListExtra<SalaryReportPhotoDataObject>("de.zaltano.synchron.IMAGES")
                if (photos != null) {
                    salaryReport.photos = photos
                    saveReport(salaryReport)
                }
            }
        }
        // Request code 103 replaces any payment with the same paymentId in every report. Iterating
        // over a toList copy keeps the remove and add calls from disturbing the loop. The new
        // payment goes to the end, so the order of payments can change.
        if (requestCode == 103) {
            if (resultCode == RESULT_OK) {
                val payment = returnIntent?.getStringExtra("de.zaltano.synchron.PAYMENT")
                val newPayment = Utility.createGson().fromJson(payment, PaymentDataObject::class.java)
                if (newPayment != null) {
                    for (report in group.salaryReportDataObjects) {
                        for (oldPayment in report.payments.toList()) {
                            if (oldPayment.paymentId == newPayment.paymentId) {
                                report.payments.remove(oldPayment)
                                report.payments.add(newPayment)
                                setupRecycler(group.salaryReportDataObjects, salaryReportRecyclerView, 1)
                            }
                        }
                    }
                }
            }
        }
        // Request code 105 keeps, for each report, only those of its sv reports whose ids appear
        // in the returned array, in their returned form. Returned sv reports that the report did
        // not already have are not added. Example: a report with ids [3, 7] and a returned set [7,
        // 9] ends with [7]. The unread dot is refreshed in onResume, which runs after this
        // callback.
        if (requestCode == 105) {
            if (resultCode == RESULT_OK) {
                val svReports = returnIntent?.getStringExtra("de.zaltano.synchron.SVREPORTS")
                val newSvReports =
                    Utility.createGson().fromJson(svReports, Array<SvReportDataObject>::class.java)
                        .toList().toMutableList()
                for (report in group.salaryReportDataObjects) {
                    val newSvs = arrayListOf<SvReportDataObject>()
                    for (oldSvReport in report.svReports) {
                        for (newSvReport in newSvReports) {
                            if (newSvReport.svReportId == oldSvReport.svReportId) {
                                newSvs.add(newSvReport)
                            }
                        }
                    }
                    report.svReports = newSvs
                }
            }
        }
        // Request code 106 only clears the unread flag of the report with the matching id. No list
        // is redrawn here.
        if (requestCode == 106) {
            if (resultCode == RESULT_OK) {
                val salaryReport = returnIntent?.getStringExtra("de.zaltano.synchron.SALARY_REPORT")
                val newReport =
                    Utility.createGson()
                        .fromJson(salaryReport, SalaryReportDataObject::class.java)
                for (report in group.salaryReportDataObjects) {
                    if (report.salaryReportId == newReport.salaryReportId) {
                        report.unread = false
                    }
                }
            }
        }
    }

    /**
     * The item is added by title alone, so its id is 0, which is the id that showLoading and
     * hideLoading look up through ZERO. It shows as an action when there is room.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menu?.add("Speichern")?.setIcon(2131230841)?.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        this.menu = menu
        return true
    }

    /**
     * The save item is recognised by its title, not its id. Any other item returns false and is
     * left to other handlers.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.title == "Speichern") {
            // Each saveReport call starts its own background thread and returns at once, so these
            // saves run alongside the group submission below.
            for (report in reports) {
                saveReport(report)
            }
            // Ties every salary currently in the group to the first report. first() throws if the
            // group has no reports. This runs before newSalaries are appended, so those keep their
            // own report id.
            for (salary in group.salaries) {
                salary.salaryReportId = group.salaryReportDataObjects.first().salaryReportId
            }
            val localSalaries = group.salaries
            localSalaries.addAll(newSalaries)
            group.salaries = localSalaries

            // Makes every report other than the first a child of the first and clears its
            // suggestion. Example: ids [10, 11, 12] leave 11 and 12 with parentId 10 and
            // suggestedParentId ZERO.
            for (report in group.salaryReportDataObjects) {
                if (report.salaryReportId != group.salaryReportDataObjects.first().salaryReportId) {
                    report.parentId = group.salaryReportDataObjects.first().salaryReportId
                    report.suggestedParentId = ZERO
                }
            }

            val localReports = group.salaryReportDataObjects
            localReports.addAll(newReports)
            group.salaryReportDataObjects = localReports

            // The loading state and green overlay stay visible until SaveGroupCallback, which
            // receives this activity, ends them.
            showLoading()
            greenOverlayLayout.visibility = View.VISIBLE
            val service = Utility.createRestAPIObject()
            service.submitSalaryReportGroup(group)
                .enqueue(SaveGroupCallback(this))
            return true
        }
        return false
    }

    /**
     * The order matters. The group and the extras are parsed first, then views are bound, then
     * lists and totals are drawn. The hash comes last, so it includes any sums that updateTotals
     * recomputed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_salary_report_group)

        group = Utility.createGson()
            .fromJson(
                intent.extras?.getString("de.zaltano.synchron.REPORT_GROUP"),
                SalaryReportGroupDataObject::class.java
            )

        // Without the extra, fromPayment stays false.
        if (intent.hasExtra("de.zaltano.synchron.FROM_PAYMENT")) {
            fromPayment = intent.getBooleanExtra("de.zaltano.synchron.FROM_PAYMENT", false)
        }
        val month = intent.extras?.getString("de.zaltano.synchron.MONTH")
        // The MONTH extra is parsed only when it is non-null and non-empty, so monthReport
        // otherwise stays null.
        if (month != null && month != "") {
            monthReport = Utility.createGson()
                .fromJson(
                    intent.extras?.getString("de.zaltano.synchron.MONTH"),
                    SalaryReportPerMonthDataObject::class.java
                )
        }
        val year = intent.extras?.getString("de.zaltano.synchron.YEAR")
        // The YEAR extra is parsed under the same rule as MONTH, so yearReport otherwise stays
        // null.
        if (year != null && year != "") {
            yearReport = Utility.createGson()
                .fromJson(
                    year,
                    SalaryReportPerYearDataObject::class.java
                )
        }

        title = "Gagenscheingruppe"

        progressLayout = findViewById(R.id.progress_layout)
        errorLayout = findViewById(R.id.overlay_error_layout)
        errorTextView = findViewById(R.id.overlay_error_text_view)
        // The progress layout starts hidden; showLoading makes it visible.
        progressLayout.visibility = View.INVISIBLE
        greenOverlayLayout = findViewById(R.id.overlay_save_layout)
        svReportImageButton = findViewById(R.id.show_sv_pdf_image_button)
        phoneImage = findViewById(R.id.group_phone_image_view)
        salaryReportRecyclerView = findViewById(R.id.salary_report_list_fragment)
        salariesRecyclerView = findViewById(R.id.salary_list_fragment)
        val scroll = findViewById<ScrollView>(R.id.salary_report_group_scrollview)
        unreadSvDot = findViewById(R.id.unread_dot)

        // View type 1 draws report rows and type 2 draws salary rows. After these two calls the
        // adapter field holds the salaries adapter.
        setupRecycler(group.salaryReportDataObjects, salaryReportRecyclerView, 1)
        setupRecycler(group.salaries, getSalariesRecyclerView(), 2)
        updateTotals()

        // Counts sv reports across all reports. The sv button is enabled only when at least one
        // exists; otherwise it is disabled and drawn at half opacity.
        var cs = 0
        for (report in group.salaryReportDataObjects) {
            cs += report.svReports.size
        }

        if (cs > 0) {
            getSvReportImageButton().isEnabled = true
            getSvReportImageButton().setOnClickListener(OpenSvReportsListener(this))
        } else {
            getSvReportImageButton().isEnabled = false
            getSvReportImageButton().alpha = 0.5f
        }

        // first() throws if the group has no reports. Only the first report's company is checked
        // for a phone number.
        var firstSalaryReport = group.salaryReportDataObjects.first()
        val company = firstSalaryReport.company
        var lb: LocalBranchDataObject? = null
        if (company != null) {
            if (company.localBranches != null) {
                if (company.localBranches!!.isNotEmpty()) {
                    lb = company.localBranches!!.first()
                }
            }
        }
        // Prefers the phone of the company's first local branch and falls back to the company
        // address phone. Spaces are stripped, so a phone "0 12 34" gives the number "01234". An
        // empty result disables the phone image and halves its opacity.
        var phone = lb?.phone ?: ""
        if (phone == "") {
            val address = firstSalaryReport.company?.address
            phone = address?.phone ?: ""
        }
        var number = ""
        if (phone != "") {
            number = phone.replace(" ", "")
        }
        if (number != "") {
            getPhoneImage().setOnClickListener(OpenContactClickListener(this))
        } else {
            getPhoneImage().isEnabled = false
            getPhoneImage().alpha = 0.5f
        }

        // Taken after updateTotals, which may have called calcSumOfSalary on salaries. The hash
        // therefore describes the state after those recomputations.
        reportHash = computeReportHash()
    }

    /**
     * Hides the dot and shows it again only if any sv report of any report is unread. Running this
     * on every resume picks up changes made by request code 105.
     */
    override fun onResume() {
        super.onResume()
        unreadSvDot.visibility = View.INVISIBLE
        for (report in group.salaryReportDataObjects) {
            for (sv in report.svReports) {
                if (sv.unread) {
                    unreadSvDot.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Serialises the whole group with the app's Gson setup and hashes the JSON, so two groups with
     * identical serialised content give the same hash.
     */
    fun computeReportHash(): String {
        val grpOld = group
        val newObjectString = Utility.createGson().toJson(grpOld)
        return Utility.md5(newObjectString)
    }

    /**
     * The first loop adds up five deduction fields and two supplement fields per report. The
     * second loop adds up the salary sums and, for each of the rates 19, 7, 16 and 5, only the tax
     * part. Example: a salarySumTotal of 100 at rate 19 adds 119 − 100 = 19, up to float rounding.
     * Salaries with any other rate count toward the salary total but add no tax.
     */
    fun updateTotals() {
        var allKv = 0f
        var allGa = 0f
        for (sr in group.salaryReportDataObjects) {
            allKv += sr.kvAn + sr.rvAn + sr.avAn + sr.pvAn + sr.pkAn
            allGa += sr.agaKv + sr.agaPv
        }
        var ga7 = 0f
        var ga19 = 0f
        var ga16 = 0f
        var ga5 = 0f
        var used7 = false
        var used19 = false
        var used16 = false
        var used5 = false
        var allGage = 0f
        for (salary in group.salaries) {
            // A type 4 salary with both countables at zero has its sum recomputed before being
            // used. The bind method of salary rows applies the same rule.
            if (salary.salaryTypeId == 4) {
                if (salary.actualCountables == 0f && salary.scheduledCountables == 0f) {
                    salary.calcSumOfSalary()
                }
            }
            when (salary.purchaseTax) {
                19 -> {
                    used19 = true
                    ga19 += (salary.salarySumTotal * 1.19f) - salary.salarySumTotal
                }
                7 -> {
                    used7 = true
                    ga7 += (salary.salarySumTotal * 1.07f) - salary.salarySumTotal
                }
                16 -> {
                    used16 = true
                    ga16 += (salary.salarySumTotal * 1.16f) - salary.salarySumTotal
                }
                5 -> {
                    used5 = true
                    ga5 += (salary.salarySumTotal * 1.05f) - salary.salarySumTotal
                }
            }
            allGage += salary.salarySumTotal
        }
        val gv = findViewById<TextView>(R.id.gagen_value_textview)
        val abv = findViewById<TextView>(R.id.abgabe_value_textview)
        val zuv = findViewById<TextView>(R.id.zuschlaege_value_textview)
        val vatValue: TextView = findViewById(R.id.umsatzsteuer_7_value_textview)
        val pkVatValue: TextView = findViewById(R.id.umsatzsteuer_19_value_textview)
        val asv = findViewById<TextView>(R.id.salaries_auszahlungs_sum_value_textview)
        val t1 = findViewById<TextView>(R.id.umsatzsteuer_textview)
        val t2 = findViewById<TextView>(R.id.umsatzsteuer_7_textview)
        val t3 = findViewById<TextView>(R.id.umsatzsteuer_19_textview)
        // The tax heading shows when any of the four rates occurs. The two tax rows and their
        // values are removed from layout when none occurs.
        if (!used7 && !used19 && !used16 && !used5) {
            t1.visibility = View.INVISIBLE
        } else {
            t1.visibility = View.VISIBLE
        }
        if (t1.visibility == View.INVISIBLE) {
            t2.visibility = View.GONE
            t3.visibility = View.GONE
            vatValue.visibility = View.GONE
            pkVatValue.visibility = View.GONE
        } else {
            t2.visibility = View.VISIBLE
            t3.visibility = View.VISIBLE
            vatValue.visibility = View.VISIBLE
            pkVatValue.visibility = View.VISIBLE
        }
        // Each used rate overwrites the same two labels and values, so with several rates only the
        // last one checked (in the order 7, 19, 16, 5) is shown. Example: rates 7 and 19 together
        // display the 19% figures. The second row is the first report's pkAn times the rate; when
        // that is 0 the row is hidden.
        if (used7) {
            t3.text = "7% (AG-Anteil PK)"
            t2.text = "7%"
            vatValue.text = DecimalFormat("###,###,##0.00").format(ga7) + " €"
            val svTax = group.salaryReportDataObjects.first().pkAn * 0.07
            if (svTax != 0.0) {
                pkVatValue.text = DecimalFormat("###,###,##0.00").format(svTax) + " €"
            } else {
                t3.visibility = View.INVISIBLE
                pkVatValue.visibility = View.INVISIBLE
            }
        }
        if (used19) {
            t3.text = "19% (AG-Anteil PK)"
            t2.text = "19%"
            vatValue.text = DecimalFormat("###,###,##0.00").format(ga19) + " €"
            val svTax = group.salaryReportDataObjects.first().pkAn * 0.19
            if (svTax != 0.0) {
                pkVatValue.text = DecimalFormat("###,###,##0.00").format(svTax) + " €"
            } else {
                t3.visibility = View.INVISIBLE
                pkVatValue.visibility = View.INVISIBLE
            }
        }
        if (used16) {
            t3.text = "16% (AG-Anteil PK)"
            t2.text = "16%"
            vatValue.text = DecimalFormat("###,###,##0.00").format(ga16) + " €"
            val svTax = group.salaryReportDataObjects.first().pkAn * 0.16
            if (svTax != 0.0) {
                pkVatValue.text = DecimalFormat("###,###,##0.00").format(svTax) + " €"
            } else {
                t3.visibility = View.INVISIBLE
                pkVatValue.visibility = View.INVISIBLE
            }
        }
        if (used5) {
            t3.text = "5% (AG-Anteil PK)"
            t2.text = "5%"
            vatValue.text = DecimalFormat("###,###,##0.00").format(ga5) + " €"
            val svTax = group.salaryReportDataObjects.first().pkAn * 0.05
            if (svTax != 0.0) {
                pkVatValue.text = DecimalFormat("###,###,##0.00").format(svTax) + " €"
            } else {
                t3.visibility = View.INVISIBLE
                pkVatValue.visibility = View.INVISIBLE
            }
        }
        // The payout is salaries − deductions + supplements + all four tax parts. Example:
        // salaries 1000, deductions 200, supplements 50 and tax 190 give 1040.00 €.
        gv.text = DecimalFormat("###,###,##0.00").format(allGage) + " €"
        abv.text = DecimalFormat("###,###,##0.00").format(allKv) + " €"
        zuv.text = DecimalFormat("###,###,##0.00").format(allGa) + " €"
        asv.text =
            DecimalFormat("###,###,##0.00").format(allGage - allKv + allGa + ga7 + ga19 + ga16 + ga5) + " €"

        // The difference is the sum of the reports' own amounts minus the payout shown.
        // Differences between −1 and 1 are shown without sign, so −0.40 displays as 0.40, while
        // −1.50 keeps its sign.
        val diff = findViewById<TextView>(R.id.diff_to_amount_salary_report)
        val prg = findViewById<TextView>(R.id.total_sum_salary_reports_text_view)
        var sumReports = 0f
        for (r in group.salaryReportDataObjects) {
            sumReports += r.amountSalaryReport
        }
        prg.text = DecimalFormat("###,###,##0.00").format(sumReports) + " €"
        // Read back the displayed payout sum with the same format it was written in
        val ps = DecimalFormat("###,###,##0.00").parse(
            asv.text.toString().replace(" ", "").replace("€", "")
        ).toFloat()
        val pr = sumReports - ps
        var result = pr
        if (pr < 1 && pr > -1) {
            result = Math.abs(pr)
        }
        diff.text = DecimalFormat("###,###,##0.00").format(result) + " €"
    }

    /**
     * Builds a fresh layout manager and adapter each time and overwrites the adapter field. `what`
     * is the item view type: 1 for reports, 2 for salaries.
     */
    fun setupRecycler(
        objects: List<Any>,
        recyclerView: RecyclerView,
        what: Int
    ) {
        recyclerView.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = SalaryReportItemAdapter(
            objects,
            what
        )
        recyclerView.adapter = adapter
    }

    /**
     * Clears both overlays and, once the menu exists, re-enables the save item and restores its
     * icon. showLoading reverses exactly these menu changes.
     */
    fun hideLoading() {
        greenOverlayLayout.visibility = View.GONE
        progressLayout.visibility = View.GONE
        if (menu?.findItem(ZERO) != null) {
            menu?.findItem(ZERO)?.isEnabled = true
            menu?.findItem(ZERO)?.setIcon(2131230841)
        }
    }

    /**
     * Clears the loading state before showing the message for error code 999 in the error layout.
     */
    fun showError() {
        hideLoading()
        Log.d("", "unknown error")
        errorTextView.text = ErrorMessages.getErrorMessage(999)
        ApplicationContext.showLayoutTemporarily(errorLayout)
    }

    /**
     * Does not show the green overlay; the callers that need it set it themselves.
     */
    fun showLoading() {
        progressLayout.visibility = View.VISIBLE
        if (menu?.findItem(ZERO) != null) {
            menu?.findItem(ZERO)?.isEnabled = false
            menu?.findItem(ZERO)?.setIcon(2131230842)
        }
    }

    /**
     * Returns immediately. The LoadPhotosRunnable receives the activity and the report and runs on
     * a new thread, and the loading state stays until something calls hideLoading.
     */
    fun saveReport(report: SalaryReportDataObject) {
        showLoading()
        greenOverlayLayout.visibility = View.VISIBLE
        val t = Thread(LoadPhotosRunnable(this, report))
        t.start()
    }

    /**
     * Adapter position 0 is always the add row; the items follow from position 1. `itemType` is 1
     * or 2 and decides how the data rows look and what they do when clicked.
     */
    class SalaryReportItemAdapter(
        val items: List<Any>,
        val itemType: Int
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // viewType comes from getItemViewType: 3 for position 0, otherwise itemType.
            when (viewType) {
                1 -> {
                    val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.listitem_salary_report, parent, false)
                    val holder = SalaryReportItemViewHolder(
                        view,
                        parent.context,
                        viewType
                    )
                    // The click listener receives the holder, so the row's position is looked up
                    // when it is clicked, not when the row is created.
                    holder.itemView.setOnClickListener(
                        RecyclerViewClickListenerThird(
                            GroupSaveDialogFunction(parent, this),
                            holder
                        )
                    )
                    return holder
                }
                3 -> {
                    val view =
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.listitem_add_object,
                            parent,
                            false
                        )
                    // Built with itemType, not 3, so bind goes into the reports or salaries
                    // branch. Because the item bound at position 0 is "", bind then draws the add
                    // button instead of a data row.
                    val holder = SalaryReportItemViewHolder(
                        view,
                        parent.context,
                        itemType
                    )
                    // The row-level click goes to the shared IgnoreIntsLambda instance; the add
                    // button inside the row gets its own listener in bind.
                    holder.attachClickListener(
                        app.pdfimport.listener.IgnoreIntsLambda.INSTANCE
                    )
                    return holder
                }
                else -> {
                    // Used for itemType 2, the salary rows.
                    val view =
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.list_item_salary_invoice_salary_report,
                            parent,
                            false
                        )
                    val holder = SalaryReportItemViewHolder(
                        view,
                        parent.context,
                        viewType
                    )
                    holder.itemView.setOnClickListener(
                        RecyclerViewClickListenerThird(
                            OpenDateEditFunction(parent, this),
                            holder
                        )
                    )
                    return holder
                }
            }
        }

        /**
         * Wraps a (Int, Int) handler in RecyclerViewClickListenerThird together with the holder
         * and returns the holder, so it can be chained.
         */
        fun <T : RecyclerView.ViewHolder> T.attachClickListener(onClick: (Int, Int) -> Unit): T {
            this.itemView.setOnClickListener(
                RecyclerViewClickListenerThird(
                    onClick, this
                )
            )
            return this
        }

        // Position 0 is always the "add" row, the items follow after it
        override fun getItemViewType(position: Int): Int {
            return if (position == 0) {
                3
            } else {
                itemType
            }
        }

        /**
         * Example: with 3 items the count is 4, and position 2 is bound to items[1]. Position 0
         * receives "", which sends bind to the add-row branch.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as SalaryReportItemViewHolder).bind(
                if (position == 0) {
                    ""
                } else {
                    items[position - 1]
                }, position
            )
        }

        /**
         * The extra row is the add row, so an empty list still shows one row.
         */
        override fun getItemCount(): Int {
            return items.size + 1
        }

        class SalaryReportItemViewHolder : RecyclerView.ViewHolder {
            private val ZERO = 0
            /**
             * Stores the layout's original colours the first time the holder is bound. A recycled
             * row that was turned red can then be reset before the storno and negative checks run
             * again.
             */
            private var titleColors: ColorStateList? = null
            private var sumColors: ColorStateList? = null

            @JvmField val context: Context
            val viewType: Int

            constructor(itemView: View, context: Context, viewType: Int) : super(itemView) {
                this.viewType = viewType
                this.context = context
            }

            @SuppressLint("ResourceAsColor")
            fun bind(item: Any, position: Int) {
                // The holder's context is the RecyclerView's context, which this cast requires to
                // be this activity; any other context throws ClassCastException.
                val activity = context as SalaryReportGroupActivity
                when (viewType) {
                    1 -> {
                        if (item is SalaryReportDataObject) {
                            val title = itemView.findViewById<TextView>(R.id.title_report_textview)
                            val unreadDot = itemView.findViewById<ImageView>(
                                R.id.unread_dot
                            )
                            val relLayout =
                                itemView.findViewById<RelativeLayout>(R.id.disableview)
                            val acceptButton = itemView.findViewById<Button>(R.id.accept_button)
                            val denyButton = itemView.findViewById<Button>(R.id.deny_button)
                            val showPdfButton = itemView.findViewById<ImageButton>(
                                R.id.show_pdf_image_button
                            )
                            val addPhotosImageButton = itemView.findViewById<ImageButton>(
                                R.id.add_photos_image_button
                            )
                            val sr = itemView.findViewById<TextView>(R.id.sum_salary_report_textview)
                            val buttonsLayout =
                                itemView.findViewById<LinearLayout>(R.id.buttons_layout)
                            val showPaymentLayout =
                                itemView.findViewById<RelativeLayout>(R.id.show_payment_relative_layout)
                            val showPaymentIcon =
                                itemView.findViewById<IconTextView>(R.id.show_payment_icon_text_view)

                            val salaryReport = item
                            if (salaryReport.unread) {
                                unreadDot.visibility = View.VISIBLE
                            } else {
                                unreadDot.visibility = View.INVISIBLE
                            }
                            // Holders are reused, so the accept and deny controls are reset on
                            // every bind before the parent-suggestion check shows them again.
                            relLayout.visibility = View.INVISIBLE
                            acceptButton.visibility = View.INVISIBLE
                            denyButton.visibility = View.INVISIBLE
                            buttonsLayout.visibility = View.GONE
                            // Reports with sesam false are titled with their date as yyyyMM
                            // followed by the counter, padded to two digits. Counter 7 gives "07",
                            // 12 stays "12" and 123 stays "123". Reports with sesam true use their
                            // own title.
                            val report = if (!salaryReport.sesam) {
                                val simpleDateFormat = SimpleDateFormat("yyyyMM")
                                val s =
                                    String.format("%d", salaryReport.counter)
                                val convertedString: String = if (salaryReport.counter < 10) {
                                    "0$s"
                                } else {
                                    s
                                }
                                val year = simpleDateFormat.format(
                                    salaryReport.date
                                )
                                "$year$convertedString"
                            } else {
                                salaryReport.title
                            }
                            title.text =
                                report
                            if (titleColors == null) {
                                titleColors = title.textColors
                                sumColors = sr.textColors
                            }
                            title.setTextColor(titleColors!!)
                            sr.setTextColor(sumColors!!)
                            // A null or empty storno keeps the restored colours; any other value
                            // turns the title and sum red.
                            if (salaryReport.storno != "" && salaryReport.storno != null) {
                                title.setTextColor(
                                    ResourcesCompat.getColor(
                                        activity.resources,
                                        R.color.red_earnings,
                                        null
                                    )
                                )
                                sr.setTextColor(
                                    ResourcesCompat.getColor(
                                        activity.resources,
                                        R.color.red_earnings,
                                        null
                                    )
                                )
                            }
                            // Accept and deny appear only for a report with a suggested parent and
                            // no parent yet, and never on position 1. Position 1 is the first
                            // report, which becomes the parent of the others at save time.
                            if (salaryReport.suggestedParentId != ZERO) {
                                if (salaryReport.parentId == ZERO && position != 1) {
                                    buttonsLayout.visibility = View.VISIBLE
                                    denyButton.visibility = View.VISIBLE
                                    acceptButton.visibility = View.VISIBLE
                                    relLayout.visibility = View.VISIBLE
                                }
                            }
                            // Reports with sesam false always offer photos. Reports with sesam
                            // true show the PDF button when sesamPdf is non-empty and the photo
                            // button otherwise. The photo button is enabled exactly when the PDF
                            // button is hidden.
                            if (!salaryReport.sesam) {
                                addPhotosImageButton.visibility = View.VISIBLE
                                addPhotosImageButton.isEnabled = true
                                showPdfButton.visibility = View.INVISIBLE
                            } else {
                                showPdfButton.isEnabled = salaryReport.sesamPdf != ""
                                if (showPdfButton.isEnabled) {
                                    showPdfButton.visibility = View.VISIBLE
                                    addPhotosImageButton.visibility = View.INVISIBLE
                                } else {
                                    showPdfButton.visibility = View.INVISIBLE
                                    addPhotosImageButton.visibility = View.VISIBLE
                                }
                                addPhotosImageButton.isEnabled =
                                    showPdfButton.visibility != View.VISIBLE
                            }
                            // The payment area is enabled only when the report has payments and
                            // the screen was not opened from a payment; when disabled, its icon is
                            // greyed out.
                            showPaymentLayout.isEnabled =
                                salaryReport.payments.size > 0 && !activity.fromPayment
                            if (!showPaymentLayout.isEnabled) {
                                showPaymentIcon.setTextColor(
                                    activity.resources.getColor(
                                        R.color.light_grey_synchron
                                    )
                                )
                            }
                            sr.text =
                                DecimalFormat("###,###,##0.00").format(
                                    salaryReport.amountSalaryReport
                                ) + " €"
                            // Rounds the amount to cents before checking its sign. Example: −0.004
                            // gives floor(0.1)/100 = 0 and stays as it is, while −0.006 gives
                            // floor(−0.1)/100 = −0.01 and turns the row red with a different PDF
                            // button image.
                            if (!(floor((salaryReport.amountSalaryReport * 100) + 0.5f) / 100 >= 0)) {
                                showPdfButton.setImageResource(2131230965)
                                sr.setTextColor(Color.parseColor("#DB4C3D"))
                                title.setTextColor(Color.parseColor("#DB4C3D"))
                            }
                            // Runs on every bind, so the field ends up holding the report row
                            // bound last, not the row the user touches.
                            activity.salaryReport = salaryReport
                            showPaymentLayout.setOnClickListener(
                                PaymentEditClickListener(
                                    activity,
                                    item
                                )
                            )
                            showPdfButton.setOnClickListener(
                                ReportItemClickListener(
                                    item,
                                    unreadDot,
                                    activity
                                )
                            )
                            addPhotosImageButton.setOnClickListener(
                                ImageCameraClickListener(activity, item)
                            )
                            acceptButton.setOnClickListener(
                                AssignParentClickListener(
                                    buttonsLayout,
                                    relLayout,
                                    item,
                                    activity,
                                    this
                                )
                            )
                            denyButton.setOnClickListener(
                                RemoveReportClickListener(
                                    buttonsLayout,
                                    item,
                                    this,
                                    activity
                                )
                            )
                            // The long-press listener receives this holder's position as it was at
                            // bind time.
                            itemView.setOnLongClickListener(
                                ReportLongClickListener(
                                    activity,
                                    this,
                                    position,
                                    item
                                )
                            )
                        } else {
                            // The add row of the reports list; tapping it hands control to
                            // OpenGroupListClickListener.
                            val title = itemView.findViewById<TextView>(R.id.button_title)
                            val relativeLayout =
                                itemView.findViewById<RelativeLayout>(R.id.add_layout)
                            title.text =
                                "Gagenschein hinzufügen"
                            relativeLayout.setOnClickListener(
                                OpenGroupListClickListener(activity, this)
                            )
                        }
                    }
                    // Salary rows and the add row of the salaries list.
                    2 -> {
                        if (item is SalaryDataObject) {
                            val title =
                                itemView.findViewById<TextView>(R.id.salary_invoice_salary_report_title_text_view)
                            val role =
                                itemView.findViewById<TextView>(R.id.salary_invoice_salary_report_role_text_view)
                            val dispo =
                                itemView.findViewById<TextView>(R.id.salary_invoice_salary_report_dispo_text_view)
                            val date = itemView.findViewById<TextView>(
                                R.id.salary_invoice_salary_report_date_text_view
                            )

                            // The title falls back from titleOriginal to titleDe to titleWorking
                            // and stays empty when the salary has no production.
                            title.text = ""
                            val salary = item
                            val production = salary.production
                            if (production != null) {
                                if (production.titleOriginal != "") {
                                    title.text = production.titleOriginal
                                }
                                if (title.text == "") {
                                    if (production.titleDe != "") {
                                        title.text = production.titleDe
                                    }
                                }
                                if (title.text == "") {
                                    if (production.titleWorking != "") {
                                        title.text = production.titleWorking
                                    }
                                }
                            }
                            if (salary.actualCountables == 0f && salary.scheduledCountables == 0f) {
                                salary.calcSumOfSalary()
                            }
                            role.text = salary.role?.name ?: ""
                            // Type 4 salaries show two decimals. Commas are turned into dots,
                            // since the format follows the default locale. Other types are cut to
                            // whole numbers. Example: 2.5 shows as "2.50" for type 4 and "2"
                            // otherwise.
                            dispo.text = if (salary.salaryTypeId == 4) {
                                "dsp: ${"%.2f".format(salary.scheduledCountables)
                                    .replace(",", ".")} / tat: ${
                                    "%.2f".format(salary.actualCountables)
                                        .replace(",", ".")
                                }"
                            } else {
                                "dsp: ${salary.scheduledCountables.toInt()} / tat: ${salary.actualCountables.toInt()}"
                            }
                            // Shows the start date of the salary's date in German day.month.year
                            // form.
                            date.text = SimpleDateFormat(
                                "dd.MM.yyyy",
                                Locale.GERMANY
                            ).format(
                                salary.date?.startdate
                            )

                            itemView.setOnLongClickListener(
                                ItemLongClickDeleteListener(
                                    activity,
                                    item
                                )
                            )
                        } else {
                            // The add row of the salaries list; tapping it hands control to
                            // SalaryLogClickListener.
                            val title = itemView.findViewById<TextView>(R.id.button_title)
                            val relativeLayout =
                                itemView.findViewById<RelativeLayout>(R.id.add_layout)
                            title.text = "Gage aus Termin zuordnen"
                            relativeLayout.setOnClickListener(SalaryLogClickListener(this, activity))
                        }
                    }
                    else -> {
                        // View type 3 never reaches bind, because add rows are built with
                        // itemType; any other type leaves the row unbound.
                        return
                    }
                }
            }
        }

        /**
         * Handles the request sent by onItemClicked for an unread report. It ends the loading
         * state in every case, and an unsuccessful response is passed to the activity's
         * showResponseError with its error views.
         */
        class ReportReadCallback(
            private val activity: SalaryReportGroupActivity
        ) : Callback<SalaryReportDataObject> {
            override fun onResponse(
                call: Call<SalaryReportDataObject>,
                response: Response<SalaryReportDataObject>
            ) {
                activity.hideLoading()
                if (response.isSuccessful) {
                    print("report set to read")
                } else {
                    activity.showResponseError(
                        response,
                        activity.errorTextView,
                        activity.errorLayout
                    )
                }
            }

            /**
             * A network failure ends the loading state and shows the generic error message through
             * showError.
             */
            override fun onFailure(call: Call<SalaryReportDataObject>, t: Throwable?) {
                t?.printStackTrace()
                activity.showError()
            }
        }

        /**
         * `i` is an adapter position, so the report is items[i − 1], and the cast requires the
         * reports list. An unread report is marked read locally and requested from the server. The
         * edit activity opens without waiting for that reply, and its result comes back as request
         * code 104.
         */
        fun onItemClicked(i: Int, activity: SalaryReportGroupActivity) {
            val salaryReport = items[i - 1] as SalaryReportDataObject
            if (salaryReport.unread) {
                salaryReport.unread = false
                activity.showLoading()
                val service = Utility.createRestAPIObject()
                service.getSalaryReport(salaryReport.salaryReportId)
                    .enqueue(ReportReadCallback(activity))
            }
            val intent = Intent(activity, SalaryReportEditActivity::class.java)
            intent.putExtra("de.zaltano.synchron.SALARY_REPORT_EDIT", true)
            intent.putExtra(
                "de.zaltano.synchron.SALARY_REPORT", Utility.createGson().toJson(
                    items[i - 1]
                )
            )
            // Passes the flag on so the edit screen is opened with the same payment context as
            // this screen.
            intent.putExtra("de.zaltano.synchron.FROM_PAYMENT", activity.fromPayment)

            activity.startActivityForResult(intent, 104)
        }
    }
}
