/*
 * Builds an event search screen: filters for time span, company, director or recording manager,
 * production and role narrow a set of events, and the screen shows how many events match before
 * the full list is opened. The flow is as follows. onCreate binds the views and leaves every
 * filter box unchecked. It then asks the REST service for the current counts and for the overall
 * time span. Each filter button fetches the candidate objects that fit the other active filters
 * and opens TerminSucheListActivity for a result. onActivityResult maps the chosen id back to an
 * object, stores it as the selection and reloads the counts. buildSearchParams turns the checkbox
 * states, the selections and the dates into the one seven-slot array that every request and the
 * final search use.
 */
package de.zaltano.synchron.termine

import app.util.ErrorMessages
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.termine.listeners.DismissListener
import app.termine.listeners.ResetFieldDialogListener
import app.termine.listeners.SearchDialogClickListener
import app.ui.DateTimePicker
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import de.zaltano.synchron.ApplicationContext
import de.zaltano.synchron.R
import de.zaltano.synchron.model.CompanyDataObject
import de.zaltano.synchron.model.DirectorDataObject
import de.zaltano.synchron.model.ProductionDataObject
import de.zaltano.synchron.model.RecordingManagerDataObject
import de.zaltano.synchron.model.RoleDataObject
import de.zaltano.synchron.model.SearchDataObject
import de.zaltano.synchron.webservice.Utility
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Acts as its own click, long-click and checkbox listener; onCreate registers this instance on
 * every filter button and checkbox, so the handlers below switch on the view's id or identity.
 */
