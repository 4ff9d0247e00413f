/*
 * Shows the GVL matchings for one production and role, optionally narrowed to an episode, all read
 * from the launching intent. On create and on every resume it requests the report for that
 * combination, then requests the report's matchings, and hands each response to a callback object
 * from app.gvl. A collapsible information panel sits above the list. Its height is measured once
 * at first layout so the info menu item can later animate it open or closed. The nested
 * MatchingsAdapter mixes prefix-coded String section headers with matching rows, and the companion
 * functions enqueue submit and delete requests for a given activity.
 */
package de.zaltano.synchron.gvl

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.joanzapata.iconify.IconDrawable
import com.joanzapata.iconify.fonts.FontAwesomeIcons

import de.zaltano.synchron.ApplicationContext
import de.zaltano.synchron.R
import de.zaltano.synchron.model.EpisodeDataObject
import de.zaltano.synchron.model.GVLMatchingListDataObject
import de.zaltano.synchron.model.GVLReportDataObject
import de.zaltano.synchron.model.ProductionDataObject
import de.zaltano.synchron.model.RoleDataObject
import de.zaltano.synchron.webservice.Utility

import androidx.appcompat.app.AppCompatActivity

import app.gvl.GvlMatchingClickListener
import app.gvl.GvlMatchingLongClickListener
import app.gvl.GvlMatchingListCallback
import app.gvl.GvlMatchingsRefreshCallback
import app.gvl.GvlMatchingsReloadCallback
import app.gvl.GvlPanelToggleListener

import app.ui.ExpandCollapseAnimation

