/*
 * Shows a paged list of prebooking summaries, each under a date header row, and loads more as the
 * user scrolls. On each resume it first asks the server for the dispo-tool settings. Only a
 * successful answer with a body lets loadPrebookings request data; otherwise it shows a dialog.
 * updateList flattens the summaries into alternating date strings and Gson JSON strings, which
 * EfficientAdapter renders as header and item rows and maps to sections. The scroll listener
 * compares the last visible row with nextLoadOffset to request the next page, and isLoading blocks
 * a new request while it is set.
 */
package prebooking.list

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.SectionIndexer
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.gson.Gson

import de.zaltano.synchron.ApplicationContext
import de.zaltano.synchron.R
import de.zaltano.synchron.model.PrebookingSummaryDataObject
import de.zaltano.synchron.model.SettingsDispotoolDataObject
import de.zaltano.synchron.webservice.Utility

import app.util.ErrorMessages

import info.androidhive.fontawesome.FontTextView

import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PrebookingListFragment : Fragment() {

    /**
     * Number of summaries requested per page; each summary becomes two list rows, so one page adds
     * 32 rows.
     */
    val pageSize = 16

    lateinit private var progressLayout: RelativeLayout;
    lateinit private var errorLayout: RelativeLayout;
    lateinit private var errorTextView: TextView;
    lateinit private var listView: ListView;

    /**
     * Set when a page request starts; while it is true, loadPrebookings ignores further calls, so
     * repeated scroll events start no duplicate requests.
     */
    var isLoading = false;
    /**
     * Summary offset for the next page; the scroll listener does nothing while it is zero and
     * loads when the rows on screen reach twice this value.
     */
    var nextLoadOffset = 0;
    /**
     * First visible row seen on the previous scroll event, compared with the current one to tell
     * when a restore scroll has ended.
     */
    private var lastFirstVisible: Int = 0;
    @JvmField var adapter: EfficientAdapter? = null;
    /**
     * Set after items were reloaded to restore an earlier list length; the scroll listener then
     * skips loading on the first event whose first visible row has not moved back.
     */
    private var isScrollingToPosition = false;

    /**
     * Only the settings response sets this; while it is false, every loadPrebookings call shows
     * the activation dialog instead of requesting data.
     */
    private var hasDispoTool = false;

    /**
     * Its size decides how many summaries onResume reloads in one request; it is cleared after
     * each successful settings response.
     */
    var pendingItems: MutableList<PrebookingSummaryDataObject> = ArrayList<PrebookingSummaryDataObject>();
    var loadedItems = ArrayList<PrebookingSummaryDataObject>();

    override fun onResume() {

        super.onResume();

        // The settings request must finish before any page is loaded, because loadPrebookings
        // checks hasDispoTool, which only this response sets.
        val cli = Utility.createRestAPIObject(true);
        cli.getSettingsDispotool().enqueue(object : Callback<SettingsDispotoolDataObject> {
            override fun onFailure(call: Call<SettingsDispotoolDataObject>, t: Throwable) {
                showUnknownError()
                t.printStackTrace()
            }

            override fun onResponse(
                call: Call<SettingsDispotoolDataObject>,
                response: Response<SettingsDispotoolDataObject>
            ) {
                hideProgress();
                if (response.isSuccessful) {
                    // A successful response with an empty body counts as having no dispo tool.
                    hasDispoTool = response.body() != null;
                    if (pendingItems.size != 0){
                        // Reloads everything from offset 0 in one request of the saved size rather
                        // than one page; for example, 40 pending items give a request for 40.
                        loadPrebookings(INITIAL_OFFSET, pendingItems.size);
                        isScrollingToPosition = true;
                    }
                    else{
                        loadPrebookings(INITIAL_OFFSET, pageSize);
                    }
                    // Cleared on both branches, so a later resume falls back to one page unless
                    // the list is filled again.
                    pendingItems.clear()
                } else {
                    // A non-success response starts no load.
                    showSettingsError(this@PrebookingListFragment, response);
                }
            }
        })
    }

    private fun loadPrebookings(offset: Int, limit: Int){
        if (hasDispoTool){
            if (!isLoading) {
                progressLayout.visibility = View.VISIBLE;
                isLoading = true;

                val cli = Utility.createRestAPIObject(true);
                cli.getPrebookingSummariesAtOffsetAndLimit(offset, limit)
                    .enqueue(PrebookingSummariesCallback(this));
            }
        }
        else {
            // The dialog needs an activity; if there is none, the method returns without showing
            // anything.
            val builder = AlertDialog.Builder(activity ?: return);
            builder.setTitle("Dispo-Tool");
            builder.setMessage("Du hast dein Dispo-Tool noch nicht aktiviert. Registriere dich unter www.dispo-tool.de und verknüpfe dein Konto in deiner Synchron App unter Einstellungen - Dispo-Tool.")
            builder.setNeutralButton("OK", DismissButtonListener.instance);
            builder.create().show();
        }
    }

    /** WEITERE FUNKTIONEN **/

    fun updateList(summaries: ArrayList<PrebookingSummaryDataObject>){

        // Flat row list: for each summary its formatted date, then its Gson JSON, so headers sit
        // at even positions and items at odd ones.
        val dateStrings = ArrayList<String>();
        // This is the same pattern the adapter uses to parse header strings back into dates, so
        // the two must stay in step.
        val simpleDateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);

        val headerIndices = ArrayList<String>();
        for (summary in summaries){
            val dateString = simpleDateFormat.format(summary.date);
            headerIndices.add(dateString);
            val decoder = Gson();
            dateStrings.add(dateString);
            dateStrings.add(decoder.toJson(summary));
        }

        // positions of the date headers within the list of headers and JSON items
        val sectionPositions = ArrayList<Int>();
        // Matches the expected header strings in order. With three summaries the rows are date,
        // JSON, date, JSON, date, JSON, and sectionPositions becomes 0, 2, 4. Repeated dates still
        // match one at a time because headerIdx only advances on a hit. An empty list never enters
        // the loop and leaves sectionPositions empty.
        var headerIdx = 0;
        for (itemIdx in dateStrings.indices) {
            if (headerIndices.get(headerIdx) == dateStrings.get(itemIdx)) {
                sectionPositions.add(itemIdx);
                // Stops once the last header is found, so headerIdx never runs past the end of
                // headerIndices.
                if (headerIdx >= headerIndices.size - 1) {
                    break;
                }
                headerIdx++;
            }
        }
        val currentAdapter = adapter;

        if (currentAdapter == null) {
            // On the first call context!! requires the fragment to be attached.
            adapter = EfficientAdapter(context!!, dateStrings, sectionPositions);
            listView.adapter = adapter
            listView.onItemClickListener = PrebookingItemClickListener(this, simpleDateFormat);
        } else {
            // After the view is recreated, the new ListView has no adapter, so the kept adapter
            // and click listener are attached again before the data is replaced.
            if (listView.adapter !== currentAdapter) {
                listView.adapter = currentAdapter
                listView.onItemClickListener = PrebookingItemClickListener(this, simpleDateFormat);
            }

            // Replaces the data in place and notifies the list, keeping the existing adapter.
            currentAdapter.listItemsAndSections = dateStrings;
            currentAdapter.sectionPositions = sectionPositions;
            currentAdapter.notifyDataSetChanged();
        }
    }

    fun hideProgress() {
        progressLayout.visibility = View.GONE;
    }

    /**
     * Hides the progress overlay and shows the generic message for code 999 in the temporary error
     * overlay.
     */
    fun showUnknownError() {
        hideProgress();
        Log.d("", "unknown error")
        errorTextView.text = ErrorMessages.getErrorMessage(999);
        ApplicationContext.showLayoutTemporarily(errorLayout);
    }

    /** KLASSEN **/

    class EfficientAdapter(var context: Context, @JvmField var listItemsAndSections: ArrayList<String>, var sectionPositions: ArrayList<Int>) :
        BaseAdapter(), SectionIndexer {

        private val inflater: LayoutInflater;

        init {
            inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }

        override fun getCount(): Int {
            return listItemsAndSections.size;
        }

        override fun getItem(position: Int): Any {
            return listItemsAndSections.get(position);
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Header rows get type 0 and summary rows type 1. With a view type count of 2, the
         * ListView only hands getView recycled views of the same type, so a reused holder has the
         * fields that type needs.
         */
        override fun getItemViewType(position: Int): Int {
            return if (this.isSectionHeader(position))
                0
            else
                1
        }

        override fun getViewTypeCount(): Int {
            return 2
        }

        /**
         * A section index maps straight to the row of its header; an index outside
         * sectionPositions throws.
         */
        override fun getPositionForSection(sectionIndex: Int): Int {
            return sectionPositions.get(sectionIndex);
        }

        /**
         * Rows strictly between two headers belong to the earlier header's section and rows after
         * the last header to the last section; anything else falls through to 0. With 0, 2, 4, row
         * 3 gives 1 and row 5 gives 2.
         */
        override fun getSectionForPosition(position: Int): Int {
            for (sectionIdx in sectionPositions.indices){
                if (sectionIdx < sectionPositions.size - 1){
                    if (position > sectionPositions.get(sectionIdx) && position < sectionPositions.get(sectionIdx + 1)){
                        return sectionIdx;
                    }
                }
                if (position > sectionPositions.get(sectionPositions.size - 1)){
                    return sectionPositions.size - 1;
                }
            }
            return 0;
        }

        /**
         * Returns no section objects, so the index carries only the position mappings above.
         */
        override fun getSections(): Array<Any> {
            return arrayOf();
        }

        /**
         * Linear scan of sectionPositions, run on every getView and getItemViewType call.
         */
        fun isSectionHeader(position: Int): Boolean {
            for (headerPos in sectionPositions){
                if (headerPos == position){
                    return true;
                }
            }
            return false;
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

            val holder: ViewHolder;
            var view = convertView;
            val isHeader = isSectionHeader(position);

            // A fresh view is inflated by type, and its holder fills only that type's two text
            // views; the other two lateinit fields stay unset.
            if (view == null) {
                holder = ViewHolder()
                if (isHeader) {
                    view = inflater.inflate(R.layout.terminelist_header, null);
                    holder.headerWeekday = view.findViewById(R.id.terminelistheader_weekday);
                    holder.headerDate = view.findViewById(R.id.terminelistheader_date);
                } else {
                    view = inflater.inflate(R.layout.prebooking_summary_list_item, null);
                    holder.dayText = view.findViewById(R.id.prebooking_listitem_day);
                    holder.eveningText = view.findViewById(R.id.prebooking_listitem_evening);
                    val eveningIcon = view.findViewById<FontTextView>(R.id.prebooking_listitem_evening_icon);
                    val dayIcon = view.findViewById<FontTextView>(R.id.prebooking_listitem_day_icon);
                }
                view.tag = holder;
            } else {
                // Recycled views carry the holder that was stored in their tag when they were
                // first inflated.
                holder = view.tag as ViewHolder;
            }

            if (isHeader) {
                try {
                    // Header rows hold a dd.MM.yyyy string from updateList; parsing it back gives
                    // the Date used for the German weekday name.
                    val dateString = listItemsAndSections.get(position);

                    val calendar = Calendar.getInstance(Locale.GERMAN);
                    val simpleDateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);
                    val date = simpleDateFormat.parse(listItemsAndSections.get(position));
                    calendar.setTime(date);

                    holder.headerDate.setTextColor(context.resources.getColor(android.R.color.white));
                    view!!.setBackgroundColor(context.resources.getColor(R.color.light_grey_synchron));
                    holder.headerDate.text = dateString;

                    val weekdayString = SimpleDateFormat("EEEE", Locale.GERMAN).format(date);
                    holder.headerWeekday.text = weekdayString;
                    holder.headerWeekday.setTextColor(context.resources.getColor(android.R.color.white));
                } catch (e: ParseException) {
                    e.printStackTrace();
                }
            } else {
                try {
                    val decoder = Gson();
                    // Item rows hold the Gson JSON written by updateList, which is decoded back
                    // into a summary on each bind.
                    val obj = decoder.fromJson(listItemsAndSections.get(position),
                        PrebookingSummaryDataObject::class.java) as PrebookingSummaryDataObject;
                    // amountDay and amountEvening are shown as plain decimal numbers.
                    holder.dayText.text = String.format("%d", obj.amountDay);
                    holder.eveningText.text = String.format("%d", obj.amountEvening);
                }
                catch (e : Exception){
                    e.printStackTrace();
                }
            }

            return view!!;
        }

        /**
         * One holder per inflated row, stored in the view tag so getView skips findViewById when
         * the row is reused.
         */
        internal class ViewHolder {

            lateinit var headerWeekday: TextView
            lateinit var headerDate: TextView
            lateinit var dayText: TextView
            lateinit var eveningText: TextView
        }
    }

    /** HELFER **/

    companion object {

        /**
         * Offset used for every fresh load started from onResume.
         */
        const val INITIAL_OFFSET = 0

        fun showSettingsError(fragment: PrebookingListFragment, response: Response<*>) {
            // For a 404, the error body is read as JSON with an integer error field; values from
            // 901 to 999 show message 950, and any other value shows nothing.
            if (response.code() == 404) {
                try {
                    val errorResponse = response.errorBody()!!.string();
                    val errorObj = JSONObject(errorResponse);
                    val internalError = errorObj.getInt("error");
                    if (901 <= internalError && internalError <= 999) {
                        fragment.errorTextView.text = ErrorMessages.getErrorMessage(950);
                        ApplicationContext.showLayoutTemporarily(fragment.errorLayout);
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace();
                }
            } else {
                // Every non-404 failure shows message 901.
                fragment.errorTextView.text = ErrorMessages.getErrorMessage(901);
                ApplicationContext.showLayoutTemporarily(fragment.errorLayout);
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_prebooking_list, null)

        progressLayout = view.findViewById(R.id.progress_layout);
        errorLayout = view.findViewById(R.id.overlay_error_layout);
        errorTextView = view.findViewById(R.id.overlay_error_text_view);
        // The progress overlay starts hidden until loadPrebookings shows it.
        progressLayout.visibility = View.GONE;

        listView = view.findViewById(android.R.id.list);

        listView.setOnScrollListener(
            object : AbsListView.OnScrollListener {
                override fun onScroll(
                    view: AbsListView?,
                    firstVisibleItem: Int,
                    visibleItemCount: Int,
                    totalItemCount: Int
                ) {
                    // Paging only starts once nextLoadOffset is above zero.
                    if (nextLoadOffset > 0) {
                        // Example: with nextLoadOffset 16, first visible row 24 and 8 visible
                        // rows, 32 / 2 = 16, so offset 16 is requested. Integer division also
                        // matches 33 rows; the isLoading check in loadPrebookings drops these
                        // repeated events.
                        val lastInScreen = firstVisibleItem + visibleItemCount;
                        var shouldLoad = false;
                        // During a restore scroll, the first event whose first visible row is not
                        // above the last recorded one ends the restore and skips loading for that
                        // event.
                        if (isScrollingToPosition) {
                            if (lastFirstVisible <= listView.firstVisiblePosition) {
                                isScrollingToPosition = false;
                                Log.i("POSITION:", "isScrollingToPosition = false");
                                return;
                            }
                        }
                        // Recorded on every event that gets this far, so the next restore check
                        // compares against the latest position.
                        lastFirstVisible = listView.firstVisiblePosition
                        Log.i("INDEX:", "index: $lastFirstVisible");
                        // every entry consists of a header row and an item row
                        if (lastInScreen / 2 == nextLoadOffset) {
                            shouldLoad = true;
                        }
                        if (shouldLoad) {
                            loadPrebookings(nextLoadOffset, pageSize);
                        }
                    }
                }
                    // Scroll state changes are ignored; only onScroll drives loading.
                    override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                    }
                });

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Shows the items already in loadedItems when the view is rebuilt, before onResume fetches
        // the settings again; updateList reattaches the kept adapter to the new ListView.
        updateList(loadedItems);
        progressLayout.visibility = View.GONE
    }
}