class TerminSucheActivity : AppCompatActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnLongClickListener {
    /**
     * Made visible at the start of every request and hidden again by hideProgress or showError, so
     * it stays up until the response or the failure arrives.
     */
    var progressLayout: RelativeLayout? = null
    var errorOverlayLayout: RelativeLayout? = null
    var errorTextView: TextView? = null
    var timeCheckBox: CheckBox? = null
    var principalCheckBox: CheckBox? = null
    var teamCheckBox: CheckBox? = null
    var productionCheckBox: CheckBox? = null
    var roleCheckBox: CheckBox? = null
    var timeTextView: TextView? = null
    var companyTextView: TextView? = null
    var teamTextView: TextView? = null
    var productionTextView: TextView? = null
    var roleTextView: TextView? = null
    var timeLayout: LinearLayout? = null
    var principalLayout: LinearLayout? = null
    var teamLayout: LinearLayout? = null
    var productionLayout: LinearLayout? = null
    var roleLayout: LinearLayout? = null
    var dateLayout: RelativeLayout? = null
    var fromDateView: TextView? = null
    var toDateView: TextView? = null
    /**
     * Filled by the response in searchCompanies and read back in onActivityResult to turn the id
     * returned by the list screen into an object, so it has to still hold the entries shown in
     * that list when the result comes back.
     */
    var companyList: ArrayList<CompanyDataObject>? = null
    var directorList: ArrayList<DirectorDataObject>? = null
    var recordingManagerList: ArrayList<RecordingManagerDataObject>? = null
    var productionList: ArrayList<ProductionDataObject>? = null
    var roleList:ArrayList<RoleDataObject>? = null
    /**
     * Event total taken from the "date" field of the last count response; updateSearchButton keeps
     * the search button disabled while it is not above DEFAULT_VALUE.
     */
    var dateCount:Int = DEFAULT_VALUE
    /**
     * Search range; loadTimespan sets both, and buildSearchParams sends them whenever they are not
     * null.
     */
    @JvmField var fromDate: Date? = null
    @JvmField var toDate:Date? = null
    /**
     * One selection per filter, null when nothing is chosen; buildSearchParams only sends a
     * selection's id while the matching checkbox is checked.
     */
    @JvmField var selectedCompany: CompanyDataObject? = null
    @JvmField var selectedDirector: DirectorDataObject? = null
    @JvmField var selectedRecordingManager: RecordingManagerDataObject? = null
    @JvmField var selectedProduction: ProductionDataObject? = null
    @JvmField var selectedRole: RoleDataObject? = null
    var badgeView: TextView? = null
    @JvmField var alertDialog: AlertDialog? = null
    @JvmField var dialogHelper: DateTimePicker? = null
    var searchButton: Button? = null
    @JvmField var companyButton: Button? = null
    @JvmField var directorButton: Button? = null
    @JvmField var recordingManagerButton: Button? = null
    @JvmField var productionButton: Button? = null
    @JvmField var roleButton: Button? = null
    /**
     * Labels for the date views. The quoted words are literals, and EE prints the German short
     * weekday name.
     */
    val fromFormat: SimpleDateFormat = SimpleDateFormat("'von' EE dd.MM.yyyy", Locale.GERMANY)
    val toFormat: SimpleDateFormat = SimpleDateFormat("'bis' EE dd.MM.yyyy", Locale.GERMANY)
    /**
     * Date-only form that buildSearchParams extends with a start-of-day or end-of-day time.
     */
    val isoDateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY)

    /**
     * Receives the pick from TerminSucheListActivity. The request code tells which filter was
     * edited, and the returned id is looked up in the list that the matching search method stored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a missing Intent keeps the current selection unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        // Request codes 100 to 104 pair with company, director, recording manager, production and
        // role; the search methods start the list with these same codes.
        when (requestCode) {
            100 -> {
                // A missing extra reads as 0. If no entry carries the id, the loop finds nothing
                // and the selection becomes null.
                val selectedId = data.getIntExtra("de.zaltano.synchron.LIST_ITEM_ID", 0)
                // A list that was never loaded is treated as empty, so the lookup yields null.
                val tempCompany = companyList ?: arrayListOf()
                val iterator = tempCompany.iterator()
                var temp: CompanyDataObject? = null

                while (iterator.hasNext()){
                    val current = iterator.next()
                    if (current.companyId == selectedId){
                        temp = current
                        break
                    }
                }

                // Set before loadEventCount, because the count request reads the selection through
                // buildSearchParams.
                selectedCompany = temp
                // The button shows the company name, and a failed lookup leaves it with no name.
                companyButton?.text = selectedCompany?.name ?: null
                loadEventCount()
            }
            101 -> {

                val selectedId = data.getIntExtra("de.zaltano.synchron.LIST_ITEM_ID", 0)

                val temp = directorList ?: arrayListOf()
                val iterator = temp.iterator()
                var current: DirectorDataObject? = null

                while (iterator.hasNext()){
                    val next = iterator.next()
                    if (next.directorId == selectedId){
                        current = next
                        break
                    }
                }
                selectedDirector = current
                // Label in the form "prename surname".
                directorButton?.text = StringBuilder().append(selectedDirector?.prename).append(" ").append(selectedDirector?.surname ?: null )

                loadEventCount()
            }
            102 -> {
                val selectedId = data.getIntExtra("de.zaltano.synchron.LIST_ITEM_ID", 0)

                val temp = recordingManagerList ?: arrayListOf()
                val iterator = temp.iterator()
                var current: RecordingManagerDataObject? = null

                while (iterator.hasNext()){
                    val next = iterator.next()
                    if (next.recordingManagerId == selectedId){
                        current = next
                        break
                    }
                }
                selectedRecordingManager = current
                // This label puts a comma between the two name parts, unlike the director label.
                recordingManagerButton?.text = StringBuilder().append(selectedRecordingManager?.prename).append(", ").append(selectedRecordingManager?.surname ?: null )

                loadEventCount()
            }
            103 -> {
                val selectedId = data.getIntExtra("de.zaltano.synchron.LIST_ITEM_ID", 0)
                val temp = productionList ?: arrayListOf()
                val iterator = temp.iterator()
                var current: ProductionDataObject? = null

                while (iterator.hasNext()){
                    val next = iterator.next()
                    if (next.productionId == selectedId){
                        current = next
                        break
                    }
                }
                selectedProduction = current
                // When no production matched, the button text is cleared to an empty string.
                if (selectedProduction != null){
                    productionButton?.text = selectedProduction?.bestTitle ?: null
                } else {
                    productionButton?.text = ""
                }


                loadEventCount()
            }
            104 -> {
                val selectedId = data.getIntExtra("de.zaltano.synchron.LIST_ITEM_ID", 0)

                val temp = roleList ?: arrayListOf()
                val iterator = temp.iterator()
                var current: RoleDataObject? = null

                while (iterator.hasNext()){
                    val next = iterator.next()
                    if (next.roleId == selectedId){
                        current = next
                        break
                    }
                }
                selectedRole = current
                roleButton?.text = selectedRole?.name ?: null

                loadEventCount()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied before setContentView, so the inflated layout picks up the theme.
        setTheme(R.style.ActionBarTheme)
        if (supportActionBar != null){
            supportActionBar?.let {
                val title = getString(R.string.title_activity_termin_suche)
                it.title = title
            }
        }

        setContentView(R.layout.activity_termin_suche)
        progressLayout = findViewById(R.id.progress_layout)
        errorOverlayLayout = findViewById(R.id.overlay_error_layout)
        errorTextView = findViewById(R.id.overlay_error_text_view)
        timeCheckBox = findViewById(R.id.activateTimeCheckBox)
        // Each box is unchecked before its listener is attached, so this reset does not run
        // onCheckedChanged or start requests.
        timeCheckBox?.isChecked = false
        timeCheckBox?.setOnCheckedChangeListener(this)
        principalCheckBox = findViewById(R.id.activatePrincipalCheckBox)
        principalCheckBox?.isChecked = false
        principalCheckBox?.setOnCheckedChangeListener(this)
        teamCheckBox = findViewById(R.id.activateTeamCheckBox)
        teamCheckBox?.isChecked = false
        teamCheckBox?.setOnCheckedChangeListener(this)
        productionCheckBox = findViewById(R.id.activateProductionCheckBox)
        productionCheckBox?.isChecked = false
        productionCheckBox?.setOnCheckedChangeListener(this)
        roleCheckBox = findViewById(R.id.activateRoleCheckBox)
        roleCheckBox?.isChecked = false
        roleCheckBox?.setOnCheckedChangeListener(this)
        badgeView = findViewById(R.id.badge)
        searchButton = findViewById(R.id.button_terminsuche_search)
        searchButton?.setOnClickListener(this)
        // Stays disabled until a count response reaches updateSearchButton through hideProgress.
        searchButton?.isEnabled = false
        companyButton = findViewById(R.id.button_terminsuche_company)
        companyButton?.setOnClickListener(this)
        // A long press opens the reset menu from showItemMenu instead of the list.
        companyButton?.setOnLongClickListener(this)
        directorButton = findViewById(R.id.button_terminsuche_director)
        directorButton?.setOnClickListener(this)
        directorButton?.setOnLongClickListener(this)
        recordingManagerButton = findViewById(R.id.button_terminsuche_recordingmanager)
        recordingManagerButton?.setOnClickListener(this)
        recordingManagerButton?.setOnLongClickListener(this)
        productionButton = findViewById(R.id.button_terminsuche_production)
        productionButton?.setOnClickListener(this)
        productionButton?.setOnLongClickListener(this)
        roleButton = findViewById(R.id.button_terminsuche_role)
        roleButton?.setOnClickListener(this)
        roleButton?.setOnLongClickListener(this)

        timeTextView = findViewById(R.id.textview_terminsuche_time)
        companyTextView = findViewById(R.id.textview_terminsuche_company)
        teamTextView = findViewById(R.id.textview_terminsuche_team)
        productionTextView = findViewById(R.id.textview_terminsuche_production)
        roleTextView = findViewById(R.id.textview_terminsuche_role)

        timeLayout = findViewById(R.id.terminsuche_timeView)
        principalLayout = findViewById(R.id.terminsuche_principalView)
        teamLayout = findViewById(R.id.terminsuche_teamView)
        productionLayout = findViewById(R.id.terminsuche_productionView)
        roleLayout = findViewById(R.id.terminsuche_roleView)

        dateLayout = findViewById(R.id.date_layout)
        fromDateView = findViewById(R.id.from_date)
        toDateView = findViewById(R.id.to_date)

        // Both requests are queued at once. Each response hides the progress layout, and they may
        // come back in either order.
        loadEventCount()
        loadTimespan()
        // Taps on the date area go to SearchDialogClickListener, which receives this activity.
        dateLayout?.setOnClickListener(SearchDialogClickListener(this))
    }


    /**
     * Enables searching only when some events match and at least one filter is really active. The
     * time box counts on its own, while every other box counts only together with a selection.
     * Example: with dateCount 5, only the team box checked, no director and a recording manager
     * set, the third team test is true and the button is enabled. With dateCount 0 it stays
     * disabled whatever is checked.
     */
    fun updateSearchButton(){
        var buttonFlag = false

        // With no search button bound, nothing is changed.
        searchButton?.let {
            if (dateCount > DEFAULT_VALUE){
                if ((timeCheckBox?.isChecked == true) || ((principalCheckBox?.isChecked == true) && (selectedCompany != null)) || ((teamCheckBox?.isChecked == true) && (selectedDirector != null)) || ((teamCheckBox?.isChecked == true) && (selectedRecordingManager != null)) || ((productionCheckBox?.isChecked == true) && (selectedProduction != null)) || ((roleCheckBox?.isChecked == true) && (selectedRole != null))){
                    buttonFlag = true
                }
            }
            it.isEnabled = buttonFlag
        }
    }

    /**
     * Shows a dialog for one filter, titled by the request code 100 to 104. It has a single delete
     * item and a cancel button. The delete item hands the same code to ResetFieldDialogListener
     * together with this activity.
     */
    fun showItemMenu(listType: Int) {
        val builder = AlertDialog.Builder(this)
        when (listType){
            100 -> {
                builder.setTitle(getString(R.string.terminsuche_company))
            }
            101 -> {
                builder.setTitle(getString(R.string.terminsuche_director))
            }
            102 -> {
                builder.setTitle(getString(R.string.terminsuche_recordingmanager))
            }
            103 -> {
                builder.setTitle(getString(R.string.terminsuche_production))
            }
            104 -> {
                builder.setTitle(getString(R.string.terminsuche_role))
            }
        }

        builder.setNegativeButton(R.string.terminsuche_deletion_dialog_cancel, DismissListener.INSTANCE)
        builder.setItems(arrayOf(getString(R.string.terminsuche_deletion_dialog_delete)), ResetFieldDialogListener(listType,this))
        builder.create().show()
    }

    /**
     * Loads the companies to choose from and opens the list screen. empty is true when no company
     * is selected yet. onClick passes false when one is selected, and then the company slot is
     * forced to -1 so the list is not narrowed to the current pick. Either way the request goes
     * out with slot 2 set to -1 and with the other filters kept.
     */
    fun searchCompanies(empty:Boolean){
        progressLayout?.visibility = View.VISIBLE
        val searchParams = buildSearchParams()

        if (!empty){
            searchParams[2] = -1
        }
        // All seven slots are passed in buildSearchParams order. The casts rely on slots 2 to 6
        // always holding an Int.
        Utility.createRestAPIObject(true).getSearchEventsObjectsForType("search_date_company", Utility.buildSearchDateParams(searchParams[0].toString(), searchParams[1].toString(), searchParams[2] as Int, searchParams[3] as Int, searchParams[4] as Int, searchParams[5] as Int, searchParams[6] as Int)).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Runs before the success check, so the progress layout is hidden and the button
                // refreshed even for an error status.
                hideProgress(this@TerminSucheActivity,response)
                if (response.isSuccessful) {
                    var obj: JSONArray? = null

                    try {
                        response.body()
                        // An unreadable body or malformed JSON is logged and leaves obj null.
                        obj = JSONArray(response.body()?.string())
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                    val gson = Gson()
                    // With obj null the list screen is still opened, with an empty list.
                    val data: ArrayList<CompanyDataObject> = if (obj != null) {
                        val type = object : TypeToken<List<CompanyDataObject>>() {}.type
                        gson.fromJson<ArrayList<CompanyDataObject>>(obj.toString(), type)
                    } else {
                        ArrayList()
                    }
                    companyList = data
                    val listIntent = Intent(this@TerminSucheActivity, TerminSucheListActivity::class.java)
                    // List type 1 goes with request code 100; the list and the current filter
                    // summary travel as extras.
                    listIntent.putExtra("de.zaltano.synchron.LIST_TYPE", 1)
                    listIntent.putExtra("de.zaltano.synchron.COMPANY", companyList)
                    val filterText = buildFilterText(this@TerminSucheActivity)
                    listIntent.putExtra("de.zaltano.synchron.FILTER", filterText)
                    // The pick comes back through onActivityResult under code 100.
                    startActivityForResult(listIntent, 100)
                }
            }

            // Hides the progress layout and shows the error overlay; the list screen is not
            // opened.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showError()
                t.printStackTrace()
            }
        })
    }

    /**
     * Same flow as searchCompanies for directors. Slot 3 is cleared when a director is already
     * selected, and the result arrives under code 101 with list type 2.
     */
    fun searchDirectors(empty:Boolean){
        progressLayout?.visibility = View.VISIBLE

        val searchParams = buildSearchParams()

        if (!empty){
            searchParams[3] = -1
        }

        Utility.createRestAPIObject(true).getSearchEventsObjectsForType("search_date_director", Utility.buildSearchDateParams(searchParams[0].toString(),
                searchParams[1].toString(), searchParams[2] as Int, searchParams[3] as Int, searchParams[4] as Int, searchParams[5] as Int, searchParams[6] as Int)).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                hideProgress(this@TerminSucheActivity,response)
                if (response.isSuccessful) {
                    var obj: JSONArray? = null

                    try {
                        response.body()
                        obj = JSONArray(response.body()?.string())
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                    val gson = Gson()
                    val data: ArrayList<DirectorDataObject> = if (obj != null) {
                        val type = object : TypeToken<List<DirectorDataObject>>() {}.type
                        gson.fromJson<ArrayList<DirectorDataObject>>(obj.toString(), type)
                    } else {
                        ArrayList()
                    }
                    // Replaced before the list opens, so onActivityResult looks up the id in this
                    // response's entries.
                    directorList = data
                    val listIntent = Intent(this@TerminSucheActivity, TerminSucheListActivity::class.java)
                    listIntent.putExtra("de.zaltano.synchron.LIST_TYPE", 2)
                    listIntent.putExtra("de.zaltano.synchron.DIRECTOR", directorList)
                    val filterText = buildFilterText(this@TerminSucheActivity)
                    listIntent.putExtra("de.zaltano.synchron.FILTER", filterText)
                    startActivityForResult(listIntent, 101)
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showError()
            }
        })

    }

    /**
     * Same flow for productions, but through getEventSearchObjectsForType with two extra
     * arguments. Slot 5 is cleared when a production is selected. The list type is 4 and the
     * request code 103.
     */
    fun searchProductions(empty: Boolean){
        progressLayout?.visibility = View.VISIBLE
        val searchParams = buildSearchParams()
        if (!empty){
            searchParams[5] = -1
        }
        Utility.createRestAPIObject(true).getEventSearchObjectsForType("productions", Utility.buildSearchDateParams(searchParams[0].toString(),
                searchParams[1].toString(), searchParams[2] as Int, searchParams[3] as Int, searchParams[4] as Int, searchParams[5] as Int,
                searchParams[6] as Int, "", true)).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                hideProgress(this@TerminSucheActivity,response)
                if (response.isSuccessful) {

                    try {
                        val responseString = response.body()?.string()
                        val productions = JSONArray(responseString)
                        // Uses Utility's Gson setup with both flags set, unlike the plain Gson
                        // used for companies and directors.
                        val gsonProductions = Utility.createGson(true, true)
                        val type = object : TypeToken<List<ProductionDataObject>>() {}.type
                        productionList = gsonProductions.fromJson<ArrayList<ProductionDataObject>>(productions.toString(), type)
                        // The same parameters as the request are wrapped in a SearchDataObject, so
                        // the list screen receives the exact filter state as JSON under
                        // SEARCH_DATA.
                        val searchData = SearchDataObject(searchParams[0].toString(), searchParams[1].toString(), searchParams[2] as Int, searchParams[3] as Int, searchParams[4] as Int, searchParams[5] as Int, searchParams[6] as Int)
                        val data = gsonProductions.toJson(searchData)
                        val listIntent = Intent(this@TerminSucheActivity, TerminSucheListActivity::class.java)
                        // the production list is handed over through the preferences instead of the intent
                        ApplicationContext.preferences.edit().putString("de.zaltano.synchron.PRODUCTION", productions.toString()).apply()
                        // The intent extra is only an empty string; the JSON array itself sits in
                        // the preference stored just above under the same key.
                        listIntent.putExtra("de.zaltano.synchron.PRODUCTION", "")
                        listIntent.putExtra("de.zaltano.synchron.LIST_TYPE", 4)
                        listIntent.putExtra("de.zaltano.synchron.FILTER", buildFilterText(this@TerminSucheActivity))
                        listIntent.putExtra("de.zaltano.synchron.SEARCH_DATA", data)
                        startActivityForResult(listIntent, 103)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showError()
            }
        })
    }

    /**
     * Same flow for recording managers. Slot 4 is cleared when one is selected, and the result
     * arrives under code 102 with list type 3.
     */
    fun searchRecordingManagers(empty: Boolean){
        progressLayout?.visibility = View.VISIBLE
        val searchParams = buildSearchParams()
        if (!empty){
            searchParams[4] = -1
        }
        Utility.createRestAPIObject(true).getSearchEventsObjectsForType("search_date_recording_manager", Utility.buildSearchDateParams(searchParams[0].toString(),
                searchParams[1].toString(), searchParams[2] as Int, searchParams[3] as Int, searchParams[4] as Int, searchParams[5] as Int, searchParams[6] as Int)).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                hideProgress(this@TerminSucheActivity,response)
                if (response.isSuccessful) {
                    var obj: JSONArray? = null

                    try {
                        obj = JSONArray(response.body()?.string())
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                    val gson = Gson()
                    val data: ArrayList<RecordingManagerDataObject> = if (obj != null) {
                        val type = object : TypeToken<List<RecordingManagerDataObject>>() {}.type
                        gson.fromJson<ArrayList<RecordingManagerDataObject>>(obj.toString(), type)
                    } else {
                        ArrayList()
                    }
                    recordingManagerList = data
                    val listIntent = Intent(this@TerminSucheActivity, TerminSucheListActivity::class.java)
                    listIntent.putExtra("de.zaltano.synchron.LIST_TYPE", 3)
                    listIntent.putExtra("de.zaltano.synchron.RECORDING_MANAGER", recordingManagerList)
                    val filterText = buildFilterText(this@TerminSucheActivity)
                    listIntent.putExtra("de.zaltano.synchron.FILTER", filterText)
                    startActivityForResult(listIntent, 102)
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showError()
            }
        })
    }

    /**
     * Asks the service how many events match the current filters, overall and per filter
     * dimension. It then stores the total in dateCount and writes all counts into the badge and
     * the section labels. Every change of a selection or of a filter box ends here.
     */
    fun loadEventCount() {
        progressLayout?.visibility = View.VISIBLE
        val searchParams = buildSearchParams()
        Utility.createRestAPIObject(true).getSearchEventsCount(Utility.buildSearchDateParams(searchParams[0].toString(),
                searchParams[1].toString(), searchParams[2] as Int, searchParams[3] as Int, searchParams[4] as Int, searchParams[5] as Int, searchParams[6] as Int)).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                hideProgress(this@TerminSucheActivity,response)
                if (response.isSuccessful) {

                    try {
                        // An empty body becomes "", which JSONObject rejects with a JSONException,
                        // so the labels stay as they were.
                        val responseString = response.body()?.string() ?: ""
                        val jObjResponse = JSONObject(responseString)
                        // Each field is read as text. Example: a response with date 12 and company
                        // 3 puts "12" in the badge and the company count 3 in brackets after the
                        // company label.
                        val date = jObjResponse.get("date").toString()
                        val company = jObjResponse.get("company").toString()
                        val director = jObjResponse.get("director").toString()
                        val recordingManager = jObjResponse.get("recording_manager").toString()
                        val production = jObjResponse.get("production").toString()
                        val role = jObjResponse.get("role").toString()
                        // The total is parsed from the same text that is shown in the badge.
                        dateCount = Integer.valueOf(date)
                        updateLabels(this@TerminSucheActivity, date, company, director, recordingManager, production, role)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showError()
            }
        })
    }

    /**
     * Same flow for roles. Slot 6 is cleared when a role is selected. Like productions, the raw
     * JSON is handed over through the preferences, with list type 5 and request code 104.
     */
    fun searchRoles(empty: Boolean){
        progressLayout?.visibility = View.VISIBLE
        val searchParams = buildSearchParams()
        if (!empty){
            searchParams[6] = -1
        }
        Utility.createRestAPIObject(true).getSearchEventsObjectsForType("search_date_role", Utility.buildSearchDateParams(searchParams[0].toString(),
                searchParams[1].toString(), searchParams[2] as Int, searchParams[3] as Int, searchParams[4] as Int, searchParams[5] as Int, searchParams[6] as Int)).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                hideProgress(this@TerminSucheActivity,response)
                if (response.isSuccessful) {

                    try {
                        response.body()
                        val roles = JSONArray(response.body()?.string())
                        // Built by Utility without arguments, unlike the production variant.
                        val gsonProductions = Utility.createGson()
                        val type = object : TypeToken<List<RoleDataObject>>() {}.type
                        roleList = gsonProductions.fromJson<ArrayList<RoleDataObject>>(roles.toString(), type)
                        val listIntent = Intent(this@TerminSucheActivity, TerminSucheListActivity::class.java)
                        listIntent.putExtra("de.zaltano.synchron.ROLE", "")
                        // the role list is handed over through the preferences instead of the intent
                        ApplicationContext.preferences.edit().putString("de.zaltano.synchron.ROLE", roles.toString()).apply()
                        listIntent.putExtra("de.zaltano.synchron.LIST_TYPE", 5)
                        listIntent.putExtra("de.zaltano.synchron.FILTER", buildFilterText(this@TerminSucheActivity))
                        // Only JSON and IO errors are caught here, unlike the broader catch in
                        // searchProductions.
                        startActivityForResult(listIntent, 104)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showError()
            }
        })
    }

    /**
     * Loads the overall time span from the service into fromDate and toDate, then shows it in both
     * date views and in the time label. It runs at startup and whenever the time box is unchecked,
     * which puts the range back to the full span.
     */
    fun loadTimespan() {
        progressLayout?.visibility = View.VISIBLE
        Utility.createRestAPIObject(true).getSearchEventsTimespan().enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                hideProgress(this@TerminSucheActivity,response)
                if (response.isSuccessful) {

                    try {
                        // A missing body becomes "", which fails as JSON and is only logged.
                        val responseString = response.body()?.string()?: ""
                        val jObjResponse = JSONObject(responseString)
                        // A JSON null reads back as the text "null", which the next lines test
                        // for.
                        val start = jObjResponse.get("start").toString()
                        val end = jObjResponse.get("end").toString()
                        val schemeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMANY)
                        val displayFormat = SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY)
                        // Dates are expected as "yyyy-MM-dd HH:mm:ss". A null bound falls back to
                        // the current moment, and a badly formed one raises ParseException, which
                        // leaves the rest of the labels unchanged.
                        fromDate = if (start != "null") schemeFormat.parse(start) else Date()
                        toDate = if (end != "null") schemeFormat.parse(end) else Date()
                        // Date.time is a Long, which DateFormat.format accepts as a number of
                        // milliseconds.
                        fromDateView?.let { fromDateView ->
                            fromDateView.text = fromFormat.format(fromDate?.time)
                        }
                        toDateView?.let { toDateView ->
                            toDateView.text = toFormat.format(toDate?.time)
                        }
                        timeTextView?.let {
                            // The time label gets the range appended in brackets as "dd.MM.yyyy -
                            // dd.MM.yyyy".
                            it.text = getString(R.string.terminsuche_time)+"("+displayFormat.format(fromDate)+" - "+displayFormat.format(toDate)+")"
                        }
                    } catch (e: JSONException){
                        e.printStackTrace()
                    } catch (e: ParseException){
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showError()
            }
        })
    }

    /**
     * Builds the search parameters: start, end, company, director, recording manager, production and role.
     * Unused id filters are -1.
     */
    fun buildSearchParams(): Array<Any?> {
        // Slot order: 0 start text, 1 end text, 2 company, 3 director, 4 recording manager, 5
        // production, 6 role.
        val params = arrayOfNulls<Any>(7)

        // An empty string is sent whenever no date has been loaded.
        // Once loadTimespan has set fromDate, it is sent even with the box unchecked.
        if (fromDate==null){
            params[0] = ""
        } else {
            // The start gets the beginning of its day and the end the last second of its day, so
            // both boundary days fall inside the range.
            params[0] = isoDateFormat.format(fromDate) + " 00:00:00"
            Log.d("TerminSucheActivity", isoDateFormat.format(fromDate) + " 00:00:00")
        }


        if (toDate==null){
            params[1] = ""
        } else {
            params[1] = isoDateFormat.format(toDate) + " 23:59:59"
            Log.d("TerminSucheActivity", isoDateFormat.format(toDate) + " 23:59:59")
        }


        // An id is sent only when its checkbox is checked and a selection exists; otherwise the
        // slot is -1.
        if (principalCheckBox?.isChecked == true && selectedCompany != null){
            params[2] = selectedCompany?.companyId
        } else {
            params[2] = -1
        }

        // Director and recording manager share the team checkbox, so unchecking it drops both
        // slots together.
        if (teamCheckBox?.isChecked == true && selectedDirector != null){
            params[3] = selectedDirector?.directorId
        } else {
            params[3] = -1
        }

        if (teamCheckBox?.isChecked == true && selectedRecordingManager != null){
            params[4] = selectedRecordingManager?.recordingManagerId
        } else {
            params[4] = -1
        }

        if (productionCheckBox?.isChecked == true && selectedProduction != null){
            params[5] = selectedProduction?.productionId
        } else {
            params[5] = -1
        }

        if (roleCheckBox?.isChecked == true && selectedRole != null){
            params[6] = selectedRole?.roleId
        } else {
            params[6] = -1
        }
        // Example: team box checked with a director whose id is 7 and no recording manager gives
        // [start, end, -1, 7, -1, -1, -1].
        return params
    }

    /**
     * Common failure path for every request: hides the progress layout, fills the overlay text and
     * shows the overlay.
     */
    fun showError() {
        progressLayout?.let {
            it.visibility = View.GONE
        }
        Log.d("", "unknown error")

        errorTextView?.let {
            // The text comes from ErrorMessages for code 999.
            it.text = ErrorMessages.getErrorMessage(999)
        }

        // ApplicationContext decides how long the overlay stays visible.
        ApplicationContext.showLayoutTemporarily(errorOverlayLayout)
    }

    /**
     * Called after the box's state has changed, so updateSearchButton already sees the new value.
     * Unchecking hides the section, drops its selection, reloads the counts and restores the
     * button's default label. Checking only shows the section, because nothing is sent for a box
     * until a selection exists.
     */
    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        updateSearchButton()
        when (compoundButton){
            timeCheckBox -> {
                if (!isChecked){
                    timeLayout?.visibility = View.GONE
                    // The dates are sent whatever the time box says, so unchecking it reloads the
                    // counts and then the full span through loadTimespan.
                    loadEventCount()
                    loadTimespan()
                } else {
                    timeLayout?.visibility = View.VISIBLE
                }

            }
            principalCheckBox -> {
                if (!isChecked){
                    principalLayout?.visibility = View.GONE
                    selectedCompany = null
                    loadEventCount()
                    companyButton?.setText(R.string.terminsuche_company_button)
                } else {
                    principalLayout?.visibility = View.VISIBLE
                }
            }
            teamCheckBox -> {
                if (!isChecked){
                    teamLayout?.visibility = View.GONE
                    // Both team selections are dropped together, matching the shared checkbox in
                    // buildSearchParams.
                    selectedDirector = null
                    selectedRecordingManager = null
                    loadEventCount()
                    directorButton?.setText(R.string.terminsuche_director_button)
                    recordingManagerButton?.setText(R.string.terminsuche_recordingmanager_button)
                } else {
                    teamLayout?.visibility = View.VISIBLE
                }
            }
            productionCheckBox -> {
                if (!isChecked){
                    productionLayout?.visibility = View.GONE
                    selectedProduction = null
                    loadEventCount()
                    productionButton?.setText(R.string.terminsuche_production_button)
                } else {
                    productionLayout?.visibility = View.VISIBLE
                }
            }
            roleCheckBox -> {
                if (!isChecked){
                    roleLayout?.visibility = View.GONE
                    selectedRole = null
                    loadEventCount()
                    roleButton?.setText(R.string.terminsuche_role_button)
                } else {
                    roleLayout?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * The search button opens TerminMatchingsActivity with the current parameters. A filter button
     * opens that filter's list, passing true when nothing is selected yet and false when something
     * is.
     */
    override fun onClick(view: View) {
        when (view.id){
            R.id.button_terminsuche_search -> {
                val intent = Intent(this, TerminMatchingsActivity::class.java)
                val searchParams = buildSearchParams()

                // The casts hold because buildSearchParams always puts Strings in slots 0 and 1
                // and Ints in slots 2 to 6.
                intent.putExtra("start", searchParams[0] as String)
                intent.putExtra("end", searchParams[1] as String)
                intent.putExtra("company",searchParams[2] as Int)
                intent.putExtra("director",searchParams[3] as Int)
                intent.putExtra("recordingmanager",searchParams[4] as Int)
                intent.putExtra("production",searchParams[5] as Int)
                intent.putExtra("role",searchParams[6] as Int)
                // The last known event total is passed along with the filters.
                intent.putExtra("count", dateCount)
                startActivity(intent)
            }
            R.id.button_terminsuche_company -> {
                if (selectedCompany == null){
                    searchCompanies(true)
                } else {
                    searchCompanies(false)
                }
            }
            R.id.button_terminsuche_director -> {
                if (selectedDirector == null){
                    searchDirectors(true)
                } else {
                    searchDirectors(false)
                }
            }
            R.id.button_terminsuche_recordingmanager -> {
                if (selectedRecordingManager == null){
                    searchRecordingManagers(true)
                } else {
                    searchRecordingManagers(false)
                }
            }
            R.id.button_terminsuche_production -> {
                if (selectedProduction == null){
                    searchProductions(true)
                } else {
                    searchProductions(false)
                }
            }
            R.id.button_terminsuche_role -> {
                if (selectedRole == null){
                    searchRoles(true)
                } else {
                    searchRoles(false)
                }
            }
        }
    }

    /**
     * Triggered, when a user long clicks one of the filter buttons
     *
     * @param view The view that triggered the event
     */
    override fun onLongClick(view: View): Boolean {
        // Opens the reset menu for the pressed filter, using the same codes 100 to 104 as the list
        // requests.
        when (view.id){
             R.id.button_terminsuche_company -> {
                 showItemMenu(100)
             }
             R.id.button_terminsuche_director -> {
                 showItemMenu(101)
             }
             R.id.button_terminsuche_recordingmanager -> {
                 showItemMenu(102)
             }
             R.id.button_terminsuche_production -> {
                 showItemMenu(103)
             }
             R.id.button_terminsuche_role -> {
                 showItemMenu(104)
             }
        }
        // Returning true consumes the long press, so Android does not also deliver a click that
        // would open the list.
        return true
    }

    /**
     * Hides the progress bar
     *
     * @param activity the activity where the progress bar is displayed
     * @param response the response from the server
     */
    fun hideProgress(activity: TerminSucheActivity, response: Response<*>?) {
        // Works on the activity passed in; every call in this class passes this activity.
        // Refreshing the search button here means every finished request re-checks whether
        // searching is allowed.
        activity.progressLayout?.let {
            it.visibility = View.GONE
        }
        activity.updateSearchButton()
    }

    companion object{

        /**
         * Starting value of dateCount and the threshold it must exceed to enable searching.
         */
        const val DEFAULT_VALUE = 0

        /**
         * Builds the comma-separated summary of the active filters shown on the list screen. A box
         * counts only with a selection, except the time box, which counts on its own. Team needs
         * either the director or the recording manager.
         */
        fun buildFilterText(activity: TerminSucheActivity): String{
            var filterText = ""
            if (activity.timeCheckBox?.isChecked == true){
                filterText += activity.getString(R.string.terminsuche_filter_time)
            }
            if (activity.principalCheckBox?.isChecked == true){
                if (activity.selectedCompany != null){
                    filterText += ", "+activity.getString(R.string.terminsuche_filter_company)
                }
            }
            if (activity.teamCheckBox?.isChecked == true && (activity.selectedDirector != null || activity.selectedRecordingManager != null)){
                filterText += ", "+activity.getString(R.string.terminsuche_filter_team)
            }
            if (activity.productionCheckBox?.isChecked == true && activity.selectedProduction != null){
                filterText += ", "+activity.getString(R.string.terminsuche_filter_production)
            }
            if (activity.roleCheckBox?.isChecked == true && activity.selectedRole != null){
                filterText += ", "+activity.getString(R.string.terminsuche_filter_role)
            }

            // Each part after the time label is added with a leading ", ". Example: with time
            // unchecked, company and role set, the text starts as ", <company>, <role>" and the
            // first two characters are cut off.
            if (filterText.startsWith(", ")){
                filterText = filterText.substring(2, filterText.length)
            }

            return filterText
        }

        /**
         * Writes the total into the badge and each per-filter count in brackets after its section
         * title; the team section shows the director and recording manager counts separated by " |
         * ".
         */
        fun updateLabels(activity: TerminSucheActivity, date: String, company: String, director: String, recordingManager: String, production: String, role: String) {
            activity.badgeView?.let {
                    activity.badgeView?.text = date
            }

            activity.companyTextView?.let {
                activity.companyTextView?.text = StringBuilder().append(activity.getString(R.string.terminsuche_company)).append(" (").append(company).append(")")
            }

            activity.teamTextView?.let {
                activity.teamTextView?.text = StringBuilder().append(activity.getString(R.string.terminsuche_team)).append(" (").append(director).append(" | ").append(recordingManager).append(")")
            }

            activity.productionTextView?.let {
                activity.productionTextView?.text = StringBuilder().append(activity.getString(R.string.terminsuche_production)).append(" (").append(production).append(")")
            }

            activity.roleTextView?.let {
                activity.roleTextView?.text = StringBuilder().append(activity.getString(R.string.terminsuche_role)).append(" (").append(role).append(")")
            }
        }

    }
}
