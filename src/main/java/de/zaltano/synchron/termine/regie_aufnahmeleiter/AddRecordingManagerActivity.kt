/*
 * Collects a new recording manager's first name, surname, studio and location, and hands a
 * RecordingManagerDataObject back to the calling activity as its result. Tapping the save menu
 * item validates the inputs first. It then compares KoelnerPhonetic codes of the entered names
 * with those of the shared recordingManagers list through FuzzyMatcher, and shows close matches in
 * an overlay list. If nothing matches, saveRecordingManager posts the new entry to the web service
 * and, once the server replies with the stored object, calls itself again to return it. Studio and
 * location arrive through onActivityResult from the lists opened by the click listeners set in
 * onCreate.
 */
package de.zaltano.synchron.termine.regie_aufnahmeleiter

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import de.zaltano.synchron.ApplicationContext
import de.zaltano.synchron.R
import de.zaltano.synchron.model.RecordingManagerDataObject
import de.zaltano.synchron.webservice.Utility

import app.util.ErrorMessages

import app.termine.listeners.DismissDialogClickListener
import app.termine.listeners.OpenSelectListClickListener
import app.termine.listeners.OpenCityListClickListener
import app.termine.listeners.RecordingManagerItemClickListener
import app.termine.listeners.RecordingManagerSubmitListener

import app.ui.FuzzyMatcher
import app.ui.KoelnerPhonetic

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.io.IOException
import java.util.ArrayList
import java.util.HashMap

/**
 * Activity to add a recording manager. Compares the entered name with the known recording managers
 * and returns the chosen (or added) recording manager.
 */
class AddRecordingManagerActivity : AppCompatActivity() {
	// layouts
	internal lateinit var progressLayout: RelativeLayout
	internal lateinit var errorLayout: RelativeLayout
	internal lateinit var errorTextView: TextView
	internal lateinit var saveOverlayLayout: RelativeLayout
	/**
	 * Overlay holding the list of similar existing recording managers; hidden in onCreate and
	 * shown only when the similarity check finds at least one suggestion.
	 */
	internal lateinit var suggestionOverlayLayout: RelativeLayout
	internal lateinit var suggestionListView: ListView
	internal lateinit var suggestionEmptyTextView: TextView

	// views
	internal lateinit var prenameEditText: EditText
	internal lateinit var surnameEditText: EditText
	internal lateinit var studioTextView: TextView
	internal lateinit var locationTextView: TextView

	// objects
	internal lateinit var recordingManager: RecordingManagerDataObject
	/**
	 * Matches from the last save attempt; a new list replaces it on every check, and it backs the
	 * SuggestAdapter.
	 */
	@JvmField var suggestions: ArrayList<RecordingManagerDataObject>? = null
	/**
	 * Set in onCreateOptionsMenu; it stays null until the options menu exists, so every access to
	 * it is null-checked.
	 */
	internal var menu: Menu? = null

