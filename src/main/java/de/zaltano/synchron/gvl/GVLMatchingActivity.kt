/*
 * Shows a side-by-side comparison between the production, role and episode passed in the launching
 * Intent and matching data loaded from a web service, together with a report fetched for the same
 * role. onCreate reads the Parcelable extras and starts two asynchronous requests, one for the
 * report and one for the matching record. buildItems turns the shared fields into alternating
 * header and value rows once both loaded flags are true. MatchingAdapter renders those rows, and a
 * value row whose two texts are equal after normalization collapses into one line with a check
 * icon.
 */
package de.zaltano.synchron.gvl

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.joanzapata.iconify.IconDrawable
import com.joanzapata.iconify.fonts.FontAwesomeIcons

import de.zaltano.synchron.ApplicationContext
import de.zaltano.synchron.R
import de.zaltano.synchron.model.EpisodeDataObject
import de.zaltano.synchron.model.GVLMatchingDataObject
import de.zaltano.synchron.model.GVLReportDataObject
import de.zaltano.synchron.model.ListItemObject
import de.zaltano.synchron.model.ProductionDataObject
import de.zaltano.synchron.model.RoleDataObject
import de.zaltano.synchron.webservice.Utility

import app.gvl.GvlMatchingCallback
import app.gvl.GvlReportCallback

import ui.helpers.UiHelper

import java.text.Normalizer
import java.util.ArrayList

class GVLMatchingActivity : AppCompatActivity() {

    // Variables
    var production: ProductionDataObject? = null
    var episode: EpisodeDataObject? = null
    var role: RoleDataObject? = null
    @JvmField var report: GVLReportDataObject? = null
    @JvmField var matchingData: GVLMatchingDataObject? = null
    var matchingId = 0
    @JvmField var reportLoaded = false
    @JvmField var matchingLoaded = false
    var items: ArrayList<ListItemObject>? = null
    var adapter: MatchingAdapter? = null

    // Layout
    var progressLayout: RelativeLayout? = null
    var errorLayout: RelativeLayout? = null
    var errorTextView: TextView? = null
    var listView: ListView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTheme(R.style.ActionBarTheme)

        // Get Values from Intent
        val intent = intent
        if (intent.hasExtra("de.zaltano.synchron.PRODUCTION")) {
            production = intent.getParcelableExtra("de.zaltano.synchron.PRODUCTION")
        }
        if (intent.hasExtra("de.zaltano.synchron.ROLE")) {
            role = intent.getParcelableExtra("de.zaltano.synchron.ROLE")
        }
        if (intent.hasExtra("de.zaltano.synchron.EPISODE")) {
            episode = intent.getParcelableExtra("de.zaltano.synchron.EPISODE")
        }
        // When the extra is missing the id defaults to -1. That case is only logged, and the
        // matching request below is still sent with -1.
        matchingId = intent.getIntExtra("de.zaltano.synchron.MATCHING_ID", -1)
        if (matchingId == -1) {
            Log.d("GVLMatchingActivity", "no matchingId")
        }

        setContentView(R.layout.activity_gvl_matching)
        progressLayout = findViewById(R.id.progress_layout) as RelativeLayout
        errorLayout = findViewById(R.id.overlay_error_layout) as RelativeLayout
        errorTextView = findViewById(R.id.overlay_error_text_view) as TextView
        progressLayout!!.setVisibility(View.VISIBLE)

        // Load GVLReport
        val apiService = Utility.createRestAPIObject(true)
        // production and role are dereferenced with !!, so onCreate throws if either extra is
        // absent. episode is optional here, and a missing episode passes a null episode id.
        val call = apiService.getGVLReportForProductionRoleAndEpisode(production!!.productionId, role!!.roleId, episode?.episodeId)
        call.enqueue(GvlReportCallback(this))

        progressLayout!!.setVisibility(View.VISIBLE)
        val apiServicesgvl = Utility.createRestAPIObject(true)
        val callsgvl = apiServicesgvl.getGVLMatching(matchingId)
        callsgvl.enqueue(GvlMatchingCallback(this))

