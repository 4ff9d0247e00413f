/*
 * Edits one date record (a DateDataObject with start and end time, company, studio, atelier,
 * director, recording manager, productions with roles and salaries, voicemails, photos and a
 * note), which is either loaded by id, duplicated or created with rounded default times. onCreate
 * finds the views, and populateViews then builds the rows and attaches listener objects that open
 * pickers or dialogs. The results of those pickers come back through onActivityResult, keyed by
 * request codes 100 to 113, and are written into date before the affected rows are rebuilt by
 * renderProductions, updatePhotoLimitUi or renderVoicemails. Photos reach the record through
 * onPhotoSaved, and missing media files are downloaded and trigger a rerender through onSuccess.
 * Saving prepares new media on a background thread and then submits on the UI thread, while
 * onBackPressed compares an MD5 hash of the record with initialHash to decide whether to warn
 * about unsaved changes.
 */
package de.zaltano.synchron.termine

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider

import de.zaltano.synchron.ApplicationContext
import de.zaltano.synchron.R
import de.zaltano.synchron.model.AccountStatusDataObject
import de.zaltano.synchron.model.AtelierDataObject
import de.zaltano.synchron.model.CompanyDataObject
import de.zaltano.synchron.model.DateDataObject
import de.zaltano.synchron.model.DirectorDataObject
import de.zaltano.synchron.model.DispophotoDataObject
import de.zaltano.synchron.model.EarningsProductionDataObject
import de.zaltano.synchron.model.ListItemObject
import de.zaltano.synchron.model.ProductionDataObject
import de.zaltano.synchron.model.ProductionTypeDataObject
import de.zaltano.synchron.model.RecordingManagerDataObject
import de.zaltano.synchron.model.RoleDataObject
import de.zaltano.synchron.model.SalaryDataObject
import de.zaltano.synchron.model.StudioDataObject
import de.zaltano.synchron.model.VoicemailDataObject
import de.zaltano.synchron.utils.FastScrollListActivity
import de.zaltano.synchron.webservice.Utility

import app.termine.listeners.*
import app.ui.AppUtils
import app.ui.DateTimePicker
import app.ui.DownloadTask
import app.ui.PhotoSaveTask
import app.ui.SaveCallback

import com.applidium.shutterbug.utils.ShutterbugManager
import app.util.ErrorMessages

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the DownloadListener for its own DownloadTasks, so a finished voicemail or photo
 * download rebuilds its list, and as the SaveCallback for PhotoSaveTask, so each saved image
 * arrives in onPhotoSaved.
 */
class TermineEditActivity : AppCompatActivity(), DownloadTask.DownloadListener, SaveCallback {

    var inflater: LayoutInflater? = null
    /**
     * The record being edited; nearly every method dereferences it with !!, so it must be set in
     * onCreate or by the load callback before any rendering or result handling runs.
     */
    @JvmField var date: DateDataObject? = null

    /**
     * Filled by loadCompanies from the database after each server update; the company picker
     * result (request 100) looks up the chosen id here.
     */
    @JvmField var companies: ArrayList<CompanyDataObject>? = null
    var selectedCompany: CompanyDataObject? = null
    /**
     * The studios of all companies, flattened and sorted in loadCompanies; request 100 looks up
     * the company's standard studio here and request 101 looks up the chosen studio.
     */
    @JvmField var studios: ArrayList<StudioDataObject>? = null
    var selectedStudio: StudioDataObject? = null
    var selectedAtelier: AtelierDataObject? = null

    var startDate: Date? = null
    var endDate: Date? = null
    @JvmField var voicemailList: ArrayList<VoicemailDataObject>? = null
    /**
     * Voicemails whose local files saveDate deletes from the external files root.
     */
    @JvmField var deletedVoicemails: ArrayList<VoicemailDataObject>? = null
    /**
     * Collects every photo created in onPhotoSaved during this session, in the order the saves
     * finish.
     */
    @JvmField var newDispophotos: ArrayList<DispophotoDataObject>? = null
    /**
     * Photos whose files saveDate deletes from the dispophotos folder.
     */
    @JvmField var deletedDispophotos: ArrayList<DispophotoDataObject>? = null
    /**
     * The MD5 of the record at its starting state; onBackPressed compares the current hash with
     * it, and any difference, including a null here, triggers the discard dialog.
     */
    @JvmField var initialHash: String? = null
    @JvmField var dialogHelper: DateTimePicker? = null
    @JvmField var alertDialog: AlertDialog? = null

    @JvmField var progressOverlay: RelativeLayout? = null
    var overlayErrorLayout: RelativeLayout? = null
    var errorText: TextView? = null

    var saveOverlay: RelativeLayout? = null

    var dateLayout: RelativeLayout? = null
    var fromDateText: TextView? = null
    var toDateText: TextView? = null

    var companyCollection: LinearLayout? = null
    var companyText: TextView? = null
    /**
     * When true, the next successful loadCompanies opens the studio picker instead of the company
     * picker; openStudioPicker sets it back to false.
     */
    @JvmField var showStudioList: Boolean = false
    var studioLayout: LinearLayout? = null
    var studioText: TextView? = null
    var atelierLayout: LinearLayout? = null
    var atelierText: TextView? = null

    var teamCollection: LinearLayout? = null
    @JvmField var directorText: TextView? = null
    @JvmField var recordingManagerText: TextView? = null
    var addProductionLayout: RelativeLayout? = null
    var productionCollection: LinearLayout? = null
    @JvmField var recordVoiceButton: ImageButton? = null
    var voicemailCollection: LinearLayout? = null
    var cameraButton: ImageButton? = null
    var albumButton: ImageButton? = null
    var dispophotoCollection: LinearLayout? = null
    var noteEdit: EditText? = null

    var recorder: MediaRecorder? = null
    @JvmField var player: MediaPlayer? = null
    var optionsMenu: Menu? = null
    /**
     * True only when no DATE_ID extra was passed; it decides whether the studio and atelier rows
     * start disabled and whether the account status is fetched.
     */
    var isNewDate: Boolean = false
    /**
     * Read from the intent; populateViews opens the date range dialog at once when this is set,
     * and onCreate changes the heading.
     */
    @JvmField var isDuplicating: Boolean = false
    @JvmField var isDuplicateOriginal: Boolean = false
    var isRecording: Boolean = false
    /**
     * The name (timestamp plus .jpg) given by the last createImageFile call; onPhotoSaved uses it
     * when the save task reports no path.
     */
    var imageFileName: String? = null
    /**
     * The absolute path of the file the camera writes to; request 111 decodes it, and onPhotoSaved
     * passes it to the media scanner.
     */
    var imagePath: String? = null

    /**
     * The Message.what value that PlaybackTracker sends with each progress width, so the receiving
     * handler can tell its messages apart.
     */
    val playbackMessageWhat: Int = 1
    @JvmField var enabled: Boolean = true
    @JvmField var hasChanges: Boolean = false

    @JvmField var playbackTracker: PlaybackTracker? = null
    /**
     * Set by loadAccountStatus when the account status is "comfort"; together with freePackage it
     * raises the photo limit from 10 to 20.
     */
    @JvmField var comfortPackage: Boolean = false
    @JvmField var playbackProgressLayout: RelativeLayout? = null
    @JvmField var freePackage: Boolean = false
    /**
     * The production that incoming role results (requests 106 and 109) are merged into; it must be
     * set before the role picker is opened.
     */
    @JvmField var production: ProductionDataObject? = null

    /**
     * The role whose salary list request 113 searches for a salary with a matching id.
     */
    @JvmField var salaryRole: RoleDataObject? = null
    // role that receives the salary returned for request 107
    @JvmField var pendingSalaryRole: RoleDataObject? = null
    /**
     * The role whose salary request 110 replaces; it is cleared after each handled result.
     */
    @JvmField var salaryEditRole: RoleDataObject? = null
    /**
     * Counts photo saves still in progress; each onPhotoSaved call decrements it and hides the
     * progress overlay once it reaches zero.
     */
    var remainingImages: Int = 0