	/** Saves the recording manager on the server if it is new, otherwise returns it to the caller */
	fun saveRecordingManager() {
		// An id of 0 marks an object the server does not know yet. After a successful upload the
		// server's copy replaces it, and the recursive call takes the else branch once that copy
		// carries a non-zero id.
		if (this.recordingManager.recordingManagerId == 0) {
			// RecordingManager is new and needs to be saved on server
			progressLayout.visibility = View.VISIBLE
			// Disables the save item while the request runs, and hideProgressOverlay re-enables it
			// in either callback. findItem(0) finds the item added in onCreateOptionsMenu, because
			// Menu.add(title) gives it item id 0.
			if (menu != null) {
				menu!!.findItem(0).isEnabled = false
				menu!!.findItem(0).setIcon(2131230842)
			}
			saveOverlayLayout.visibility = View.VISIBLE

			// create webservice object
			val api = Utility.createRestAPIObject(true)

			// Call Webservice
			val call = api.addRecordingManager(
				recordingManager.prename ?: "",
				recordingManager.surname ?: "",
				recordingManager.company?.companyId ?: 0,
				recordingManager.city?.cityId ?: 0
			)
			// A missing company or city is sent as id 0 and missing names as empty strings.
			// Retrofit's enqueue runs the request asynchronously and delivers both callbacks on
			// Android's main thread, so the views can be changed directly.
			call.enqueue(object : Callback<RecordingManagerDataObject> {
				// Network or conversion failures end here and show the message for code 999.
				override fun onFailure(call: Call<RecordingManagerDataObject>, t: Throwable) {
					hideProgressOverlay()
					Log.d("", "unknown error")
					errorTextView.text = ErrorMessages.getErrorMessage(999)
					ApplicationContext.showLayoutTemporarily(errorLayout)
					t.printStackTrace()
				}

				override fun onResponse(call: Call<RecordingManagerDataObject>, response: Response<RecordingManagerDataObject>) {
					hideProgressOverlay()
					if (!response.isSuccessful) {
						// Only a 404 is read as a JSON body of the form {"error": n}; every other
						// unsuccessful code gets the message for code 0.
						if (response.code() == 404) {
							try {
								// response gives error code
								val errorBody = response.errorBody()!!
								val body = errorBody.string()
								val error = JSONObject(body).getInt("error")
								// Only codes from 901 to 999 are shown. For example, an error of
								// 950 shows getErrorMessage(950), while 900 or 1000 shows nothing.
								// JSON or read failures are only logged.
								if (error > 900 && error < 1000) {
									Log.d("AddRecordingManager", "error code: " + error)
									errorTextView.text = ErrorMessages.getErrorMessage(error)
									ApplicationContext.showLayoutTemporarily(errorLayout)
									errorLayout.visibility = View.VISIBLE
								}
							} catch (e1: JSONException) {
								Log.e("AddRecordingManager", "error parsing JSON")
								e1.printStackTrace()
							} catch (e1: IOException) {
								e1.printStackTrace()
							}
						} else {
							Log.d("AddRecordingManager", "unknown error")
							errorTextView.text = ErrorMessages.getErrorMessage(0)
							ApplicationContext.showLayoutTemporarily(errorLayout)
						}
					} else {
						// The object returned by the server replaces the local one, so the
						// recursive call decides by the id it carries.
						recordingManager = response.body()!!
						saveRecordingManager()
					}
				}
			})
		} else {
			// No need to save RecordingManager in server, just return it
			val returnIntent = Intent()
			// The caller reads the result under this key; setResult comes before finish so the
			// result reaches it.
			returnIntent.putExtra("de.zaltano.synchron.RECORDING_MANAGER", recordingManager)
			setResult(Activity.RESULT_OK, returnIntent)
			finish()
		}
	}