        listView = findViewById(R.id.matching_listView) as ListView
    }


    // build items for list and show list
    fun buildItems() {

        // Both results arrive independently, so this guard turns every call into a no-op until
        // both flags are set. The list is therefore built only once both responses are in.
        if (matchingLoaded && reportLoaded) {

            // A fresh list is created on each successful call, so a repeated call replaces the
            // rows instead of appending to them.
            items = ArrayList()

            // Headers
            val postfix = resources.getStringArray(R.array.matching_headers)

            // create and add all items
            val item_1 = ListItemObject()
            // sesamAccounting marks a header row. The adapter renders such a row as a section
            // title and disables it.
            item_1.title = postfix[0]
            item_1.sesamAccounting = true
            items!!.add(item_1)

            val item_1b = ListItemObject()
            // In each value row, title holds the local value and subtitle holds the value from
            // matchingData. The adapter compares these two texts.
            item_1b.title = production!!.titleOriginal
            item_1b.subtitle = matchingData!!.originalTitle
            items!!.add(item_1b)

            val item_2 = ListItemObject()
            item_2.title = postfix[1]
            item_2.sesamAccounting = true
            items!!.add(item_2)

            val item_2b = ListItemObject()
            item_2b.title = production!!.titleDe
            item_2b.subtitle = matchingData!!.title
            items!!.add(item_2b)

            val item_3 = ListItemObject()
            item_3.title = postfix[2]
            item_3.sesamAccounting = true
            items!!.add(item_3)

            val item_3b = ListItemObject()
            // Country and year are joined on both sides in the same way, for example "DE, 2019",
            // so they are compared as one string.
            item_3b.title = production!!.productionCountry.toString() + ", " + production!!.productionYear
            item_3b.subtitle = matchingData!!.countryOfProduction + ", " + matchingData!!.yearOfproduction
            items!!.add(item_3b)

            val item_4 = ListItemObject()
            item_4.title = postfix[3]
            item_4.sesamAccounting = true
            items!!.add(item_4)

            val item_4b = ListItemObject()
            item_4b.title = production!!.genre
            item_4b.subtitle = matchingData!!.genreClass
            items!!.add(item_4b)

            // Series add two extra sections for the episode titles. episode is then required with
            // !!, unlike in onCreate.
            if (production!!.isSeries) {
                val item_5 = ListItemObject()
                item_5.title = postfix[4]
                item_5.sesamAccounting = true
                items!!.add(item_5)

                val item_5b = ListItemObject()
                item_5b.title = episode!!.titleOriginal
                // The original episode title has no counterpart in the matching data, so a fixed
                // dash is shown as the second value.
                item_5b.subtitle = "-"
                items!!.add(item_5b)

                val item_6 = ListItemObject()
                item_6.title = postfix[5]
                item_6.sesamAccounting = true
                items!!.add(item_6)

                val item_6b = ListItemObject()
                item_6b.title = episode!!.titleGerman
                item_6b.subtitle = matchingData!!.sequelTitle
                items!!.add(item_6b)
            }

            val item_7 = ListItemObject()
            item_7.title = postfix[6]
            item_7.sesamAccounting = true
            items!!.add(item_7)

            val item_7b = ListItemObject()
            item_7b.title = role!!.getNameForGVLComparison()
            item_7b.subtitle = matchingData!!.roleName
            // seasonEpisodeDe carries the report's countable type as a label and seasonEpisode
            // carries the count. The adapter shows them in the extra info area only when both are
            // non-empty. In this file only the role row sets them.
            item_7b.seasonEpisodeDe = report!!.countableType

            // Any type other than "Stunden" shows the count truncated toward zero, so 3.7 becomes
            // "3". "Stunden" keeps the decimal through string concatenation, so 2.5 stays "2.5".
            if (report!!.countableType != "Stunden")
                item_7b.seasonEpisode = report!!.countables.toInt().toString() //report ganzzahlig
            else
                item_7b.seasonEpisode = "" + report!!.countables
            items!!.add(item_7b)

            // actorname

            val item_8 = ListItemObject()
            item_8.title = postfix[7]
            item_8.sesamAccounting = true
            items!!.add(item_8)

            val item_8b = ListItemObject()
            // The role's actor must be non-null, otherwise this line throws.
            item_8b.title = role!!.actor!!.getNameForGVLComparison()
            item_8b.subtitle = matchingData!!.contributor
            items!!.add(item_8b)

            // Regie
            val item_9 = ListItemObject()
            item_9.title = postfix[8]
            item_9.sesamAccounting = true
            items!!.add(item_9)

            val item_9b = ListItemObject()
            item_9b.title = report!!.synchronDirector
            item_9b.subtitle = matchingData!!.synchronDirector
            items!!.add(item_9b)

            // Autor
            val item_10 = ListItemObject()
            item_10.title = postfix[9]
            item_10.sesamAccounting = true
            items!!.add(item_10)

            val item_10b = ListItemObject()
            item_10b.title = report!!.synchronBookAuthor
            item_10b.subtitle = matchingData!!.synchronBookAuthor
            items!!.add(item_10b)

            // set adapter
            adapter = MatchingAdapter(this, 0, items ?: ArrayList())
            listView!!.adapter = adapter

            // The progress overlay is hidden only here. If either result never loads, it stays
            // visible.
            progressLayout!!.setVisibility(View.GONE)

        }
    }


    /**
     * Tries to build the list from whatever has already loaded, which does nothing unless both
     * flags are true. It then puts the number 999 into the error text view and shows the error
     * overlay through showLayoutTemporarily.
     */
    fun showError() {
        buildItems()
        Log.d("", "unknown error")
        UiHelper.setIntText(errorTextView, 999)
        ApplicationContext.showLayoutTemporarily(errorLayout!!)
    }

    /**
     * Adapter over the header and value rows made by buildItems. The row type is chosen per
     * position from the sesamAccounting flag.
     */
    class MatchingAdapter : ArrayAdapter<ListItemObject> {

        internal constructor(context: Context, textViewResourceId: Int, items: ArrayList<ListItemObject>) : super(context, textViewResourceId, items) {
        }

        /**
         * The passed-in view is ignored and a new view is inflated for every position, so rows are
         * never recycled. The header layout is inflated with no parent.
         */
        override fun getView(position: Int, view: View?, parent: ViewGroup): View {
            var newView: View
            val item = getItem(position)

            if (item!!.sesamAccounting) {
                newView = LayoutInflater.from(context).inflate(R.layout.list_item_gvl_matching_header, null)
                val header = newView.findViewById(R.id.matchinglistheader_text) as TextView
                header.text = getItem(position)!!.title
            } else {
                newView = LayoutInflater.from(context).inflate(R.layout.list_item_gvl_matching, parent, false)


                // The check icon is placed only in the third slot. That slot's text and icon are
                // made visible only in the equal branch below; otherwise their visibility comes
                // from the layout.
                val iconcheck = IconDrawable(context, FontAwesomeIcons.fa_check)
                        .colorRes(R.color.light_grey_synchron).actionBarSize()

                val title1 = newView.findViewById(R.id.matching_title1) as TextView
                val title2 = newView.findViewById(R.id.matching_title2) as TextView
                val title3 = newView.findViewById(R.id.matching_title3) as TextView
                val title1icon = newView.findViewById(R.id.matching_title1_imageview) as ImageView
                val title2icon = newView.findViewById(R.id.matching_title2_imageview) as ImageView
                val title3icon = newView.findViewById(R.id.matching_title3_imageview) as ImageView

                title3icon.setImageDrawable(iconcheck.getCurrent())

                title1.text = getItem(position)!!.title
                title2.text = getItem(position)!!.subtitle

                // Two values count as equal after lowercasing, NFKD splitting accented letters
                // into base letter plus mark, and dropping everything but ASCII letters and digits.
                // For example, "Müller, Hans" and "MULLER HANS" both become "mullerhans". Digits are
                // kept. A null title or subtitle counts as empty.
                if (Normalizer.normalize((getItem(position)!!.title ?: "").lowercase(), Normalizer.Form.NFKD).replace("[^a-zA-Z0-9]+".toRegex(), "")
                        == Normalizer.normalize((getItem(position)!!.subtitle ?: "").lowercase(), Normalizer.Form.NFKD).replace("[^a-zA-Z0-9]+".toRegex(), "")) {
                    // When the values match, both separate texts and their icons are hidden. The
                    // local value then appears once in the third slot with the check.
                    title1.visibility = View.GONE
                    title1icon.visibility = View.GONE
                    title2.visibility = View.GONE
                    title2icon.visibility = View.GONE

                    title3.text = getItem(position)!!.title
                    title3.visibility = View.VISIBLE
                    title3icon.visibility = View.VISIBLE
                }


                // Both fields must be non-null and non-empty before the extra info area is filled
                // and shown. Otherwise the area keeps its layout visibility.
                if (getItem(position)!!.seasonEpisode != null && getItem(position)!!.seasonEpisode != "" && getItem(position)!!.seasonEpisodeDe != null && getItem(position)!!.seasonEpisodeDe != "") {
                    val additionalLayout = newView.findViewById(R.id.matching_role_additional_info) as LinearLayout
                    val additionalTitle = newView.findViewById(R.id.matching_role_additional_info_title) as TextView
                    val additionalValue = newView.findViewById(R.id.matching_role_additional_info_value) as TextView

                    additionalTitle.text = getItem(position)!!.seasonEpisodeDe
                    additionalValue.text = getItem(position)!!.seasonEpisode
                    additionalLayout.visibility = View.VISIBLE
                }

            }
            return newView
        }

        /**
         * Header rows report themselves as disabled, so they cannot be clicked or selected. Value
         * rows defer to ArrayAdapter's default.
         */
        override fun isEnabled(position: Int): Boolean {
            val item = getItem(position)
            return if (item!!.sesamAccounting) false else super.isEnabled(position)

        }
    }

}
