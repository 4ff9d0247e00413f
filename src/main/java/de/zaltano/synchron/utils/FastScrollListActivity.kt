/*
 * Shows a searchable, sectioned list with fast scrolling. Its content, title and menu buttons
 * depend on an integer list type read from the launching intent. Items come either ready-made in
 * the intent or from a queued server request; the response is turned into ListItemObject rows and
 * passed to showItems, which builds a new SectionedListAdapter each time. The adapter groups rows
 * under header strings, feeds the fast-scroll index and shows rows already used by the passed date
 * or salary in a disabled layout. Menu buttons are told apart by their title text, and results
 * from the add screens are forwarded to the caller before this list finishes.
 */
package de.zaltano.synchron.utils

import app.util.ErrorMessages

import android.app.Activity
import android.app.AlertDialog
import android.app.ListActivity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SearchView
import android.widget.SectionIndexer
import android.widget.TextView

import com.joanzapata.iconify.IconDrawable
import com.joanzapata.iconify.fonts.FontAwesomeIcons

import de.zaltano.synchron.ApplicationContext
import de.zaltano.synchron.R
import de.zaltano.synchron.model.CityDataObject
import de.zaltano.synchron.model.CompanyDataObject
import de.zaltano.synchron.model.DateDataObject
import de.zaltano.synchron.model.DirectorDataObject
import de.zaltano.synchron.model.EpisodeDataObject
import de.zaltano.synchron.model.ListItemObject
import de.zaltano.synchron.model.LogDataObject
import de.zaltano.synchron.model.ProductionDataObject
import de.zaltano.synchron.model.RecordingManagerDataObject
import de.zaltano.synchron.model.RoleDataObject
import de.zaltano.synchron.model.SalaryDataObject
import de.zaltano.synchron.termine.produktion_rolle.AddRoleActivity
import de.zaltano.synchron.termine.regie_aufnahmeleiter.AddCityActivity
import de.zaltano.synchron.termine.regie_aufnahmeleiter.AddDirectorActivity
import de.zaltano.synchron.termine.regie_aufnahmeleiter.AddRecordingManagerActivity
import de.zaltano.synchron.termine.takes_co.episoden.AddEpisodeActivity
import de.zaltano.synchron.webservice.Utility

import app.ui.ActorListCallback
import app.ui.CityListCallback
import app.ui.CompanyListCallback
import app.ui.StoredCompanyListCallback
import app.ui.DirectorListCallback
import app.ui.EpisodeCallback
import app.ui.ListItemClickListener
import app.ui.ProductionClickListener
import app.ui.ProductionTypeCallback
import app.ui.RecordingManagerCallback
import app.ui.RoleCallback
import app.ui.RoleClickListener
import app.ui.SesamConfirmListener

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.io.IOException
import java.util.ArrayList
import java.util.Locale

class FastScrollListActivity : ListActivity(), SearchView.OnQueryTextListener {

    companion object {
        /**
         * Default list type when the intent has none. Type 0 is also the full company list, so a
         * missing extra leads to the companies branch.
         */
        @JvmField val NO_VALUE = 0
    }

    /**
     * Shown while a server request runs; onDataLoaded hides it again.
     */
    @JvmField var progressLayout: RelativeLayout? = null

    /**
     * Error overlay: its text view is filled first, then the layout is shown through
     * ApplicationContext.showLayoutTemporarily.
     */
    @JvmField var overlayErrorLayout: RelativeLayout? = null
    @JvmField var overlayErrorText: TextView? = null

    /**
     * Line above the list that names the active filter. It is visible for recording managers and
     * roles, where the sort button changes its text, and hidden for the other server-loaded types.
     */
    var filterTextView: TextView? = null

    /**
     * Selects what onCreate loads, which menu buttons appear, how buildSections groups rows and
     * which row layout getView inflates.
     */
    var listType = 0
    @JvmField var listAdapter: SectionedListAdapter? = null

    /**
     * True when the intent supplied the items. onCreateOptionsMenu then expands the search itself,
     * because no load function from this activity runs to call onDataLoaded.
     */
    var hasInitialItems = false
    /**
     * Raw list from the last server response, whose element type depends on listType. The find
     * functions cast it to the type they need and the add screens receive it, so it must hold that
     * type whenever they run.
     */
    @JvmField var currentItems: ArrayList<*>? = null

    /**
     * Date from the caller. Its productions and roles mark rows as already used, and its company
     * drives the recording-manager filter. It starts as an empty object so showItems has a value
     * even when the intent carries no date.
     */
    @JvmField var date: DateDataObject? = null

    /**
     * Production whose roles or episodes are requested for list types 7, 10 and 15, and which is
     * handed to the add-role and add-episode screens.
     */
    @JvmField var production: ProductionDataObject? = null
    /**
     * Role whose episodes are requested for list type 16.
     */
    var role: RoleDataObject? = null
    /**
     * Salary whose logs mark episodes as already used in list types 10 and 16; showItems needs it
     * non-null.
     */
    @JvmField var salary: SalaryDataObject? = null

    /**
     * Toggled by the sort button. When true, productions and roles keep only entries flagged
     * isMine, and recording managers keep only those of the date's company.
     */
    var sortMineOnly = false

    /**
     * Set by onResume just before a reload, so the load keeps the action bar visible. Each load
     * function clears it right after queuing its request, before any response arrives.
     */
    var resumed = false

    /**
     * Read by the adapter: in list type 16 it chooses season sections instead of the two matching
     * sections, and it hides the matching badges of types 15 and 16. List type 12 forces it on.
     */
    var archiveMode = false
    /**
     * When true, the add button is hidden in the recording-manager list.
     */
    @JvmField var prebookingDate = false

    /**
     * Sorted production list of the last GVL production response; populateProductionItems builds
     * rows from it.
     */
    var productions: ArrayList<ProductionDataObject>? = null

    /**
     * Roles that populateRoles turns into rows for list type 7.
     */
    @JvmField var roles: ArrayList<RoleDataObject>? = null

    /**
     * Recording managers that populateRecordingManagers turns into rows for list type 4. If it is
     * set while no adapter exists, onCreateOptionsMenu builds the list from it.
     */
    @JvmField var recordingManagers: ArrayList<RecordingManagerDataObject>? = null

    /**
     * When non-null, onDataLoaded restores this scroll state after a load, so the list can keep
     * its position.
     */
    var savedListState: Parcelable? = null

    /**
     * Created in onCreateOptionsMenu, so it is null until the menu exists; the populate functions
     * read its query to filter again.
     */
    var searchView: SearchView? = null
    var searchMenuItem: MenuItem? = null
    /**
     * Created only for list types 4 and 7.
     */
    @JvmField var sortMenuItem: MenuItem? = null
    var newMenuItem: MenuItem? = null
    var saveMenuItem: MenuItem? = null

    /**
     * Company list for other classes to fill and read; the code here only declares it.
     */
    @JvmField val companies = ArrayList<CompanyDataObject>()