    /**
     * Dispatches every picker and camera result by request code. Apart from the camera and gallery
     * codes, each branch returns early without touching state when the result is not RESULT_OK or
     * the expected extra is missing. Each branch that accepts a result writes into date, or into
     * the production or role fields, and then refreshes only the affected text or list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            if (resultCode != Activity.RESULT_OK) {
                return
            }

            // A missing id extra reads as 0. If no company in the list has that id, firstOrNull
            // yields null and the branch returns, so neither date nor the row text changes.
            val id = data!!.getIntExtra("de.zaltano.synchron.LIST_ITEM_ID", 0)
            val company = companies!!.firstOrNull { id == it.companyId } ?: return

            date!!.company = company

            companyText!!.text = company.name
            val standardStudio = company.standardStudioId

            // Choosing a company also resets the studio to that company's standard studio. If the
            // standard id matches no studio in the list, date.studio becomes null and the
            // placeholder text is shown further down.
            date!!.studio = studios!!.firstOrNull { standardStudio == it.studioId }
            studioLayout!!.isEnabled = true
            if (date!!.studio != null) {
                studioText!!.text = date!!.studio!!.name
                // findAtelier searches date.studio, so the studio must be assigned first; the
                // company's standard atelier is only found if it belongs to that studio.
                date!!.atelier = findAtelier(company.standardAtelierId)
                if (date!!.atelier != null) {
                    var fullAtelierName = date!!.atelier!!.name
                    // A non-empty position description is appended to the name with " | " between
                    // them; for a name X and a description Y the row shows "X | Y". The
                    // description must not be null because of the !!.
                    if (date!!.atelier!!.positionDescription!!.length > 0) {
                        fullAtelierName += " | " + date!!.atelier!!.positionDescription
                    }
                    atelierText!!.text = fullAtelierName
                } else {
                    atelierText!!.text = getString(R.string.termineedit_atelier)
                }
                atelierLayout!!.isEnabled = true

            } else {
                studioText!!.text = getString(R.string.termineedit_addstudio)
            }
        } else if (requestCode == 101) {
            if (resultCode != Activity.RESULT_OK) {
                return
            }

            val id = data!!.getIntExtra("de.zaltano.synchron.LIST_ITEM_ID", 0)
            val studio = studios!!.firstOrNull { id == it.studioId } ?: return

            date!!.studio = studio
            studioText!!.text = studio.name
            // Changing the studio re-derives the atelier from the company's standard atelier
            // inside the new studio. When that atelier is not part of the new studio, findAtelier
            // returns null and the placeholder text replaces the old name. date.company must
            // already be set here.
            date!!.atelier = findAtelier(date!!.company!!.standardAtelierId)
            if (date!!.atelier != null) {
                var fullAtelierName = date!!.atelier!!.name
                if (date!!.atelier!!.positionDescription!!.length > 0) {
                    fullAtelierName += " | " + date!!.atelier!!.positionDescription
                }
                atelierText!!.text = fullAtelierName
            } else {
                atelierText!!.text = getString(R.string.termineedit_atelier)
            }
        } else if (requestCode == 102) {
            if (resultCode != Activity.RESULT_OK) {
                return
            }
            val id = data!!.getIntExtra("de.zaltano.synchron.LIST_ITEM_ID", 0)
            val atelier = findAtelier(id)
            if (atelier != null) {
                date!!.atelier = atelier
                var fullAtelierName = atelier.name
                if (atelier.positionDescription!!.length > 0) {
                    fullAtelierName += " | " + atelier.positionDescription
                }
                atelierText!!.text = fullAtelierName
            } else {
                atelierText!!.text = getString(R.string.termineedit_atelier)
            }
        } else if (requestCode == 103) {
            if (resultCode != Activity.RESULT_OK) {
                return
            }
            // The director comes back as a Parcelable and replaces the whole director object on
            // the record.
            val director = data!!.getParcelableExtra<DirectorDataObject>("de.zaltano.synchron.DIRECTOR") ?: return

            date!!.director = director
            // Shown as prename first, then surname, separated by a comma.
            directorText!!.text = director.prename + ", " + director.surname
        } else if (requestCode == 104) {
            if (resultCode != Activity.RESULT_OK) {
                return
            }
            val recordingManager = data!!.getParcelableExtra<RecordingManagerDataObject>("de.zaltano.synchron.RECORDING_MANAGER") ?: return

            date!!.recordingManager = recordingManager
            recordingManagerText!!.text = recordingManager.prename + ", " + recordingManager.surname
        } else if (requestCode == 105 || requestCode == 108) {
            if (resultCode != Activity.RESULT_OK) {
                return
            }
            val production = data!!.getParcelableExtra<ProductionDataObject>("de.zaltano.synchron.PRODUCTION") ?: return

            // Requests 105 and 108 share one merge: a production whose component1() equals the
            // returned productionId is replaced at its index, otherwise the production is
            // appended. Either way the whole production list is rebuilt.
            if (date!!.productions == null) {
                date!!.productions = ArrayList()
            }

            var containsProduction = false

            // The list size is read once before the loop, which is enough because the loop breaks
            // as soon as it replaces an entry.
            val ln = date!!.productions.size
            for (i in 0 until ln) {
                val productionNk = date!!.productions[i]
                if (productionNk.component1() == production.productionId) {
                    date!!.productions[i] = production
                    containsProduction = true
                    break
                }
            }

            if (!containsProduction) {
                date!!.productions.add(production)
            }
            renderProductions()
        } else if (requestCode == 106 || requestCode == 109) {
            if (resultCode != Activity.RESULT_OK) {
                return
            }
            val roleTmp = data!!.getParcelableExtra<RoleDataObject>("de.zaltano.synchron.ROLE") ?: return

            var containsRole = false
            // Roles are merged the same way into the production field rather than into date
            // directly: an entry whose component1() matches roleId is replaced, otherwise the role
            // is appended.
            val ln = production!!.roles.size
            for (i in 0 until ln) {
                val roleNk = production!!.roles[i]
                if (roleNk.component1() == roleTmp.roleId) {
                    production!!.roles[i] = roleTmp
                    containsRole = true
                    break
                }
            }

            if (!containsRole) {
                production!!.roles.add(roleTmp)
            }
            renderProductions()
        } else if (requestCode == 107) {
            if (resultCode != Activity.RESULT_OK) {
                return
            }
            val salary = data?.getParcelableExtra<SalaryDataObject>("de.zaltano.synchron.SALARY") ?: return
            val role = pendingSalaryRole ?: return
            // A new salary gets a negative id built from the role id and the current salary count.
            // For role id -3 with two salaries, ln is 3 + 2 = 5, so the salary gets id -5.
            val ln = Math.abs(role.roleId) + role.salaries!!.size
            salary.salaryId = -ln
            role.salaries!!.add(salary)
            // The pending role is cleared after use, so a later request-107 result without a new
            // pending role is ignored by the early return.
            pendingSalaryRole = null
            renderProductions()
        } else if (requestCode == 110) {
            if (resultCode != Activity.RESULT_OK) {
                return
            }
            val salary = data?.getParcelableExtra<SalaryDataObject>("de.zaltano.synchron.SALARY")
            val role = salaryEditRole
            if (salary == null || role == null) {
                return
            }
            val salaryId = salary.salaryId
            // Only an existing salary with the same id is replaced. If none matches, the edit is
            // dropped, but salaryEditRole is still cleared and the list still rebuilt.
            val existingSalary = role.salaries!!.firstOrNull { salaryId == it.salaryId }
            if (existingSalary != null) {
                val index = role.salaries!!.indexOf(existingSalary)
                role.salaries!![index] = salary
            }
            salaryEditRole = null
            renderProductions()
        } else if (requestCode == 111) {
            if (resultCode == Activity.RESULT_OK) {

                // The camera wrote its image to imagePath (set in createImageFile before takePhoto
                // started the camera). The decoded bitmap and that path go to PhotoSaveTask with
                // type 0, which reports back to onPhotoSaved. remainingImages is not raised here,
                // so that callback's decrement leaves it at zero or below and hides the overlay.
                val photo = BitmapFactory.decodeFile(imagePath)
                PhotoSaveTask(null, this@TermineEditActivity, 0, photo, true).execute(imagePath)
            }

        } else if (requestCode == 112) {
            if (resultCode == Activity.RESULT_OK) {

                // Free slots are 10 minus the current photo count without a comfort or free
                // package, otherwise 20 minus the count. With 7 photos on the basic limit this
                // gives 3; with 12 photos it gives -2.
                val maxImages = if (!comfortPackage && !freePackage) (10 - date!!.dispophotos.size) else (20 - date!!.dispophotos.size)

                if (data?.clipData != null) {

                    val photoCount = data!!.clipData?.itemCount ?: 0

                    // The number of saves is capped at the free slots: picking 5 images with 3
                    // free slots starts 3 saves. With zero or negative free slots the loop below
                    // is skipped.
                    val anticipatedImageCount = if (photoCount > maxImages) maxImages else photoCount

                    // The counter is set before any save task starts, so each onPhotoSaved
                    // decrement brings it closer to zero and the last one hides the overlay.
                    remainingImages = anticipatedImageCount
                    progressOverlay?.visibility = View.VISIBLE
                    if (anticipatedImageCount > 0) {
                        for (i in 0 until anticipatedImageCount) {
                            val imageUri = data.clipData!!.getItemAt(i).uri
                            PhotoSaveTask(imageUri, this@TermineEditActivity, 1, null, true).execute("")
                        }
                    }

                    // The limit dialog appears whenever more images were picked than there are
                    // free slots, alongside the saves that were started.
                    if (photoCount > maxImages) {

                        val alertDialog = AlertDialog.Builder(this)
                        alertDialog.setTitle("")
                        alertDialog.setMessage("Die maximale Anzahl an Bildern pro Termin ist überschritten.")
                        alertDialog.setPositiveButton("OK", PhotoLimitDialogListener.instance)
                        alertDialog.create().show()
                    }
                } else if (data?.data != null) {
                    // A single picked image arrives in data.data instead of clipData; it is saved
                    // without checking the photo limit.
                    progressOverlay?.visibility = View.VISIBLE
                    remainingImages = 1
                    PhotoSaveTask(data!!.data, this@TermineEditActivity, 1, null, true).execute("")
                }
            }
        } else if (requestCode == 113) {
            if (resultCode != Activity.RESULT_OK) {
                return
            }
            val salary = data!!.getParcelableExtra<SalaryDataObject>("de.zaltano.synchron.SALARY")
            if (salary == null) {
                Log.d(TAG, "no salary in result")
                return
            }

            // Replaces the salary with the matching id in salaryRole; the list is rebuilt only
            // when a match is found, and no new salary is ever added here.
            val originalSalaryCount = salaryRole!!.salaries!!.size
            for (i in 0 until originalSalaryCount) {
                val salaryNk = salaryRole!!.salaries!![i]
                if (salary.salaryId == salaryNk.component1()) {
                    salaryRole!!.salaries!![i] = salary
                    renderProductions()
                    break
                }
            }
        }
    }

    /**
     * Sets up the screen. An existing date is fetched asynchronously by its id, while a new date
     * is created and rendered at once. Production types are fetched once if they have never been
     * stored. Storage permissions are requested at the end.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps the soft keyboard hidden on entry, so the note field does not grab the screen.
        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        setContentView(R.layout.termineeditactivity_layout)

        progressOverlay = findViewById<View>(R.id.progress_layout) as RelativeLayout?

        if (ApplicationContext.preferences.getString("LastUpdateProductionTypes", "") == "") {
            showLoading()
            val api = Utility.createRestAPIObject(true)
            val call = api.getProductionTypesSince(null)
            call.enqueue(object : Callback<ArrayList<ProductionTypeDataObject>> {
                override fun onFailure(call: Call<ArrayList<ProductionTypeDataObject>>, t: Throwable) {
                    showLoadError()
                    t.printStackTrace()
                }

                override fun onResponse(call: Call<ArrayList<ProductionTypeDataObject>>, response: Response<ArrayList<ProductionTypeDataObject>>) {
                    hideLoading()
                    if (response.isSuccessful) {
                        val productionTypes = response.body()

                        if (productionTypes != null) {
                            ApplicationContext.database.updateProductionTypes(productionTypes)
                        }
                    } else {
                        handleErrorResponse(response)
                    }
                }
            })
        }

        // A DATE_ID extra means an existing date is loaded; without it a fresh record is built.
        // The two duplication flags are read independently of the id.
        val id = intent.getStringExtra("de.zaltano.synchron.DATE_ID")
        isDuplicating = intent.getBooleanExtra("de.zaltano.synchron.DATE_DODUPLICATION", false)
        isDuplicateOriginal = intent.getBooleanExtra("de.zaltano.synchron.DATE_DODUPLICATION_ORIGINAL", false)

        if (id != null) {
            showLoading()
            val api = Utility.createRestAPIObject(true)
            val call = api.getDateDetails(id)
            // The loaded date is handled by DateLoadCallback, which receives this activity; until
            // it returns, date stays null and the progress overlay stays visible.
            call.enqueue(DateLoadCallback(this))
        } else {
            // A new record starts with its start time rounded up to the next 5 minutes and an end
            // time one hour later.
            date = DateDataObject()
            isNewDate = true
            initDefaultTimes()
        }

        // These lists must exist before any user action, because saveDate and the deletion paths
        // dereference them with !!.
        inflater = layoutInflater
        voicemailList = ArrayList()
        deletedVoicemails = ArrayList()
        newDispophotos = ArrayList()
        deletedDispophotos = ArrayList()

        overlayErrorLayout = findViewById<View>(R.id.overlay_error_layout) as RelativeLayout?
        errorText = findViewById<View>(R.id.overlay_error_text_view) as TextView?

        val headingText = findViewById<TextView>(R.id.termineedit_heading)

        dateLayout = findViewById<View>(R.id.date_layout) as RelativeLayout?
        fromDateText = findViewById<View>(R.id.from_date) as TextView?
        toDateText = findViewById<View>(R.id.to_date) as TextView?

        companyCollection = findViewById<View>(R.id.auftraggeber_collection_layout) as LinearLayout?
        teamCollection = findViewById<View>(R.id.team_collection_layout) as LinearLayout?
        addProductionLayout = findViewById<View>(R.id.addproduction_layout) as RelativeLayout?
        productionCollection = findViewById<View>(R.id.production_collection_layout) as LinearLayout?
        cameraButton = findViewById<View>(R.id.dispophoto_camera_button) as ImageButton?
        cameraButton!!.setOnClickListener(CameraClickListener(this))
        albumButton = findViewById<View>(R.id.dispophoto_album_button) as ImageButton?
        albumButton!!.setOnClickListener(SubmitClickListener(this))
        dispophotoCollection = findViewById<View>(R.id.dispophoto_collection_layout) as LinearLayout?
        recordVoiceButton = findViewById<View>(R.id.recordvoice_button) as ImageButton?
        recordVoiceButton!!.setOnClickListener(VoiceRecordClickListener(this))
        voicemailCollection = findViewById<View>(R.id.playvoicemail_collection_layout) as LinearLayout?
        noteEdit = findViewById<View>(R.id.notice_edittext) as EditText?
        saveOverlay = findViewById<View>(R.id.overlay_save_layout) as RelativeLayout?

        if (isNewDate) {
            // A new date has no pending load, so the overlay is hidden and the rows are built
            // immediately; an existing or duplicated date waits for its load.
            progressOverlay!!.visibility = View.GONE
            headingText.text = getString(R.string.termineedit_new)
            populateViews()
        } else if (isDuplicating) {
            headingText.text = getString(R.string.termineedit_duplicate)
        }

        // populateViews has already attached DateRangeDialogClickListener to dateLayout, so
        // performClick opens the date range dialog straight away for a new date. The account
        // status is requested first, so the photo limit can be updated when it returns.
        if (isNewDate) {
            loadAccountStatus()
            dateLayout!!.performClick()
        }

        // The returned flag is not used; the call only triggers the permission requests when
        // needed.
        checkStoragePermissions()
    }

    /**
     * Builds one row of up to five photo buttons. rowNumber counts from 1, and 0 is treated like
     * 1. The row covers list indices (rowNumber - 1) * 5 through that value plus 4, so row 2 shows
     * photos 5 to 9. Slots past the end of the list keep their empty layout.
     */
    fun addDispophotoRow(rowNumber: Int) {

        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.bottomMargin = AppUtils.dpToPx(this, 1f).toInt()

        val rowView = inflater!!.inflate(R.layout.list_item_dispophoto_row, null) as LinearLayout
        val photoIv1 = rowView.findViewById<ImageButton>(R.id.dispophoto_1_image_view)
        val photoIv2 = rowView.findViewById<ImageButton>(R.id.dispophoto_2_image_view)
        val photoIv3 = rowView.findViewById<ImageButton>(R.id.dispophoto_3_image_view)
        val photoIv4 = rowView.findViewById<ImageButton>(R.id.dispophoto_4_image_view)
        val photoIv5 = rowView.findViewById<ImageButton>(R.id.dispophoto_5_image_view)

        val primIndex = Math.max(0, rowNumber - 1) * 5

        for (i in 0..4) {

            val listFirstIndex = primIndex + i

            // Stops at the end of the photo list, so the last row may hold fewer than five images.
            if (listFirstIndex >= date!!.dispophotos.size) {
                break
            }

            val dispophoto = this.date!!.dispophotos[listFirstIndex]
            val imagePath = getExternalFilesDir(null).toString() + File.separator + "dispophotos" + File.separator + dispophoto.filename
            val imageFile = File(imagePath)
            // A missing local file starts a download of type 1; when it finishes, onSuccess calls
            // updatePhotoLimitUi, which rebuilds all rows with the downloaded image.
            if (!imageFile.exists()) {
                val task = DownloadTask(1, this, this)
                task.execute(dispophoto)
            }
            val options = BitmapFactory.Options()
            options.inDither = false
            // Decodes at 1/8 of the width and height to keep thumbnail memory low.
            // BitmapFactory.decodeFile returns null for a file that does not exist yet, leaving
            // that button without an image until the rerender.
            options.inSampleSize = 8

            // Each of the five slots gets its own click and long-click listener classes. Slots 2
            // to 5 also carry the photo id as the view tag, and each listener receives either the
            // list index or the photo object.
            val bitmap = BitmapFactory.decodeFile(imageFile.absolutePath, options)

            when (i) {
                0 -> {
                    photoIv1.setImageBitmap(bitmap)
                    photoIv1.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    photoIv1.setOnClickListener(ImagePagerTapListener(this, listFirstIndex))
                    photoIv1.setOnLongClickListener(PhotoLongClickListener(this, dispophoto))
                }
                1 -> {
                    photoIv2.setImageBitmap(bitmap)
                    photoIv2.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    photoIv2.setTag(dispophoto.dispophotoId)
                    photoIv2.setOnClickListener(PhotoClickListener(this, listFirstIndex))
                    photoIv2.setOnLongClickListener(PhotoOptionsLongClickListener(this, dispophoto))
                }
                2 -> {
                    photoIv3.setImageBitmap(bitmap)
                    photoIv3.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    photoIv3.setTag(dispophoto.dispophotoId)
                    photoIv3.setOnClickListener(OpenPhotoPagerClickListener(this, listFirstIndex))
                    photoIv3.setOnLongClickListener(DispophotoLongClickListener(this, dispophoto))
                }
                3 -> {
                    photoIv4.setImageBitmap(bitmap)
                    photoIv4.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    photoIv4.setTag(dispophoto.dispophotoId)
                    photoIv4.setOnClickListener(ImageClickListener(this, listFirstIndex))
                    photoIv4.setOnLongClickListener(DispophotoLongClickListener(this, dispophoto))
                }
                4 -> {
                    photoIv5.setImageBitmap(bitmap)
                    photoIv5.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    photoIv5.setTag(dispophoto.dispophotoId)
                    photoIv5.setOnClickListener(FullScreenPhotoClickListener(this, listFirstIndex))
                    photoIv5.setOnLongClickListener(DispophotoMenuLongClickListener(this, dispophoto))
                }
            }
        }

        dispophotoCollection!!.addView(rowView, layoutParams)
    }

