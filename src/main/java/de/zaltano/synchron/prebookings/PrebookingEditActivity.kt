/*
 * Lets the user put together a prebooking, held in mPrebooking: a start and end date, day and
 * evening slots for seven weekdays, a recording manager, a production and a role. onCreate fills
 * in the default dates and slots and gives a listener object to each view; each of these listeners
 * receives the activity. A recording manager, role or production picked elsewhere comes back
 * through onActivityResult. That method copies it into mPrebooking, shows its section and loads an
 * image, first asking the movie database for the image path when none is stored. setAllTimeslots,
 * setAllCheckBoxes and updateDayCheckBox keep the slot flags, the fourteen weekday boxes and the
 * two row checkboxes in step. The Save menu item submits mPrebooking only when production, role
 * and recording manager are all set.
 */
package de.zaltano.synchron.prebookings

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TableLayout
import android.widget.TextView

import de.zaltano.synchron.R
import de.zaltano.synchron.model.DaysOfWeek
import de.zaltano.synchron.model.PrebookingDataObject
import de.zaltano.synchron.model.PrebookingDaysAndTimes
import de.zaltano.synchron.model.ProductionDataObject
import de.zaltano.synchron.model.RecordingManagerDataObject
import de.zaltano.synchron.model.RoleDataObject
import de.zaltano.synchron.webservice.Utility

import app.layout.binding.FormBinding
import app.prebooking.listeners.AddProductionClickListener
import app.prebooking.listeners.AddRoleClickListener
import app.prebooking.listeners.ClearSelectionDialogListener
import app.prebooking.listeners.CompanyListClickListener
import app.prebooking.listeners.DatePickerClickListener
import app.prebooking.listeners.DayCheckBoxClickListener
import app.prebooking.listeners.DetailProductionClickListener
import app.prebooking.listeners.DismissDialogListener
import app.prebooking.listeners.EveningClickListener
import app.prebooking.listeners.FridayCheckListener
import app.prebooking.listeners.FridayEveningClickListener
import app.prebooking.listeners.LongClickDialog2Listener
import app.prebooking.listeners.LongClickDialog3Listener
import app.prebooking.listeners.LongClickShowDialogListener
import app.prebooking.listeners.MondayDayClickListener
import app.prebooking.listeners.MondayEveningClickListener
import app.prebooking.listeners.NoOpDialogClickListener
import app.prebooking.listeners.OpenPagedListClickListener
import app.prebooking.listeners.PrebookingSaveCallback
import app.prebooking.listeners.ProductionListClickListener
import app.prebooking.listeners.RecordingManagerClickListener
import app.prebooking.listeners.RoleDetailClickListener
import app.prebooking.listeners.SaturdayCheckListener
import app.prebooking.listeners.SaturdayDayClickListener
import app.prebooking.listeners.SundayDayClickListener
import app.prebooking.listeners.SundayEveningClickListener
import app.prebooking.listeners.ThursdayCheckListener
import app.prebooking.listeners.ThursdayEveningClickListener
import app.prebooking.listeners.TuesdayCheckListener
import app.prebooking.listeners.TuesdayDayClickListener
import app.prebooking.listeners.WednesdayCheckListener
import app.prebooking.listeners.WednesdayDayClickListener
import app.ui.DateTimePicker

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.applidium.shutterbug.utils.ShutterbugManager