    /**
     * Reads every extra first and then either shows the handed-over items or queues the request
     * for the list type. date and salary must be set before showItems runs, because the adapter
     * constructor needs both.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set after super.onCreate but before setContentView, so the inflated layout
        // picks it up.
        setTheme(R.style.ListActivityActionBarTheme)
        setContentView(R.layout.activity_fast_scrolllist)

        progressLayout = findViewById<RelativeLayout>(R.id.progress_layout)

        overlayErrorLayout = findViewById<RelativeLayout>(R.id.overlay_error_layout)
        overlayErrorText = findViewById<TextView>(R.id.overlay_error_text_view)

        filterTextView = findViewById<TextView>(R.id.fast_scroll_filter_text_view)

        // Hidden by default; each branch below that loads from the server shows it again.
        progressLayout?.visibility = View.GONE

        // Action bar gets a fixed background colour from resources.
        val newColor = ColorDrawable(resources.getColor(R.color.blue_actionbar))
        val actionBar = actionBar
        actionBar?.setBackgroundDrawable(newColor)

        // Each extra is read only when its key is present; otherwise the default from the field or
        // the line above stays.
        if (intent.hasExtra("de.zaltano.synchron.LIST_TYPE")) {
            listType = intent.getIntExtra("de.zaltano.synchron.LIST_TYPE", NO_VALUE)
        }

        if (intent.hasExtra("de.zaltano.synchron.ARCHIVE")) {
            archiveMode = intent.getBooleanExtra("de.zaltano.synchron.ARCHIVE", false)
        }

        if (intent.hasExtra("de.zaltano.synchron.PREBOOKING_DATE")) {
            prebookingDate = intent.getBooleanExtra("de.zaltano.synchron.PREBOOKING_DATE", false)
        }

        // Starts empty, so a missing extra leads to the server-loading branch. The intent can
        // still return null here, which the check below also handles.
        var listItems: ArrayList<ListItemObject>? = ArrayList()

        if (intent.hasExtra("de.zaltano.synchron.LIST_ITEMS")) {
            listItems = intent.getParcelableArrayListExtra<ListItemObject>("de.zaltano.synchron.LIST_ITEMS")
        }

        // Date, salary, production and role default to empty objects and are replaced by the
        // intent's parcel when one was sent.
        date = DateDataObject()
        if (intent.hasExtra("de.zaltano.synchron.DATE")) {
            date = intent.getParcelableExtra<DateDataObject>("de.zaltano.synchron.DATE")
        }

        salary = SalaryDataObject()
        if (intent.hasExtra("de.zaltano.synchron.SALARY")) {
            salary = intent.getParcelableExtra<SalaryDataObject>("de.zaltano.synchron.SALARY")
        }

        production = ProductionDataObject()
        if (intent.hasExtra("de.zaltano.synchron.PRODUCTION")) {
            production = intent.getParcelableExtra<ProductionDataObject>("de.zaltano.synchron.PRODUCTION")
        }

        role = RoleDataObject()
        if (intent.hasExtra("de.zaltano.synchron.ROLE")) {
            role = intent.getParcelableExtra<RoleDataObject>("de.zaltano.synchron.ROLE")
        }

        // A non-empty list from the intent skips any server call. A null or empty list lets the
        // list type decide what to load.
        if (listItems != null && listItems.size > 0) {
            // list items were handed over by the calling activity:
            showItems(listItems)
            hasInitialItems = true

            // Only list types 0, 1, 2 and 11 have a title for handed-over items. Any other type
            // returns from onCreate with the items already shown but no title set.
            val activityTitle = when (listType) {
                NO_VALUE -> getString(R.string.activity_companies)
                1 -> getString(R.string.activity_studios)
                2 -> getString(R.string.activity_ateliers)
                11 -> getString(R.string.activity_companies_sesam)
                else -> return
            }

            title = activityTitle

        } else {
            // Each server branch sets the title, shows the progress layout, hides the action bar
            // and queues an asynchronous request whose callback is built with this activity. Types
            // 12 to 16 instead call the load functions below, which do the same steps themselves.
            when (listType) {
                NO_VALUE -> {
                    // show all companies:
                    title = getString(R.string.activity_companies)

                    // show progress layout and hide action bar:
                    progressLayout?.visibility = View.VISIBLE
                    actionBar?.hide()

                    // get updated data from server:
                    val lastUpdate = if (ApplicationContext.preferences.getString("LastUpdateCompanies", "") != "") ApplicationContext.preferences.getString("LastUpdateCompanies", "") else null
                    // lastUpdate is read from preferences twice. An empty stored stamp is sent as
                    // null; otherwise the stored stamp goes along with the request.
                    val service = Utility.createRestAPIObject(true)
                    service.getCompaniesSince(lastUpdate).enqueue(StoredCompanyListCallback(this))

                    filterTextView?.visibility = View.GONE
                }

                3 -> {
                    // show all directors:
                    title = getString(R.string.activity_directors)

                    // show progress layout and hide action bar:
                    progressLayout?.visibility = View.VISIBLE
                    actionBar?.hide()

                    // get updated data from server:
                    val lastUpdate = if (ApplicationContext.preferences.getString("LastUpdateDirectors", "") != "") ApplicationContext.preferences.getString("LastUpdateDirectors", "") else null
                    val service = Utility.createRestAPIObject(true)
                    // Directors are requested ordered by prename, together with the last stored
                    // update stamp.
                    service.getDirectorsSinceOrderedBy("prename", lastUpdate).enqueue(DirectorListCallback(this))

                    filterTextView?.visibility = View.GONE
                }

                4 -> {
                    // show recording managers:
                    title = getString(R.string.activity_recording_managers)

                    // show progress layout and hide action bar:
                    progressLayout?.visibility = View.VISIBLE
                    actionBar?.hide()

                    // get updated data from server:
                    val lastUpdate = if (ApplicationContext.preferences.getString("LastUpdateRecordingManagers", "") != "") ApplicationContext.preferences.getString("LastUpdateRecordingManagers", "") else null
                    val service = Utility.createRestAPIObject(true)
                    // The callback is cast to the Callback type that the service method expects.
                    service.getRecordingManagersSince("prename", lastUpdate).enqueue(RecordingManagerCallback(this) as Callback<List<RecordingManagerDataObject>>)

                    // Recording managers start unfiltered, so the filter line shows the text for
                    // all, which the sort button later switches.
                    filterTextView?.visibility = View.VISIBLE
                    filterTextView?.text = getString(R.string.fast_scroll_recording_manager_all)
                }

                6 -> {
                    // show all production types:
                    title = getString(R.string.activity_production_types)

                    // show progress layout and hide action bar:
                    progressLayout?.visibility = View.VISIBLE
                    actionBar?.hide()

                    // get updated data from server:
                    val lastUpdate = if (ApplicationContext.preferences.getString("LastUpdateProductionTypes", "") != "") ApplicationContext.preferences.getString("LastUpdateProductionTypes", "") else null
                    val service = Utility.createRestAPIObject(true)
                    service.getProductionTypesSince(lastUpdate).enqueue(ProductionTypeCallback(this))

                    filterTextView?.visibility = View.GONE
                }

                7 -> {
                    // show roles for production:
                    title = getString(R.string.activity_roles)
                    // Roles need a production; the !! throws NullPointerException if the
                    // production extra held null.
                    val selectedProduction = production!!

                    // show progress layout and hide action bar:
                    progressLayout?.visibility = View.VISIBLE
                    actionBar?.hide()

                    // get updated data from server:
                    val service = Utility.createRestAPIObject(true)
                    // Roles are requested by the production's id and handled by RoleCallback.
                    service.getRolesForProduction(selectedProduction.productionId
                    ).enqueue(RoleCallback(this))

                    filterTextView?.visibility = View.VISIBLE
                    filterTextView?.text = getString(R.string.fast_scroll_roles_all)
                }

                8 -> {
                    // show all actors:
                    title = getString(R.string.activity_actors)
                    production!!

                    // show progress layout and hide action bar:
                    progressLayout?.visibility = View.VISIBLE
                    actionBar?.hide()

                    // get updated data from server:
                    val lastUpdate = if (ApplicationContext.preferences.getString("LastUpdateActors", "") != "") ApplicationContext.preferences.getString("LastUpdateActors", "") else null
                    val service = Utility.createRestAPIObject(true)
                    service.getActorsSinceOrderedBy("prename", lastUpdate).enqueue(ActorListCallback(this))

                    filterTextView?.visibility = View.GONE
                }

                9 -> {
                    // show all cities:
                    title = getString(R.string.activity_cities)

                    // show progress layout and hide action bar:
                    progressLayout?.visibility = View.VISIBLE
                    actionBar?.hide()

                    // get updated data from server:
                    val service = Utility.createRestAPIObject(true)
                    // Cities are requested in full, without any update stamp.
                    service.getCities().enqueue(CityListCallback(this))

                    filterTextView?.visibility = View.GONE
                }

                10 -> {
                    // show episodes for production:
                    title = getString(R.string.activity_episodes)
                    val selectedProduction = production!!

                    // show progress layout and hide action bar:
                    progressLayout?.visibility = View.VISIBLE
                    actionBar?.hide()

                    // get updated data from server:
                    val service = Utility.createRestAPIObject(true)
                    service.getEpisodesForProduction(selectedProduction.productionId).enqueue(EpisodeCallback(this))

                    filterTextView?.visibility = View.GONE
                }

                11 -> {
                    // show companies for sesam:
                    title = getString(R.string.activity_companies_sesam)

                    // show progress layout and hide action bar:
                    progressLayout?.visibility = View.VISIBLE
                    actionBar?.hide()

                    // get updated data from server:
                    val service = Utility.createRestAPIObject(true)
                    // Sesam companies are also requested in full.
                    service.getCompaniesForSesam().enqueue(CompanyListCallback(this))

                    filterTextView?.visibility = View.GONE
                }

                12 -> {
                    // gvl productions of type 0 in archive mode:
                    title = getString(R.string.fast_scroll_gvl_productions)
                    // List type 12 sets archive mode whatever the ARCHIVE extra said.
                    archiveMode = true
                    loadGvlProductionsType0()

                    filterTextView?.visibility = View.GONE
                }

                13 -> {
                    // gvl productions of type 1:
                    title = getString(R.string.fast_scroll_gvl_productions)
                    loadGvlProductionsType1()

                    filterTextView?.visibility = View.GONE
                }

                14 -> {
                    // gvl productions of type 2:
                    title = getString(R.string.fast_scroll_gvl_productions)
                    loadGvlProductionsType2()

                    filterTextView?.visibility = View.GONE
                }

                15 -> {
                    // show gvl roles:
                    title = getString(R.string.activity_roles)
                    // Passes the production field; loadGvlRolesForProduction throws if it is null.
                    loadGvlRolesForProduction(production)

                    filterTextView?.visibility = View.GONE
                }

                16 -> {
                    // show gvl episodes for role:
                    title = getString(R.string.activity_episodes)
                    // loadGvlEpisodesForRole sends a null role as id 0.
                    loadGvlEpisodesForRole(role)

                    filterTextView?.visibility = View.GONE
                }

                else -> return
            }
        }
    }

    /**
     * Reloads the GVL lists (types 12 to 16) only once an adapter exists, so the first resume
     * after onCreate does not queue a second request. Other list types keep their data. resumed is
     * set first, so the reload leaves the action bar shown.
     */
    override fun onResume() {
        if (listAdapter != null) {
            resumed = true

            when (listType) {
                12 -> loadGvlProductionsType0()
                13 -> loadGvlProductionsType1()
                14 -> loadGvlProductionsType2()
                15 -> loadGvlRolesForProduction(production)
                16 -> loadGvlEpisodesForRole(role)
            }
        }
        super.onResume()
    }

