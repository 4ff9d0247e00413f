/*
 * Shows a searchable list of companies, directors, recording managers, productions or roles, split
 * into sections by leading letter, with the kind chosen by an integer list type from the launching
 * intent. onCreate fills the shared companion list from intent extras, or from JSON saved in
 * preferences for productions and roles. It adds one header item per leading letter and hands the
 * list to SearchListAdapter. Typing in the action-bar SearchView filters the list locally through
 * SearchFilter. For productions, queries go to a REST endpoint instead, and the response rebuilds
 * the list before the filter runs.
 */
package de.zaltano.synchron.termine

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.SearchView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.google.gson.reflect.TypeToken
import com.joanzapata.iconify.IconDrawable
import com.joanzapata.iconify.fonts.FontAwesomeIcons

import de.zaltano.synchron.ApplicationContext
import de.zaltano.synchron.R
import app.termine.listeners.ListItemSelectListener
import de.zaltano.synchron.model.CompanyDataObject
import de.zaltano.synchron.model.DirectorDataObject
import de.zaltano.synchron.model.ListItemObject
import de.zaltano.synchron.model.ProductionDataObject
import de.zaltano.synchron.model.RecordingManagerDataObject
import de.zaltano.synchron.model.RoleDataObject
import de.zaltano.synchron.model.SearchDataObject
import de.zaltano.synchron.webservice.Utility

import java.util.Locale

import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own query listener, so the SearchView built in onCreateOptionsMenu reports text
 * changes and submits straight to this activity.
 */
class TerminSucheListActivity : AppCompatActivity(), SearchView.OnQueryTextListener {

    /**
     * Created at the end of onCreate and null before that, which onQueryTextChange checks before
     * filtering.
     */
    private var adapter: SearchListAdapter? = null