import okhttp3.ResponseBody

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PrebookingEditActivity : AppCompatActivity() {

    /**
     * All lateinit view fields are assigned in onCreate, so reading one earlier throws
     * UninitializedPropertyAccessException. They are public, and ProductionPosterListener and
     * RolePosterListener reach mProductionDetailButton and mRoleDetailButton from outside.
     * mDayCheckBox and mEveningCheckBox are the row checkboxes that updateDayCheckBox ticks when
     * every slot of that row is set.
     */
    lateinit var mDayCheckBox: CheckBox
    lateinit var mEveningCheckBox: CheckBox
    /**
     * There is one day box and one evening box per weekday; setAllCheckBoxes sets the seven boxes
     * of one row together.
     */
    lateinit var mMondayDayCheckBox: CheckBox
    lateinit var mMondayEveningCheckBox: CheckBox
    lateinit var mTuesdayDayCheckBox: CheckBox
    lateinit var mTuesdayEveningCheckBox: CheckBox
    lateinit var mWednesdayDayCheckBox: CheckBox
    lateinit var mWednesdayEveningCheckBox: CheckBox
    lateinit var mThursdayDayCheckBox: CheckBox
    lateinit var mThursdayEveningCheckBox: CheckBox
    lateinit var mFridayDayCheckBox: CheckBox
    lateinit var mFridayEveningCheckBox: CheckBox
    lateinit var mSaturdayDayCheckBox: CheckBox
    lateinit var mSaturdayEveningCheckBox: CheckBox
    lateinit var mSundayDayCheckBox: CheckBox
    lateinit var mSundayEveningCheckBox: CheckBox

    /**
     * The date row shows the range formatted in onCreate, and a tap anywhere on it goes to
     * DatePickerClickListener.
     */
    lateinit var mDateLayout: RelativeLayout
    lateinit var fromDateTextView: TextView
    lateinit var toDateTextView: TextView
    @JvmField var dateTimePicker: DateTimePicker? = null
    @JvmField var alertDialog: AlertDialog? = null

    lateinit var mRecordingManagerLayout: LinearLayout
    lateinit var mRecordingManagerDetailButton: ImageButton
    lateinit var mRecordingManagerNameTextView: TextView

    lateinit var mAddProductionLayout: RelativeLayout
    lateinit var mProductionLayout: RelativeLayout
    lateinit var mRoleLayout: RelativeLayout

    lateinit var mProductionNameTextView: TextView
    lateinit var mRoleNameTextView: TextView

    lateinit var mRoleDetailButton: ImageButton
    lateinit var mProductionDetailButton: ImageButton
    lateinit var mAddRoleButton: ImageButton

    /**
     * Null until onCreateOptionsMenu runs, and it stays null if the system passes a null menu
     * there.
     */
    var mMenu: Menu? = null
    private var ta = ArrayList<TableLayout>();

    lateinit var binding: FormBinding



    /**
     * Overlay toggled by showProgress and hideProgress around the save request and the movie
     * database lookups; onCreate hides it at start.
     */
    lateinit var mProgressLayout: RelativeLayout
    lateinit var mOverlayErrorLayout: RelativeLayout
    lateinit var mOverlayErrorTextView: TextView

    /**
     * The prebooking for the change activity
     */
    @JvmField var mPrebooking = PrebookingDataObject()

    /**
     * The item is matched by its title, so this text must stay equal to the one added in
     * onCreateOptionsMenu. The method returns true for Save whether or not a request was sent, and
     * false for any other item so the default handling still runs.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.title == "Save") {

            // All three selections are required; the ids stored beside them in onActivityResult
            // are not checked here.
            if (mPrebooking.production != null && mPrebooking.role != null && mPrebooking.recordingManager != null) {
                // The overlay is shown before enqueueing and this method never hides it;
                // PrebookingSaveCallback receives the activity along with the response.
                showProgress()

                // enqueue runs the request asynchronously, so its outcome reaches
                // PrebookingSaveCallback and never returns into this method.
                Utility.createRestAPIObject(true, true, false).submitPrebooking(mPrebooking).enqueue(PrebookingSaveCallback(this))
            }
            else
            {
                // For a missing selection, nothing is sent and mPrebooking is left unchanged; a
                // notice with one neutral button wired to NoOpDialogClickListener is shown
                // instead.
                val alert = AlertDialog.Builder(this)

                alert.setTitle(getString(R.string.prebooking_save_alert_title))
                alert.setMessage(getString(R.string.prebooking_save_alert_message))
                alert.setNeutralButton(getString(R.string.prebooking_save_alert_ok), NoOpDialogClickListener.INSTANCE)

                val supportDialog = alert.create()

                supportDialog.show()
            }



            return true
        }
        return false
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // With a null menu the safe calls skip everything, so no Save item exists and mMenu
        // becomes null.
        val saveItem = menu?.add("Save")
        // SHOW_AS_ACTION_IF_ROOM places the save icon in the app bar when it fits and in the
        // overflow menu otherwise.
        saveItem?.setIcon(R.drawable.icon_termineedit_save2)?.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        mMenu = menu;

        return true
    }

    /**
     * Builds a dialog for the section named by dialogId but does not show it; the dialog has one
     * delete entry and a cancel button. Ids other than 1, 2 or 3 give a dialog with no title. The
     * id is passed unchanged to ClearSelectionDialogListener, which handles a tap on the entry.
     */
    fun createDialog(dialogId: Int): Dialog {
        var titleID = 0
        val entries: Array<CharSequence> = arrayOf<CharSequence>(getString(R.string.termineedit_dialog_delete))
        var builder: AlertDialog.Builder = AlertDialog.Builder(this)
        // 1: recording manager, 2: production, 3: role
        when (dialogId) {
            3 -> {
                titleID = R.string.termineedit_dialog_role
                builder.setTitle(titleID)
            }
            2 -> {
                titleID = R.string.termineedit_dialog_production
                builder.setTitle(titleID)
            }
            1 -> {
                titleID = R.string.termineedit_dialog_recording_manager
                builder.setTitle(titleID)
            }
        }
        builder
                .setNeutralButton(
                        R.string.termineedit_dialog_cancel,
                        DismissDialogListener.INSTANCE)
                .setItems(entries, ClearSelectionDialogListener(dialogId, this))
        return builder.create()
    }

    /**
     * Splits the date into year, zero-based month and day of month as Calendar reports them in the
     * default time zone. It then returns the Calendar that adjustToFriday computes from those
     * three values.
     */
    fun getEndDateFriday(date: Date): Calendar {
        val calendar = Calendar.getInstance()
        calendar.time = date
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DATE)
        // The DateTimePicker is created only for this call and is not stored in dateTimePicker.
        return DateTimePicker(this, null, true).adjustToFriday(year, month, day)
    }

    /**
     * "install" the layout
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Use binding to inflate the layout
        binding = FormBinding.inflate(layoutInflater)
        // setContentView must run before the findViewById calls below, because they search the
        // hierarchy set here.
        setContentView(binding.container)
        title = "Voranmeldung"

        mProgressLayout = findViewById<RelativeLayout>(R.id.progress_layout)
        mOverlayErrorLayout = findViewById<RelativeLayout>(R.id.overlay_error_layout)
        mOverlayErrorTextView = findViewById<TextView>(R.id.overlay_error_text_view)
        // The overlay starts hidden, and only showProgress makes it visible again.
        mProgressLayout.visibility = View.GONE;

        // The two row checkboxes come from the binding, and the fourteen weekday boxes are looked
        // up by id in the same inflated layout.
        mDayCheckBox = binding.firstCheckBox
        mEveningCheckBox = binding.secondCheckBox
        mMondayDayCheckBox = findViewById<CheckBox>(R.id.prebooking_monday_day_box)
        mMondayEveningCheckBox = findViewById<CheckBox>(R.id.prebooking_monday_evening_box)
        mTuesdayDayCheckBox = findViewById<CheckBox>(R.id.prebooking_tuesday_day_box)
        mTuesdayEveningCheckBox = findViewById<CheckBox>(R.id.prebooking_tuesday_evening_box)
        mWednesdayDayCheckBox = findViewById<CheckBox>(R.id.prebooking_wednesday_day_box)
        mWednesdayEveningCheckBox = findViewById<CheckBox>(R.id.prebooking_wednesday_evening_box)
        mThursdayDayCheckBox = findViewById<CheckBox>(R.id.prebooking_thursday_day_box)
        mThursdayEveningCheckBox = findViewById<CheckBox>(R.id.prebooking_thursday_evening_box)
        mFridayDayCheckBox = findViewById<CheckBox>(R.id.prebooking_friday_day_box)
        mFridayEveningCheckBox = findViewById<CheckBox>(R.id.prebooking_friday_evening_box)
        mSaturdayDayCheckBox = findViewById<CheckBox>(R.id.prebooking_saturday_day_box)
        mSaturdayEveningCheckBox = findViewById<CheckBox>(R.id.prebooking_saturday_evening_box)
        mSundayDayCheckBox = findViewById<CheckBox>(R.id.prebooking_sunday_day_box)
        mSundayEveningCheckBox = findViewById<CheckBox>(R.id.prebooking_sunday_evening_box)

        // Set click listeners on checkboxes
        mDayCheckBox.setOnClickListener(DayCheckBoxClickListener(this))
        mEveningCheckBox.setOnClickListener(EveningClickListener(this))
        mMondayDayCheckBox.setOnClickListener(MondayDayClickListener(this))
        mMondayEveningCheckBox.setOnClickListener(MondayEveningClickListener(this))
        mTuesdayDayCheckBox.setOnClickListener(TuesdayDayClickListener(this))
        mTuesdayEveningCheckBox.setOnClickListener(TuesdayCheckListener(this))

        mWednesdayDayCheckBox.setOnClickListener(WednesdayDayClickListener(this))
        mWednesdayEveningCheckBox.setOnClickListener(WednesdayCheckListener(this))
        mThursdayDayCheckBox.setOnClickListener(ThursdayCheckListener(this))
        mThursdayEveningCheckBox.setOnClickListener(ThursdayEveningClickListener(this))

        mFridayDayCheckBox.setOnClickListener(FridayCheckListener(this))
        mFridayEveningCheckBox.setOnClickListener(FridayEveningClickListener(this))
        mSaturdayDayCheckBox.setOnClickListener(SaturdayDayClickListener(this))
        mSaturdayEveningCheckBox.setOnClickListener(SaturdayCheckListener(this))

        mSundayEveningCheckBox.setOnClickListener(SundayEveningClickListener(this))
        mSundayDayCheckBox.setOnClickListener(SundayDayClickListener(this))

        mRecordingManagerLayout = findViewById<LinearLayout>(R.id.team_collection_layout) as LinearLayout
        mRecordingManagerDetailButton = findViewById<ImageButton>(R.id.team_button)
        mRecordingManagerNameTextView = findViewById<TextView>(R.id.recording_manager_team_text) as TextView

        mAddProductionLayout = findViewById<RelativeLayout>(R.id.prebooking_production_add_layout)
        mProductionLayout = findViewById<RelativeLayout>(R.id.prebooking_production_layout)
        // Production and role details stay hidden until onActivityResult receives a selection and
        // makes them visible.
        mProductionLayout.visibility = View.GONE

        mRoleLayout = findViewById<RelativeLayout>(R.id.prebooking_role_layout)
        mRoleLayout.visibility = View.GONE

        mProductionNameTextView = findViewById<TextView>(R.id.productiontitle_text) as TextView
        mRoleNameTextView = findViewById<TextView>(R.id.role_text) as TextView

        mProductionDetailButton = findViewById<ImageButton>(R.id.clusterproduction_button)
        mRoleDetailButton = findViewById<ImageButton>(R.id.role_button)

        // The add-gage button is hidden on this screen and gets no listener.
        findViewById<ImageButton>(R.id.addgage_button).visibility = View.GONE
        mAddRoleButton = findViewById<ImageButton>(R.id.addrole_button)

        mDateLayout = findViewById<RelativeLayout>(R.id.date_layout)
        fromDateTextView = findViewById<TextView>(R.id.from_date)
        toDateTextView = findViewById<TextView>(R.id.to_date)

        // Set the start date to a next day
        mPrebooking.startDate = Calendar.getInstance().let { it.time = mPrebooking.startDate; it.add(Calendar.DATE, 1); it.time }
        // End date starts on the same day
        mPrebooking.endDate = mPrebooking.startDate

        // A start date may be handed over as an extra, so use this instead of the calculation above
        val prebookingDate = intent.getStringExtra("de.zaltano.synchron.PREBOOKING_DATE")

        // An empty extra counts as absent. In both branches the end date comes from
        // getEndDateFriday, which replaces the copy of startDate made above.
        if (prebookingDate != null && prebookingDate != "") {

            // The extra must read as a two-digit day, a two-digit month and a four-digit year
            // separated by dots. If the start of the string cannot be parsed, SimpleDateFormat
            // throws a ParseException, and nothing here catches it.
            mPrebooking.startDate = SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY).parse(prebookingDate)
            mPrebooking.endDate = getEndDateFriday(mPrebooking.startDate).time
        } else {
            mPrebooking.endDate = getEndDateFriday(mPrebooking.startDate).time
        }

        // Appends seven slot entries with dayOfWeek 0 to 6; the first five get the day slot and
        // none gets the evening slot. For example, i = 5 gives day 4 with timeslotDay true, while
        // i = 6 gives day 5 with timeslotDay false.
        for (i in 1..7) {
            val day = i - 1
            val daysAndTimes = PrebookingDaysAndTimes()
            daysAndTimes.dayOfWeek = day
            daysAndTimes.timeslotDay = day < 5
            daysAndTimes.timeslotEvening = false

            mPrebooking.daysAndTimes.add(daysAndTimes)
        }

        // Each label is a quoted German literal followed by the abbreviated German weekday name
        // and the date.
        val fromDateFormat = SimpleDateFormat("'von' EE dd.MM.yyyy", Locale.GERMANY)
        val toDateFormat = SimpleDateFormat("'bis' EE dd.MM.yyyy", Locale.GERMANY)

        // Add the from and to date
        fromDateTextView.setText(fromDateFormat.format(mPrebooking.startDate))
        toDateTextView.setText(toDateFormat.format(mPrebooking.endDate))

        // The detail button and the surrounding layout get separate listeners, and a long press on
        // the layout goes to LongClickShowDialogListener.
        mRecordingManagerDetailButton.setOnClickListener(RecordingManagerClickListener(this))

        // If there is a saved recording manager, fill it in
        var recordingManagerName = if (mPrebooking.recordingManager?.prename != null && mPrebooking.recordingManager?.surname != null) {
            // Reached only when both names are non-null; it joins surname and prename with no
            // separator, while onActivityResult later writes prename, comma, surname. Otherwise
            // the placeholder string is shown.
            mPrebooking.recordingManager?.surname + mPrebooking.recordingManager?.prename
        } else {
            getString(R.string.termineedit_team_manager)
        }
        mRecordingManagerNameTextView.setText(recordingManagerName)

        mRecordingManagerLayout.setOnClickListener(CompanyListClickListener(this))
        mRecordingManagerLayout.setOnLongClickListener(LongClickShowDialogListener(this))

        // Add listeners
        mAddProductionLayout.setOnClickListener(OpenPagedListClickListener(this))
        mAddRoleButton.setOnClickListener(ProductionListClickListener(this))

        // Each of the production and role sections has a click listener, a long-click listener and
        // a detail-button listener. Since both layouts are GONE, they receive no touches until
        // onActivityResult makes them visible.
        mProductionLayout.setOnLongClickListener(LongClickDialog2Listener(this))
        mProductionDetailButton.setOnClickListener(DetailProductionClickListener(this))
        mProductionLayout.setOnClickListener(AddProductionClickListener(this))
        mRoleLayout.setOnLongClickListener(LongClickDialog3Listener(this))
        mRoleLayout.setOnClickListener(AddRoleClickListener(this))
        mRoleDetailButton.setOnClickListener(RoleDetailClickListener(this))
        // The date picker is started from the whole date row.
        mDateLayout.setOnClickListener(DatePickerClickListener(this))
    }

    /**
     * Fill the recording manager, role or production data returned from the respective list
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // Only RESULT_OK results are applied, so a cancelled list leaves mPrebooking and the views
        // as they were. The request codes below must match the ones used where the lists are
        // started.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                /*
                 * Manages the recording manager information, once a new one is being fetched from the database
                 */
                2 -> {
                    // intent!! throws a NullPointerException if an OK result arrives without data.
                    // A missing extra, on the other hand, just skips the update.
                    val recordingManager = intent!!.getParcelableExtra<RecordingManagerDataObject?>("de.zaltano.synchron.RECORDING_MANAGER")
                    if (recordingManager != null) {
                        // Fill the fields of the prebooking and add to the prebooking
                        mPrebooking.recordingManager = recordingManager
                        mPrebooking.recordingManagerId = recordingManager.recordingManagerId
                        // Set the text view
                        mRecordingManagerNameTextView.setText(
                            "${recordingManager.prename}, ${recordingManager.surname}"
                        )
                    }
                }

                /*
                 * Manages the role fields, once a new role was selected or was already previously created
                 */
                4, 5 -> {
                    // Codes 4 and 5 both carry a role under the same extra key and are handled the
                    // same way.
                    val role = intent!!.getParcelableExtra<RoleDataObject>("de.zaltano.synchron.ROLE")
                    if (role != null) {
                        // Update mendatory fields of prebooking
                        mPrebooking.role = role
                        mPrebooking.roleId = role.roleId

                        // Fill  the fields with the new role
                        mRoleNameTextView.text = role.name

                        // Hide the add button and show the layout
                        (mAddRoleButton.parent as View).visibility = View.GONE
                        mRoleLayout.visibility = View.VISIBLE

                        // Add a pen if the role is editable
                        val textView = mRoleLayout.findViewById<TextView>(R.id.role_text)
                        // editable!! throws if the role has a null editable flag. With intrinsic
                        // bounds the pencil takes its natural size, and the else branch removes
                        // any pencil left over from an earlier role.
                        if (mPrebooking.role?.editable!!) {
                            val myres = resources
                            val editDrawable = ResourcesCompat.getDrawable(myres, R.drawable.icon_termineedit_edit_pencil, theme)
                            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, editDrawable, null)
                        } else {
                            textView.setCompoundDrawables(null, null, null, null)
                        }

                        // Use the poster from the role
                        var tmdbFilePath: String? = "";
                        // A stored path is used directly: the URL is the image host, then the
                        // fixed w300 size segment, then the path. The download starts only if both
                        // storage permissions are already granted; none is requested here, so
                        // without them no image loads.
                        if (!role.tmdbFilePath.isNullOrEmpty())  {
                            tmdbFilePath = de.zaltano.synchron.webservice.ServerConstants.imageURL() + "/t/p/w300/" + role.tmdbFilePath;
                            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                // The shared ShutterbugManager puts the bitmap on the role detail
                                // button and ignores failures.
                                ShutterbugManager.getSharedImageManager(this).download(tmdbFilePath, object : ShutterbugManager.ShutterbugManagerListener {
                                    override fun onImageSuccess(imageLoader: ShutterbugManager?, bitmap : Bitmap?, url : String?) = mRoleDetailButton.setImageBitmap(bitmap);
                                    override fun onImageFailure(imageLoader: ShutterbugManager?, url: String?) {
                                    }
                                });
                            }
                            // Returning here leaves onActivityResult, so the movie database lookup
                            // below runs only for roles without a stored path.
                            return
                        }

                        // Load the person's profile image from the movie database
                        if (role.actor != null && role.actor?.tmdbActorId != null) {
                            showProgress()
                            Utility.createRestAPIObject(false).getPersonDetailsFromTmdb(role.actor?.tmdbActorId ?: "").enqueue(object : Callback<ResponseBody> {
                                // On Android, Retrofit delivers these callbacks on the main
                                // thread, so they may update views; both paths hide the overlay
                                // first.
                                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                                    hideProgress()
                                    t.printStackTrace()
                                }

                                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                                    hideProgress()

                                    // A response outside the 2xx range is dropped without any
                                    // message, and the overlay is already hidden.
                                    if (response.isSuccessful == true) {
                                        try {
                                            // string() reads the whole body and can throw
                                            // IOException, and a body that is not a JSON object
                                            // throws JSONException. Both are only printed.
                                            val movieDetailJson = JSONObject(response.body()?.string())
                                            // A JSON null profile_path becomes an empty string,
                                            // and that value is written back into role, the same
                                            // object now held in mPrebooking.role.
                                            val tmdbFilePath = if (movieDetailJson.isNull("profile_path")) "" else movieDetailJson.getString("profile_path")
                                            role.tmdbFilePath = tmdbFilePath;
                                            val profile_path = de.zaltano.synchron.webservice.ServerConstants.imageURL() + "/t/p/w300/" + tmdbFilePath;
                                            // The same permission gate applies as above, and
                                            // RolePosterListener puts the bitmap on
                                            // mRoleDetailButton.
                                            if (ContextCompat.checkSelfPermission(this@PrebookingEditActivity, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                                && ContextCompat.checkSelfPermission(this@PrebookingEditActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                                                ShutterbugManager.getSharedImageManager(this@PrebookingEditActivity).download(profile_path, RolePosterListener(this@PrebookingEditActivity));
                                        } catch (e: JSONException) {
                                            e.printStackTrace()
                                        } catch (e: IOException) {
                                            e.printStackTrace()
                                        }
                                    }
                                }
                            })
                        }
                    }
                }

                /*
                 * Manages the production fields, once a new production was selected or was already previously created
                 */
                3, 6 -> {
                // Codes 3 and 6 both carry a production. Unlike the branches above, a null intent
                // is handled here by just returning.
                val movieDataObject: ProductionDataObject? = if (intent == null) null else intent.getParcelableExtra("de.zaltano.synchron.PRODUCTION")
                if (movieDataObject == null) {
                    return
                }
                // Update mendatory fields of prebooking
                mPrebooking.production = movieDataObject
                mPrebooking.productionId = movieDataObject.productionId

                // Fill  the fields with the new production
                mProductionNameTextView.text = movieDataObject.bestTitle

                // Hide the add layout and show the production layout
                mAddProductionLayout.visibility = View.GONE
                mProductionLayout.visibility = View.VISIBLE

                // Add a pen if the production is editable
                val textView = mProductionLayout.findViewById<TextView>(R.id.productiontitle_text)
                // editable!! throws on a null flag; the pencil handling works the same way as in
                // the role branch.
                if (mPrebooking.production?.editable!!) {
                    val myres = resources
                    val editDrawable = ResourcesCompat.getDrawable(myres, R.drawable.icon_termineedit_edit_pencil, theme)
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, editDrawable, null)
                } else {
                    textView.setCompoundDrawables(null, null, null, null)
                }

                // Use the movie poster from the production
                if (!movieDataObject.tmdbFilePath.isNullOrEmpty()) {

                    // The poster URL is built like the role image, and the download again needs
                    // both storage permissions to be granted already.
                    var filePath: String? = de.zaltano.synchron.webservice.ServerConstants.imageURL() + "/t/p/w300/" + movieDataObject.tmdbFilePath
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        ShutterbugManager.getSharedImageManager(this).download(filePath, object : ShutterbugManager.ShutterbugManagerListener {
                            override fun onImageSuccess(imageLoader: ShutterbugManager?, bitmap : Bitmap?, url : String?) = mProductionDetailButton.setImageBitmap(bitmap)
                            override fun onImageFailure(imageLoader: ShutterbugManager?, url: String?) {
                            }
                        });
                    }
                    // Returning here means the lookup below runs only for productions without a
                    // stored poster path.
                    return
                }

                // Load the moviedb movie poster
                if (movieDataObject.tmdbProductionId != null) {
                    showProgress()
                    Utility.createRestAPIObject(false).getMovieDetailsFromTmdb(movieDataObject.tmdbProductionId ?: "").enqueue(object : Callback<ResponseBody> {
                        // Unlike the role lookup, a failure here is not printed; only the overlay
                        // is hidden.
                        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        hideProgress()
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        hideProgress()
                        if (response.isSuccessful == true) {
                            try {
                                val movieDetailJson = JSONObject(response.body()?.string())
                                // A JSON null poster_path becomes an empty string and is written
                                // back into movieDataObject, the object now held in
                                // mPrebooking.production.
                                val tmdbFilePath = if (movieDetailJson.isNull("poster_path")) "" else movieDetailJson.getString("poster_path")
                                movieDataObject.tmdbFilePath = tmdbFilePath;
                                val poster_path = de.zaltano.synchron.webservice.ServerConstants.imageURL() + "/t/p/w300/" + tmdbFilePath;

                                if (ContextCompat.checkSelfPermission(this@PrebookingEditActivity, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(this@PrebookingEditActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                                    // ProductionPosterListener puts the bitmap on
                                    // mProductionDetailButton and logs a failed download.
                                    ShutterbugManager.getSharedImageManager(this@PrebookingEditActivity).download(poster_path, ProductionPosterListener(this@PrebookingEditActivity));
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        }
                    }
                })
            }
                }
            }
        }
    }

    /**
     * Set all days and evening checkboxes or the respective rows
     */
    fun setAllTimeslots(b: Boolean, day: Boolean) {
        // day selects the row (true for day slots, false for evening slots), and b is the value to
        // apply. The following setAllCheckBoxes call ticks that row's seven boxes. Through
        // updateDayCheckBox, it also writes b into each slot entry whose dayOfWeek matches a
        // DaysOfWeek value.
        for (t in mPrebooking.daysAndTimes) {
            // Only the evening slots are set here; the day slots follow with the checkboxes
            if (day) {
                t.timeslotDay
            } else {
                t.timeslotEvening = b
            }
        }
        // Update the UI
        setAllCheckBoxes(b, day)
    }

    /**
     * Select all checkboxes either for the evening or for the day
     */
    fun setAllCheckBoxes(b: Boolean, day: Boolean) {

        // Setting isChecked from code does not fire the OnClickListener objects attached in
        // onCreate, so these assignments never call into the per-day listeners.
        if (day) {
            mMondayDayCheckBox.isChecked = b
            mTuesdayDayCheckBox.isChecked = b
            mWednesdayDayCheckBox.isChecked = b
            mThursdayDayCheckBox.isChecked = b
            mFridayDayCheckBox.isChecked = b
            mSaturdayDayCheckBox.isChecked = b
            mSundayDayCheckBox.isChecked = b
        } else {
            mMondayEveningCheckBox.isChecked = b
            mTuesdayEveningCheckBox.isChecked = b
            mWednesdayEveningCheckBox.isChecked = b
            mThursdayEveningCheckBox.isChecked = b
            mFridayEveningCheckBox.isChecked = b
            mSaturdayEveningCheckBox.isChecked = b
            mSundayEveningCheckBox.isChecked = b
        }

        // Each call writes b into the matching slot and recomputes the row checkbox. For true, the
        // row box ends ticked once every slot entry has matched one of the seven values. For
        // false, the first call already unticks it.
        updateDayCheckBox(DaysOfWeek.Monday.value, b, day)
        updateDayCheckBox(DaysOfWeek.Tuesday.value, b, day)
        updateDayCheckBox(DaysOfWeek.Wednesday.value, b, day)
        updateDayCheckBox(DaysOfWeek.Thursday.value, b, day)
        updateDayCheckBox(DaysOfWeek.Friday.value, b, day)
        updateDayCheckBox(DaysOfWeek.Saturday.value, b, day)
        updateDayCheckBox(DaysOfWeek.Sunday.value, b, day)
    }

    /**
     * Select day or evening row, as soon as all the checkboxes are enabled automatically
     */
    fun updateDayCheckBox(dayNumber: Int, checked: Boolean, day: Boolean) {
        // Starts as true, so an empty daysAndTimes list ticks the row checkbox.
        var allChecked = true

        for (t in mPrebooking.daysAndTimes) {
            // The write happens before the check in the same pass, so the entry just changed
            // counts with its new value.
            if (t.dayOfWeek == dayNumber) {
                if (day) {
                    t.timeslotDay = checked
                } else {
                    t.timeslotEvening = checked;
                }
            }

            // Only the row named by day is inspected; flags in the other row do not affect the
            // result.
            if ((day && !t.timeslotDay) || (!day && !t.timeslotEvening)) {
                allChecked = false
            }
        }

        // Evening example: six entries are already true and this call sets the seventh, so
        // allChecked stays true and mEveningCheckBox is ticked. Clearing any one of them later
        // makes allChecked false and unticks it.
        if (allChecked && day == true) {
            mDayCheckBox.isChecked = true
        } else if (allChecked && day == false) {
            mEveningCheckBox.isChecked = true
        } else if (!allChecked && day == true && mDayCheckBox.isChecked == true) {
            mDayCheckBox.isChecked = false
        } else if (!allChecked && day == false && mEveningCheckBox.isChecked == true) {
            mEveningCheckBox.isChecked = false
        }
    }

    /**
     * A plain visibility toggle with no count of pending requests, so the first hideProgress hides
     * the overlay even while another request is still running.
     */
    fun showProgress() {
        mProgressLayout.visibility = View.VISIBLE
    }

    fun hideProgress() {
        mProgressLayout.visibility = View.GONE
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