    /**
     * Returns null when the record has no studio or that studio has no atelier list; otherwise
     * returns the first atelier of the current studio whose id matches.
     */
    fun findAtelier(atelierId: Int): AtelierDataObject? {

        date!!.studio ?: return null
        date!!.studio!!.ateliers ?: return null
        return date!!.studio!!.ateliers!!.firstOrNull { atelierId == it.atelierId }
    }

    /**
     * Builds the options dialog shown for a long-pressed item. itemType 4 (salary) gets three
     * entries, where the first two depend on whether the salary with id itemId is billed as
     * freelance. Every other type gets only the delete entry. The tapped index, itemType and
     * itemId all go to DeleteConfirmListener.
     */
    fun createItemOptionsDialog(itemType: Int, itemId: Int): Dialog {

        var titleId: Int? = null

        val items: Array<String?>
        if (itemType == 4) {

            items = arrayOfNulls(3)

            for (production in date!!.productions) {
                for (role in production.roles) {
                    val salaries = role.salaries ?: ArrayList()
                    for (salary in salaries) {

                        // The break only leaves the salary loop; the outer loops keep scanning the
                        // remaining roles and productions.
                        if (salary.salaryId == itemId) {
                            if (salary.billingTypeFreelance) {
                                items[0] = getString(R.string.termineedit_dialog_salary_change_gs)
                                items[1] = getString(R.string.termineedit_dialog_salary_open_rg)
                            } else {
                                items[0] = getString(R.string.termineedit_dialog_salary_change_rg)
                                items[1] = getString(R.string.termineedit_dialog_salary_open_gs)
                            }
                            break
                        }
                    }
                }
            }

            items[2] = getString(R.string.termineedit_dialog_delete)

        } else {
            items = arrayOf(getString(R.string.termineedit_dialog_delete))
        }

        // Types 0 to 6 each map to a title resource; any other type leaves titleId null, and the
        // dialog is shown without a title.
        when (itemType) {
            0 -> titleId = R.string.termineedit_dialog_director
            1 -> titleId = R.string.termineedit_dialog_recording_manager
            2 -> titleId = R.string.termineedit_dialog_production
            3 -> titleId = R.string.termineedit_dialog_role
            4 -> titleId = R.string.termineedit_dialog_salary
            5 -> titleId = R.string.termineedit_dialog_voicemail
            6 -> titleId = R.string.termineedit_dialog_dispophoto
        }
        val builder = AlertDialog.Builder(this)
        if (titleId != null) {
            builder.setTitle(titleId)
        }
        builder.setNeutralButton(R.string.termineedit_dialog_cancel, DismissClickListener.instance).setItems(items, DeleteConfirmListener(itemType, this, itemId))
        return builder.create()
    }