    /**
     * Requests GVL productions of type 0, passing 0 and 9999 as the offset and limit arguments. It
     * sorts the result with the element type's own ordering and rebuilds the rows through
     * populateProductionItems. The two functions below follow the same steps with types 1 and 2.
     */
    fun loadGvlProductionsType0() {
        // show progress layout and hide action bar:
        progressLayout?.visibility = View.VISIBLE
        if (!resumed) {
            actionBar?.hide()
        }

        // get updated data from server:
        val api = Utility.createRestAPIObject(true)
        api.getGVLProductionsForTypeAtOffsetAndLimit(0, 0, 9999
        ).enqueue(object : Callback<ArrayList<ProductionDataObject>> {
            override fun onResponse(call: Call<ArrayList<ProductionDataObject>>, response: Response<ArrayList<ProductionDataObject>>) {
                // Progress is cleared before the response is checked, so it disappears on success
                // and on error alike.
                onDataLoaded()
                if (response.isSuccessful) {
                    // Kept in currentItems so findProductionById can later look up each row's
                    // production.
                    currentItems = response.body()
                    if (currentItems != null) {
                        productions = currentItems as ArrayList<ProductionDataObject>?
                        productions?.sort()
                        // The adapter's default branch in buildSections sorts the rows again by
                        // their own ordering before grouping them into sections.
                        populateProductionItems(this@FastScrollListActivity)
                        // showItems has just installed a fresh adapter, so this notify goes to
                        // that new adapter.
                        listAdapter?.notifyDataSetChanged()
                    }
                } else {
                    // Non-success responses go to handleErrorResponse, which shows a message for
                    // non-404 codes or for a 404 with a code from 901 to 999.
                    handleErrorResponse(response)
                }
            }

            override fun onFailure(call: Call<ArrayList<ProductionDataObject>>, t: Throwable) {
                onDataLoaded()
                Log.d("", "unknown error")
                // Network or conversion failures show the message ErrorMessages gives for 999.
                overlayErrorText?.text = ErrorMessages.getErrorMessage(999)
                ApplicationContext.showLayoutTemporarily(overlayErrorLayout)
            }
        })

        // Runs right after queuing, before the response, so only the action bar step of this call
        // sees resumed as true.
        resumed = false
    }

    /**
     * Same steps as loadGvlProductionsType0, for production type 1.
     */
    fun loadGvlProductionsType1() {
        // show progress layout and hide action bar:
        progressLayout?.visibility = View.VISIBLE
        if (!resumed) {
            actionBar?.hide()
        }

        // get updated data from server:
        val api = Utility.createRestAPIObject(true)
        api.getGVLProductionsForTypeAtOffsetAndLimit(1, 0, 9999
        ).enqueue(object : Callback<ArrayList<ProductionDataObject>> {
            override fun onResponse(call: Call<ArrayList<ProductionDataObject>>, response: Response<ArrayList<ProductionDataObject>>) {
                onDataLoaded()
                if (response.isSuccessful) {
                    currentItems = response.body()
                    if (currentItems != null) {
                        productions = currentItems as ArrayList<ProductionDataObject>?
                        productions?.sort()
                        populateProductionItems(this@FastScrollListActivity)
                        listAdapter?.notifyDataSetChanged()
                    }
                } else {
                    handleErrorResponse(response)
                }
            }

            override fun onFailure(call: Call<ArrayList<ProductionDataObject>>, t: Throwable) {
                onDataLoaded()
                Log.d("", "unknown error")
                overlayErrorText?.text = ErrorMessages.getErrorMessage(999)
                ApplicationContext.showLayoutTemporarily(overlayErrorLayout!!)
            }
        })

        resumed = false
    }

    /**
     * Same steps for production type 2. If the body is null, productions becomes null,
     * populateProductionItems builds no rows, and an empty list is installed.
     */
    fun loadGvlProductionsType2() {
        // show progress layout and hide action bar:
        progressLayout?.visibility = View.VISIBLE
        if (!resumed) {
            actionBar?.hide()
        }

        // get updated data from server:
        val api = Utility.createRestAPIObject(true)
        api.getGVLProductionsForTypeAtOffsetAndLimit(2, 0, 9999
        ).enqueue(object : Callback<ArrayList<ProductionDataObject>> {
            override fun onResponse(call: Call<ArrayList<ProductionDataObject>>, response: Response<ArrayList<ProductionDataObject>>) {
                onDataLoaded()
                if (response.isSuccessful) {
                    currentItems = response.body()
                    productions = currentItems as ArrayList<ProductionDataObject>?
                    productions?.sort()
                    populateProductionItems(this@FastScrollListActivity)
                    listAdapter?.notifyDataSetChanged()
                } else {
                    handleErrorResponse(response)
                }
            }

            override fun onFailure(call: Call<ArrayList<ProductionDataObject>>, t: Throwable) {
                onDataLoaded()
                Log.d("", "unknown error")
                overlayErrorText?.text = ErrorMessages.getErrorMessage(999)
                ApplicationContext.showLayoutTemporarily(overlayErrorLayout)
            }
        })

        resumed = false
    }

    /**
     * Requests the GVL roles of a production and turns each into a row: the role id as id, the
     * role name as title and the actor's name as subtitle. The production must be non-null,
     * because its id is read with !!.
     */
    fun loadGvlRolesForProduction(production: ProductionDataObject?) {
        // show progress layout and hide action bar:
        progressLayout?.visibility = View.VISIBLE
        if (!resumed) {
            actionBar?.hide()
        }

        // get updated data from server:
        val api = Utility.createRestAPIObject(true)
        api.getGVLRolesForProductions(production!!.productionId
        ).enqueue(object : Callback<ArrayList<RoleDataObject>> {
            override fun onResponse(call: Call<ArrayList<RoleDataObject>>, response: Response<ArrayList<RoleDataObject>>) {
                onDataLoaded()
                if (response.isSuccessful) {
                    currentItems = response.body()
                    // A null or empty body skips showItems, so the rows shown before stay in
                    // place.
                    if ((currentItems?.size ?: 0) > 0) {
                        val roles = currentItems!! as ArrayList<RoleDataObject>

                        val listItems = ArrayList<ListItemObject>()

                        for (i in 0..roles.size - 1) {
                            val item = ListItemObject()

                            item.id = roles.get(i).roleId
                            item.title = roles.get(i).name
                            // Subtitle rules: both names null gives the no-actor text, both set
                            // gives "prename surname", otherwise the name that exists is used. For
                            // example, prename "Max" with no surname gives "Max". A null actor
                            // leaves the subtitle unset.
                            if (roles.get(i).actor != null) {
                                if (roles.get(i).actor!!.prename == null && roles.get(i).actor!!.surname == null) {
                                    item.subtitle = getString(R.string.fast_scroll_no_actor)
                                } else if (roles.get(i).actor!!.prename != null && roles.get(i).actor!!.surname != null) {
                                    item.subtitle = roles.get(i).actor!!.prename + " " + roles.get(i).actor!!.surname
                                } else if (roles.get(i).actor!!.prename != null) {
                                    item.subtitle = roles.get(i).actor!!.prename
                                } else if (roles.get(i).actor!!.surname != null) {
                                    item.subtitle = roles.get(i).actor!!.surname
                                }
                            }
                            listItems.add(item)
                        }
                        // With listType 15 the adapter shows role rows and looks up isEnsemble,
                        // isMine and matchings through findRoleById on currentItems.
                        showItems(listItems)
                    }
                } else {
                    handleErrorResponse(response)
                }
            }

            override fun onFailure(call: Call<ArrayList<RoleDataObject>>, t: Throwable) {
                onDataLoaded()
                Log.d("", "unknown error")
                overlayErrorText?.text = ErrorMessages.getErrorMessage(999)
                ApplicationContext.showLayoutTemporarily(overlayErrorLayout)
            }
        })

        resumed = false
    }

    /**
     * Requests the GVL episodes of a role, sorts them and turns each into a row with the original
     * title, the German title and both season-episode codes.
     */
    fun loadGvlEpisodesForRole(role: RoleDataObject?) {
        // show progress layout and hide action bar:
        progressLayout?.visibility = View.VISIBLE
        if (!resumed) {
            actionBar?.hide()
        }

        // get updated data from server:
        val api = Utility.createRestAPIObject(true)
        api.getGVLEpisodesForRole(
                role?.roleId ?: 0
        ).enqueue(object : Callback<ArrayList<EpisodeDataObject>> {
            override fun onResponse(call: Call<ArrayList<EpisodeDataObject>>, response: Response<ArrayList<EpisodeDataObject>>) {
                onDataLoaded()
                if (response.isSuccessful) {
                    currentItems = response.body()
                    if ((currentItems?.size ?: 0) > 0) {
                        // The as? cast gives an empty list when the body is not an ArrayList.
                        // Sorting uses EpisodeDataObject's own ordering.
                        val episodes = currentItems as? ArrayList<EpisodeDataObject> ?: ArrayList()
                        episodes.sort()
                        val listItems = ArrayList<ListItemObject>()

                        for (i in episodes.indices) {
                            val item = ListItemObject()
                            item.id = episodes[i].episodeId
                            item.title = episodes[i].titleOriginal
                            item.subtitle = episodes[i].titleGerman
                            // Each code joins the season with a two-digit episode: season 3,
                            // episode 7 gives "307", and season 12, episode 5 gives "1205".
                            // buildSections reads the season back from this string.
                            item.seasonEpisode = String.format(Locale.GERMANY, "%d%02d",
                                    episodes[i].season, episodes[i].episode)
                            item.seasonEpisodeDe = String.format(Locale.GERMANY, "%d%02d",
                                    episodes[i].season_de, episodes[i].episode_de)
                            listItems.add(item)
                        }
                        showItems(listItems)
                    }
                } else {
                    handleErrorResponse(response)
                }
            }

            override fun onFailure(call: Call<ArrayList<EpisodeDataObject>>, t: Throwable) {
                onDataLoaded()
                Log.d("", "unknown error")
                overlayErrorText?.text = ErrorMessages.getErrorMessage(999)
                ApplicationContext.showLayoutTemporarily(overlayErrorLayout)
            }
        })

        resumed = false
    }