	/**
	 * Only the item titled "Speichern" is handled here, matched by title rather than id; any other
	 * item goes to the superclass.
	 */
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		return when {
			// clicked save
			item.title == "Speichern" -> when {
				// Both names are required; if either is blank, the message for code 950 is shown
				// and nothing is saved.
				prenameEditText.text.toString() == "" || surnameEditText.text.toString() == "" -> {
					errorTextView.text = ErrorMessages.getErrorMessage(950)
					ApplicationContext.showLayoutTemporarily(errorLayout)
					true
				}

				else -> {
					// Save recording manager to object
					recordingManager.prename = prenameEditText.text.toString()
					recordingManager.surname = surnameEditText.text.toString()

					// A studio or location that is unset or has id 0 stops the save with a dialog
					// whose only button dismisses it. The names typed so far stay stored in
					// recordingManager.
					when {
						// Checks if we can validate that this recording manager is different than others
						recordingManager.city == null || recordingManager.city!!.cityId == 0 || recordingManager.company == null || recordingManager.company!!.companyId == 0 -> {
							val builder = AlertDialog.Builder(this)
							builder.setTitle(getString(R.string.add_recording_manager_dialog_title))
								.setMessage(getString(R.string.add_recording_manager_dialog_message))
								.setNeutralButton(getString(R.string.add_recording_manager_dialog_cancel), DismissDialogClickListener.INSTANCE)
							val alert = builder.create()
							alert.show()
							true
						}

						// Look for similar recording managers before saving
						else -> {
							// Checks if entered values are similar to ones already existing
							suggestions = ArrayList()
							// Holds one single-entry map per known name. A manager with both names
							// set adds two maps, each pairing it with the phonetic code of one
							// name, and a manager with neither adds none. For example, three known
							// managers with both names give six maps.
							val eval_fields = ArrayList<Map<*, *>>()
							val phoneticEncoder = KoelnerPhonetic()

							// create phonetic search fields
							for (r in recordingManagers!!) {
								// Null or empty names are skipped, so they never yield a phonetic
								// code to match against.
								if (r.prename != null && r.prename != "") {
									val evals = HashMap<RecordingManagerDataObject, String>()
									val phonetic = phoneticEncoder.encode(r.prename!!)
									evals[r] = phonetic
									eval_fields.add(evals)
								}
								if (r.surname != null && r.surname != "") {
									val evals = HashMap<RecordingManagerDataObject, String>()
									val phonetic = phoneticEncoder.encode(r.surname!!)
									evals[r] = phonetic
									eval_fields.add(evals)
								}
							}

							// Both names were checked non-empty above, so here this list holds two
							// codes, one per entered name.
							val search_fields = ArrayList<String>()
							// search fields for new object
							if (recordingManager.prename != "") {
								search_fields.add(phoneticEncoder.encode(recordingManager.prename!!))
							}
							if (recordingManager.surname != "") {
								search_fields.add(phoneticEncoder.encode(recordingManager.surname!!))
							}

							if (search_fields.isNotEmpty()) {
								// The matches are cast to RecordingManagerDataObject, so
								// eval_fields must keep those objects as the map keys.
								val results = FuzzyMatcher.findClosestMatches(search_fields, eval_fields)
								for (r in results) {
									suggestions!!.add(r as RecordingManagerDataObject)
								}
							}
							// Any suggestion halts the save and shows the overlay, where the
							// item-click and submit listeners set in onCreate handle the next tap;
							// with no suggestion the entry is saved at once.
							if (suggestions!!.size > 0) {
								// Populate list view
								val adapter = SuggestAdapter(
									this,
									R.layout.list_item_meintest_du_person,
									suggestions ?: arrayListOf()
								)
								suggestionListView.adapter = adapter

								// show layout
								suggestionOverlayLayout.visibility = View.VISIBLE
							} else {
								saveRecordingManager()
							}
							true
						}
					}
				}
			}
			else -> super.onOptionsItemSelected(item)
		}
	}

	/** Hides the progress overlay and re-enables the save item */
	fun hideProgressOverlay() {
		progressLayout.visibility = View.GONE
		saveOverlayLayout.visibility = View.GONE
		// Undoes what saveRecordingManager changed before its request; it runs in both the failure
		// and the response callbacks.
		if (menu != null) {
			menu!!.findItem(0).isEnabled = true
			menu!!.findItem(0).setIcon(2131230841)
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
		super.onActivityResult(requestCode, resultCode, intent)

		// Request code 0 carries the chosen studio as a company and 1 the chosen location as a
		// city; a result other than RESULT_OK changes nothing.
		if (requestCode == 0) {
			// we got the studio
			if (resultCode != Activity.RESULT_OK) return
			recordingManager.company = intent!!.getParcelableExtra("de.zaltano.synchron.COMPANY")
			if (recordingManager.company == null) return
			studioTextView.text = recordingManager.company!!.name

		} else if (requestCode == 1) {
			// we got the location
			if (resultCode != Activity.RESULT_OK) return
			recordingManager.city = intent!!.getParcelableExtra("de.zaltano.synchron.CITY")
			if (recordingManager.city == null) return
			locationTextView.text = recordingManager.city!!.name
		}
	}

	public override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// The shared list is created empty only if nothing has filled it yet, so the similarity
		// loop can iterate it; an empty list yields no suggestions.
		if (recordingManagers == null) recordingManagers = ArrayList()

		setContentView(R.layout.activity_add_recording_manager)

		// Layouts
		progressLayout = findViewById(R.id.progress_layout)
		progressLayout.visibility = View.GONE
		errorLayout = findViewById(R.id.overlay_error_layout)
		errorTextView = findViewById(R.id.overlay_error_text_view)
		saveOverlayLayout = findViewById(R.id.overlay_save_layout)

		// Edit Texts
		prenameEditText = findViewById(R.id.add_recording_manager_prename_edit_text)
		surnameEditText = findViewById(R.id.add_recording_manager_surname_edit_text)
		studioTextView = findViewById(R.id.add_recording_manager_studio_text_view)
		locationTextView = findViewById(R.id.add_recording_manager_location_text_view)

		// Select studio and location
		studioTextView.setOnClickListener(OpenSelectListClickListener(this))
		locationTextView.setOnClickListener(OpenCityListClickListener(this))

		// hide suggestions list view by default
		suggestionOverlayLayout = findViewById(R.id.overlay_meintest_du_layout)
		suggestionOverlayLayout.visibility = View.GONE
		suggestionListView = findViewById(R.id.meintest_du_list_view)
		suggestionEmptyTextView = findViewById(R.id.meintest_du_no_text_view)
		// A tapped suggestion and a tap on the no-match text are handled by these listeners, which
		// receive this activity.
		suggestionListView.onItemClickListener = RecordingManagerItemClickListener(this)
		suggestionEmptyTextView.setOnClickListener(RecordingManagerSubmitListener(this))

		// Initialize RecordingManager
		recordingManager = RecordingManagerDataObject()
	}

	// Add menu to activity
	public override fun onCreateOptionsMenu(menu: Menu): Boolean {
		// onOptionsItemSelected later recognises this item by its title, while the menu updates
		// find it by id 0.
		val mItem = menu.add("Speichern")
		mItem.setIcon(2131230841)
		mItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
		// Keeping the menu lets saveRecordingManager and hideProgressOverlay toggle this item.
		this.menu = menu
		return true
	}

	/**
	 * Shows each suggestion as its first name and surname joined by a space, in the given row
	 * layout.
	 */
	class SuggestAdapter(context: Context, private val resourceId: Int, private val items: ArrayList<RecordingManagerDataObject>) :
		ArrayAdapter<RecordingManagerDataObject>(context, resourceId, items) {
		override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
			var entry = convertView
			val holder: SuggestHolder
			// Rows are recycled: a row is inflated only when none is offered, and its
			// SuggestHolder is kept in the tag so reused rows skip findViewById. The context must
			// be an Activity for the inflater cast to succeed.
			if (entry == null) {
				val inflater = (context as Activity).layoutInflater
				entry = inflater.inflate(resourceId, parent, false)
				holder = SuggestHolder()
				holder.titleView = entry!!.findViewById<View>(R.id.meintest_du_title_text_view) as TextView
				entry.tag = holder
			} else {
				holder = entry.tag as SuggestHolder
			}

			// Destructuring takes the data object's second and third components, which serve as
			// first name and surname.
			val (_, prename, surname) = items[position]
			holder.titleView.text = "$prename $surname"

			return entry
		}

		class SuggestHolder {
			lateinit var titleView: TextView
		}
	}

	/**
	 * The companion object makes this list one per process, shared by every instance and kept
	 * after each activity finishes; whatever it holds is the pool for the similarity check.
	 */
	companion object {
		/** List of all known recording managers used for the similarity check.
		 * Initialised in onCreate if null */
		var recordingManagers: ArrayList<RecordingManagerDataObject>? = null
	}
}