    /**
     * Creates the target file for a camera shot and records its name and path in imageFileName and
     * imagePath, which the camera result and onPhotoSaved read later.
     */
    @Throws(IOException::class)
    fun createImageFile(): File {

        // The file name is the current local time as yyyyMMddHHmmss plus .jpg, so two shots within
        // the same second get the same name.
        val timestamp = SimpleDateFormat("yyyyMMddHHmmss", Locale.GERMANY).format(Date())
        imageFileName = timestamp
        imageFileName = timestamp + ".jpg"

        // Photos live in a dispophotos folder inside the app's external files directory;
        // addDispophotoRow and saveDate build the same path.
        val dir = getExternalFilesDir(null).toString() + File.separator + "dispophotos" + File.separator

        val fileD = File(dir)
        fileD.mkdirs()

        val file = File(fileD, imageFileName!!)
        Log.d(TAG, "ImagePath" + file.absolutePath)
        imagePath = file.absolutePath
        return file
    }

    /**
     * Builds a dialog with only a neutral dismiss button, telling the user that an item cannot be
     * deleted.
     */
    fun createDeleteNotPossibleDialog(): Dialog {
        getString(R.string.termineedit_dialog_delete)
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.termineedit_dialog_del_not_possible_title)
                .setMessage(R.string.termineedit_dialog_del_not_possible_message)
                .setNeutralButton(R.string.termineedit_dialog_del_not_possible_cancel, SilentDismissListener.INSTANCE)
        return builder.create()
    }

    /**
     * Builds the editable rows from date: the date range, company, studio and atelier rows, the
     * director and recording manager rows, then the productions, photos, voicemails and note. Each
     * call adds new rows to companyCollection and teamCollection without clearing them first.
     */
    fun populateViews() {
        // The quoted words are literal text placed between the weekday and date and the time in
        // the German-locale output.
        val startDateFormat = SimpleDateFormat("EE dd.MM.yyyy 'von' HH:mm", Locale.GERMANY)
        val endDateFormat = SimpleDateFormat("EE dd.MM.yyyy 'bis' HH:mm", Locale.GERMANY)

        fromDateText!!.text = startDateFormat.format(date!!.startdate)
        toDateText!!.text = endDateFormat.format(date!!.enddate)

        dateLayout!!.setOnClickListener(DateRangeDialogClickListener(this))

        val itemHeight = resources.getDimension(R.dimen.listitem_height)
        val itemHeightPx = AppUtils.dpToPx(this, itemHeight).toInt()

        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeightPx)
        layoutParams.bottomMargin = AppUtils.dpToPx(this, 1f).toInt()

        // Company, studio and atelier each reuse the auftraggeber_listitem_layout with a different
        // pin icon and listener; all three are added to companyCollection in this order.
        selectedCompany = date!!.company

        var collectionItem = inflater!!.inflate(R.layout.auftraggeber_listitem_layout, null) as LinearLayout

        val companyPinButton = collectionItem.findViewById<ImageButton>(R.id.company_location_button)
        companyPinButton.setImageResource(R.drawable.pin)
        companyPinButton.setOnClickListener(CompanyClickListener(this))

        companyText = collectionItem.findViewById<View>(R.id.company_data_text) as TextView

        val companyText1 = if (selectedCompany != null) selectedCompany!!.name else getString(R.string.termineedit_addauftraggeber)

        companyText!!.text = companyText1

        companyCollection!!.addView(collectionItem, layoutParams)
        collectionItem.setOnClickListener(ActionClickListener(this))

        // The studio row shows the studio name, or a placeholder when there is no studio or its
        // name is null.
        this.selectedStudio = date!!.studio

        collectionItem = inflater!!.inflate(R.layout.auftraggeber_listitem_layout, null) as LinearLayout
        this.studioLayout = collectionItem
        val studioPinButton = studioLayout!!.findViewById<ImageButton>(R.id.company_location_button)
        studioPinButton.setImageResource(R.drawable.studio_pin_2)
        studioPinButton.setOnClickListener(StudioClickListener(this))
        this.studioText = studioLayout!!.findViewById<View>(R.id.company_data_text) as TextView
        val studioName = if (this.selectedStudio != null && this.selectedStudio!!.name != null) this.selectedStudio!!.name else getString(R.string.termineedit_addstudio)
        this.studioText!!.text = studioName

        companyCollection!!.addView(this.studioLayout, layoutParams)
        this.studioLayout!!.setOnClickListener(ActionButtonClickListener(this))

        // Without a company a new date cannot pick a studio or atelier; the company picker result
        // (request 100) re-enables these rows.
        if (this.isNewDate && this.selectedCompany == null) {
            this.studioLayout!!.isEnabled = false
        }

        this.selectedAtelier = date!!.atelier
        collectionItem = inflater!!.inflate(R.layout.auftraggeber_listitem_layout, null) as LinearLayout
        this.atelierLayout = collectionItem
        val atelierPinButton = atelierLayout!!.findViewById<ImageButton>(R.id.company_location_button)
        atelierPinButton.setImageResource(R.drawable.termineedit_atelier)
        atelierPinButton.setOnClickListener(StudioAtelierClickListener(this))
        this.atelierText = atelierLayout!!.findViewById<TextView>(R.id.company_data_text)
        var atelierText1: String?
        if (this.selectedAtelier == null || this.selectedAtelier!!.name == null) {
            atelierText1 = getString(R.string.termineedit_atelier)
        } else {
            atelierText1 = selectedAtelier!!.name

            // The same "name | description" format as in onActivityResult, used only when the
            // atelier and its name are present.
            if (this.selectedAtelier!!.positionDescription!!.length > 0) {
                atelierText1 += " | " + this.selectedAtelier!!.positionDescription
            }
        }
        this.atelierText!!.text = atelierText1

        companyCollection!!.addView(this.atelierLayout, layoutParams)
        this.atelierLayout!!.setOnClickListener(AtelierPickListener(this))

        if (this.isNewDate && this.selectedCompany == null) {
            this.atelierLayout!!.isEnabled = false
        }

        val teamListLp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        teamListLp.bottomMargin = AppUtils.dpToPx(this, 1f).toInt()

        val teamItem = inflater!!.inflate(R.layout.team_listitem_layout, null) as RelativeLayout
        (teamItem.findViewById<View>(R.id.team_button) as ImageButton).setOnClickListener(DirectorClickListener(this))
        directorText = teamItem.findViewById<View>(R.id.team_text) as TextView

        // The director row shows "surname, prename" only when the director and both name parts are
        // non-null, otherwise a placeholder text.
        val directorText1 = if ((date!!.director != null) && (date!!.director!!.surname != null) && (date!!.director!!.prename != null)) date!!.director!!.surname + ", " + date!!.director!!.prename
        else getString(R.string.termineedit_team_director)

        directorText!!.text = directorText1
        teamItem.setOnClickListener(ListPickerClickListener(this))
        teamItem.setOnLongClickListener(MenuLongClickListener(this))

        teamCollection!!.addView(teamItem, teamListLp)

        val recordingManagerItem = inflater!!.inflate(R.layout.team_listitem_layout, null) as RelativeLayout
        (recordingManagerItem.findViewById<View>(R.id.team_button) as ImageButton).setOnClickListener(RecordingManagerClickListener(this))
        recordingManagerText = recordingManagerItem.findViewById<View>(R.id.team_text) as TextView

        val creatingManagerString = if ((date!!.recordingManager != null) && (date!!.recordingManager!!.surname != null) && (date!!.recordingManager!!.prename != null)) date!!.recordingManager!!.surname + ", " + date!!.recordingManager!!.prename
        else getString(R.string.termineedit_team_manager)
        recordingManagerText!!.text = creatingManagerString

        recordingManagerItem.setOnClickListener(ListClickListener(this))
        recordingManagerItem.setOnLongClickListener(ShowDialogLongClickListener(this))
        teamCollection!!.addView(recordingManagerItem, teamListLp)

        // The product rows, the photo rows and dimming, and the voicemail rows are all rebuilt
        // from date here, so their contents always reflect the record at this point.
        addProductionLayout!!.setOnClickListener(ProductionPickerClickListener(this))
        renderProductions()
        updatePhotoLimitUi()
        renderVoicemails()

        if (date!!.note != null) {
            noteEdit!!.setText(date!!.note)
        }

        // A duplicated date opens the date range dialog at once, just like a new one.
        if (isDuplicating) {
            dateLayout!!.performClick()
        }

    }

    /** Loads companies and studios, then opens the company or the studio picker. */
    fun loadCompanies() {

        // An empty stored timestamp becomes null, so the request carries no since value.
        val defaults = ApplicationContext.preferences
        val lastUpdateCompanies: String? = if (defaults.getString("LastUpdateCompanies", "") != "") defaults.getString("LastUpdateCompanies", "") else null

        showLoading()

        val api = Utility.createRestAPIObject(true)
        val call = api.getCompaniesSince(lastUpdateCompanies)
        call.enqueue(object : Callback<ArrayList<CompanyDataObject>> {

            override fun onResponse(call: Call<ArrayList<CompanyDataObject>>, response: Response<ArrayList<CompanyDataObject>>) {

                hideLoading()
                if (response.isSuccessful) {
                    // The returned companies replace the list, and studios is rebuilt from their
                    // nested studio lists. Each studio's ateliers are stored under that studio's
                    // id, reusing one list that is cleared after each studio.
                    companies = response.body()
                    val allAteliers = ArrayList<AtelierDataObject>()
                    if (studios == null) {
                        studios = ArrayList<StudioDataObject>()
                    } else {
                        studios!!.clear()
                    }

                    if (companies != null) {
                        for (company in companies!!) {
                            studios!!.addAll(company.studios!!)
                        }
                        ApplicationContext.database.updateCompanies(companies)
                    }
                    for (studio in studios!!) {
                        allAteliers.addAll(studio.ateliers!!)
                        ApplicationContext.database.updateAteliers(allAteliers, studio.studioId)
                        allAteliers.clear()
                    }

                    ApplicationContext.database.updateStudios(studios)

                    // After the update the companies are read back from the local database and the
                    // studio list is rebuilt from them, so the pickers list what the database
                    // holds rather than only the response body.
                    companies = ApplicationContext.database.getCompanies()
                    studios!!.clear()
                    for (company in companies!!) {
                        studios!!.addAll(company.studios!!)
                    }
                    // The sort relies on StudioDataObject's own ordering.
                    if (studios!!.size > 0) {
                        studios!!.sort()
                    }
                    // The same load serves both pickers; showStudioList chooses which one opens.
                    if (!showStudioList) {
                        openCompanyPicker()
                    } else {
                        openStudioPicker()
                    }
                } else {
                    handleErrorResponse(response)
                }
            }

            override fun onFailure(call: Call<ArrayList<CompanyDataObject>>, t: Throwable) {

                showLoadError()
                t.printStackTrace()
            }
        })
    }

    /**
     * Serializes the record to JSON with Gson and hashes it with MD5, so any change in a
     * serialized field changes the hash that onBackPressed compares with initialHash.
     */
    fun computeDateHash(dateObject: DateDataObject?): String {

        val gson = Utility.createGson(true, false)
        val jsonString = gson.toJson(dateObject)
        return Utility.md5(jsonString)
    }

    /**
     * Shows an error overlay for a failed response. For 404 the body must be JSON with an integer
     * "error" field, and only codes 901 to 999 are shown; other 404 bodies, or bodies that fail to
     * parse or read, are only logged. Any other status shows the generic message for code 0.
     */
    fun handleErrorResponse(response: Response<*>) {

        val code = response.code()
        when (code) {
            404 -> try {
                Log.i(TAG, response.toString())
                val body = response.errorBody()
                val bodyJson = JSONObject(body!!.string())
                val errorCode = bodyJson.getInt("error")
                // For example, a body with error 905 shows its message; error 404 in the body is
                // only logged.
                if (errorCode in 901..999) {
                    Log.d(TAG, "error code: $errorCode")
                    errorText!!.text = ErrorMessages.getErrorMessage(errorCode)
                    ApplicationContext.showLayoutTemporarily(overlayErrorLayout!!)
                }
            } catch (e: JSONException) {
                Log.e(TAG, "error parsing JSON")
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            else -> {
                Log.d(TAG, "unknown error")
                errorText!!.text = ErrorMessages.getErrorMessage(0)
                ApplicationContext.showLayoutTemporarily(overlayErrorLayout!!)
            }
        }
    }

    /**
     * Returns true only when both read and write storage are already granted. Each missing
     * permission starts its own request, with request code 1 for read and 2 for write, and those
     * answers arrive later in onRequestPermissionsResult.
     */
    fun checkStoragePermissions(): Boolean {

        var hasPermissions = false
        val hasReadPermission: Boolean

        // checkSelfPermission returns 0 (PERMISSION_GRANTED) when granted, so any other value
        // means the permission must be requested.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != 0) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 1)
            hasReadPermission = false
        } else {
            hasReadPermission = true
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 2)
        } else {
            hasPermissions = hasReadPermission
        }

        return hasPermissions
    }

    /**
     * Hides both the progress and the save overlay and re-enables the save action. optionsMenu is
     * null until onCreateOptionsMenu has run.
     */
    fun hideLoading() {

        progressOverlay!!.visibility = View.GONE
        saveOverlay!!.visibility = View.GONE

        if (optionsMenu != null) {

            val menu = this.optionsMenu
            // Menu.add with only a title gives the item id 0, so findItem(0) finds the save item.
            menu!!.findItem(0).isEnabled = true
            menu.findItem(0).setIcon(R.drawable.notice_check_dark)
        }
    }

    /**
     * Turns each company into a list item with its id and name and starts FastScrollListActivity
     * as list type 0; the chosen id comes back as request 100.
     */
    fun openCompanyPicker() {

        val companyItems = ArrayList<ListItemObject>()
        val count = companies!!.size
        for (i in 0 until count) {
            val company = companies!![i]
            val companyItem = ListItemObject()

            companyItem.id = company.companyId
            companyItem.title = companies!![i].name

            // Keywords are stored as one string separated by semicolons and passed as a list; an
            // empty string leaves the item's keywords unset.
            if (companies!![i].keywords != "") {
                companyItem.keywords = companies!![i].keywords?.split(";") ?: emptyList()
            }

            companyItems.add(companyItem)
        }

        val intent = Intent(this, FastScrollListActivity::class.java)
        intent.putParcelableArrayListExtra("de.zaltano.synchron.LIST_ITEMS", companyItems)
        intent.putExtra("de.zaltano.synchron.LIST_TYPE", 0)
        startActivityForResult(intent, 100)
    }

    /**
     * Opens the system image picker; the result is handled as request 112.
     */
    fun openImagePicker() {

        val pickPhoto = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        pickPhoto.type = "image/*"
        if (Build.VERSION.SDK_INT >= 18) {
            // From API 18 on, the picker may return several images in clipData, which request 112
            // caps at the free slots.
            pickPhoto.putExtra("android.intent.extra.ALLOW_MULTIPLE", true)
        }
        startActivityForResult(pickPhoto, 112)
    }

    /**
     * Turns each studio into a list item with its id, name and an address subtitle, and starts the
     * list as type 1; the chosen id comes back as request 101. Each studio's address must be
     * non-null.
     */
    fun openStudioPicker() {

        val studioItems = ArrayList<ListItemObject>()
        val count = studios!!.size
        for (i in 0 until count) {
            val studio = studios!!.get(i)
            val studioItem = ListItemObject()
            studioItem.id = studio.studioId
            studioItem.title = studio.name
            val address = studio.address!!

            // The subtitle is "street, city" when both are non-empty, otherwise whichever one is
            // non-empty; with both empty no subtitle is set.
            if (address.street != "" && address.city != "") {
                studioItem.subtitle = address.street + ", " + address.city
            } else if (address.street != "") {
                studioItem.subtitle = address.street
            } else if (address.city != "") {
                studioItem.subtitle = address.city
            }

            studioItems.add(studioItem)
        }

        // Resetting the flag here makes the next loadCompanies open the company picker again
        // unless the flag is set once more.
        showStudioList = false
        val intent = Intent(this, FastScrollListActivity::class.java)
        intent.putParcelableArrayListExtra("de.zaltano.synchron.LIST_ITEMS", studioItems)
        intent.putExtra("de.zaltano.synchron.LIST_TYPE", 1)
        startActivityForResult(intent, 101)
    }

    /**
     * Rebuilds the photo rows and dims the camera and album buttons at the photo limit. Rows are
     * added at thresholds of 0, 5, 10 and 15 photos, so 12 photos fill rows 1 and 2 completely and
     * put photos 10 and 11 in row 3. At most four rows, 20 photos, are shown.
     */
    fun updatePhotoLimitUi() {

        this.dispophotoCollection!!.removeAllViews()
        if (date!!.dispophotos.size > 0) {
            this.addDispophotoRow(1)
        }
        if (date!!.dispophotos.size > 5) {
            this.addDispophotoRow(2)
        }
        if (date!!.dispophotos.size > 10) {
            this.addDispophotoRow(3)
        }
        if (date!!.dispophotos.size > 15) {
            this.addDispophotoRow(4)
        }

        val message: String
        // Without a comfort or free package the limit is 10 photos, otherwise 20. Reaching the
        // limit only sets the buttons to half alpha and logs the state; the buttons keep their
        // listeners.
        when (comfortPackage || freePackage) {
            false -> if (date!!.dispophotos.size >= 10) {
                this.cameraButton!!.alpha = 0.5f
                albumButton!!.alpha = 0.5f
                message = "BASIC photo limit reached"

            } else {
                this.cameraButton!!.alpha = 1.0f
                albumButton!!.alpha = 1.0f
                message = "BASIC photo limit OK"

            }

            true -> if (date!!.dispophotos.size >= 20) {
                this.cameraButton!!.alpha = 0.5f
                albumButton!!.alpha = 0.5f
                message = "COMFORT photo limit reached"
            } else {
                this.cameraButton!!.alpha = 1.0f
                albumButton!!.alpha = 1.0f
                message = "COMFORT photo limit OK"
            }
        }
        Log.d(TAG, message)

    }

    /**
     * Shows a dialog with a single neutral button that cannot be dismissed by tapping outside or
     * by the back button.
     */
    fun showComfortPackageDialog() {

        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.need_comfort_package_dispophotos_dialog_title))
        builder.setMessage(getString(R.string.need_comfort_package_dispophotos_dialog_message))
        builder.setNeutralButton(getString(R.string.need_comfort_package_dispophotos_dialog_ok), DismissDialogListener.INSTANCE)
        builder.setCancelable(false)
        builder.show()

    }

    /**
     * Fetches the account status and updates the photo limit UI. A resetLocalDB flag clears every
     * local table. The package flags are only ever set to true here, never back to false.
     * response.body() must be non-null on success.
     */
    fun loadAccountStatus() {
        showLoading()
        val api = Utility.createRestAPIObject(true)

        val call = api.getAccountStatus()

        call.enqueue(object : Callback<AccountStatusDataObject> {
            override fun onResponse(call: Call<AccountStatusDataObject>, response: Response<AccountStatusDataObject>) {
                hideLoading()
                if (response.isSuccessful) {
                    val status = response.body()!!
                    if (status.resetLocalDB) {
                        ApplicationContext.database.clearAllTables()
                    }
                    if (status.name == "comfort") {
                        comfortPackage = true
                    }
                    if (status.name == "free") {
                        freePackage = true
                    }
                    updatePhotoLimitUi()
                } else {
                    handleErrorResponse(response)
                }
            }

            override fun onFailure(call: Call<AccountStatusDataObject>, t: Throwable) {
                showLoadError()
            }

        })
    }

    /**
     * Hides the loading overlays and shows the message for code 999 in the error overlay; all
     * network failures in this activity end here.
     */
    fun showLoadError() {
        hideLoading()
        Log.d("", "unknown error")
        errorText!!.text = ErrorMessages.getErrorMessage(999)
        ApplicationContext.showLayoutTemporarily(overlayErrorLayout!!)
    }

    /**
     * Shows the progress overlay and disables the save action with a different icon, so no save
     * can start while a request runs.
     */
    fun showLoading() {

        progressOverlay!!.visibility = View.VISIBLE
        if (optionsMenu != null) {
            optionsMenu!!.findItem(0).isEnabled = false
            optionsMenu!!.findItem(0).setIcon(R.drawable.termineedit_check_no_dark)
        }
    }

    /**
     * Starts saving: the note text is copied into the record, then a background thread calls
     * setDataIfNew on each photo and voicemail before SubmitDateRunnable runs on the UI thread.
     * The files of deleted voicemails and photos are deleted right after the thread starts,
     * without waiting for the submit.
     */
    fun saveDate() {

        val dateObject = date
        if (dateObject != null) {

            dateObject.note = noteEdit!!.text.toString()
            saveOverlay!!.visibility = View.VISIBLE
            showLoading()

            // setDataIfNew runs off the UI thread; the submit is posted back with runOnUiThread
            // only after every photo and voicemail has been processed.
            val thread = object : Thread() {
                override fun run() {

                    for (dispophoto in date!!.dispophotos) {
                        dispophoto.setDataIfNew()
                    }

                    for (voicemail in date!!.voicemails) {
                        voicemail.setDataIfNew()
                    }

                    val submitDateRunnable: Runnable = SubmitDateRunnable(this@TermineEditActivity)
                    this@TermineEditActivity.runOnUiThread(submitDateRunnable)
                }
            }

            thread.start()
        }

        // Voicemail files sit directly in the external files directory, unlike photos, which sit
        // in its dispophotos subfolder.
        for (deletedVoicemail in deletedVoicemails!!) {
            val filename = deletedVoicemail.component2()
            val filePath = "" + getExternalFilesDir(null) + File.separator + filename

            val file = File(filePath)
            ErrorMessages.deleteFile(file)
        }

        for (deletedPhoto in deletedDispophotos!!) {
            val filename = deletedPhoto.component2()
            val filePath = getExternalFilesDir(null).toString() + File.separator + "dispophotos" + File.separator + filename
            val file = File(filePath)
            ErrorMessages.deleteFile(file)
        }
    }

    /**
     * Leaves at once when the record hashes the same as initialHash. Otherwise a cancelable dialog
     * asks the user, with SaveDateDialogListener on the positive button and FinishActivityListener
     * on the negative one.
     */
    public override fun onBackPressed() {

        if (computeDateHash(date) != initialHash) {
            val alertDialog = AlertDialog.Builder(this)
            alertDialog.setTitle(resources.getString(R.string.termineedit_alert_back_title).uppercase(Locale.GERMANY))
            alertDialog.setMessage(resources.getString(R.string.termineedit_alert_back_message))
            alertDialog.setPositiveButton(resources.getString(R.string.termineedit_alert_back_cancel), SaveDateDialogListener(this))
            alertDialog.setNegativeButton(resources.getString(R.string.termineedit_alert_back_ok), FinishActivityListener(this))
            alertDialog.setCancelable(true)
            alertDialog.create().show()
        } else {
            finish()
        }
    }

    /**
     * Adds one action item with id 0; onOptionsItemSelected recognizes it by its title, and
     * showLoading and hideLoading reach it through findItem(0).
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menu.add("Speichern").setIcon(R.drawable.notice_check_dark).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
        optionsMenu = menu
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // The title must match the one used in onCreateOptionsMenu. Saving needs a company;
        // without one an OK dialog is shown and nothing is saved.
        if (item.title == "Speichern") {
            if (date!!.company != null) {
                saveDate()

                return true
            }

            val alertDialog = AlertDialog.Builder(this)

            alertDialog.setTitle(getString(R.string.app_name))
            alertDialog.setMessage(getString(R.string.termineedit_addcompany_dialog_message))
            alertDialog.setPositiveButton("OK", MissingCompanyDialogListener.INSTANCE)
            alertDialog.create().show()
            return true
        }
        return false
    }

    /**
     * Starts the camera only when an app can handle the capture intent and the target file could
     * be created; otherwise it does nothing beyond a log entry.
     */
    fun takePhoto() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        if (takePictureIntent.resolveActivity(packageManager) != null) {
            var photoFile: File? = null

            try {

                photoFile = this.createImageFile()
                Log.d(TAG, "CREATED FILE: " + photoFile!!.absolutePath + " :: " + imagePath)

            } catch (ex: IOException) {
                Log.e(TAG, "CANT CREATE IMAGEFILE")
            }

            if (photoFile != null) {
                // The FileProvider URI lets the camera app write the full-size image into the file
                // created above; request 111 then reads it from imagePath.
                val uri = FileProvider.getUriForFile(this, "de.zaltano.synchron.provider", photoFile)

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)

                startActivityForResult(takePictureIntent, 111)
            }
        }
    }

    /**
     * Releases the recorder and player when the activity pauses. Setting player to null also ends
     * the PlaybackTracker loop, which then sends its reset message.
     */
    override fun onPause() {
        super.onPause()
        if (recorder != null) {
            recorder!!.release()
            recorder = null
        }

        if (player != null) {
            player!!.release()
            player = null
        }
    }

    /**
     * Adds a saved photo to the record and to newDispophotos, refreshes the rows and counts down
     * the pending saves.
     */
    override fun onPhotoSaved(imagePath: String?) {

        val dispophoto = DispophotoDataObject()
        // A new photo gets a negative id one below the current count, or below the lowest id in
        // use if that is taken. With three photos, the fourth gets -4.
        var newId = -(date!!.dispophotos.size + 1)
        for (p in date!!.dispophotos) if (p.dispophotoId <= newId) newId = p.dispophotoId - 1
        dispophoto.dispophotoId = newId
        // The path reported by the save task is used as the filename; when it is null, the name
        // from the last createImageFile is used.
        dispophoto.filename = imagePath ?: imageFileName
        newDispophotos!!.add(dispophoto)
        date!!.dispophotos.add(dispophoto)

        updatePhotoLimitUi()

        // The scan uses the imagePath field from the last camera shot, not the parameter, and an
        // empty path when none was set.
        MediaScannerConnection.scanFile(applicationContext, arrayOf(if (this.imagePath != null) this.imagePath else ""), null, MediaScanListener.instance)

        // When several gallery images are saved, only the last finished save hides the overlay.
        remainingImages -= 1

        if (remainingImages <= 0) {
            progressOverlay?.visibility = View.GONE
        }
    }

    /**
     * Logs failed downloads of type 0 (voicemail) and type 1 (photo) with the item id; other types
     * are ignored.
     */
    override fun onError(downloadType: Int, itemId: Int) {
        val message: String
        when (downloadType) {
            0 -> message = "error loading voicemail: "
            1 -> message = "error loading dispophoto: "
            else -> return
        }
        Log.e(TAG, message + itemId)
    }

    override fun onDownloadStarted() {
    }

    /**
     * A finished download rebuilds only the list it belongs to, so the newly stored file is picked
     * up from disk.
     */
    override fun onSuccess(downloadType: Int, itemId: Int) {

        when (downloadType) {
            0 -> renderVoicemails()
            1 -> updatePhotoLimitUi()
        }
    }

    /**
     * Clears and rebuilds the whole production section. Each production gets a title row, then for
     * each role a role row followed by its salary rows, and finally a sum row of all salary totals
     * of that production. It also starts poster and portrait image loads.
     */
    fun renderProductions() {

        productionCollection!!.removeAllViews()
        if (date!!.productions.size > 0) {

            for (production in date!!.productions) {
                val productionParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                productionParams.bottomMargin = AppUtils.dpToPx(this, 1f).toInt()
                val productionListElement = inflater!!.inflate(R.layout.productiontitle_listitem_layout, null) as RelativeLayout
                val roleImage = productionListElement.findViewById<ImageButton>(R.id.clusterproduction_button)
                roleImage.setOnClickListener(ProductionClickListener(this, production))
                val textView = productionListElement.findViewById<TextView>(R.id.productiontitle_text)
                textView.text = production.bestTitle
                if (!production.editable) {
                    textView.setCompoundDrawables(null, null, null, null)
                } else {
                    textView.setOnClickListener(AddProductionClickListener(this, production)
                    )
                }
                textView.setOnLongClickListener(ProductionLongClickListener(this, production))
                val imageButton = productionListElement.findViewById<ImageButton>(R.id.addrole_button)
                imageButton.setOnClickListener(ProductionListClickListener(this, production))

                val tmdbPath = production.tmdbFilePath
                // A stored image path is loaded through ShutterbugManager. Without one, but with a
                // production id for the image service, the movie details are requested and
                // PosterCallback receives the image button to fill.
                if (tmdbPath != null && tmdbPath != "") {
                    val imageUrl = "${de.zaltano.synchron.webservice.ServerConstants.imageURL()}/t/p/w300/$tmdbPath"
                    // PERMISSION_GRANTED is 0 and a denial is negative, so the sum is 0 only when
                    // both storage permissions are granted; otherwise no image is loaded.
                    val permissionCheck = (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            + ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    if (permissionCheck == 0) {
                        ShutterbugManager.getSharedImageManager(this).download(imageUrl, ButtonBitmapListener(roleImage))
                    }
                } else if (production.tmdbProductionId != null && production.tmdbProductionId != "") {
                    showLoading()
                    val api = Utility.createRestAPIObject(false)
                    val movieCall = api.getMovieDetailsFromTmdb(production.tmdbProductionId ?: "")
                    movieCall.enqueue(PosterCallback(this, production, roleImage))
                }

                productionCollection!!.addView(productionListElement, productionParams)
                // The sum covers every salary of every role of this production and is reset for
                // the next production.
                var sumOverall = 0f
                for (role in production.roles) {
                    val roleParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    roleParams.bottomMargin = AppUtils.dpToPx(this, 1f).toInt()
                    val roleListItem = inflater!!.inflate(R.layout.role_listitem_layout, null) as RelativeLayout
                    val roleButton = roleListItem.findViewById<ImageButton>(R.id.role_button)
                    roleButton.setOnClickListener(RoleDetailClickListener(this, role))

                    val roleTextView = roleListItem.findViewById<TextView>(R.id.role_text)
                    roleTextView.setText(role.name)

                    if (!role.editable) {
                        roleTextView.setCompoundDrawables(null, null, null, null)
                    } else roleListItem.setOnClickListener(AddRoleClickListener(this, production, role)
                    )
                    roleListItem.setOnLongClickListener(RoleLongClickListener(this, role))
                    val galleryButton = roleListItem.findViewById<ImageButton>(R.id.addgage_button)
                    galleryButton.isEnabled = true
                    galleryButton.setOnClickListener(RoleGagenClickListener(this, role))

                    val rolePath = role.tmdbFilePath
                    // A role without a stored image path requests its actor's details when an
                    // actor id exists; RoleImageCallback then fills roleButton. With neither, the
                    // button keeps its default image.
                    if (rolePath == "" || rolePath == null) {
                        val roleActor = role.actor
                        if (roleActor != null && (roleActor.tmdbActorId != null && roleActor.tmdbActorId != "")) {
                            showLoading()
                            val api = Utility.createRestAPIObject(false)
                            val personCall = api.getPersonDetailsFromTmdb(role.actor?.tmdbActorId ?: "")
                            personCall.enqueue(RoleImageCallback(this, role, roleButton))
                        }
                    } else {
                        val imageUrl = "${de.zaltano.synchron.webservice.ServerConstants.imageURL()}/t/p/w300/$rolePath"
                        val permissionCheck = (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                + ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        if (permissionCheck == 0) {
                            ShutterbugManager.getSharedImageManager(this).download(imageUrl, BitmapLoadCallback(roleButton))
                        }
                    }
                    productionCollection!!.addView(roleListItem, roleParams)

                    // calcSumOfSalary runs before salarySumTotal is read, so the total reflects
                    // the current salary fields; role.salaries must not be null.
                    for (salary in role.salaries!!) {
                        salary.calcSumOfSalary()
                        sumOverall += salary.salarySumTotal

                        val salaryParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        salaryParams.bottomMargin = AppUtils.dpToPx(this, 1f).toInt()
                        val salaryListItem = inflater!!.inflate(R.layout.salary_listitem_layout, null) as RelativeLayout
                        val clusterSalary = salaryListItem.findViewById<ImageButton>(R.id.clustersalary_button)
                        clusterSalary.setOnClickListener(SalaryDetailClickListener(salary, this))
                        val salaryTitle = salaryListItem.findViewById<TextView>(R.id.salarytitle_text)
                        salaryTitle.setOnLongClickListener(SalaryOptionsLongClickListener(this, salary))
                        salaryTitle.text = salary.name
                        val salarySubtitle = salaryListItem.findViewById<TextView>(R.id.salarysubtitle_text)
                        val subtitleString = if (salary.billingTypeFreelance) getString(R.string.termineedit_rechnung) else getString(R.string.termineedit_gagenschein)
                        // The subtitle shows the billing type and the tax as a whole number with a
                        // percent sign, for example "… | Ust. 19%" for a purchaseTax of 19.
                        val tmpString = String.format(Locale.GERMAN, "%s | Ust. %d%%", subtitleString, salary.purchaseTax)
                        salarySubtitle.text = tmpString
                        val iconImageView = salaryListItem.findViewById<ImageView>(R.id.salary_icon)
                        val takesButton = salaryListItem.findViewById<ImageButton>(R.id.addtakes_button)
                        takesButton.isEnabled = true
                        takesButton.setOnClickListener(LogClickListener(this, role, production, salary))
                        val iconId: Int
                        // An id of 0 means no invoice or salary report is linked, which selects
                        // the open icon; any other id selects the done icon.
                        if (salary.billingTypeFreelance) {
                            iconId = if (salary.invoiceId == 0) R.drawable.termineedit_rechnung_open else R.drawable.termineedit_rechnung_done_dark
                        } else {
                            iconId = if (salary.salaryReportId == 0) R.drawable.termineedit_gagenschein_open_light else R.drawable.termineedit_gagenschein_done_dark
                        }
                        iconImageView.setImageResource(iconId)
                        val arrowImageView = salaryListItem.findViewById<ImageView>(R.id.salary_arrow)
                        // Only editable salaries show the arrow and accept taps and long presses
                        // on the whole row.
                        if (salary.editable) {
                            arrowImageView.visibility = View.VISIBLE
                            salaryListItem.setOnClickListener(SalaryEditClickListener(this, role, salary))
                            salaryListItem.setOnLongClickListener(SalaryLongClickListener(this, salary))
                        } else {
                            arrowImageView.visibility = View.INVISIBLE
                        }
                        productionCollection!!.addView(salaryListItem, salaryParams)
                    }

                }
                // The sum row closes each production with a 10 dp bottom margin instead of 1 dp,
                // visually separating productions.
                val earningSum = EarningsProductionDataObject()
                earningSum.amount = sumOverall

                val earningsParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                earningsParams.bottomMargin = AppUtils.dpToPx(this, 10f).toInt()
                val salaryListItem = inflater!!.inflate(R.layout.earnings_listitem_layout, null) as LinearLayout
                val earningsTextView = salaryListItem.findViewById<View>(R.id.earnings_text) as TextView
                // Formatted with the default locale's grouping and two decimals; totals of 1200.5
                // and 300 give 1500.50, with the locale's separators, followed by the euro sign.
                earningsTextView.text = String.format("%,.2f €", sumOverall)

                productionCollection!!.addView(salaryListItem, earningsParams)
            }
        }
    }

    /**
     * Clears and rebuilds the voicemail list. A voicemail whose file is missing starts a download
     * of type 0 and gets no row yet; onSuccess calls this method again once the file exists.
     */
    fun renderVoicemails() {

        voicemailCollection!!.removeAllViews()

        if (date!!.voicemails.size > 0) {
            for (voicemail in date!!.voicemails) {
                val path = "" + getExternalFilesDir(null) + File.separator + voicemail.filename

                val file = File(path)
                if (!file.exists()) {
                    val task = DownloadTask(0, this, this)
                    task.execute(voicemail)
                } else {
                    val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    layoutParams.bottomMargin = AppUtils.dpToPx(this, 1f).toInt()
                    val voicemailListElement = inflater!!.inflate(R.layout.playvoicemail_listeitem_layout, null) as RelativeLayout

                    val progressLayoutPlaying = voicemailListElement.findViewById<View>(R.id.playvoice_progress) as RelativeLayout
                    val playButton = voicemailListElement.findViewById<View>(R.id.playvoice_button) as ImageButton
                    playButton.setOnClickListener(VoicemailPlayClickListener(this, progressLayoutPlaying, playButton, voicemail))
                    val title = voicemailListElement.findViewById<View>(R.id.playvoice_text) as TextView

                    val fileName = voicemail.filename!!
                    // The date comes from fixed positions in the filename: characters 12–15 are
                    // the year, 16–17 the month and 18–19 the day, so the name must be at least 20
                    // characters long.
                    val day = fileName.substring(18, 20)
                    val month = fileName.substring(16, 18)
                    val year = fileName.substring(12, 16)
                    // Splits the duration in seconds into minutes and the remainder; 125 seconds
                    // gives 2 and 5, shown as "02:05" by the %02.0f fields.
                    val minutes = Math.floor(voicemail.duration!!.toDouble() / 60).toFloat()
                    val seconds = (voicemail.duration!!.toDouble() - minutes * 60.0).toFloat()
                    title.text = String.format("%s.%s.%s Dauer: %02.0f:%02.0f", day, month, year, minutes, seconds)
                    title.setOnLongClickListener(VoicemailLongClickListener(this, voicemail))

                    voicemailCollection!!.addView(voicemailListElement, layoutParams)
                }
            }
        }
    }

    /**
     * Only logs the first permission of the result when it was granted; denials are not acted on.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v("TermineEditActivity", "" + "Permission: " + permissions[0] + "was " + grantResults[0]
            )
        }
    }

    /**
     * Sets the record's start to the current time rounded up to a multiple of 5 minutes and its
     * end to one hour later.
     */
    fun initDefaultTimes() {

        val now = Date()

        // Round up to the next full 5 minutes
        val minutes = now.time / 60000
        val minIncrements: Long = 5
        val margin = minutes % minIncrements
        // Seconds are dropped by the integer division first, so 10:03:40 becomes 10:05 and
        // 10:05:30 stays 10:05 because its margin is 0.
        val roundedMinutes = if (margin != 0L) minutes + (minIncrements - margin) else minutes

        date!!.startdate = Date(roundedMinutes * 60 * 1000)

        // 3,600,000 ms is one hour, so a start of 10:05 gives an end of 11:05.
        val endDate = Date(date!!.startdate.time + 3600000)
        date!!.enddate = endDate
    }

    /**
     * Reports playback progress as a pixel width to handler until player becomes null. run blocks
     * the thread that executes it for the whole playback, sending a message about every 10 ms.
     */
    inner class PlaybackTracker constructor(button: ImageButton, val handler: Handler) : Runnable {

        /**
         * Read once at construction, so the button must already be laid out or the width is 0.
         */
        val buttonWidth: Int = button.width

        override fun run() {

            // The loop stops only when player is set to null, for example in onPause.
            while (player != null) {
                try {
                    val parentWidth = (playbackProgressLayout!!.parent as View).width
                    val availableWidth = (parentWidth - buttonWidth).toFloat()
                    // The width is the played fraction of the space beside the button, plus the
                    // button width. With a parent 500 px wide, a 100 px button and playback
                    // halfway, this gives 200 + 100 = 300.
                    val width = player!!.currentPosition.toFloat() / player!!.duration * availableWidth

                    val message = handler.obtainMessage()
                    message.what = playbackMessageWhat
                    message.obj = width.toInt() + this.buttonWidth
                    handler.sendMessage(message)
                    Thread.sleep(10)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // reset progress bar
            val message = handler.obtainMessage()
            message.what = playbackMessageWhat
            message.obj = 0
            handler.sendMessage(message)
        }
    }

    /**
     * TAG is the log tag shared by the activity's log calls.
     */
    companion object {

        private const val TAG = "TermineEditActivity"

        /**
         * Shows the response's error body in a dialog whose OK button uses
         * FinishActivityDialogListener; it is static so the listener and callback classes can call
         * it with the activity.
         */
        @JvmStatic
        fun showErrorDialog(context: TermineEditActivity, response: Response<*>) {
            val code = response.code()
            val builder = AlertDialog.Builder(context)
            var btn: String? = null
            var listener: DialogInterface.OnClickListener? = null
            // 400, 401 and 404 show the error body with FinishActivityDialogListener. Any other code
            // finishes the activity at once, without a dialog.
            when (code) {
                401, 400 -> {
                    builder.setTitle(context.getString(R.string.core_data_error_alert))
                    val s = response.errorBody()?.string()
                    builder.setMessage(s)
                    btn = context.getString(R.string.core_data_alert_ok_button)
                    listener = FinishActivityDialogListener(context)
                }

                404 -> {
                    builder.setTitle(context.getString(R.string.core_data_error_alert))
                    val s = response.errorBody()?.string()
                    builder.setMessage(s)
                    btn = context.getString(R.string.core_data_alert_ok_button)
                    listener = FinishActivityDialogListener(context)
                }

                else -> {
                    context.finish()
                    return
                }
            }
            builder.setNeutralButton(btn, listener)
            builder.create().show()
        }
    }
}