    /**
     * Builds the action bar menu: search for every type, sort for 4 and 7, add for 3, 4, 7, 9 and
     * 10, save for 11. onOptionsItemSelected tells these buttons apart by their exact titles, so a
     * title changed here must change there too.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val actionBar = actionBar
        // Uses the action bar's themed context, so the SearchView is styled like the bar.
        searchView = SearchView(actionBar?.themedContext)
        searchView!!.queryHint = "Suchen"
        searchView?.setOnQueryTextListener(this)

        val searchIcon = resources.getDrawable(R.drawable.ic_search_white_24dp)
        // mutate() gives this drawable its own state, so the white filter does not change other
        // drawables loaded from the same resource.
        searchIcon.mutate().setColorFilter(Color.argb(255, 255, 255, 255), PorterDuff.Mode.SRC_IN)
        searchMenuItem = menu.add("Suchen").setIcon(searchIcon)
        // The collapse flag lets the search item expand into the SearchView and fold back to its
        // icon.
        searchMenuItem?.setActionView(searchView)?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)

        searchMenuItem?.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                return true
            }

            // Collapsing sets an empty query and submits it; setQuery reports the change to
            // onQueryTextChange, which filters the adapter with the empty text.
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                searchView?.setQuery("", true)
                return true
            }
        })

        if (listType == 4 || listType == 7) {
            sortMenuItem = menu.add("Sortieren").setIcon(R.drawable.ic_user_white_24dp)
            sortMenuItem?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)

            // The onOptionsItemSelected call below flips sortMineOnly from false to true. The
            // first list therefore shows only the date company's managers when that company has a
            // positive id and a name that is not empty, and all managers otherwise.
            if (listType == 4) {

                // hide sort button if the company of the date has id 0
                if (date?.company != null && date?.company!!.companyId == 0) {
                    sortMenuItem?.setVisible(false)
                    sortMineOnly = false
                }
                // Managers that arrived before this menu are shown now, as RecordingManagerCallback does.
                if (recordingManagers != null && listAdapter == null) onOptionsItemSelected(sortMenuItem!!)
            }
        }
        // GVL productions that arrived before this menu were filtered by the text "null": shown again now, by the empty query.
        if (listType in 12..14 && productions != null) populateProductionItems(this)

        if (listType == 7 || listType == 3 || listType == 4 || listType == 9 || listType == 10) {
            newMenuItem = menu.add("Neu").setIcon(R.drawable.ic_add_white_24dp)
            newMenuItem?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)

            // For a prebooking date the add button is hidden in the recording-manager list.
            if (listType == 4 && prebookingDate) {
                newMenuItem?.setVisible(false)
            }
        }

        if (listType == 11) {
            saveMenuItem = menu.add("Speichern").setIcon(R.drawable.ic_check_white_24dp)
            saveMenuItem?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
        }

        // Handed-over items do not pass through onDataLoaded, so the search is expanded here
        // instead.
        if (hasInitialItems) {
            expandSearchIfNeeded()
        }

        return true
    }

    /**
     * Expands the search for companies (0), studios (1), directors (3) and unfiltered recording
     * managers. && binds tighter than ||, so the sortMineOnly check applies to type 4 alone.
     */
    fun expandSearchIfNeeded() {
        if (listType == NO_VALUE || listType == 1 || listType == 3 || listType == 4 && !sortMineOnly) {
            searchMenuItem?.expandActionView()
        }
    }

    /**
     * Only replaces the stored intent. Nothing is reloaded, so later reads of intent see the new
     * extras while the list stays as it is.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    /**
     * Request codes map to add screens: 0 role, 1 production, 2 director, 3 recording manager, 4
     * city, 5 episode. On RESULT_OK the new object is copied under the same key into a fresh
     * result intent, and this list finishes, so the caller receives the added item as its result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // pass a newly added item back to the caller:
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            val returnIntent = Intent()
            returnIntent.putExtra("de.zaltano.synchron.ROLE", data?.getParcelableExtra<RoleDataObject>("de.zaltano.synchron.ROLE"))
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
        }

        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val returnIntent = Intent()
            returnIntent.putExtra("de.zaltano.synchron.PRODUCTION", data?.getParcelableExtra<ProductionDataObject>("de.zaltano.synchron.PRODUCTION"))
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
        }

        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            val returnIntent = Intent()
            returnIntent.putExtra("de.zaltano.synchron.DIRECTOR", data?.getParcelableExtra<DirectorDataObject>("de.zaltano.synchron.DIRECTOR"))
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
        }

        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            val returnIntent = Intent()
            returnIntent.putExtra("de.zaltano.synchron.RECORDING_MANAGER", data?.getParcelableExtra<RecordingManagerDataObject>("de.zaltano.synchron.RECORDING_MANAGER"))
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
        }

        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            val returnIntent = Intent()
            returnIntent.putExtra("de.zaltano.synchron.CITY", data?.getParcelableExtra<CityDataObject>("de.zaltano.synchron.CITY"))
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
        }

        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            val returnIntent = Intent()
            returnIntent.putExtra("de.zaltano.synchron.EPISODE", data?.getParcelableExtra<EpisodeDataObject>("de.zaltano.synchron.EPISODE"))
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Dispatches on the title text set in onCreateOptionsMenu; other items go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // handle button activities
        if (item.title == "Neu") {
            when (listType) {
                7 -> {
                    // show activity to add new role:
                    val roleIntent = Intent(this, AddRoleActivity::class.java)
                    roleIntent.putExtra("de.zaltano.synchron.PRODUCTION", production)
                    // Each add screen receives the current list through a static field before it
                    // starts; the cast requires currentItems to hold that screen's type.
                    AddRoleActivity.allRoles = currentItems as ArrayList<RoleDataObject>?
                    this.startActivityForResult(roleIntent, 0)
                }
                3 -> {
                    // show activity to add new director:
                    val directorIntent = Intent(this, AddDirectorActivity::class.java)
                    AddDirectorActivity.allDirectors = currentItems as ArrayList<DirectorDataObject>?
                    this.startActivityForResult(directorIntent, 2)
                }
                4 -> {
                    // show activity to add new recording manager:
                    val recordingManagerIntent = Intent(this, AddRecordingManagerActivity::class.java)
                    AddRecordingManagerActivity.recordingManagers = currentItems as ArrayList<RecordingManagerDataObject>?
                    this.startActivityForResult(recordingManagerIntent, 3)
                }
                9 -> {
                    // show activity to add new city:
                    val cityIntent = Intent(this, AddCityActivity::class.java)
                    this.startActivityForResult(cityIntent, 4)
                }
                10 -> {
                    // show activity to add new episode:
                    val episodeIntent = Intent(this, AddEpisodeActivity::class.java)
                    episodeIntent.putExtra("de.zaltano.synchron.PRODUCTION", production)
                    AddEpisodeActivity.episodes = currentItems as ArrayList<EpisodeDataObject>?
                    this.startActivityForResult(episodeIntent, 5)
                }
            }
            return true
        }

        if (item.title == "Sortieren") {
            // The flag flips first; each branch then sets the icon and filter text to match it and
            // rebuilds the rows.
            sortMineOnly = !sortMineOnly
            when (listType) {
                4 -> {
                    if (!sortMineOnly) {
                        sortMineOnly = false
                        item.setIcon(R.drawable.ic_user_white_24dp)
                        filterTextView?.text = getString(R.string.fast_scroll_recording_manager_all)
                        expandSearchIfNeeded()
                    } else if (date?.company != null && (date?.company?.companyId ?: 0) > 0 && date?.company?.name != "") {
                        sortMineOnly = true
                        item.setIcon(R.drawable.ic_group_white_24dp)
                        // The company name is formatted into the filter string resource.
                        filterTextView?.text = String.format(getString(R.string.fast_scroll_recording_manager_company), date?.company?.name)
                    } else {
                        sortMineOnly = false
                        item.setIcon(R.drawable.ic_user_white_24dp)
                        filterTextView?.text = getString(R.string.fast_scroll_recording_manager_all)
                        expandSearchIfNeeded()
                    }

                    // Rows are rebuilt from recordingManagers, and the current search text is
                    // applied again.
                    populateRecordingManagers()
                }
                7 -> {
                    if (!sortMineOnly) {
                        item.setIcon(R.drawable.ic_user_white_24dp)
                        filterTextView?.text = getString(R.string.fast_scroll_roles_all)
                    } else {
                        item.setIcon(R.drawable.ic_group_white_24dp)
                        filterTextView?.text = getString(R.string.fast_scroll_roles_mine)
                    }
                    populateRoles()
                }
            }
            return true
        }

        if (item.title == "Speichern") {
            if (listType == 11) {
                // show dialog to confirm:
                val alertDialog = AlertDialog.Builder(this)
                alertDialog.setTitle(R.string.confirm_sesam_dialog_title)
                alertDialog.setMessage(R.string.confirm_sesam_dialog_message)
                alertDialog.setPositiveButton(R.string.confirm_sesam_dialog_ok, SesamConfirmListener(this))
                alertDialog.setNegativeButton(R.string.confirm_sesam_dialog_cancel) { _, _ -> }

                val alertDialogObject = alertDialog.create()
                alertDialogObject.show()
            }
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Submitting adds nothing, because filtering already runs on every change.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        return true
    }

    /**
     * Each change filters through the adapter's filter; with no adapter nothing happens.
     */
    override fun onQueryTextChange(newText: String): Boolean {
        if (listAdapter?.getFilter() != null) {
            listAdapter?.getFilter()?.filter(newText)
        }
        return true
    }