    /**
     * Kept so onCreateOptionsMenu can attach the collapse listener to the same item it expands.
     */
    private var searchMenuItem: MenuItem? = null
    private var searchView: SearchView? = null
    /**
     * Overlay shown while a production search request runs; hidden on create and again when the
     * request answers or fails.
     */
    private var progressLayout: RelativeLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        //set actionbar theme and init progressLayout
        setTheme(R.style.ActionBarTheme)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_termin_suche_list)

        progressLayout = findViewById(R.id.progress_layout)
        progressLayout?.visibility = View.GONE

        // A missing extra yields 0, which matches none of the branches below and leaves the list
        // empty.
        listType = intent.getIntExtra("de.zaltano.synchron.LIST_TYPE", 0)
        // Search parameters arrive as a JSON string and are only read later by searchProductions
        // for the production server query.
        if (intent.hasExtra("de.zaltano.synchron.SEARCH_DATA")) {
            val gson = Utility.createGson()
            searchData = gson.fromJson<SearchDataObject>(
                intent.getStringExtra("de.zaltano.synchron.SEARCH_DATA"),
                SearchDataObject::class.java
            )
        }

        // listItems lives in the companion object and outlives this activity, so entries from an
        // earlier instance are removed before rebuilding.
        listItems.clear()
        if (listType == 1) {
            supportActionBar!!.setTitle(getString(R.string.terminsuche_list_company))
            //show list of results
            if (intent.hasExtra("de.zaltano.synchron.COMPANY")) {
                val company = intent.getParcelableArrayListExtra<CompanyDataObject>("de.zaltano.synchron.COMPANY")!!
                // Sorted with CompanyDataObject's own ordering before items and headers are built.
                company.sort()
                for (i in 0..company.size - 1) {
                    val item = ListItemObject()
                    item.title = company[i].name
                    item.id = company[i].companyId
                    // Entries with id 0 are skipped entirely, so they get neither a row nor a
                    // header.
                    if (item.id != 0) {
                        //try to get first character of title
                        var letter = company[i].name!![0].uppercaseChar()
                        if (!letter.isLetter()) {
                            letter = '#'
                        }

                        // A linear scan over everything added so far, so each letter gets at most
                        // one header even when entries with that letter are not adjacent.
                        var alreadyExists = false
                        for (listItem in listItems) {
                            if (listItem.sesamAccounting) {
                                if (listItem.title == "" + letter) {
                                    alreadyExists = true
                                }
                            }
                        }
                        if (!alreadyExists) {
                            val headerItem = ListItemObject()
                            headerItem.title = "" + letter
                            headerItem.sesamAccounting = true
                            listItems.add(headerItem)
                        }

                        listItems.add(item)
                    }
                }
                // Headers were appended in encounter order, so this final sort by ListItemObject's
                // comparison decides where each header ends up relative to its entries.
                listItems.sort()
            }
        } else if (listType == 2) {
            supportActionBar!!.setTitle(getString(R.string.terminsuche_list_director))
            //show list of results
            if (intent.hasExtra("de.zaltano.synchron.DIRECTOR")) {
                val dir = intent.getParcelableArrayListExtra<DirectorDataObject>("de.zaltano.synchron.DIRECTOR")!!
                dir.sort()
                for (i in 0..dir.size - 1) {
                    val item = ListItemObject()
                    item.title = dir[i].prename + " " + dir[i].surname
                    item.id = dir[i].directorId
                    if (item.id != 0) {
                        //try to get first character of title
                        var letter = dir[i].prename!![0].uppercaseChar()
                        if (!letter.isLetter()) {
                            letter = '#'
                        }

                        var alreadyExists = false
                        for (listItem in listItems) {
                            if (listItem.sesamAccounting) {
                                if (listItem.title == "" + letter) {
                                    alreadyExists = true
                                }
                            }
                        }
                        if (!alreadyExists) {
                            val headerItem = ListItemObject()
                            headerItem.title = "" + letter
                            headerItem.sesamAccounting = true
                            listItems.add(headerItem)
                        }
                        listItems.add(item)
                    }
                }
                listItems.sort()
            }
        } else if (listType == 3) {
            supportActionBar!!.setTitle(getString(R.string.terminsuche_list_recording_manager))
            //show list of results
            if (intent.hasExtra("de.zaltano.synchron.RECORDING_MANAGER")) {
                val manager = intent.getParcelableArrayListExtra<RecordingManagerDataObject>("de.zaltano.synchron.RECORDING_MANAGER")!!
                manager.sort()
                for (i in 0..manager.size - 1) {
                    val item = ListItemObject()
                    item.title = manager[i].prename + " " + manager[i].surname
                    Log.d("manager:", manager[i].prename + " " + manager[i].surname)
                    item.id = manager[i].recordingManagerId
                    if (item.id != 0) {
                        //try to get first character of title
                        var letter = manager[i].prename!![0].uppercaseChar()
                        if (!letter.isLetter()) {
                            letter = '#'
                        }

                        var alreadyExists = false
                        for (listItem in listItems) {
                            if (listItem.sesamAccounting) {
                                if (listItem.title == "" + letter) {
                                    alreadyExists = true
                                }
                            }
                        }
                        if (!alreadyExists) {
                            val headerItem = ListItemObject()
                            headerItem.title = "" + letter
                            headerItem.sesamAccounting = true
                            listItems.add(headerItem)
                        }

                        listItems.add(item)

                    }
                }
                listItems.sort()
            }
        } else if (listType == 4) {
            // Unlike the first three branches, the action bar is null-checked before the title is
            // set.
            if (supportActionBar != null) {
                supportActionBar!!.setTitle(getString(R.string.terminsuche_list_production))
            }
            //show list of results
            var productions = arrayListOf<ProductionDataObject>()
            // The intent extra only signals that a list exists; the productions themselves are
            // read as JSON from preferences under the same key.
            if (intent.hasExtra("de.zaltano.synchron.PRODUCTION")) {
                val prodItemsPrefs = ApplicationContext.preferences.getString("de.zaltano.synchron.PRODUCTION", "")
                val gson = Utility.createGson()
                productions = gson.fromJson(prodItemsPrefs, object : TypeToken<List<ProductionDataObject>>() {}.type)
            }
            // Sorting, header building and filling listItems are shared with server search results
            // through populateProductions.
            populateProductions(productions)
        } else if (listType == 5) {
            if (supportActionBar != null) {
                supportActionBar!!.setTitle(getString(R.string.terminsuche_list_role))
            }
            //show list of results
            var roles = arrayListOf<RoleDataObject>()
            // As with productions, the extra is only a signal and the roles come from preferences.
            if (intent.hasExtra("de.zaltano.synchron.ROLE")) {
                val roleItemsPrefs = ApplicationContext.preferences.getString("de.zaltano.synchron.ROLE", "")
                val gson = Utility.createGson()
                roles = gson.fromJson(roleItemsPrefs, object : TypeToken<List<RoleDataObject>>() {}.type)
            }

            roles.sort()

            for (i in 0..roles.size - 1) {
                val item = ListItemObject()
                item.title = roles[i].name

                val actor = roles[i].actor

                val prename = actor?.prename
                val surname = actor?.surname

                // The subtitle is the actor's full name only when both name parts are present;
                // otherwise a fixed resource string is shown.
                item.subtitle = if (prename != null && surname != null) {
                    prename + " " + surname
                } else {
                    getString(R.string.fast_scroll_no_actor)
                }

                item.id = roles[i].roleId
                if (item.id != 0) {
                    //try to get first character of title
                    var letter = roles[i].name!![0].uppercaseChar()
                    if (!letter.isLetter()) {
                        letter = '#'
                    }

                    var alreadyExists = false
                    for (listItem in listItems) {
                        if (listItem.sesamAccounting) {
                            if (listItem.title == "" + letter) {
                                alreadyExists = true
                            }
                        }
                    }
                    if (!alreadyExists) {
                        val headerItem = ListItemObject()
                        headerItem.title = "" + letter
                        headerItem.sesamAccounting = true
                        listItems.add(headerItem)
                    }
                    listItems.add(item)
                }
            }
            listItems.sort()
        }
        // The adapter receives the companion list object itself, so until a filter result replaces
        // its items it shows whatever onCreate or populateProductions puts there.
        adapter = SearchListAdapter(this, R.id.terminsuche_listView, listItems)

        val listView: ListView = findViewById(R.id.terminsuche_listView)
        listView.adapter = adapter
    }

    /**
     * Submitting only matters for productions; searchProductions does nothing for every other list
     * type.
     */
    override fun onQueryTextSubmit(searchQuery: String): Boolean {
        searchProductions(searchQuery)
        return true
    }

    override fun onQueryTextChange(searchQuery: String): Boolean {
        if (adapter != null && adapter?.getFilter() != null) {
            if (listType == 4) {
                //productions are searched on the server
                if (searchQuery.length > 3 || searchQuery == "") {
                    searchProductions(searchQuery)
                }
            } else {
                // Other list types filter the in-memory list on every keystroke.
                adapter!!.getFilter().filter(searchQuery)
            }
        }
        return true
    }

    /**
     * Rebuilds the shared list from productions. It sorts them, empties listItems, turns each
     * production with a non-zero id into an item with the original object attached, and adds one
     * header per leading letter.
     */
    private fun populateProductions(production: ArrayList<ProductionDataObject>) {
        production.sort()
        var item: ListItemObject? = null
        // Removing the list from itself empties it, the same effect as clear().
        listItems.removeAll(listItems)
        for (i in 0..production.size - 1) {
            item = ListItemObject()
            item.title = production[i].bestTitle
            if (production[i].titleDe != null && production[i].titleDe != "") {
                item.subtitle = production[i].titleDe
            } else {
                item.subtitle = getString(R.string.production_no_german_title)
            }
            // Stored as the string 'true' or 'false'.
            item.seasonEpisode = production[i].isSeries.toString()
            item.id = production[i].productionId
            // The adapter casts this back to ProductionDataObject to choose the row icon.
            item.sourceObject = production[i]
            if (item.id != 0) {
                var letter: Char
                //try to get first character of title
                val titleOriginal = production[i].titleOriginal
                val titleDe = production[i].titleDe
                // If the best title is empty, the original title is used, then the German title, then '#'.
                if (titleOriginal != null && titleOriginal != "") {
                    letter = titleOriginal.get(0).uppercaseChar()
                } else if (titleDe != null && titleDe != "") {
                    letter = titleDe.get(0).uppercaseChar()
                } else {
                    letter = '#'
                }
                if (!letter.isLetter()) {
                    letter = '#'
                }
                //existing headers are matched against the first character of the best title
                if (production[i].bestTitle != "") {
                    letter = production[i].bestTitle.get(0).uppercaseChar()
                    if (!letter.isLetter()) {
                        letter = '#'
                    }
                }
                var alreadyExists = false
                for (listItem in listItems) {
                    if (listItem.sesamAccounting && listItem.title == "" + letter) {
                        alreadyExists = true
                    }
                }
                if (!alreadyExists) {
                    val headerItem = ListItemObject()
                    headerItem.title = "" + letter
                    headerItem.sesamAccounting = true
                    listItems.add(headerItem)
                }

                listItems.add(item)
            }
        }
        // Headers were appended as first seen, so ordering again relies on ListItemObject's
        // comparison.
        listItems.sort()
    }

    /**
     * Runs only for productions. It shows the progress overlay and queries the server with the
     * stored search parameters plus the typed text. On success it replaces the list and reapplies
     * the filter.
     */
    private fun searchProductions(query: String) {
        if (listType == 4) {
            if (progressLayout != null) {
                progressLayout!!.visibility = View.VISIBLE
            }
            val restService = Utility.createRestAPIObject(true)
            // Missing search data or fields fall back to '' for dates and -1 for ids, so the !!
            // unwraps in the call below never meet null.
            val startDate = if (searchData?.startDate != null) searchData?.startDate else ""
            val endDate = if (searchData?.endDate != null) searchData?.endDate else ""

            val companyId = if (searchData?.companyId != null) searchData?.companyId else -1
            val directorId = if (searchData?.directoId != null) searchData?.directoId else -1
            val recordingManagerId =
                    if (searchData?.recordingManagerId != null) searchData?.recordingManagerId else -1
            val productionId = if (searchData?.productionId != null) searchData?.productionId else -1
            val roleId = if (searchData?.roleId != null) searchData?.roleId else -1

            val call =
                    restService.getEventSearchObjectsForType("productions",
                        Utility.buildSearchDateParams(
                            startDate!!, endDate!!, companyId!!, directorId!!,
                            recordingManagerId!!, productionId!!, roleId!!, query, true
                        ))

            // enqueue runs the request asynchronously, and Retrofit on Android delivers these
            // callbacks on the main thread, which is why views are changed directly.
            call.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (progressLayout != null) {
                        progressLayout!!.visibility = View.GONE
                    }
                    // An unsuccessful response only hides the overlay and leaves the list
                    // unchanged.
                    if (response.isSuccessful) {
                        try {
                            // The body is parsed as a JSON array first, so malformed JSON surfaces
                            // as the caught JSONException; it is then serialized back for Gson.
                            val jArr = JSONArray(response.body()?.string())
                            val gson = Utility.createGson(true, true)

                            val searchedProductions: ArrayList<ProductionDataObject> =
                                    gson.fromJson(jArr.toString(), object : TypeToken<List<ProductionDataObject>>() {}.type)

                            // Locked on the same list that performFiltering copies under lock, so
                            // the filter never copies it halfway through a rebuild.
                            synchronized(listItems) { populateProductions(searchedProductions) }
                            // For productions the filter keeps every non-header item whatever the
                            // query, so this call only rebuilds headers and publishes the new list
                            // to the adapter.
                            adapter!!.getFilter().filter(query)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }
                }

                // A failed request only hides the overlay; the current list stays as it was.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    if (progressLayout != null) {
                        progressLayout!!.visibility = View.GONE
                    }
                }
            })
        }
    }

    /**
     * Keeps its rows in its own items field instead of ArrayAdapter's storage. Items with
     * sesamAccounting set render as section labels and cannot be clicked. All others render
     * according to the shared listType.
     */
    class SearchListAdapter(context: Context, listItemId: Int, items: ArrayList<ListItemObject>) : ArrayAdapter<Any>(context, listItemId), Filterable {

        /**
         * At first the same object as the companion listItems; SearchFilter.publishResults later
         * swaps in a new list.
         */
        internal var items: ArrayList<ListItemObject>

        init {
            this.items = items
            notifyDataSetChanged()
        }

        /**
         * Rows come from items; the super count only covers objects added through ArrayAdapter's
         * own storage, which the constructor leaves empty.
         */
        override fun getCount(): Int {
            return super.getCount() + items.size
        }

        /**
         * Inflates a fresh row on every call without reusing convertView. Header rows show only
         * their title, while other rows fill icon, title and second line by listType and get a
         * click listener.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val rowView: View
            if (items[position].sesamAccounting) {
                rowView = LayoutInflater.from(context).inflate(R.layout.fastscrolllist_header, null)
                val headerText: TextView = rowView.findViewById(R.id.fslistheader_text)
                headerText.text = items[position].title
            } else {
                val listItem = items[position]
                rowView = LayoutInflater.from(context).inflate(R.layout.list_item_search_dates, parent, false)
                val imageIcon: ImageView = rowView.findViewById(R.id.terminsuche_list_item_image)
                val titleText: TextView = rowView.findViewById(R.id.terminsuche_list_item_title)
                val spinner: TextView = rowView.findViewById(R.id.terminsuche_list_item_title2)

                // Takes the first, second and seventh components of ListItemObject as title,
                // subtitle and componentId; the id is handed to the click listener.
                val (title, subtitle, _, _, _, _, componentId) = listItem

                // List types 1 to 3 show one larger title and hide the second line, while 4 and 5
                // show an icon with title and subtitle. Any other type leaves the inflated layout
                // as it is.
                when (listType) {
                    1, 2, 3 -> {
                        titleText.text = title
                        titleText.setTextSize(18f)
                        titleText.setPadding(10, 10, 0, 10)
                        spinner.visibility = View.GONE
                    }
                    4 -> {

                        // as? yields null when no production is attached; then no icon is set, but
                        // the image view is still made visible below.
                        val prodObject = items[position].sourceObject as? ProductionDataObject
                        var background = 0

                        //set icon; series get their own drawable (own / other), all others a background color
                        if (prodObject?.productionType != null) {
                            when (prodObject.productionType?.productionTypeId) {
                                1 -> {
                                    imageIcon.setImageDrawable(IconDrawable(context, FontAwesomeIcons.fa_film)
                                        .colorRes(R.color.dark_grey_synchron)
                                        .sizeDp(8))
                                    if (prodObject.isSeries) {
                                        imageIcon.setImageResource(if (prodObject.isMine) 2131230999 else 2131230998)
                                    } else {
                                        imageIcon.setPadding(10, 10, 10, 10)
                                        background = if (prodObject.isMine) R.color.icns_blue_synchron else R.color.ultralight_grey_synchron
                                    }
                                }
                                2 -> {
                                    imageIcon.setImageDrawable(IconDrawable(context, FontAwesomeIcons.fa_comment_o)
                                        .colorRes(R.color.dark_grey_synchron)
                                        .sizeDp(8))
                                    if (prodObject.isSeries) {
                                        imageIcon.setImageResource(if (prodObject.isMine) 2131231003 else 2131231002)
                                    } else {
                                        imageIcon.setPadding(10, 10, 10, 10)
                                        background = if (prodObject.isMine) R.color.icns_blue_synchron else R.color.ultralight_grey_synchron
                                    }
                                }
                                3 -> {
                                    imageIcon.setImageDrawable(IconDrawable(context, FontAwesomeIcons.fa_gamepad)
                                        .colorRes(R.color.dark_grey_synchron)
                                        .sizeDp(8))
                                    if (prodObject.isSeries) {
                                        imageIcon.setImageResource(if (prodObject.isMine) 2131231001 else 2131231000)
                                    } else {
                                        imageIcon.setPadding(10, 10, 10, 10)
                                        background = if (prodObject.isMine) R.color.icns_blue_synchron else R.color.ultralight_grey_synchron
                                    }
                                }
                                4 -> {
                                    imageIcon.setImageDrawable(IconDrawable(context, FontAwesomeIcons.fa_bullhorn)
                                        .colorRes(R.color.dark_grey_synchron)
                                        .sizeDp(8))
                                    if (prodObject.isSeries) {
                                        imageIcon.setImageResource(if (prodObject.isMine) 2131230995 else 2131230994)
                                    } else {
                                        imageIcon.setPadding(10, 10, 10, 10)
                                        background = if (prodObject.isMine) R.color.icns_blue_synchron else R.color.ultralight_grey_synchron
                                    }
                                }
                                5 -> {
                                    imageIcon.setImageDrawable(IconDrawable(context, FontAwesomeIcons.fa_headphones)
                                        .colorRes(R.color.dark_grey_synchron)
                                        .sizeDp(8))
                                    if (prodObject.isSeries) {
                                        imageIcon.setImageResource(if (prodObject.isMine) 2131230991 else 2131230990)
                                    } else {
                                        imageIcon.setPadding(10, 10, 10, 10)
                                        background = if (prodObject.isMine) R.color.icns_blue_synchron else R.color.ultralight_grey_synchron
                                    }
                                }
                                6 -> {
                                    imageIcon.setImageDrawable(IconDrawable(context, FontAwesomeIcons.fa_play_circle)
                                        .colorRes(R.color.dark_grey_synchron)
                                        .sizeDp(8))
                                    if (prodObject.isSeries) {
                                        imageIcon.setImageResource(if (prodObject.isMine) 2131230993 else 2131230992)
                                    } else {
                                        imageIcon.setPadding(10, 10, 10, 10)
                                        background = if (prodObject.isMine) R.color.icns_blue_synchron else R.color.ultralight_grey_synchron
                                    }
                                }
                            }
                            // background stays 0 for series and unknown types, so no background
                            // colour is applied to them.
                            if (background != 0) {
                                imageIcon.setBackgroundColor(ContextCompat.getColor(context, background))
                            }
                        }
                        imageIcon.visibility = View.VISIBLE
                        titleText.text = title
                        spinner.text = subtitle
                    }
                    5 -> {
                        // Role rows all share one fixed image.
                        imageIcon.setImageResource(2131230988)
                        imageIcon.visibility = View.VISIBLE
                        titleText.text = title
                        spinner.text = subtitle
                    }
                }
                // Clicks pass the item's componentId together with this adapter to
                // ListItemSelectListener.
                rowView.setOnClickListener(ListItemSelectListener(componentId, this))
            }
            return rowView
        }

        /**
         * Each call builds a new filter, which only needs the adapter to publish into.
         */
        override fun getFilter(): Filter {
            return SearchFilter(this)
        }

        /**
         * Header rows report disabled, so they cannot be clicked; other rows defer to
         * ArrayAdapter.
         */
        override fun isEnabled(position: Int): Boolean {
            return if (!items[position].sesamAccounting) {
                super.isEnabled(position)
            } else false
        }

        /**
         * Filters a copy of the companion listItems, not the adapter's current items, so each
         * query starts from the full list. Old headers are dropped and new ones are built from the
         * matches.
         */
        class SearchFilter(private val adapter: SearchListAdapter) : Filter() {

            /**
             * Filter calls this on a worker thread, hence the copy taken while holding the shared
             * list's lock.
             */
            override fun performFiltering(constraint: CharSequence): FilterResults {
                val listItems = synchronized(TerminSucheListActivity.listItems) { ArrayList(TerminSucheListActivity.listItems) }
                val filterResults = FilterResults()
                val results = ArrayList<ListItemObject>()

                // Production results were already filtered by the server, so every non-header item
                // is kept whatever the constraint.
                if (listType == 4) {
                    for (i in 0..listItems.size - 1) {
                        if (!listItems[i].sesamAccounting) {
                            results.add(listItems[i])
                        }
                    }
                } else {
                    // Case-insensitive substring match on title or subtitle. Both must be non-null
                    // because of the !! unwraps. Matching headers are dropped here and rebuilt
                    // below.
                    for (i in 0..listItems.size - 1) {
                        if (listItems[i].title!!
                                .lowercase(Locale.GERMANY)
                                .contains(constraint.toString().lowercase(Locale.GERMANY))
                            || listItems[i].subtitle!!.lowercase(Locale.GERMAN)
                                .contains(constraint.toString().lowercase(Locale.GERMANY)
                                )) {
                            if (!listItems[i].sesamAccounting) {
                                results.add(listItems[i])
                            }
                        }
                    }
                }

                // A header is added whenever a match's uppercased first title character differs
                // from the previous match's; non-letters are not mapped to '#' here. The loop
                // range is fixed before the loop, so appended headers are never revisited.
                // Example: 'Alpha', 'Avatar', 'Beta' yield 'A' at i=0 and 'B' at i=2.
                var lastHeader = ""
                if (results.size > 0) {
                    for (i in 0..results.size - 1) {

                        if (i == 0 && results.size > 0) {
                            val header = ListItemObject()
                            header.title = "" + results[0].title!![0].uppercaseChar()
                            header.sesamAccounting = true
                            results.add(header)
                        }
                        if (i > 0) {
                            lastHeader = "" + results[i - 1].title!![0].uppercaseChar()
                            if (lastHeader != "" + results[i].title!![0].uppercaseChar()) {
                                val header = ListItemObject()
                                header.title = "" + results[i].title!![0].uppercaseChar()
                                header.sesamAccounting = true
                                results.add(header)
                            }
                        }
                    }
                }
                // The appended headers are put into place by ListItemObject's ordering.
                results.sort()
                filterResults.count = results.size
                filterResults.values = results
                return filterResults
            }

            /**
             * Runs on the main thread; it replaces the adapter's list reference instead of copying
             * into it, then redraws.
             */
            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                adapter.items = results.values as ArrayList<ListItemObject>
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Builds the search view in code, adds it as an always-shown menu action and expands it at
     * once, so the search field is open when the screen appears.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        searchView = SearchView(this.supportActionBar!!.themedContext)
        searchView!!.queryHint = "Suchen"
        searchView!!.setOnQueryTextListener(this)

        //search icon drawable
        searchMenuItem = menu.add("Suchen").setIcon(2131231032)
        searchMenuItem!!.setActionView(searchView)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

        searchMenuItem!!.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(menuItem: MenuItem): Boolean {
                return true
            }

            // The empty query reaches onQueryTextChange. For productions it starts a server search
            // with no text; for other lists it resets the filter to all items.
            override fun onMenuItemActionCollapse(menuItem: MenuItem): Boolean {
                searchView!!.setQuery("", true)
                return true
            }
        })

        // Expanding here and clearing isIconified opens the field without the user tapping the
        // icon.
        searchMenuItem!!.expandActionView()
        searchView!!.isIconified = false

        return true
    }

    /**
     * Shared across activity instances. onCreate and populateProductions fill the list, and
     * SearchFilter copies it. The adapter and filter both read listType. searchData keeps the last
     * passed parameters, and a later launch without that extra does not reset them.
     */
    companion object {
        val listItems: ArrayList<ListItemObject> = ArrayList()
        var searchData: SearchDataObject? = null
        var listType = 0
    }
}