import ui.helpers.UiHelper

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GVLMatchingsActivity : AppCompatActivity() {

    /**
     * Panel height in pixels, captured on the first global layout before the panel may be hidden.
     * It stays 0 until then, so expanding before the first layout animates to height 0.
     */
    var informationHeight = 0
    /**
     * Read once when the activity object is constructed, so the flag written in onGlobalLayout
     * only affects later instances.
     */
    val infoAlreadyShown = ApplicationContext.preferences.getBoolean("info_already_shown", false)

    @JvmField var informationView: LinearLayout? = null
    var informationText: TextView? = null
    var moreInformationText: TextView? = null

    var report: GVLReportDataObject? = null
    @JvmField internal var matchings: ArrayList<GVLMatchingListDataObject> = ArrayList<GVLMatchingListDataObject>()
    var production: ProductionDataObject? = null
    internal var episode: EpisodeDataObject? = null
    var role: RoleDataObject? = null
    @JvmField internal var dialog: AlertDialog? = null
    /**
     * Assigned in onCreate before loadReport runs; reading it earlier throws.
     */
    internal lateinit var adapter: MatchingsAdapter
    lateinit var context: Context
    /**
     * True when the launching intent carries the archive extra; the information panel is then made
     * invisible.
     */
    @JvmField internal var archive = false
    /**
     * Kept from onCreateOptionsMenu so showInfoMenu can find the information item; null until the
     * menu is built.
     */
    var optionsMenu: Menu? = null
    var progressLayout: RelativeLayout? = null
    var errorLayout: RelativeLayout? = null
    var errorText: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        context = this

        // setTheme runs before setContentView so the inflated layout picks up ActionBarTheme.
        setTheme(R.style.ActionBarTheme)
        setContentView(R.layout.activity_gvl_matchings)

        progressLayout = findViewById(R.id.progress_layout)
        errorLayout = findViewById(R.id.overlay_error_layout)
        errorText = findViewById(R.id.overlay_error_text_view)

        archive = intent.getBooleanExtra("de.zaltano.synchron.ARCHIVE", false)

        informationView = findViewById(R.id.gvl_matchings_information_view)
        informationText = findViewById(R.id.gvl_matchings_information_text)
        val text = resources.getString(R.string.gvl_matchings_information)
        // The string resources contain HTML markup, which is rendered through Html.fromHtml.
        informationText!!.setText(Html.fromHtml(text))

        moreInformationText = findViewById(R.id.gvl_matchings_more_information_text)
        val moreText = resources.getString(R.string.gvl_matchings_more_information)
        moreInformationText!!.setText(Html.fromHtml(moreText))

        // The chevron goes into the right slot; setCompoundDrawables takes left, top, right and
        // bottom in that order.
        moreInformationText!!.setCompoundDrawables(null,
                                            null,
                                            IconDrawable(this,
                                                         FontAwesomeIcons.fa_chevron_circle_up)
                                                    .colorRes(R.color.dark_blue_synchron)
                                                    .actionBarSize(),
                                            null)
        moreInformationText!!.setOnClickListener(GvlPanelToggleListener(this@GVLMatchingsActivity))

        // The panel's height is only known after layout, so it is read in a one-shot global layout
        // listener.
        informationView!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener
        {
            override fun onGlobalLayout()
            {
                // Measured before any GONE below, because a gone view reports 0 and the expand
                // animation needs the full height.
                informationHeight = informationView!!.height
                // Removed right away so the measuring and hiding run only for the first layout
                // pass.
                informationView!!.viewTreeObserver.removeGlobalOnLayoutListener(this)
                // The panel stays open only on the very first visit; afterwards it starts hidden
                // and is opened through the menu.
                if (infoAlreadyShown)
                {
                    informationView!!.visibility = View.GONE
                }
                else
                {
                    // commit() writes synchronously, so the flag is stored before this callback
                    // returns.
                    ApplicationContext.preferences.edit().putBoolean("info_already_shown", true).commit()
                }
            }
        })
        if (archive)
        {
            // INVISIBLE keeps the panel's space in the layout, unlike GONE. The layout listener
            // can still switch it to GONE if the info was already shown.
            informationView!!.visibility = View.INVISIBLE
        }

        // Each extra is read only if present, leaving the field null otherwise. Production and
        // role are dereferenced with !! when loadReport is called, so both must be supplied.
        if (intent.hasExtra("de.zaltano.synchron.PRODUCTION"))
        {
            production = intent.getParcelableExtra("de.zaltano.synchron.PRODUCTION")
        }
        if (intent.hasExtra("de.zaltano.synchron.ROLE"))
        {
            role = intent.getParcelableExtra("de.zaltano.synchron.ROLE")
        }
        if (intent.hasExtra("de.zaltano.synchron.EPISODE"))
        {
            episode = intent.getParcelableExtra("de.zaltano.synchron.EPISODE")
        }

        // getView below always inflates its own layouts rather than using the resource id passed
        // here.
        adapter = MatchingsAdapter(this, R.id.gvl_items_list, ArrayList())
        val listview = findViewById<ListView>(R.id.gvl_items_list)
        listview.adapter = adapter

        // onResume also calls loadReport, so on a fresh start the report is requested from both
        // places.
        loadReport(production!!, role!!, episode)

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean
    {
        // Menu.add(title) gives the item id 0, matching infoMenuId and the findItem(0) lookups in
        // showInfoMenu.
        menu.add("Information").setIcon(IconDrawable(this, FontAwesomeIcons.fa_info_circle).colorRes(
                R.color.light_grey_synchron).actionBarSize()).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)

        optionsMenu = menu

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        // Handle item selection
        when (item.title)
        {
            "Information" ->
            {
                // A tap toggles the panel: if it is gone, it expands to the measured height;
                // otherwise it collapses.
                if (informationView!!.visibility == View.GONE)
                {
                    // Taps are ignored while an animation is still running, so two animations
                    // never overlap on the panel.
                    if (informationView!!.animation != null && !informationView!!.animation.hasEnded())
                        return true

                    // In this method the constructor gets 0 for expanding and 1 for collapsing,
                    // each with a duration argument of 300.
                    val expand = ExpandCollapseAnimation(informationView!!, 300, 0)
                    // The target height is the one captured at first layout.
                    expand.height = informationHeight
                    informationView!!.startAnimation(expand)
                    Log.d("expand, height:", "" + informationHeight)
                }
                else
                {
                    if (informationView!!.animation != null && !informationView!!.animation.hasEnded())
                        return true

                    val collapse = ExpandCollapseAnimation(informationView!!, 300, 1)
                    informationView!!.startAnimation(collapse)
                    Log.d("collapse, height:", "" + informationHeight)
                }
            }
        }
        return true
    }
    /**
     * Runs on every report response and on errors. It hides the progress overlay, re-enables the
     * information item and resets its icon.
     */
    fun showInfoMenu()
    {
        progressLayout?.visibility = View.GONE
        // Null if the options menu has not been created yet; the safe calls then skip both steps.
        val informationItem = optionsMenu?.findItem(0)
        if (informationItem!=null)
        {
            informationItem.setEnabled(true)
        }
        optionsMenu?.findItem(0)?.setIcon(IconDrawable(this, FontAwesomeIcons.fa_info_circle).colorRes(
                R.color.light_grey_synchron).actionBarSize())
    }

    /**
     * Loads in two steps: first the report for production, role and optional episode (a null
     * episode sends a null id), then that report's matchings by reportId.
     */
    fun loadReport(production:ProductionDataObject, role: RoleDataObject, episode: EpisodeDataObject?)
    {

        progressLayout?.visibility = View.VISIBLE

        val restAPI = Utility.createRestAPIObject(true)
        val call = restAPI.getGVLReportForProductionRoleAndEpisode(production.productionId, role.roleId, episode?.episodeId)
        call.enqueue(object : Callback<GVLReportDataObject>
                     {
                         override fun onResponse(call: Call<GVLReportDataObject>, response: Response<GVLReportDataObject>) {
                            // Called before checking success, so progress is hidden and the menu
                            // enabled even on an HTTP error.
                            showInfoMenu()
                            if (response.isSuccessful)
                            {
                                report = response.body()
                                val reportId = report!!.reportId
                                // Progress is shown again because showInfoMenu just hid it and the
                                // second request is still pending.
                                progressLayout!!.visibility = View.VISIBLE
                                val call = Utility.createRestAPIObject(true).getGVLMatchingsForReport(reportId)
                                // The matchings response is handled by GvlMatchingListCallback,
                                // which receives this activity.
                                call.enqueue(GvlMatchingListCallback(this@GVLMatchingsActivity))
                            }
                            else
                            {
                                // Unsuccessful responses and network failures both end in the same
                                // error overlay.
                                showError()
                            }
                         }

                         override fun onFailure(call: Call<GVLReportDataObject>, t: Throwable)
                         {
                            showError()
                            t.printStackTrace()
                         }
                     })

    }
    /**
     * Sets a numeric code in the error text through UiHelper and lets
     * ApplicationContext.showLayoutTemporarily display the error layout.
     */
    fun showError() {
        showInfoMenu()
        Log.d("", "unknown error")

        UiHelper.setIntText(errorText, 999)
        ApplicationContext.showLayoutTemporarily(errorLayout!!)
    }
    /**
     * Reloads the report and matchings each time the activity comes to the foreground, including
     * right after onCreate.
     */
    public override fun onResume()
    {
        super.onResume()
        progressLayout!!.visibility = View.VISIBLE
        loadReport(production!!, role!!, episode)
    }

    /**
     * The list holds two kinds of items: String section headers whose first character ('1', '2' or
     * '3') picks a colour, and GVLMatchingListDataObject rows.
     */
    class MatchingsAdapter(val mContext: Context, i: Int, matchingsAndSections: ArrayList<Any>) : ArrayAdapter<Any>(mContext, i, matchingsAndSections)
    {
        override fun isEnabled(position: Int): Boolean
        {
            // Headers are Strings and are disabled, so they take no clicks or selection; other
            // items keep ArrayAdapter's default.
            return if (this.getItem(position)!!.javaClass == String::class.java)
            {
                false
            }
            else
            {
                super.isEnabled(position)
            }
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View
        {
            // Example: "1Open" inflates a header with the blue background and the title "Open",
            // because substring(1) drops the leading digit.
            if (this.getItem(position)!!.javaClass == String::class.java && this.getItem(position)!!.toString().startsWith("1"))
            {
                val view = LayoutInflater.from(context).inflate(R.layout.matchingslist_header, parent, false)
                view.setBackgroundResource(R.color.blue_gvl_matchings)
                val title = view.findViewById<TextView>(R.id.matchingslistheader_text)
                title.setText((this.getItem(position) as String).substring(1, (this.getItem(position) as String).length))
                return view
            }
            else if (this.getItem(position)!!.javaClass == String::class.java && this.getItem(position)!!.toString().startsWith("2"))
            {
                val view = LayoutInflater.from(context).inflate(R.layout.matchingslist_header, parent, false)
                view.setBackgroundResource(R.color.green_gvl_matchings)
                val title = view.findViewById<TextView>(R.id.matchingslistheader_text)
                title.setText((this.getItem(position) as String).substring(1, (this.getItem(position) as String).length))
                return view
            }
            else if (this.getItem(position)!!.javaClass == String::class.java && this.getItem(position)!!.toString().startsWith("3"))
            {
                val view = LayoutInflater.from(context).inflate(R.layout.matchingslist_header, parent, false)
                view.setBackgroundResource(R.color.red_gvl_matchings)
                val title = view.findViewById<TextView>(R.id.matchingslistheader_text)
                title.setText((this.getItem(position) as String).substring(1, (this.getItem(position) as String).length))
                return view
            }
            else
            {
                // Rows are inflated fresh on each call; convertView is not reused. A String with
                // any other first character also lands here and gets an empty row, because the
                // type check below skips filling it.
                val view = LayoutInflater.from(context).inflate(R.layout.listitem_gvl_matchings, parent, false)
                if (this.getItem(position)!!.javaClass != String::class.java)
                {
                    val item = this.getItem(position) as GVLMatchingListDataObject
                    val productionTitleTextView = view.findViewById<TextView>(R.id.list_item_production_title)
                    val titleTextView = view.findViewById<TextView>(R.id.list_item_title)
                    val categoryTextView = view.findViewById<TextView>(R.id.list_item_category)
                    val countryAndYearTextView = view.findViewById<TextView>(R.id.list_item_country_year)

                    productionTitleTextView.text = item.originalTitle

                    titleTextView.text = item.title

                    categoryTextView.text = item.genreClass

                    // Example: country "DE" and year 1999 give "DE, 1999".
                    countryAndYearTextView.text = item.countryOfProduction + ", " + item.yearOfProduction

                    // The listeners get the adapter and the row position, not the item itself.
                    view.setOnClickListener(GvlMatchingClickListener(this, position))

                    view.setOnLongClickListener(GvlMatchingLongClickListener(this, position))

                }
                return view
            }
        }

        companion object
        {
            internal const val defaultViewType = 0
        }

    }
    companion object
    {

        // Matches the id 0 that menu.add(title) assigns to the information item.
        internal const val infoMenuId = 0

        // Shows progress, then sends the submit request with the given position and confirm flag.
        // The response goes to GvlMatchingsRefreshCallback for this activity.
        @JvmStatic
        fun submitMatching(activity: GVLMatchingsActivity,  position: Int, confirm: Boolean)
        {
            activity.progressLayout!!.visibility = View.VISIBLE
            val restAPI = Utility.createRestAPIObject(true)
            val call = restAPI.submitGVLMatchingWithConfirmation(position, confirm)
            call.enqueue(GvlMatchingsRefreshCallback(activity))

        }


        // Follows the same pattern for deletion, with the result handled by
        // GvlMatchingsReloadCallback.
        @JvmStatic
        fun deleteMatching(activity: GVLMatchingsActivity, position: Int) {

            activity.progressLayout!!.visibility = View.VISIBLE
            val rest = Utility.createRestAPIObject(true)
            val call = rest.deleteGVLMatching(position)
            call.enqueue(GvlMatchingsReloadCallback(activity))

        }
    }
}
