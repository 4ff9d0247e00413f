/*
 * Shows the prebookings for one date, taken from an intent extra in dd.MM.yyyy form, as one list
 * with a daytime section and an evening section. Each onResume first fetches the dispo-tool
 * settings and only on success loads the prebookings for that date. The response is flattened into
 * one list of strings, with section titles as plain text and each prebooking as Gson JSON, and
 * header positions are computed for the nested adapter. The adapter reads the activity's daytime
 * list to number evening rows, so its context must be this activity. Request errors go through the
 * companion's showResponseError or through showUnknownError, which both show a temporary overlay.
 */
package de.zaltano.synchron.voranmeldung

import app.util.ErrorMessages
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.SectionIndexer
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson

import de.zaltano.synchron.ApplicationContext
import de.zaltano.synchron.R
import de.zaltano.synchron.model.PrebookingDataObject
import de.zaltano.synchron.model.SettingsDispotoolDataObject
import de.zaltano.synchron.prebookings.PrebookingEditActivity
import de.zaltano.synchron.webservice.ResponseObjects
import de.zaltano.synchron.webservice.Utility

import prebooking.list.CloseButtonListener
import prebooking.list.PrebookingLongClickListener

import app.layout.binding.EmptyStateBinding

import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PrebookingDetailListActivity : AppCompatActivity() {
  lateinit var mErrorLayout: RelativeLayout
  lateinit var mErrorTextView: TextView
  lateinit var mListView: ListView
  lateinit var mDateTextView: TextView
  lateinit var mWeekdayTextView: TextView
  lateinit var binding: EmptyStateBinding
  /**
   * Holds the date in dd.MM.yyyy form. onCreate shows and parses it, loadPrebookings converts it,
   * and the edit screen receives it unchanged.
   */
  @JvmField var prebookingDate: String? = null
  /**
   * Replaced by each successful load. The adapter uses its size to tell daytime rows from evening
   * rows.
   */
  var prebookingsDay = ArrayList<PrebookingDataObject>()
  var prebookingsEvening = ArrayList<PrebookingDataObject>()
  @JvmField var adapter: EfficientAdapter? = null
  lateinit var mProgressLayout: RelativeLayout
  var menu: Menu? = null
  /**
   * Stays false until the settings call succeeds with a non-null body. Until then the add action
   * only shows the info dialog.
   */
  var dispoToolActive = false

  public override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // The layout is inflated by hand so the three required views can be checked before the binding
    // is built.
    val list = layoutInflater.inflate(R.layout.activity_prebooking_detail_list, null, false)
    val emptyView = list.findViewById<ListView>(android.R.id.list)
    val dateField = list.findViewById<TextView>(R.id.prebooking_date_text_view)
    val weekdayField = list.findViewById<TextView>(R.id.prebooking_weekday_text_view)
    // Fails fast with the resource name of the first missing view, checked in the order list,
    // date, weekday.
    if (emptyView == null || dateField == null || weekdayField == null) {
      // report the first view of the layout that could not be found
      val missingId = when {
        emptyView == null -> android.R.id.list
        dateField == null -> R.id.prebooking_date_text_view
        else -> R.id.prebooking_weekday_text_view
      }
      throw NullPointerException("Missing required view with ID: " + list.resources.getResourceName(missingId))
    }
    binding = EmptyStateBinding(list as RelativeLayout, emptyView, dateField, weekdayField)
    setContentView(binding.container)

    title = "Voranmeldungen"

    mProgressLayout = findViewById<RelativeLayout>(R.id.progress_layout)
    mErrorLayout = findViewById<RelativeLayout>(R.id.overlay_error_layout)
    mErrorTextView = findViewById<TextView>(R.id.overlay_error_text_view)

    mProgressLayout.visibility = View.GONE

    // This is the same list view the binding was checked against, because it is looked up by the
    // same id.
    mListView = findViewById<ListView>(android.R.id.list)

    prebookingDate = getIntent().getStringExtra("de.zaltano.synchron.PREBOOKING_DATE")
    mDateTextView = findViewById<TextView>(R.id.prebooking_date_text_view)
    mDateTextView.text = prebookingDate
    mWeekdayTextView = binding.label

    // A date string that does not match dd.MM.yyyy makes parse throw, which ends onCreate. The
    // weekday is written out in full in German, for example "Montag".
    val df = SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN)
    val date = df.parse(prebookingDate)
    val weekdayName = SimpleDateFormat("EEEE", Locale.GERMAN).format(date)
    mWeekdayTextView.text = weekdayName
  }

  /**
   * Reformats the screen's dd.MM.yyyy date into the yyyy-MM-dd form sent to getPrebookings. The
   * progress overlay stays visible until the response arrives.
   */
  fun loadPrebookings(date: String) {
    val dateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY)
    val apiFormat = SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY)

    val parsedDate = dateFormat.parse(date)

    // Uses the current date if parsing yields null.
    val prebookingDateObject = parsedDate ?: Date()

    showProgress()

    val api = Utility.createRestAPIObject(true)
    val call = api.getPrebookings(apiFormat.format(prebookingDateObject))
    call.enqueue(object : Callback<ResponseObjects> {
      override fun onResponse(call: Call<ResponseObjects>, response: Response<ResponseObjects>) {
        hideProgress()

        if (response.isSuccessful) {
          // A successful response with an empty body makes the !! throw here.
          this@PrebookingDetailListActivity.prebookingsDay = response.body()!!.prebookingsDay
          this@PrebookingDetailListActivity.prebookingsEvening = response.body()!!.prebookingsEvening

          val prebookingDayList = this@PrebookingDetailListActivity.prebookingsDay
          val prebookingEveningList = this@PrebookingDetailListActivity.prebookingsEvening

          // list rows are section titles and prebookings serialized as JSON
          val prebookingList = ArrayList<String>()
          val sections = ArrayList<String>()
          // Example with two daytime and one evening prebooking: the rows are "Tagsüber", d1, d2,
          // "Abends", e1.
          prebookingList.add("Tagsüber")
          sections.add("Tagsüber")
          for (i in prebookingDayList.indices) {
            val prebooking = prebookingDayList[i]
            val json = Utility.createGson().toJson(prebooking)
            prebookingList.add(json)
          }

          prebookingList.add("Abends")
          sections.add("Abends")
          for (i in prebookingEveningList.indices) {
            val prebooking = prebookingEveningList[i]

            val json = Utility.createGson().toJson(prebooking)
            prebookingList.add(json)
          }

          // positions of the section titles within the list rows
          val indexedPositions = ArrayList<Int>()
          val itemsLength = prebookingList.size
          var cursor = 0

          for (i in sections.indices) {
            while (cursor < itemsLength) {
              if (sections[i] == prebookingList[cursor]) {
                indexedPositions.add(cursor)
                // The cursor moves past the matched header so the next title is searched only
                // after it.
                cursor++
                break
              }
              cursor++
            }
          }
          // The first load creates the adapter and attaches the long-click listener. Later loads,
          // which happen on every onResume, swap the rows and positions into the existing adapter
          // and refresh it.
          if (adapter == null) {
            adapter = EfficientAdapter(this@PrebookingDetailListActivity, prebookingList, indexedPositions)
            mListView.adapter = adapter

            val listener = PrebookingLongClickListener(this@PrebookingDetailListActivity)
            mListView.onItemLongClickListener = listener
          } else {
            adapter!!.setListItemsAndSections(prebookingList)
            adapter!!.setSectionPositions(indexedPositions)
            adapter!!.notifyDataSetChanged()
          }
        } else {
          showResponseError(this@PrebookingDetailListActivity, response)
        }
      }

      override fun onFailure(call: Call<ResponseObjects>, t: Throwable) {
        this@PrebookingDetailListActivity.showUnknownError()
      }
    })
  }


  fun hideProgress() {
    mProgressLayout.visibility = View.GONE
  }

  fun showProgress() {
    mProgressLayout.visibility = View.VISIBLE
  }

  /**
   * Adds one action identified only by its title "Add". onOptionsItemSelected matches that same
   * string.
   */
  public override fun onCreateOptionsMenu(menu: Menu?): Boolean {
    val m = menu?.add("Add")
    if (m != null) {
      val mi = m.setIcon(R.drawable.ic_yellow_add_white)
      mi?.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
    }

    this.menu = menu

    return true
  }

  public override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.title == "Add") {
      // The flag comes from the latest settings response. While that call is still pending, the
      // dialog is shown instead of the edit screen.
      if (dispoToolActive) {
        val intent = Intent(this, PrebookingEditActivity::class.java)
        intent.putExtra("de.zaltano.synchron.PREBOOKING_DATE", prebookingDate)
        startActivity(intent)
      } else {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Dispo-Tool")
            .setMessage(
                "Du hast dein Dispo-Tool noch nicht aktiviert. Registriere dich unter www.dispo-tool.de und verknüpfe dein Konto in deiner Synchron App unter Einstellungen - Dispo-Tool.")
            .setPositiveButton("OK", CloseButtonListener.instance)
        builder.show()
      }
      return true
    }
    return false
  }

  /**
   * Runs whenever the screen becomes visible again, for example after returning from
   * PrebookingEditActivity, so the list is reloaded each time. Prebookings load only after the
   * settings call succeeds. If it fails, the list keeps its previous rows.
   */
  override fun onResume() {
    super.onResume()

    val api = Utility.createRestAPIObject(true)
    val callSettings = api.settingsDispotool
    callSettings.enqueue(object : Callback<SettingsDispotoolDataObject> {
      override fun onResponse(call: Call<SettingsDispotoolDataObject>, response: Response<SettingsDispotoolDataObject>) {
        hideProgress()

        if (response.isSuccessful) {
          dispoToolActive = response.body() != null
          loadPrebookings(prebookingDate!!)
        } else {
          showResponseError(this@PrebookingDetailListActivity, response)
        }
      }

      override fun onFailure(call: Call<SettingsDispotoolDataObject>, t: Throwable) {
        this@PrebookingDetailListActivity.showUnknownError()
        t.printStackTrace()
      }
    })
  }

  /**
   * Shows the generic message for code 999 in the overlay and hides the progress overlay.
   */
  fun showUnknownError() {
    hideProgress()
    Log.d("", "unknown error")
    mErrorTextView.text = ErrorMessages.getErrorMessage(999)
    ApplicationContext.showLayoutTemporarily(mErrorLayout)
  }

  /**
   * Rows are strings. Positions listed in mSectionPositions are headers with a plain title, and
   * all other rows are prebookings serialized as JSON.
   */
  class EfficientAdapter(context: Context,
                         listItemsAndSections: ArrayList<String>,
                         sectionPositions: ArrayList<Int>) : BaseAdapter(), SectionIndexer {
    /**
     * Shared by all rows and overwritten on every getView call for a prebooking row, so it only
     * holds the state of the row currently being bound.
     */
    var isEveningItem: Boolean = false

    var context: Context = context

    @JvmField var mListItemsAndSections: ArrayList<String> = listItemsAndSections

    var mSectionPositions: ArrayList<Int> = sectionPositions

    var inflater: LayoutInflater = context.getSystemService(
        Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
      return mListItemsAndSections.size
    }

    override fun getItem(i: Int): Any {
      return mListItemsAndSections[i]
    }

    override fun getItemId(i: Int): Long {
      return i.toLong()
    }

    /**
     * Type 0 is a header and type 1 is a prebooking. Because ListView recycles views per type, a
     * recycled view always carries the holder fields of its own layout.
     */
    override fun getItemViewType(position: Int): Int {
      return if (this.isSectionHeader(position)) {
        0
      } else {
        1
      }
    }

    override fun getViewTypeCount(): Int {
      return 2
    }


    override fun getView(i: Int, view: View?, viewGroup: ViewGroup?): View {
      var vi: View?
      val holder: ViewHolder
      val isSectionHeader = this.isSectionHeader(i)
      // A new view gets a holder that fills only the fields of its layout. A recycled view reuses
      // the holder stored in its tag.
      if (view == null) {
        holder = ViewHolder()
        vi = if (isSectionHeader) {
          inflater.inflate(R.layout.terminelist_header, null)
        } else {
          inflater.inflate(R.layout.prebooking_detail_list_item, null)
        }

        if (!isSectionHeader) {
          holder.companyText = vi!!.findViewById(R.id.prebooking_listitem_company_text_view) as TextView
          holder.recordingManagerText = vi.findViewById(R.id.prebooking_listitem_recording_manager_text_view) as TextView
          holder.productionRoleText = vi.findViewById(R.id.prebooking_listitem_production_role_text_view) as TextView
          holder.listPositionText = vi.findViewById(R.id.prebooking_listitem_position_text_view) as TextView
        } else {
          holder.headerWeekday = vi!!.findViewById(R.id.terminelistheader_weekday) as TextView
          holder.headerDate = vi.findViewById(R.id.terminelistheader_date) as TextView
        }

        vi.tag = holder
      } else {
        vi = view
        holder = view.tag as ViewHolder
      }

      if (isSectionHeader) {
        try {
          val item = mListItemsAndSections[i]

          holder.headerWeekday.setTextColor(context.resources.getColor(android.R.color.black))

          // The header background is chosen by its title: "Tagsüber" gets the yellow color, and
          // any other title gets the light blue one.
          if (item == "Tagsüber") {
            vi!!.setBackgroundColor(context.resources.getColor(R.color.yellow_payment_status))
          } else {
            vi!!.setBackgroundColor(context.resources.getColor(R.color.light_blue_synchron))
          }

          holder.headerDate.text = ""
          holder.headerWeekday.text = item
        } catch (e: ParseException) {
          e.printStackTrace()
        }

      } else {
        try {
          val activity = this.context as PrebookingDetailListActivity
          // With two daytime items, rows 1 and 2 are daytime, row 3 is the evening header, and row
          // 4 is the first evening item, because 4 > 2.
          isEveningItem = i > activity.prebookingsDay.size

          val gson = Utility.createGson()
          // Turns the JSON row back into a PrebookingDataObject. Missing company or manager names
          // show as empty text.
          val prebooking: PrebookingDataObject = gson.fromJson(mListItemsAndSections[i], PrebookingDataObject::class.java)

          val company = prebooking.company?.name ?: ""
          holder.companyText.text = String.format("%s", company)

          val prename = prebooking.recordingManager?.prename ?: ""
          val lastname = prebooking.recordingManager?.surname ?: ""
          holder.recordingManagerText.text = String.format("%s %s", prename, lastname)

          // Shows the production title, followed by ", " and the role name when a role is present.
          // Without a production the text is empty, even if a role is present.
          if (prebooking.production != null) {
            var productionRole = prebooking.production?.bestTitle

            if (prebooking.role != null) {
              val prodRole = StringBuilder()
              prodRole.append(productionRole).append(", ").append(prebooking.role?.name)
              productionRole = prodRole.toString()
            }
            holder.productionRoleText.text = productionRole
          } else {
            holder.productionRoleText.text = ""
          }

          // evening items are numbered from 1 again
          holder.listPositionText.text = String.format("%d", i)
          if (isEveningItem) {
            // In the example, row 4 shows 4 - 2 - 1 = 1. Daytime rows show their position
            // unchanged, so row 1 shows 1.
            holder.listPositionText.text = String.format("%d", i - activity.prebookingsDay.size - 1)
          }
        } catch (e: Exception) {
          e.printStackTrace()
        }

      }

      return vi!!
    }

    /**
     * Linear scan over the header positions, which the activity always builds as two entries.
     */
    fun isSectionHeader(position: Int): Boolean {
      for (headerPosition in mSectionPositions) {
        if (headerPosition == position) {
          return true
        }
      }
      return false
    }

    fun setListItemsAndSections(listItemsAndSections: ArrayList<String>) {
      this.mListItemsAndSections = listItemsAndSections
    }

    fun setSectionPositions(sectionPositions: ArrayList<Int>) {
      this.mSectionPositions = sectionPositions
    }

    override fun getPositionForSection(i: Int): Int {
      return mSectionPositions[i]
    }

    /**
     * With positions [0, 3], position 2 falls between them and gives section 0. Position 5 lies
     * past the last header and gives section 1. Position 0 falls through to the final return 0.
     */
    override fun getSectionForPosition(i: Int): Int {
      for (j in mSectionPositions.indices) {
        if (j + 1 < mSectionPositions.size) {
          if (i > mSectionPositions[j] && i < mSectionPositions[j + 1]) {
            return j
          }
          if (i > mSectionPositions[mSectionPositions.size - 1]) {
            return mSectionPositions.size - 1
          }
        }
      }
      return 0
    }

    /**
     * Returns no section labels at all. Only the position mapping above is provided.
     */
    override fun getSections(): Array<Any?> {
      return arrayOfNulls(0)
    }

    /**
     * A holder fills either the header fields or the item fields. Reading the other group throws
     * UninitializedPropertyAccessException.
     */
    class ViewHolder {
      lateinit var companyText: TextView
      lateinit var recordingManagerText: TextView
      lateinit var productionRoleText: TextView
      lateinit var headerWeekday: TextView
      lateinit var headerDate: TextView
      lateinit var listPositionText: TextView
    }
  }

  companion object {
    /**
     * The message code shown for every non-404 error response.
     */
    const val DEFAULT_CODE = 0

    /**
     * On a 404, the body is read as JSON and message 950 is shown only when its "error" code lies
     * in 901..999. Any other 404, or a body that cannot be parsed or has no "error" field, is only
     * logged. Every other status code shows the DEFAULT_CODE message.
     */
    fun showResponseError(activity: PrebookingDetailListActivity, response: Response<*>) {
      if (response.code() == 404) {
        try {
          // A 404 without an error body makes the !! throw here. Neither of the catch clauses
          // below handles that.
          val jObjError = JSONObject(response.errorBody()!!.string())
          val errorCode = jObjError.getInt("error")
          if (errorCode in 901..999) {
            activity.mErrorTextView.text = ErrorMessages.getErrorMessage(950)
            ApplicationContext.showLayoutTemporarily(activity.mErrorLayout)
          }

        } catch (e: JSONException) {
          e.printStackTrace()
        } catch (e: IOException) {
          e.printStackTrace()
        }

      } else {
        activity.mErrorTextView.text = ErrorMessages.getErrorMessage(DEFAULT_CODE)
        ApplicationContext.showLayoutTemporarily(activity.mErrorLayout)
      }
    }
  }
}