    /**
     * Shows an error for a failed response. For a 404 the error body is parsed as JSON, and its
     * integer "error" field picks the message, but only codes from 901 to 999 are shown. For
     * example, {"error":905} shows message 905 and {"error":12} only returns. JSON and read errors
     * are only logged. Any other status shows the message for code 0.
     */
    fun handleErrorResponse(response: Response<*>) {
        if (response.code() == 404) {
            try {
                // string() reads the error body stream, which can be read only once.
                val responseObject = JSONObject(response.errorBody()?.string())
                val errorCode = responseObject.getInt("error")
                if (errorCode in 901..999) {
                    Log.d("FastScrollListActivity", "error code: " + errorCode)
                    overlayErrorText?.text = ErrorMessages.getErrorMessage(errorCode)
                    ApplicationContext.showLayoutTemporarily(overlayErrorLayout)
                }
            } catch (e: JSONException) {
                Log.e("FastScrollListActivity", "error parsing JSON")
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        } else {
            Log.d("FastScrollListActivity", "unknown error")
            overlayErrorText?.text = ErrorMessages.getErrorMessage(0)
            ApplicationContext.showLayoutTemporarily(overlayErrorLayout)
        }
    }

    /**
     * Ends the loading state: hides progress, shows the action bar, restores a saved scroll state
     * if there is one and expands the search where the list type wants it.
     */
    fun onDataLoaded() {
        progressLayout?.visibility = View.GONE
        actionBar?.show()
        if (savedListState != null) {
            listView.onRestoreInstanceState(savedListState)
        }
        expandSearchIfNeeded()
    }

    /**
     * Installs a new adapter on every call instead of updating the old one, so any filter starts
     * afresh. Taps go to ListItemClickListener, built with this activity.
     */
    fun showItems(listItems: ArrayList<ListItemObject>) {
        Log.d("FastScrollListActivity", "createAdapterForItems: " + listType + " (" + listItems.size + " items)")

        // With a null date or salary no adapter is built, and the list is emptied.
        listAdapter = if (date != null && salary != null) SectionedListAdapter(this, listItems, listType, date!!, salary!!) else null
        listView.adapter = listAdapter
        listView.isFastScrollEnabled = true
        listView.onItemClickListener = ListItemClickListener(this)
    }

    /**
     * Flattens the items into rowItems, a mixed list of String headers and ListItemObject rows.
     * sectionTitles and sectionPositions are parallel lists: entry i gives a header's text and its
     * index in rowItems, and together they feed the fast-scroll index. A row counts as a header
     * only when its position equals one of the section positions.
     */
    class SectionedListAdapter(@JvmField val context: Context, val listItems: ArrayList<ListItemObject>, val listType: Int, private val date: DateDataObject, private val salary: SalaryDataObject) : BaseAdapter(), SectionIndexer, Filterable {

        private val inflater: LayoutInflater
        /**
         * String entries are headers and all others are ListItemObject; getItem, getItemId and
         * getView cast by the header check.
         */
        @JvmField var rowItems = ArrayList<Any>()

        /**
         * Kept in step with sectionPositions: entry i is the text of the header at
         * sectionPositions[i].
         */
        private var sectionTitles = ArrayList<String>()
        private var sectionPositions = ArrayList<Int>()

        init {

            inflater = LayoutInflater.from(context)

            buildSections(listItems)
        }

        /**
         * Rebuilds rowItems and both section lists for listType, then notifies the list. Type 16
         * groups by season in archive mode and by matchings otherwise, type 10 groups by season,
         * and all other types group by first letter.
         */
        fun buildSections(listItems: ArrayList<ListItemObject>) {
            sectionTitles = ArrayList()
            sectionPositions = ArrayList()

            when (listType) {
                16 -> {
                    val sections = ArrayList<String>()
                    rowItems = ArrayList()

                    // The context must be a FastScrollListActivity here, because episodes are
                    // looked up in its currentItems.
                    if ((context as FastScrollListActivity).archiveMode) {
                        var i = 0
                        while (i < listItems.size) {
                            val episode = context.findEpisodeById(listItems.get(i).id)

                            // skip episodes without any rejected or confirmed matchings:
                            if (!(episode?.rejectedMatchings == 0 && context.findEpisodeById(listItems.get(i).id)?.confirmedMatchings == 0)) {
                                // The section is the first character of the season-episode code:
                                // "307" gives "3", and "1205" gives "1". An episode is skipped
                                // only when it is found and both its rejected and confirmed
                                // matchings are 0.
                                var firstLetter: String? = null
                                if (listItems.get(i).seasonEpisode != null) {
                                    firstLetter = listItems.get(i).seasonEpisode!!.substring(0, 1).uppercase(Locale.GERMANY)
                                }

                                if (!sections.contains(firstLetter) && firstLetter != null) {
                                    sections.add(firstLetter)
                                    rowItems.add(firstLetter) //add first letter to sections list
                                }

                                rowItems.add(listItems[i])
                            }
                            i++
                        }

                        // add actual sections to adapter:
                        if (sections.size > 0) {
                            // Each title's position is the first String row whose first character
                            // equals it; for example, headers at rows 0 and 4 give positions [0,
                            // 4].
                            sectionTitles.addAll(sections)
                            for (i in 0..sectionTitles.size - 1) {
                                for (j in 0..rowItems.size - 1) {

                                    if (rowItems.get(j).javaClass == String::class.java) {
                                        val firstLetter = (rowItems.get(j) as String).substring(0, 1)

                                        if (firstLetter == sectionTitles[i]) {
                                            sectionPositions.add(j)
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Outside archive mode there are two sections. Episodes with matchings
                        // other than 0, or not found in currentItems, come first; episodes whose
                        // matchings are 0 come second.
                        sections.add(context.getString(R.string.fast_scroll_matchings))
                        rowItems.add(context.getString(R.string.fast_scroll_matchings))
                        var i = 0
                        while (i < listItems.size) {
                            val episode = context.findEpisodeById(listItems.get(i).id)

                            if (episode == null || episode.matchings != 0) {
                                rowItems.add(listItems[i])
                            }
                            i++
                        }

                        sections.add(context.getString(R.string.fast_scroll_no_matchings))
                        rowItems.add(context.getString(R.string.fast_scroll_no_matchings))
                        i = 0
                        while (i < listItems.size) {
                            val episode = context.findEpisodeById(listItems.get(i).id)

                            if (episode == null || episode.matchings != 0) {
                            } else {
                                rowItems.add(listItems[i])
                            }
                            i++
                        }

                        if (sections.size > 0) {
                            sectionTitles.addAll(sections)

                            // The first header sits at 0. The second header's position is 1 plus
                            // the size of the first group, so 3 of 5 episodes with matchings put
                            // it at 4.
                            sectionPositions.add(0, 0)
                            var index = 1
                            for (i in 0..listItems.size - 1) {
                                val episode = context.findEpisodeById(listItems.get(i).id)
                                if (episode == null || episode.matchings != 0) {
                                    index++
                                }
                            }
                            sectionPositions.add(1, index)
                        }
                    }
                }

                // Groups episodes by season, using the code without its last two characters: "307"
                // gives "3" and "1205" gives "12". Items with a null or empty code are left out of
                // the rows.
                10 -> {
                    val sections = ArrayList<String>()
                    rowItems = ArrayList()

                    for (i in 0..listItems.size - 1) {
                        if (listItems[i].seasonEpisode != null) {

                            if ((listItems[i].seasonEpisode != "" && listItems[i].seasonEpisode != null)) {
                                val firstLetter = if (listItems[i].seasonEpisode == null) null else listItems[i].seasonEpisode!!.substring(0, listItems[i].seasonEpisode!!.length - 2).uppercase(Locale.GERMANY)

                                if (!sections.contains(firstLetter) && firstLetter != null) {
                                    sections.add(firstLetter)
                                    rowItems.add(firstLetter) //add first letter to sections list
                                }

                                rowItems.add(listItems[i])
                            }
                        }
                    }

                    // add actual sections to adapter:
                    if (sections.size > 0) {
                        // Whole header strings are compared here, so multi-digit seasons find
                        // their own header.
                        sectionTitles.addAll(sections)
                        for (i in 0..sectionTitles.size - 1) {
                            for (j in 0..rowItems.size - 1) {

                                if (rowItems.get(j).javaClass == String::class.java) {
                                    val firstLetter = rowItems.get(j) as String?

                                    if (firstLetter == sectionTitles[i]) {
                                        sectionPositions.add(j)
                                        break
                                    }
                                }
                            }
                        }
                    }
                }

                else -> {
                    // Sorts the items in place with ListItemObject's own ordering and groups them
                    // by their upper-cased first character. Titles that do not start with a letter
                    // go under "#", and null or empty titles are dropped.
                    val sections = ArrayList<String>()
                    rowItems = ArrayList()

                    listItems.sort()

                    for (i in 0..listItems.size - 1) {
                        if (listItems[i].title != null) {

                            if ((listItems[i].title != "" && listItems[i].title != null)) {
                                var firstLetter = if (listItems[i].title == null) null else listItems[i].title!!.substring(0, 1).uppercase(Locale.GERMANY)
                                if ((firstLetter) != null) {
                                    // Character.isLetter also accepts letters such as Ä, so those
                                    // titles get a section of their own.
                                    if (!Character.isLetter(firstLetter.uppercase()[0])) {
                                        firstLetter = "#"
                                    }
                                }

                                if (firstLetter != null && !sections.contains(firstLetter)) {
                                    sections.add(firstLetter)
                                    rowItems.add(firstLetter) //add first letter to sections list
                                }

                                rowItems.add(listItems[i])
                            }
                        }
                    }
                    //add actual sections to adapter:
                    Log.d("FastScrollListActivity", "sectionslist size: " + sections.size)
                    if (sections.size > 0) {
                        sectionTitles.addAll(sections)
                        // For example, rows [B, Berlin, Bonn, K, Köln] give sectionPositions [0,
                        // 3].
                        for (i in 0..sectionTitles.size - 1) {
                            for (j in 0..rowItems.size - 1) {

                                if (rowItems.get(j).javaClass == String::class.java) {
                                    val firstLetter = (rowItems.get(j) as String).substring(0, 1)

                                    if (firstLetter == sectionTitles[i]) {
                                        sectionPositions.add(j)
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Tells the list view that the rows changed after a rebuild.
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return rowItems.size
        }

        /**
         * Relies on isSectionHeader matching every String row; a String row at a non-header
         * position would fail the cast.
         */
        override fun getItem(position: Int): Any {
            // section headers return their title, all other rows their list item

            val item = if ((isSectionHeader(position))) rowItems.get(position) as Any else rowItems.get(position) as ListItemObject

            return item
        }

        /**
         * Headers report id 0.
         */
        override fun getItemId(position: Int): Long {
            // return the item id if the item is not a section header, or 0 if it is

            val itemId = if ((isSectionHeader(position))) 0 else (rowItems.get(position) as ListItemObject).id.toLong()

            return itemId
        }

        /**
         * Two view types: 0 for headers and 1 for items, as getItemViewType returns.
         */
        override fun getViewTypeCount(): Int {
            return 2
        }

        override fun getItemViewType(position: Int): Int {
            return if ((isSectionHeader(position))) 0 else 1
        }

        /**
         * Linear scan over the section positions. getView and getSectionForPosition call it
         * several times per row, so the cost grows with the number of sections.
         */
        fun isSectionHeader(position: Int): Boolean {
            for (i in 0..sectionTitles.size - 1) {
                if (getPositionForSection(i) == position) {
                    return true
                }
            }
            return false
        }

        /**
         * Inflates a fresh row for every position. The layout is chosen by header state and
         * listType, the views found are kept in a new ItemViewHolder stored as tag, and the texts
         * are filled in afterwards. The passed convertView is never reused, because every branch
         * replaces it.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            var curConvertView = convertView
            val holder = ItemViewHolder()

            if ((isSectionHeader(position))) {
                curConvertView = inflater.inflate(R.layout.fastscrolllist_header, parent, false)
                holder.sectionHeaderView = curConvertView.findViewById<TextView>(R.id.fslistheader_text)

            } else {
                val listItem = rowItems.get(position) as ListItemObject
                val listItemId = listItem.id

                when (listType) {
                    2 -> {
                        curConvertView = inflater.inflate(R.layout.fastscrolllist_atelier_item, parent, false)
                        holder.separatorView = curConvertView.findViewById<TextView>(R.id.fslistitem_atelier_separator)
                        holder.subtextView = curConvertView.findViewById<TextView>(R.id.fslistitem_atelier_subtext)
                    }
                    14, 13, 12 -> {
                        var productionForProduction = false

                        // A production already listed in date.productions (matched by the first
                        // component of each entry against the row id) uses the disabled layout and
                        // gets no icon, click listener or badge.
                        productionlabel@ for (salaryItem in date.productions) {
                            if (salaryItem.component1() == listItemId) {
                                curConvertView = inflater.inflate(R.layout.list_item_fast_scroll_production_disbaled, parent, false)

                                productionForProduction = true
                                break@productionlabel
                            }
                        }
                        if (!productionForProduction) {
                            curConvertView = inflater.inflate(R.layout.list_item_fast_scroll_production, parent, false)

                            val production = curConvertView.findViewById<ImageView>(R.id.fslistitem_production_image)

                            val productionId = listItem.id

                            curConvertView.findViewById<RelativeLayout>(R.id.corner_for_production).visibility = View.VISIBLE

                            // The production is looked up in currentItems by the row id.
                            // Production types 1 to 6 each get an icon. Series use a blue or grey
                            // drawable depending on isMine, and other productions get padding and
                            // a blue or grey background.
                            val productionObject = (context as FastScrollListActivity).findProductionById(listItem.id)

                            if (productionObject?.productionType != null) {
                                when (productionObject.productionType?.productionTypeId) {
                                    1 -> {
                                        production.setImageDrawable(IconDrawable(context, FontAwesomeIcons.fa_film).colorRes(R.color.dark_grey_synchron).sizeDp(8))
                                        if (!productionObject.isSeries) {
                                            production.setPadding(10, 10, 10, 10)
                                            if (productionObject.isMine) {
                                                production.setBackgroundColor(context.resources.getColor(R.color.icns_blue_synchron))
                                            } else {
                                                production.setBackgroundColor(context.resources.getColor(R.color.ultralight_grey_synchron))
                                            }
                                        } else {
                                            production.setImageResource(if (productionObject.isMine) R.drawable.icon_serial_blue else R.drawable.icon_serial_grey)
                                        }
                                    }
                                    2 -> {
                                        production.setImageDrawable(IconDrawable(context, FontAwesomeIcons.fa_comment_o).colorRes(R.color.dark_grey_synchron).sizeDp(8))
                                        if (!productionObject.isSeries) {
                                            production.setPadding(10, 10, 10, 10)
                                            if (productionObject.isMine) {
                                                production.setBackgroundColor(context.resources.getColor(R.color.icns_blue_synchron))
                                            } else {
                                                production.setBackgroundColor(context.resources.getColor(R.color.ultralight_grey_synchron))
                                            }
                                        } else {
                                            production.setImageResource(if (productionObject.isMine) R.drawable.icon_movie_trailer_blue else R.drawable.icon_movie_trailer_grey)
                                        }
                                    }
                                    3 -> {
                                        production.setImageDrawable(IconDrawable(context, FontAwesomeIcons.fa_gamepad).colorRes(R.color.dark_grey_synchron).sizeDp(8))
                                        if (!productionObject.isSeries) {
                                            production.setPadding(10, 10, 10, 10)
                                            if (productionObject.isMine) {
                                                production.setBackgroundColor(context.resources.getColor(R.color.icns_blue_synchron))
                                            } else {
                                                production.setBackgroundColor(context.resources.getColor(R.color.ultralight_grey_synchron))
                                            }
                                        } else {
                                            production.setImageResource(if (productionObject.isMine) R.drawable.icon_game_blue else R.drawable.icon_game_grey)
                                        }
                                    }
                                    4 -> {
                                        production.setImageDrawable(IconDrawable(context, FontAwesomeIcons.fa_bullhorn).colorRes(R.color.dark_grey_synchron).sizeDp(8))
                                        if (!productionObject.isSeries) {
                                            production.setPadding(10, 10, 10, 10)
                                            if (productionObject.isMine) {
                                                production.setBackgroundColor(context.resources.getColor(R.color.icns_blue_synchron))
                                            } else {
                                                production.setBackgroundColor(context.resources.getColor(R.color.ultralight_grey_synchron))
                                            }
                                        } else {
                                            production.setImageResource(if (productionObject.isMine) R.drawable.icon_commercials_blue else R.drawable.icon_commercials_grey)
                                        }
                                    }
                                    5 -> {
                                        production.setImageDrawable(IconDrawable(context, FontAwesomeIcons.fa_headphones).colorRes(R.color.dark_grey_synchron).sizeDp(8))
                                        if (!productionObject.isSeries) {
                                            production.setPadding(10, 10, 10, 10)
                                            if (productionObject.isMine) {
                                                production.setBackgroundColor(context.resources.getColor(R.color.icns_blue_synchron))
                                            } else {
                                                production.setBackgroundColor(context.resources.getColor(R.color.ultralight_grey_synchron))
                                            }
                                        } else {
                                            production.setImageResource(if (productionObject.isMine) R.drawable.icon_hspiels_blue else R.drawable.icon_hspiels_grey)
                                        }
                                    }
                                    6 -> {
                                        production.setImageDrawable(IconDrawable(context, FontAwesomeIcons.fa_play_circle).colorRes(R.color.dark_grey_synchron).sizeDp(8))
                                        if (!productionObject.isSeries) {
                                            production.setPadding(10, 10, 10, 10)
                                            if (productionObject.isMine) {
                                                production.setBackgroundColor(context.resources.getColor(R.color.icns_blue_synchron))
                                            } else {
                                                production.setBackgroundColor(context.resources.getColor(R.color.ultralight_grey_synchron))
                                            }
                                        } else {
                                            production.setImageResource(if (productionObject.isMine) R.drawable.icon_theater_blue else R.drawable.icon_theater_grey)
                                        }
                                    }
                                }
                            }


                            // productionObject must be found in currentItems here, or the !!
                            // throws. Own productions get a background with alpha 1 out of 255.
                            if (productionObject!!.isMine) {
                                curConvertView.setBackgroundColor(Color.argb(1, 246, 244, 244))
                            }

                            production.setOnClickListener(ProductionClickListener(this, productionId, productionObject))

                            //set matchings for badge
                            if ((listType == 14 || listType == 13) && (context as FastScrollListActivity).findProductionById(listItemId) != null) {
                                val productionItem = (context as FastScrollListActivity).findProductionById(listItemId)
                                val matchings = if (productionItem == null) null else productionItem.matchings
                                if (matchings == null || matchings != 0) {
                                    val notificationView = curConvertView.findViewById<View>(R.id.badge) as TextView
                                    notificationView.text = "" + matchings
                                    notificationView.visibility = View.VISIBLE
                                }
                            }
                        }
                        holder.subtitleView = curConvertView?.findViewById<TextView>(R.id.fslistitem_subtitle_text_view)
                    }
                    7, 15 -> {
                        var roleForProduction = false

                        // A role found among the roles of any of the date's productions uses the
                        // disabled layout. Ensemble roles also hide the icon and get a grey
                        // background.
                        roleslabel@ for (salaryItem in date.productions) {
                            for (role in salaryItem.roles) {
                                if (role.roleId == listItemId) {
                                    curConvertView = inflater.inflate(R.layout.list_item_fast_scroll_production_disbaled, parent, false)
                                    val production = curConvertView.findViewById<ImageView>(R.id.fslistitem_production_image)
                                    production.setImageResource(R.drawable.ic_group_black_24dp)
                                    if (role.isEnsemble) {

                                        production.visibility = View.INVISIBLE
                                        curConvertView.setBackgroundResource(R.color.grey_synchron)
                                    }
                                    roleForProduction = true
                                    break@roleslabel
                                }
                            }
                        }

                        if (!roleForProduction) {

                            curConvertView = inflater.inflate(R.layout.list_item_fast_scroll_production, parent, false)
                            // Otherwise the role is looked up in currentItems, and it must exist
                            // because isEnsemble is read with !!. Non-ensemble roles get a click
                            // listener with their id.
                            val role = (context as FastScrollListActivity).findRoleById(listItemId)
                            val roleId = role?.roleId
                            val production = curConvertView.findViewById<ImageView>(R.id.fslistitem_production_image)
                            production.setImageResource(R.drawable.ic_group_black_24dp)

                            if (!role!!.isEnsemble) {
                                production.setOnClickListener(RoleClickListener(this, roleId))
                            } else {
                                production.visibility = View.INVISIBLE
                                curConvertView.setBackgroundResource(R.color.grey_synchron)
                            }
                            //set matchings for badge
                            if (listType == 15 && !(context as FastScrollListActivity).archiveMode) {
                                val roleItem = (context as FastScrollListActivity).findRoleById(listItemId)
                                val matchings = if (roleItem == null) null else roleItem.matchings
                                if (matchings == null || matchings != 0) {
                                    val notificationView = curConvertView.findViewById<TextView>(R.id.badge)
                                    notificationView.text = "" + matchings
                                    notificationView.visibility = View.VISIBLE
                                }
                            }
                        }
                        // In both layouts own roles swap the icon for a check mark with a maximum
                        // width of 40 pixels; findRoleById must find the role here as well.
                        val roleItem = (context as FastScrollListActivity).findRoleById(listItemId)
                        if (roleItem!!.isMine) {
                            val mine = curConvertView?.findViewById<ImageView>(R.id.fslistitem_production_image)
                            mine?.setMaxWidth(40)
                            mine?.setImageResource(R.drawable.ic_check_black_24dp)
                            curConvertView?.setBackgroundColor(Color.argb(1, 246, 244, 244))
                        }

                        holder.subtitleView = curConvertView?.findViewById<TextView>(R.id.fslistitem_subtitle_text_view)
                    }
                    10, 16 -> {
                        var episodeForProduction = false

                        // Episodes already used by a salary log, taken from the sixth component of
                        // each log, use the disabled layout. A null logs list counts as empty.
                        episodelabel@ for (logItem in salary.logs ?: ArrayList<LogDataObject>()) {
                            val episode = logItem.component6()
                            if (episode != null && episode.episodeId == listItemId) {
                                curConvertView = inflater.inflate(R.layout.list_item_fast_scroll_production_disbaled, parent, false)

                                episodeForProduction = true
                                break@episodelabel
                            }
                        }

                        if (!episodeForProduction) {
                            curConvertView = inflater.inflate(R.layout.list_item_fast_scroll_production, parent, false)

                            val production = curConvertView.findViewById<ImageView>(R.id.fslistitem_production_image)
                            production.setImageResource(R.drawable.ic_screen_rotation_black_24dp)

                            //set matchings for badge
                            if (listType == 16 && !(context as FastScrollListActivity).archiveMode) {
                                val episodeItem = (context as FastScrollListActivity).findEpisodeById(listItemId)
                                val matchings = if (episodeItem == null) null else episodeItem.matchings
                                if (matchings == null || matchings != 0) {
                                    val notificationView = curConvertView.findViewById<TextView>(R.id.badge)
                                    notificationView.text = "" + matchings
                                    notificationView.visibility = View.VISIBLE
                                }
                            }
                        }

                        holder.subtitleView = curConvertView?.findViewById<TextView>(R.id.fslistitem_subtitle_text_view)
                        holder.seasonEpisodeView = curConvertView?.findViewById<TextView>(R.id.fslistitem_season_episode_text_view)
                        holder.seasonEpisodeDeView = curConvertView?.findViewById<TextView>(R.id.fslistitem_season_episode_de_text_view)
                    }
                    11, 17 -> {
                        curConvertView = inflater.inflate(R.layout.list_item_fast_scroll_sesam_company, parent, false)
                        holder.sesamImageView = curConvertView.findViewById<ImageView>(R.id.fslistitem_sesam_selected_image)
                    }
                    1 -> {
                        curConvertView = inflater.inflate(R.layout.list_item_fast_scroll_studio, parent, false)
                        holder.subtitleView = curConvertView.findViewById<TextView>(R.id.fslistitem_text_sub)
                    }
                    else -> {
                        curConvertView = inflater.inflate(R.layout.list_item_fast_scroll, parent, false)
                    }
                }
                // The title view is looked up in whichever layout was chosen; if that layout lacks
                // it, the value stays null and the ?. calls below skip it.
                holder.titleView = curConvertView?.findViewById<TextView>(R.id.fslistitem_text)

            }

            curConvertView?.tag = holder

            if (isSectionHeader(position)) {
                // Season headers of types 10 and 16 get the episode_season text as a prefix, so
                // "3" shows that text, a space and 3. The two matching headers and all other types
                // show the title alone.
                if (listType != 10 && listType != 16) {
                    holder.sectionHeaderView?.text = sectionTitles[getSectionForPosition(position)]
                } else if (sectionTitles[getSectionForPosition(position)] != context.getString(R.string.fast_scroll_matchings) && sectionTitles[getSectionForPosition(position)] != context.getString(R.string.fast_scroll_no_matchings)) {
                    holder.sectionHeaderView?.text = context.resources.getString(R.string.episode_season) + " " + sectionTitles[getSectionForPosition(position)]
                } else {
                    holder.sectionHeaderView?.text = sectionTitles[getSectionForPosition(position)]
                }
                // The empty listener makes headers take taps without doing anything.
                holder.sectionHeaderView?.setOnClickListener { }
            } else {

                //list item
                val listItem = rowItems.get(position) as ListItemObject
                when (listType) {
                    2 -> {
                        // title and subtext are separated by "|":
                        val title = listItem.title
                        // For example, "Studio A|Hall 2" gives the title "Studio A", a separator
                        // and the subtext "Hall 2". Without a "|" the row returns early with only
                        // the title set.
                        var titleSplit: Array<String>? = null
                        if (title != null)
                            titleSplit = title.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                        holder.titleView?.text = if (titleSplit == null) "" else titleSplit[0]

                        if (titleSplit == null || titleSplit.size <= 1) {
                            return curConvertView
                        }

                        holder.separatorView?.text = "|"
                        holder.subtextView?.text = titleSplit[1]
                    }
                    13, 14, 12 -> {
                        // Missing titles fall back to the no-original-title and no-German-title
                        // texts.
                        if (listItem.title != null && listItem.title != "") {
                            holder.titleView?.text = listItem.title
                        } else {
                            holder.titleView?.text = context.resources.getString(R.string.production_no_original_title)
                        }

                        if (listItem.subtitle == null || listItem.subtitle == "") {
                            holder.subtitleView?.text = context.resources.getString(R.string.production_no_german_title)
                        } else {
                            holder.subtitleView?.text = listItem.subtitle
                        }
                    }
                    7, 15 -> {
                        holder.titleView?.text = listItem.title

                        // Besides null and empty, the literal text "null" also counts as no actor.
                        if (listItem.subtitle == null || listItem.subtitle == "" || listItem.subtitle == "null") {
                            holder.subtitleView?.text = context.resources.getString(R.string.role_no_actor)
                        } else {
                            holder.subtitleView?.text = listItem.subtitle
                        }
                    }
                    10, 16 -> {
                        holder.seasonEpisodeView?.text = listItem.seasonEpisode
                        holder.seasonEpisodeDeView?.text = listItem.seasonEpisodeDe

                        if (listItem.title != null && listItem.title != "") {
                            holder.titleView?.text = listItem.title
                        } else {
                            holder.titleView?.text = context.resources.getString(R.string.production_no_original_title)
                        }

                        if (listItem.subtitle == null || listItem.subtitle == "") {
                            holder.subtitleView?.text = context.resources.getString(R.string.production_no_german_title)
                        } else {
                            holder.subtitleView?.text = listItem.subtitle
                        }
                    }
                    11, 17 -> {
                        holder.titleView?.text = listItem.title

                        // The check icon marks companies with sesamAccounting. Idle companies get
                        // grey text and a disabled row.
                        if (listItem.sesamAccounting) {
                            holder.sesamImageView?.visibility = View.VISIBLE
                        } else {
                            holder.sesamImageView?.visibility = View.GONE
                        }

                        if (listItem.idle) {
                            holder.titleView?.setTextColor(context.resources.getColor(R.color.light_grey_synchron))
                            curConvertView?.isEnabled = false
                        }
                    }
                    1 -> {
                        holder.titleView?.text = listItem.title

                        // Studios without a subtitle return before it is set, so the layout's own
                        // text stays.
                        if (listItem.subtitle == null) {
                            return curConvertView
                        }
                        holder.subtitleView?.text = listItem.subtitle
                    }
                    else -> {
                        holder.titleView?.text = listItem.title
                    }
                }
            }
            return curConvertView
        }

        /**
         * Returns -1 for a section index past the end.
         */
        override fun getPositionForSection(section: Int): Int {
            return if (section < sectionPositions.size) sectionPositions[section] else -1
        }

        /**
         * A header maps to the section with its exact text. An item row maps to a section only if
         * its whole title equals a section title, and to 0 otherwise. For example, header "K" at
         * position 3 gives 1, and item "Köln" gives 0.
         */
        override fun getSectionForPosition(position: Int): Int {
            val `object` = getItem(position)
            var objectLetter: String? = null

            if ((isSectionHeader(position))) {
                objectLetter = `object` as String?
            } else {
                objectLetter = (getItem(position) as ListItemObject).title
            }

            for (i in 0..sectionTitles.size - 1) {
                if (objectLetter != null && objectLetter.length > 0 && objectLetter == sectionTitles[i]) {
                    return i
                }
            }
            return 0
        }

        /**
         * The section titles feed the fast-scroll overlay.
         */
        override fun getSections(): Array<Any> {
            return sectionTitles.toTypedArray<Any>()
        }

        /**
         * Returns a new SearchFilter bound to this adapter on each call.
         */
        override fun getFilter(): Filter {
            return SearchFilter(this)
        }

        /**
         * Holds the views one row needs; fields its layout does not have stay null.
         */
        class ItemViewHolder {
            var titleView: TextView? = null
            var separatorView: TextView? = null
            var subtextView: TextView? = null
            var subtitleView: TextView? = null
            var sectionHeaderView: TextView? = null
            var seasonEpisodeView: TextView? = null
            var seasonEpisodeDeView: TextView? = null

            var sesamImageView: ImageView? = null
        }

        companion object {
            @JvmField val NO_VALUE = 0
        }
    }

    // FIND FUNCTIONS

    fun findCompanyById(companyId: Int): CompanyDataObject? {

        // Linear search of currentItems by company id. It returns null when currentItems is null
        // or nothing matches. The cast is unchecked, so elements of another type fail with
        // ClassCastException when accessed.
        for (company in (currentItems ?: ArrayList<CompanyDataObject>()) as ArrayList<CompanyDataObject>) {
            val curCompanyId = company.companyId
            if (curCompanyId == companyId) {
                return company
            }
        }

        return null
    }

    fun findEpisodeById(episodeId: Int): EpisodeDataObject? {

        // Same search for episodes. The adapter calls it for every item while building type 16
        // sections and rows, so each call costs one pass over the list.
        for (episode in (currentItems ?: ArrayList<EpisodeDataObject>()) as ArrayList<EpisodeDataObject>) {
            val curEpisodeId = episode.episodeId
            if (curEpisodeId == episodeId) {
                return episode
            }
        }

        return null
    }

    fun findProductionById(productionId: Int): ProductionDataObject? {

        // Same search for productions; getView calls it for every production row.
        for (production in (currentItems ?: ArrayList<ProductionDataObject>()) as ArrayList<ProductionDataObject>) {
            val curProductionId = production.productionId
            if (curProductionId == productionId) {
                return production
            }
        }

        return null
    }

    fun findRoleById(roleId: Int): RoleDataObject? {

        // Same search for roles; getView calls it up to three times per role row.
        for (role in (currentItems ?: ArrayList<RoleDataObject>()) as ArrayList<RoleDataObject>) {
            val curRoleId = role.roleId
            if (curRoleId == roleId) {
                return role
            }
        }

        return null
    }

    /**
     * Builds production rows from productions, or only the isMine ones when sortMineOnly is set.
     * It installs them through showItems and applies the search text again.
     */
    private fun populateProductionItems(context: FastScrollListActivity) {
        val listItems = ArrayList<ListItemObject>()

        for (i in context.productions?.indices ?: ArrayList<Int>()) {
            // only own productions when sorting is active:
            if (context.sortMineOnly) {
                if (!context.productions?.get(i)!!.isMine) {
                    continue
                }
            }
            val item = ListItemObject()

            // Each row uses bestTitle as title and titleDe as subtitle, and a null id becomes 0.
            item.id = context.productions?.get(i)?.productionId ?: 0
            item.title = context.productions?.get(i)?.bestTitle
            item.subtitle = context.productions?.get(i)?.titleDe

            listItems.add(item)
        }

        //show items:
        context.showItems(listItems)

        if (context.listAdapter != null) {
            // A new adapter starts unfiltered, so the current query is applied again to keep what
            // the user typed in effect.
            val filter = SearchFilter(context.listAdapter!!)
            filter.filter(context.searchView?.query.toString())
        }
    }

    /**
     * Builds role rows from roles, keeping only isMine roles when sorting is on. It installs them
     * and applies the search text again.
     */
    private fun populateRoles() {
        val listItems = ArrayList<ListItemObject>()

        for (i in roles?.indices ?: ArrayList<Int>()) {
            if (sortMineOnly) {
                if (!roles!![i].isMine) {
                    continue
                }
            }
            val item = ListItemObject()

            item.id = roles?.get(i)?.roleId ?: 0

            item.title = roles?.get(i)?.name ?: ""

            if (roles?.get(i)?.actor != null) {

                // Same name rules as for the GVL roles, except that both names being null gives
                // the not-available text.
                if (roles?.get(i)?.actor?.prename == null && roles?.get(i)?.actor?.surname == null) {
                    item.subtitle = getString(R.string.fast_scroll_not_available)
                } else if (roles?.get(i)?.actor?.prename != null && roles?.get(i)?.actor?.surname != null) {
                    item.subtitle = "${roles?.get(i)?.actor?.prename} ${roles?.get(i)?.actor?.surname}"
                } else if (roles?.get(i)?.actor?.prename != null) {
                    item.subtitle = roles?.get(i)?.actor?.prename
                } else if (roles?.get(i)?.actor?.surname != null) {
                    item.subtitle = roles?.get(i)?.actor?.surname
                }
            }

            listItems.add(item)
        }

        //show items:
        showItems(listItems)

        if (listAdapter != null) {
            val filter = SearchFilter(listAdapter!!)
            filter.filter(searchView?.query.toString())
        }
    }

    /**
     * Builds recording manager rows. When sorting is on and the date has a company, only managers
     * whose companyId equals that company's id are kept.
     */
    private fun populateRecordingManagers() {
        val tempListItems = ArrayList<ListItemObject>()

        for (i in recordingManagers?.indices ?: ArrayList<Int>()) {
            // only recording managers of the date's company when sorting is active:
            if (sortMineOnly && date?.company != null) {
                if (recordingManagers?.get(i)?.companyId != date?.company?.companyId) {
                    continue
                }
            }
            val item = ListItemObject()

            item.id = recordingManagers?.get(i)?.recordingManagerId ?: 0

            // Joins prename and surname with a space; a string template writes a null part as
            // "null", so a missing surname gives "Anna null".
            item.title = "${recordingManagers?.get(i)?.prename} ${recordingManagers?.get(i)?.surname}"

            tempListItems.add(item)
        }

        //show items:
        showItems(tempListItems)

        if (listAdapter != null) {
            val filter = SearchFilter(listAdapter!!)
            filter.filter(searchView?.query.toString())
        }
    }

}
