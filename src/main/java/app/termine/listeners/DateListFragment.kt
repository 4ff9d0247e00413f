package app.termine.listeners

import app.util.ErrorMessages
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.text.format.DateUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.SectionIndexer
import android.widget.TextView
import androidx.fragment.app.ListFragment
import com.google.gson.Gson
import de.zaltano.synchron.ApplicationContext
import de.zaltano.synchron.model.CompanyDataObject
import de.zaltano.synchron.model.DateDataObject
import de.zaltano.synchron.model.DispophotoDataObject
import de.zaltano.synchron.model.SalaryReportPhotoDataObject
import de.zaltano.synchron.webservice.ResponseObjects
import de.zaltano.synchron.webservice.RestAPI
import de.zaltano.synchron.webservice.Utility
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Shows dates as a list with one headline row per day, paged from the backend 20 at a time. With
 * arguments it shows search results instead, and it skips both the reload in onStart and the photo
 * sync in onViewCreated.
 */
class DateListFragment : ListFragment() {
    private var listView: ListView? = null
    @JvmField var progressLayout: RelativeLayout? = null
    private var errorLayout: RelativeLayout? = null
    private var errorTextView: TextView? = null
    @JvmField var loading = false
    var totalCount = 0
    @JvmField var loadedCount = 0
    private var hasSearchParams = false
    /**
     * The layout is [start, end, company, director, recordingmanager, production, role]. onScroll
     * casts positions 2 to 6 to Int, so the order here and there must match.
     */
    private var searchParams = arrayOfNulls<Any>(0)
        private set
    @JvmField var dates: ArrayList<DateDataObject> = ArrayList<DateDataObject>()
    private var initialLoad = true
    private var currentPosition = -1
    @JvmField var selectedDate: DateDataObject? = null
    var adapter: EfficientAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments carry the search parameters
        val args = arguments
        // Any arguments bundle turns the fragment into a search list. Missing int keys read as 0
        // and missing strings as null.
        if (args != null) {
            hasSearchParams = true
            searchParams = arrayOf<Any?>(
                    args.getString("start"),
                    args.getString("end"),
                    args.getInt("company"),
                    args.getInt("director"),
                    args.getInt("recordingmanager"),
                    args.getInt("production"),
                    args.getInt("role")
            )
            // Preset so the scroll listener can page search results before any response has set
            // the count.
            totalCount = args.getInt("count")
        }
    }

    fun addDate(newDate: DateDataObject) {
        Log.d("TermineListFragment", "adding date")
        // check if the date is already in the dates array. if that's the case, replace it in the list
        var insertPosition = -1
        for (i in dates.indices) {
            // Matching compares component1() of each stored date with newDate.dateId. A match is
            // replaced in place instead of being added a second time.
            if (dates[i].component1() == newDate.dateId) {
                insertPosition = i
                break
            }
        }
        if (insertPosition >= 0) {
            dates[insertPosition] = newDate
        } else {
            // Only a new entry moves loadedCount, which also serves as the offset of the next page
            // request. A replacement leaves the offset unchanged.
            this.loadedCount++
            dates.add(newDate)
        }
        // refreshList groups rows by the first appearance of each day, so dates of one day must be
        // adjacent. Sorting keeps them together after an entry is appended at the end.
        Collections.sort<DateDataObject>(dates)
        refreshList(dates)
        // if SESAM is active and the new date is a date from a company that is not in the local
        // sesam companies list, download the list of sesam companies from the backend, check again
        // if the company is in the list and ask if user wants to enable sesam for the company
        if (ApplicationContext.preferences
                        .getBoolean("de.zaltano.synchron.SESAM_ACTIVE", false)
        ) {
            val store = ApplicationContext.database
            val localSesamCompanies: ArrayList<CompanyDataObject> = ArrayList<CompanyDataObject>()
            val cursor: Cursor = store.database.query(
                    false,
                    "company_sesam",
                    arrayOf(
                            "id", "name", "short_name", "keywords", "standard_studio_id",
                            "standard_atelier_id", "address_id", "sesam_accounting"
                    ),
                    null, null, null, null, "name ASC", null
            )
            try {
                // Rows are read only when the query returned any. finally closes the cursor even
                // if readCompany throws.
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    do {
                        localSesamCompanies.add(store.readCompany(cursor))
                    } while (cursor.moveToNext())
                }
            } finally {
                cursor.close()
            }
            // A company already in the local list goes straight to the question. An unknown one
            // first reloads the list from the backend, and CompaniesResponseCallback receives
            // newDate to check again.
            if (containsCompany(localSesamCompanies, newDate.company)) {
                askEnableSesam(newDate.company, localSesamCompanies)
            } else {
                progressLayout?.visibility = View.VISIBLE
                val client: RestAPI = Utility.createRestAPIObject(true)
                client.getCompaniesForSesam().enqueue(CompaniesResponseCallback(this, newDate))
            }
        }
    }

    /**
     * Transforms the list of dates into the list set to the adapter: section headlines
     * (one per day) followed by the JSON encoded dates of that day.
     *
     * @param datesList the list of dates to be displayed
     */
    fun refreshList(datesList: ArrayList<DateDataObject>) {
        // populate the list with dates and headers
        val newItemList: ArrayList<String> = ArrayList<String>()
        val sectionList: ArrayList<DateDataObject> = ArrayList<DateDataObject>()
        val sdf: SimpleDateFormat = SimpleDateFormat("dd.MM.yyyy")
        var headers: ArrayList<String> = ArrayList<String>()
        // Rows come out as [headline A, dates of A, headline B, dates of B]. A section is flushed
        // only when the next new headline appears, so a headline always comes before its dates. On
        // the first date the section is still empty, so only the headline is written.
        for (date in datesList) {
            val headline: String = sdf.format(date.startdate)
            // check if the header (date of event) was already added
            if (headers.size < 1 || !headers.contains(headline)) {
                if (ApplicationContext.preferences
                                .getBoolean("show_events_time_up", false)
                ) {
                    // show_events_time_up selects ascending order within a day; otherwise each day
                    // is listed in reverse. This sorts only inside one section; the order of the
                    // days comes from datesList.
                    Collections.sort<DateDataObject>(sectionList)
                } else {
                    Collections.sort<DateDataObject>(sectionList, reverseOrder())
                }
                val g: Gson = Gson()
                for (sectionDate in sectionList) {
                    // iterate the dates and add them to the list
                    newItemList.add(g.toJson(sectionDate))
                }
                sectionList.clear()
                // the header for a new date was found
                headers.add(headline)
                newItemList.add(headline)
            }
            // append the event to the current section for sorting later when putting
            // together our final list
            sectionList.add(date)
            if (DateUtils.isToday(date.startdate.time)
                    && currentPosition == -1
            ) {
                // With datesList sorted, the first date of today has just added today's headline
                // as the last row, and the date itself is still only in sectionList. So size - 2
                // is the row just above that headline. For example, rows [A, a1, a2, T] give size
                // 4 and position 2, which leaves one earlier row visible above today after
                // setSelection. When today's headline is the very first row, the result is -1,
                // which still counts as unset; the list starts there anyway.
                currentPosition = newItemList.size - 2
                Log.d(
                        "TermineListFragment",
                        "current POOOSITION: $currentPosition"
                )
            }
        }
        // Flushes the last day, which has no following headline to trigger its flush.
        if (ApplicationContext.preferences
                        .getBoolean("show_events_time_up", false)
        ) {
            Collections.sort<DateDataObject>(sectionList)
        } else {
            Collections.sort<DateDataObject>(sectionList, reverseOrder())
        }
        val g: Gson = Gson()
        for (sectionDate in sectionList) {
            newItemList.add(g.toJson(sectionDate))
        }
        sectionList.clear()
        // positions of the section headlines in the list of items
        val indices: IntArray = IntArray(headers.size)
        // get the indices by iterating over the list of items and checking
        // when the next header occurs.
        var index = 0
        // Headlines appear in newItemList in the same order as in headers, so one pass finds all
        // of them. For example, [A, a1, a2, B, b1] gives indices [0, 3]. With no dates both lists
        // are empty and the body never runs, so headers.get(0) is never reached.
        for (i in newItemList.indices) {
            if (headers.get(index) == newItemList.get(i)) {
                indices[index] = i
                // Stops after the last headline, so index never moves past the end of headers.
                if (index >= headers.size - 1) {
                    break
                }
                index++
            }
        }
        // the adapter on our list, to set the items and the section start indices to it
        if (adapter == null) {
            // The first call binds a new adapter and the click listener. Later calls swap the rows
            // into the same adapter and notify it instead of setting a new one.
            adapter = activity?.let { EfficientAdapter(it, newItemList, indices) }
            getListView().setAdapter(adapter)
            getListView()
                    .setOnItemClickListener(TermineItemClickListener(this))
        } else {
            adapter!!.setListItemsAndSections(newItemList)
            adapter!!.setSectionPositions(indices)
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun onStart() {
        super.onStart()
        // The first start is skipped because onViewCreated starts the initial loading. On every
        // later start a plain list is reloaded from offset 0 and everything loaded before is
        // dropped. Search results are never reloaded here.
        if (!hasSearchParams && !initialLoad) {
            // Start Loading the first 20 dates asynchronously
            totalCount = 0
            loadedCount = 0
            dates.clear()
            loadDates(START_OFFSET, 20)
        }
        if (initialLoad) {
            initialLoad = false
        }
    }

    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        if (dates.size == 0) {
            // synchronize dispophotos
            if (!hasSearchParams) {
                // start dispophoto synchronization
                progressLayout?.visibility = View.VISIBLE
                // loading is set before the request so onScroll does not start paging while the
                // sync is running.
                loading = true
                val client: RestAPI = Utility.createRestAPIObject(true)
                client.getDispoPhotosMissing()
                        .enqueue(DispoPhotoSyncCallback(this))
            }
        } else {
            // A recreated view has a new ListView, so the old adapter is dropped and refreshList
            // builds and binds a new one from the dates kept in the fragment.
            adapter = null
            refreshList(dates)
            progressLayout?.visibility = View.GONE
        }
    }

    /**
     * Called when the Fragment has returned from another Activity.
     */
    override fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 0 with RESULT_OK and a parcelled date is handled; anything else is
        // ignored.
        if (requestCode == 0) {
            if ((resultCode == Activity.RESULT_OK) && (data != null)) {
                val newDate: DateDataObject? =
                        data.getParcelableExtra("de.zaltano.synchron.DATE")
                if (newDate != null) {
                    addDate(newDate)
                }
            }
        }
    }

    /**
     * Marks the company as SESAM company, stores it locally and submits it together with
     * the already enabled SESAM companies to the backend.
     *
     * @param company       the company to be enabled for SESAM
     * @param sesamCompanies the known SESAM companies
     */
    fun submitSesamCompanies(
            company: CompanyDataObject?,
            sesamCompanies: ArrayList<CompanyDataObject>
    ) {
        progressLayout?.visibility = View.VISIBLE
        val listToBeSent: ArrayList<CompanyDataObject?> = ArrayList<CompanyDataObject?>()
        // first, add all of the companies already on the server side, then add the one
        // new company to the list - this is supposed to make the selected company an
        // actual sesam company (and be enabled)
        for (companyDataObject in sesamCompanies) {
            if (companyDataObject.sesamAccounting) {
                listToBeSent.add(companyDataObject)
            }
        }
        if (company != null) {
            // The flag is set before insertCompanySesam so the stored row carries it.
            company.sesamAccounting = true
        }
        // add the selected company to locally persisted sesam enabled companies
        ApplicationContext.database
                .insertCompanySesam(company)
        listToBeSent.add(company)
        val client: RestAPI = Utility.createRestAPIObject(true)
        client.submitCompaniesForSesam(listToBeSent)
                .enqueue(object: Callback<ResponseBody> {
                    override fun onResponse(
                            call: Call<ResponseBody>,
                            response: Response<ResponseBody>
                    ) {
                        // Progress is hidden for both success and error responses; onFailure hides
                        // it through showError.
                        hideProgress(this@DateListFragment)
                        if (response.isSuccessful()) {
                            // After a successful submit, the user chooses whether later companies
                            // are enabled without asking (SesamAutomaticListener) or not.
                            val sesamConnectDialogBuilder: AlertDialog.Builder = AlertDialog.Builder(activity)
                            sesamConnectDialogBuilder.setTitle(getString(de.zaltano.synchron.R.string.sesam_connect_title))
                            sesamConnectDialogBuilder.setMessage(
                                    getString(de.zaltano.synchron.R.string.sesam_connect_automatic_message)
                            )
                            sesamConnectDialogBuilder.setPositiveButton(
                                    de.zaltano.synchron.R.string.sesam_connect_automatic_yes,
                                    SesamAutomaticListener()
                            )
                            sesamConnectDialogBuilder.setNegativeButton(
                                    de.zaltano.synchron.R.string.sesam_connect_automatic_no,
                                    SesamAutomaticOffListener()
                            )
                            sesamConnectDialogBuilder.create().show()
                        } else {
                            handleErrorResponse(this@DateListFragment, response)
                        }
                    }

                    override fun onFailure(
                            call: Call<ResponseBody>,
                            t: Throwable
                    ) {
                        showError(this@DateListFragment)
                    }
                })
    }

    fun askEnableSesam(
            company: CompanyDataObject?,
            sesamCompanies: ArrayList<CompanyDataObject>
    ) {
        // Nothing happens for a null company or for one that already has sesamAccounting set.
        if ((company != null) && !company.sesamAccounting) {
            // either show a dialog asking to activate sesam for a company or enabled sesam automatic
            if (ApplicationContext.preferences
                            .getBoolean("de.zaltano.synchron.SESAM_AUTOMATIC", false)
            ) {
                // With the automatic preference set, the company is submitted without a dialog.
                submitSesamCompanies(company, sesamCompanies)
            } else {
                val sesamConnectDialogBuilder: AlertDialog.Builder = AlertDialog.Builder(
                        activity)
                sesamConnectDialogBuilder.setTitle(getString(de.zaltano.synchron.R.string.sesam_connect_title))
                val msg: String = java.lang.String.format(
                        "Möchtest du SESAM-Connect für %s aktivieren?",
                        company.name
                )
                sesamConnectDialogBuilder.setMessage(msg)
                sesamConnectDialogBuilder.setPositiveButton(
                        de.zaltano.synchron.R.string.sesam_connect_automatic_yes,
                        SesamCompanyListener(this, company, sesamCompanies)
                )
                sesamConnectDialogBuilder.setNegativeButton(
                        de.zaltano.synchron.R.string.sesam_connect_automatic_no,
                        DismissAckClickListener()
                )
                sesamConnectDialogBuilder.create().show()
            }
        }
    }

    /**
     * Fragment lifecycle method, called when layout/views for the fragment needs to be
     * created (whenever the fragment is re-created)
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // The layout has to contain a ListView with id android.R.id.list, which ListFragment and
        // getListView() rely on.
        val view: View = inflater.inflate(
                de.zaltano.synchron.R.layout.terminelistfragment_layout, null
        )
        progressLayout = view.findViewById<View>(
                de.zaltano.synchron.R.id.progress_layout
        ) as RelativeLayout?
        errorLayout = view.findViewById<View>(
                de.zaltano.synchron.R.id.overlay_error_layout
        ) as RelativeLayout?
        errorTextView = view.findViewById<View>(
                de.zaltano.synchron.R.id.overlay_error_text_view
        ) as TextView?
        listView = view.findViewById<View>(
                android.R.id.list
        ) as ListView?
        listView?.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(
                    view: AbsListView?,
                    firstVisibleItem: Int,
                    visibleItemCount: Int,
                    totalItemCount: Int
            ) {
                // load more items when the end of the list is reached
                if ((firstVisibleItem + visibleItemCount) >= (totalItemCount - 1)) {
                    // The listener fires on every scroll step, and the check above holds within
                    // one row of the end. With 30 rows, 24 first and 5 visible, 29 >= 29 holds. An
                    // empty list also matches, because 0 >= -1. loading keeps a second request
                    // from starting while one is open, and loadedCount < totalCount stops paging
                    // once the count is reached. totalItemCount includes headline rows, while
                    // loadedCount and totalCount count dates only.
                    if (!loading && (loadedCount < totalCount)) {
                        var chunk = totalCount - loadedCount
                        if (chunk > 0) {
                            if (hasSearchParams) {
                                // String templates turn a null start or end into the text "null".
                                // The casts assume the Int layout set in onCreate.
                                val searchParams = searchParams
                                // if more than 20 dates are missing, just load 20 dates and
                                // wait for upcoming
                                if (chunk > 20) {
                                    chunk = 20
                                }
                                progressLayout?.visibility = View.VISIBLE
                                loading = true
                                val webService = Utility.createRestAPIObject(true)
                                webService.getSearchEventsAtOffsetandLimit(
                                        Utility.buildSearchDateParams(
                                                "${searchParams[0]}",
                                                "${searchParams[1]}",
                                                searchParams[2] as Int,
                                                searchParams[3] as Int,
                                                searchParams[4] as Int,
                                                searchParams[5] as Int,
                                                searchParams[6] as Int
                                        ),
                                        loadedCount,
                                        chunk
                                ).enqueue(DatesResponseCallback(this@DateListFragment))
                            } else {
                                if (chunk > 20) {
                                    chunk = 20
                                }
                                // load up to 20 more dates without any search params
                                loadDates(loadedCount, chunk)
                            }
                        }
                    }
                }
            }

            override fun onScrollStateChanged(
                    view: AbsListView?,
                    scrollState: Int
            ) {
            }
        })
        listView?.setOnItemLongClickListener(
                DateItemLongClickListener(this)
        )
        return view
    }

    /**
     * True when any entry has the same companyId; a null company is never found.
     */
    fun containsCompany(
            list: ArrayList<CompanyDataObject>,
            company: CompanyDataObject?
    ): Boolean {
        var foundCompany: CompanyDataObject? = null
        for (obj in list) {
            if (company != null && obj.companyId == company.companyId) {
                foundCompany = obj
            }
        }
        return foundCompany != null
    }

    fun loadDates(offset: Int, limit: Int) {
        progressLayout?.visibility = View.VISIBLE
        loading = true
        val client: RestAPI = Utility.createRestAPIObject(true)
        client.getDatesAtOffsetAndLimit(
                offset, limit
        ).enqueue(object: Callback<ResponseObjects> {
            override fun onResponse(
                    call: Call<ResponseObjects>,
                    response: Response<ResponseObjects>
            ) {
                hideProgress(this@DateListFragment)
                if (response.isSuccessful()) {
                    // Captured before loadedCount grows, so it tells whether this response is the
                    // first page.
                    val first = loadedCount == 0
                    val responseResult: ResponseObjects? = response.body()
                    val result: ArrayList<DateDataObject> =
                            responseResult?.dates ?: ArrayList<DateDataObject>()
                    // A missing body counts as zero, which stops further paging from onScroll.
                    totalCount = responseResult?.count ?: 0
                    loadedCount += result.size
                    dates.addAll(result)
                    loading = false
                    // The response may arrive after the fragment is detached. refreshList needs an
                    // activity to create an adapter, so it is skipped in that case.
                    if (context != null) {
                        refreshList(dates)
                        // scroll to current date only on
                        // first data loading
                        if (first && (result.size > 0)) {
                            // Scrolls to today only on the first page that returned dates, so
                            // later pages do not move the list.
                            if (currentPosition != -1) {
                                listView?.setSelection(currentPosition)
                            }
                        }
                    }
                } else {
                    loading = false
                    handleErrorResponse(this@DateListFragment, response)
                }
            }

            override fun onFailure(
                    call: Call<ResponseObjects>,
                    t: Throwable
            ) {
                loading = false
                showError(this@DateListFragment)
            }
        })
    }

    /*
	 * adapter that displays the dates in a ListView, with a section header
	 * (weekday and date) before the dates of each day
	 * 
	 * the list holds the section headlines and the JSON encoded dates as Strings;
	 * the positions where each section starts are stored separately
	 * 
	 * SectionIndexer is implemented for a possible section indexer bar
	 * on the right hand side of the listview
	 * 
	 */
    class EfficientAdapter(
            // the context in which the adapter is created
            private val context: Context,
            mListeItemsAndSections: ArrayList<String>,
            mSectionPositions: IntArray
    ) : BaseAdapter(), SectionIndexer {
        private val inflater: LayoutInflater
        private val today: Calendar
        private var listItemsAndSections: ArrayList<String>
        private var sectionPositions: IntArray
        /**
         * Holds the looked-up views of one row in its tag. Header rows fill only weekdayView and
         * dateView; item rows fill only the others.
         */
        class ViewHolder {
            var weekdayView: TextView? = null
            var dateView: TextView? = null
            var fromDateView: TextView? = null
            var toDateView: TextView? = null
            var companyView: TextView? = null
            var streetView: TextView? = null
            var directorView: TextView? = null
            var productionView: TextView? = null
            var earningsView: TextView? = null
            var gsIconView: ImageView? = null
            var reIconView: ImageView? = null
            var paymentStatusView: View? = null
        }

        /**
         * Constructor for the adapter of the list of dates
         *
         * @param context the context where the adapter is created
         * @param mListeItemsAndSections a list of Strings (JSON encoded dates and section headlines)
         * @param mSectionPositions the array containing the section start positions
         */
        init {
            inflater = context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // today is taken once, when the adapter is built, and all headlines are compared
            // against that day.
            today = Calendar.getInstance(Locale.GERMANY)
            listItemsAndSections = mListeItemsAndSections
            sectionPositions = mSectionPositions
        }

        override fun getCount(): Int {
            return listItemsAndSections.size
        }

        override fun getItem(position: Int): Any? {
            return listItemsAndSections.get(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * There are two view types, headline 0 and date 1. A recycled convertView therefore always
         * comes from a row of the same kind, and its tagged holder has the views that row needs.
         */
        override fun getViewTypeCount(): Int {
            return 2
        }

        override fun getItemViewType(position: Int): Int {
            return if (isSectionHeader(position)) 0 else 1
        }

        /**
         * Public Method to ask this Adapter if a position is in fact a header of a new section.
         * @param position the position of the item to check for
         * @return boolean true if the position is in fact a section header, false if not
         */
        fun isSectionHeader(position: Int): Boolean {
            // A linear scan over the section starts on every call; getView calls it once per row.
            for (i in sectionPositions.indices) {
                if (sectionPositions[i] == position) {
                    return true
                }
            }
            return false
        }

        override fun getView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
        ): View {
            var rowView: View
            val holder: ViewHolder
            val isSectionHeader = isSectionHeader(position)
            if (convertView == null) {
                holder = ViewHolder()
                if (isSectionHeader) {
                    rowView = inflater.inflate(
                            de.zaltano.synchron.R.layout.terminelist_header, null
                    )
                    holder.weekdayView = rowView.findViewById<TextView>(
                            de.zaltano.synchron.R.id.terminelistheader_weekday
                    )
                    holder.dateView = rowView.findViewById<TextView>(
                            de.zaltano.synchron.R.id.terminelistheader_date
                    )
                } else {
                    rowView = inflater.inflate(
                            de.zaltano.synchron.R.layout.terminelist_item, null
                    )
                    holder.fromDateView = rowView.findViewById<TextView>(
                            de.zaltano.synchron.R.id.terminelistitem_fromDate
                    )
                    holder.toDateView = rowView.findViewById<TextView>(
                            de.zaltano.synchron.R.id.terminelistitem_toDate
                    )
                    holder.companyView = rowView.findViewById<TextView>(
                            de.zaltano.synchron.R.id.terminelistitem_company
                    )
                    holder.streetView = rowView.findViewById<TextView>(
                            de.zaltano.synchron.R.id.terminelistitem_street
                    )
                    holder.directorView = rowView.findViewById<TextView>(
                            de.zaltano.synchron.R.id.terminelistitem_director
                    )
                    holder.productionView = rowView.findViewById<TextView>(
                            de.zaltano.synchron.R.id.terminelistitem_production
                    )
                    holder.earningsView = rowView.findViewById<TextView>(
                            de.zaltano.synchron.R.id.terminelistitem_earnings
                    )
                    holder.gsIconView = rowView.findViewById<ImageView>(
                            de.zaltano.synchron.R.id.terminelistitem_gs
                    )
                    holder.reIconView = rowView.findViewById<ImageView>(
                            de.zaltano.synchron.R.id.terminelistitem_re
                    )
                    holder.paymentStatusView = rowView.findViewById<View>(
                            de.zaltano.synchron.R.id.terminelistitem_paymentStatus_view
                    )
                }
                rowView.setTag(holder)
            } else {
                rowView = convertView
                holder = convertView.getTag() as ViewHolder
            }
            if (isSectionHeader) {
                // got headline - set colors depending on today/not today
                try {
                    val headline = listItemsAndSections.get(position)
                    val headlineCalendar = Calendar.getInstance(Locale.GERMAN)
                    // Must match the dd.MM.yyyy format that refreshList writes. Otherwise parse
                    // throws and the catch below leaves the row unbound.
                    val sdf = SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY)
                    val parsedDate =
                        sdf.parse(listItemsAndSections[position])
                    headlineCalendar.time = parsedDate ?: Date()
                    val backgroundColor: Int
                    // Compares year, month and day of month, so the time of day does not matter.
                    if (headlineCalendar[Calendar.YEAR] == today[Calendar.YEAR]
                            && headlineCalendar[Calendar.MONTH] == today[Calendar.MONTH]
                            && headlineCalendar[Calendar.DATE] == today[Calendar.DATE]
                    ) {
                        holder.weekdayView?.setTextColor(
                                context.resources.getColor(android.R.color.white)
                        )
                        backgroundColor = context.resources.getColor(
                                de.zaltano.synchron.R.color.dark_blue_synchron
                        )
                    } else {
                        holder.weekdayView?.setTextColor(
                                context.resources.getColor(android.R.color.black)
                        )
                        backgroundColor = context.resources.getColor(
                                de.zaltano.synchron.R.color.light_blue_synchron
                        )
                    }
                    rowView.setBackgroundColor(backgroundColor)
                    holder.weekdayView?.setText(
                            when (headlineCalendar[Calendar.DAY_OF_WEEK]) {
                                Calendar.MONDAY -> "Montag"
                                Calendar.TUESDAY -> "Dienstag"
                                Calendar.WEDNESDAY -> "Mittwoch"
                                Calendar.THURSDAY -> "Donnerstag"
                                Calendar.FRIDAY -> "Freitag"
                                Calendar.SATURDAY -> "Samstag"
                                Calendar.SUNDAY -> "Sonntag"
                                else -> null
                            }
                    )
                    holder.dateView?.text = headline
                } catch (e1: ParseException) {
                    e1.printStackTrace()
                }
            } else {
                // got item list
                try {
                    val g = Gson()
                    val date = g.fromJson(
                            listItemsAndSections[position],
                            DateDataObject::class.java
                    )
                    // Destructuring follows the order of DateDataObject's components, so
                    // reordering its properties changes what these names receive.
                    val (_, fromDate, toDate, _, earnings, gs, re, status,
                            company, studio, atelier, director, _, productions) = date
                    // When the studio belongs to the booking company, the studio name is not
                    // appended.
                    val sameCompany = (studio != null) &&
                            (company != null) &&
                            (company.companyId == studio.companyId)
                    // first, show the user some info about the company and studio
                    val dateTextFormatter = SimpleDateFormat("HH:mm", Locale.GERMANY)
                    holder.fromDateView?.text = dateTextFormatter.format(fromDate)
                    holder.toDateView?.text = dateTextFormatter.format(toDate)
                    // get the textviews and display the information from the date object
                    val companyTextView = holder.companyView
                    val name = company?.shortname
                    val fullname = company?.name
                    if (!name.isNullOrEmpty()) {
                        // show the shortname of the company
                        companyTextView?.text = name
                    } else if (!fullname.isNullOrEmpty()) { // if we do not have a shortname
                        companyTextView?.text = fullname
                    } else {
                        // display a placeholder for an unknown company
                        companyTextView?.text =
                            context.getString(de.zaltano.synchron.R.string.terminelist_company)
                    }
                    if (!sameCompany && studio != null && studio.name != null) {
                        if (companyTextView != null) {
                            // Gives "<company> bei <studio>".
                            companyTextView.text =
                                    String.format(
                                            "%s bei %s",
                                            companyTextView.text,
                                            studio.name
                                    )
                        }
                    }
                    // always display the street name of the studio
                    val streetTextView = holder.streetView
                    if (studio?.address != null) {
                        streetTextView?.text = studio.address?.street
                    } else {
                        streetTextView?.text =
                            context.getString(de.zaltano.synchron.R.string.terminelist_studio)
                    }
                    if (atelier?.name != null) {
                        if (streetTextView != null) {
                            // Gives "<street> | <atelier>". Without a studio address, the
                            // placeholder string takes the place of the street.
                            streetTextView.text =
                                    String.format(
                                            "%s | %s",
                                            streetTextView.text,
                                            atelier.name
                                    )
                        }
                    }
                    // display the production title if user decided to show it in
                    // settings, otherwise the director
                    if (ApplicationContext.preferences
                                    .getBoolean("show_production", false)
                    ) {
                        holder.directorView?.visibility = View.GONE
                        holder.productionView?.visibility = View.VISIBLE
                        // Only the first production's title is shown.
                        if (productions.size > 0) {
                            val production = productions[0]
                            holder.productionView?.text = production.bestTitle
                        } else {
                            holder.productionView?.text =
                                context.getString(de.zaltano.synchron.R.string.termineedit_production)
                        }
                    } else {
                        holder.directorView?.visibility = View.VISIBLE
                        holder.productionView?.visibility = View.GONE
                        // display the first and last name of the director
                        if ((director?.prename != null) && (director.surname != null)) {
                            // Both names must be present; otherwise the placeholder is shown.
                            holder.directorView?.text = (director.prename.toString() + " " +
                                    director.surname)
                        } else {
                            holder.directorView?.text =
                                context.getString(de.zaltano.synchron.R.string.termineedit_team_director)
                        }
                    }
                    if (holder.earningsView != null) {
                        // Uses the default locale: 1234.5 becomes "1,234.50" under an English
                        // locale and "1.234,50" under a German one.
                        val earningsString = String.format("%,.2f", earnings)
                        holder.earningsView!!.text = "$earningsString €"
                    }
                    // check GS status of the date/event and depending on that status
                    // replace the ImageView's image
                    if (gs != -1) {
                        if (gs != 2) {
                            holder.gsIconView?.setImageResource(2131230934)
                        } else {
                            holder.gsIconView?.setImageResource(2131230935)
                        }
                    } else {
                        holder.gsIconView?.setImageResource(2131230932)
                    }
                    // check RE status of the date/event and depending on that status
                    // replace the ImageView's image
                    if (re != -1) {
                        if (re != 2) {
                            holder.reIconView?.setImageResource(2131230981)
                        } else {
                            holder.reIconView?.setImageResource(2131230982)
                        }
                    } else {
                        holder.reIconView?.setImageResource(2131230979)
                    }
                    // check payment status of the date/event and depending on that status
                    // change the displayed payment status or hide it, if the user chose
                    // to hide this from the information card
                    val statusIndicator = holder.paymentStatusView
                    if (ApplicationContext.preferences
                                    .getBoolean("show_payment_status", false)
                    ) {
                        statusIndicator?.visibility = View.VISIBLE
                        // Only 0, 1 and 2 set a colour.
                        when (status) {
                            1 -> statusIndicator?.setBackgroundColor(
                                    context.resources.getColor(de.zaltano.synchron.R.color.yellow_payment_status)
                            )
                            2 -> statusIndicator?.setBackgroundColor(
                                    context.resources.getColor(de.zaltano.synchron.R.color.green_payment_status)
                            )
                            0 -> statusIndicator?.setBackgroundColor(
                                    context.resources.getColor(de.zaltano.synchron.R.color.red_payment_status)
                            )
                        }
                    } else {
                        // INVISIBLE keeps the indicator's space, so the row layout is the same
                        // with the setting on or off.
                        statusIndicator?.visibility = View.INVISIBLE
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return rowView
        }

        fun setListItemsAndSections(listItemsAndSections: ArrayList<String>) {
            this.listItemsAndSections = listItemsAndSections
        }

        override fun getSections(): Array<Any>? {
            return null
        }

        /**
         * @param sectionIndex the index of the section to get the position for
         */
        override fun getPositionForSection(sectionIndex: Int): Int {
            // sectionIndex must be below the number of headlines; otherwise the array access
            // throws.
            return sectionPositions.get(sectionIndex)
        }

        /**
         * Loop through a list of positions and check between which positions the given "position"
         * is to get the currently active Section Index in a sectioned ListView.
         *
         * @param position the current position in the list to get the "Section Index" for
         * @return the section index for a given position
         */
        override fun getSectionForPosition(position: Int): Int {
            // For example, with section starts [0, 3, 7], position 4 gives 1 and position 9 gives
            // 2. With a single section the loop body never runs and the result is 0.
            for (i in sectionPositions.indices) {
                if (i < sectionPositions.size - 1) {
                    // position is >= a position in the section positions list AND
                    // position is < the position at the next index in the array of
                    // section positions
                    if (position >= sectionPositions[i]
                            && position < sectionPositions[i + 1]
                    ) {
                        return i
                    } else if (position >= sectionPositions.get(sectionPositions.size - 1)) {
                        return sectionPositions.size - 1
                    }
                }
            }
            // fail-safe to never return -1
            return 0
        }

        fun setSectionPositions(sectionPositions: IntArray) {
            this.sectionPositions = sectionPositions
        }
    }

    companion object {
        const val START_OFFSET = 0
        @JvmStatic fun handleErrorResponse(
                fragment: DateListFragment,
                response: Response<*>
        ) {
            // Only 404 responses are read for a JSON error code, and errorBody() can be read only
            // once, which happens here. Codes 901 to 999 show a message; any other 404 code shows
            // nothing.
            when (response.code()) {
                404 -> {
                    try {
                        val responseErrorString: String = response.errorBody()?.string() ?: ""
                        val responseObject = JSONObject(responseErrorString)
                        val errorcode = responseObject.getInt("error")
                        if ((errorcode >= 901) && (errorcode <= 999)) {
                            Log.d(
                                    "TermineListFragment", "error code: $errorcode"
                            )
                            fragment.errorTextView?.setText(ErrorMessages.getErrorMessage(950))
                            ApplicationContext
                                    .showLayoutTemporarily(fragment.errorLayout)
                        }
                    } catch (e1: JSONException) {
                        Log.e(
                                "TermineListFragment", "error parsing JSON"
                        )
                        e1.printStackTrace()
                    } catch (e1: IOException) {
                        e1.printStackTrace()
                    }
                }
                else -> {
                    // Any other status clears selectedDate and shows the generic message. Progress
                    // is not hidden here; loadDates and the submit callback hide it before
                    // calling.
                    if (fragment.selectedDate != null) {
                        fragment.selectedDate = null
                    }
                    Log.d(
                            "TermineListFragment", "unknown error"
                    )
                    fragment.errorTextView?.setText(ErrorMessages.getErrorMessage(0))
                    ApplicationContext
                            .showLayoutTemporarily(fragment.errorLayout)
                }
            }
        }

        /**
         * Sets loading so onScroll does not page while the photo sync runs.
         */
        @JvmStatic fun loadSalaryReportPhotos(fragment: DateListFragment) {
            fragment.progressLayout?.setVisibility(View.VISIBLE)
            fragment.loading = true
            Utility.createRestAPIObject(true).getSalaryReportPhotosMissing()
                    .enqueue(
                            SalaryPhotoSyncCallback( fragment )
                    )
        }

        @JvmStatic fun hideProgress(fragment: DateListFragment) {
            fragment.progressLayout?.setVisibility(View.GONE)
        }

        /**
         * Used for failed requests. It hides progress itself, since the onFailure paths do not
         * call hideProgress.
         */
        @JvmStatic fun showError(fragment: DateListFragment) {
            fragment.progressLayout?.setVisibility(View.GONE)
            Log.d(
                    "", "unknown error"
            )
            fragment.errorTextView?.setText(ErrorMessages.getErrorMessage(999))
            ApplicationContext
                    .showLayoutTemporarily(fragment.errorLayout)
        }

        @JvmStatic fun startDispoPhotoTask(
                fragment: DateListFragment,
                missing: DispophotoDataObject,
                existing: ArrayList<DispophotoDataObject>
        ) {
            DispoPhotoFillThread(missing, fragment, existing).start()
        }

        @JvmStatic fun startSalaryPhotoTask(
                fragment: DateListFragment,
                missing: SalaryReportPhotoDataObject,
                existing: ArrayList<SalaryReportPhotoDataObject>
        ) {
            SalaryReportPhotoFillThread(missing, fragment, existing).start()
        }
    }
}
