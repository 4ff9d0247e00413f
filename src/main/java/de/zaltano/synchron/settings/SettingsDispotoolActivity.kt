/*
 * Shows and edits the Dispo-Tool account settings. On every resume it fetches the stored settings
 * over the REST API and fills the email, password and activation checkbox from them. The fetched
 * object is kept in dispotoolData, which the save action reuses. With the checkbox set, saving
 * updates an entry whose id is above zero or submits a new one; with it cleared, saving deletes
 * the stored entry. showProgress and hideProgress switch the progress overlay and the save menu
 * item, reached through the menu kept from onCreateOptionsMenu. Failed requests end in
 * handleErrorResponse or showUnknownError, which set a message in the error overlay and hand that
 * layout to ApplicationContext.showLayoutTemporarily.
 */
package de.zaltano.synchron.settings

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.settings.*
import app.util.ErrorMessages
import de.zaltano.synchron.ApplicationContext
import de.zaltano.synchron.R
import de.zaltano.synchron.model.SettingsDispotoolDataObject
import de.zaltano.synchron.webservice.Utility
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SettingsDispotoolActivity : AppCompatActivity() {

    /**
     * Stays null until onCreateOptionsMenu runs; showProgress and hideProgress check it before
     * touching the save item.
     */
    var menu : Menu? = null

    lateinit var mProgressLayout : RelativeLayout
    lateinit var mGreenOverlayLayout : RelativeLayout
    lateinit var mErrorLayout : RelativeLayout
    lateinit var mErrorTextView : TextView

    lateinit var mActivateCheckBox : CheckBox
    lateinit var mDispotoolEmail : EditText
    lateinit var mDispotoolPassword : EditText

    /**
     * Null means no settings have been loaded or created yet. An id above zero marks an entry the
     * server already holds, which decides between update and submit when saving.
     */
    var dispotoolData : SettingsDispotoolDataObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_dispotool)

        // set title
        this.title = "Dispo-Tool"

        // extract views
        mProgressLayout = findViewById(R.id.progress_layout)
        mErrorLayout = findViewById(R.id.overlay_error_layout)
        mErrorTextView = findViewById(R.id.overlay_error_text_view)
        mGreenOverlayLayout = findViewById(R.id.overlay_save_layout)

        mActivateCheckBox = findViewById(R.id.activateDispotoolCheckBox)
        mActivateCheckBox.setOnCheckedChangeListener(DispotoolToggleListener(this))

        mDispotoolEmail = findViewById(R.id.dispotool_email)
        mDispotoolEmail.clearFocus()
        mDispotoolEmail.setOnEditorActionListener(DispotoolEditorActionListener(this))

        mDispotoolPassword = findViewById(R.id.dispotool_password)
        mDispotoolPassword.clearFocus()
        mDispotoolPassword.setOnEditorActionListener(DispotoolPasswordListener(this))

    }

    override fun onCreateOptionsMenu(menu : Menu?): Boolean {

        // Menu.add(CharSequence) gives the item the id Menu.NONE, which is 0, so findItem(NO_ID)
        // later finds this save item. The title must match the "Speichern" branch in
        // onOptionsItemSelected.
        menu?.add("Speichern")?.setIcon(R.drawable.ic_save)?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        this.menu = menu

        return true
    }

    override fun onResume() {
        super.onResume()

        // This runs again on every resume, so returning to the screen reloads the settings from
        // the server.
        val service = Utility.createRestAPIObject(true)
        val call = service.getSettingsDispotool()
        call.enqueue(object: Callback<SettingsDispotoolDataObject> {
            override fun onResponse(call: Call<SettingsDispotoolDataObject>, response: Response<SettingsDispotoolDataObject>) {
                hideProgress()

                // On an error response dispotoolData keeps whatever it held before, so the fields
                // show the last loaded values, or stay empty if nothing was loaded yet.
                if (!response.isSuccessful) {
                    handleErrorResponse(response)
                } else {
                    dispotoolData = response.body()
                }

                // apply changes to UI
                if (dispotoolData != null) {
                    // Any object the server returns counts as active, so the checkbox is set and
                    // the fields are enabled; a null body clears the fields and the checkbox.
                    mDispotoolEmail.setText(dispotoolData!!.username)
                    mDispotoolPassword.setText(dispotoolData!!.password)
                    mActivateCheckBox.isChecked = true
                } else {
                    mDispotoolEmail.setText("")
                    mDispotoolPassword.setText("")
                    mActivateCheckBox.isChecked = false
                }
                mDispotoolEmail.imeOptions = EditorInfo.IME_ACTION_DONE
                mDispotoolPassword.imeOptions = EditorInfo.IME_ACTION_DONE
                // The fields can be edited only while the checkbox is set.
                mDispotoolEmail.isEnabled = mActivateCheckBox.isChecked
                mDispotoolPassword.isEnabled = mActivateCheckBox.isChecked
            }

            override fun onFailure(call: Call<SettingsDispotoolDataObject>, t: Throwable) {
                showUnknownError()
                t.printStackTrace()
            }
        })
    }

    /**
     * Only 404 responses are parsed for an error code in their JSON body. Any other HTTP status
     * shows the generic message for code 0.
     */
    fun handleErrorResponse(response : Response<*>) {
        // extract error code of response
        val code = response.code()
        if (code == 404) {
            // Dispo-Tool error codes
            try {
                val response_json = response.errorBody()?.string()
                val json_obj = JSONObject(response_json)
                val error_code = json_obj.getInt("error")

                // Only codes from 901 to 999 show an overlay. For example, a 404 body with
                // "error": 905 shows message 905, while one with 850 is only parsed and then
                // ignored.
                if (error_code in 901..999) {
                    Log.d("", "error code: " + error_code)
                    // set error message
                    mErrorTextView.text = ErrorMessages.getErrorMessage(error_code)

                    // show error overlay layout
                    ApplicationContext.showLayoutTemporarily(mErrorLayout)
                }
            } catch (e : JSONException) {
                // A body that is not JSON or lacks an int "error" field is logged and no overlay
                // appears.
                Log.e("", "error parsing JSON")
                e.printStackTrace()
            } catch (e : IOException) {
                e.printStackTrace()
            }
        }
        else {
            // unknown error
            Log.d("", "unknown error")

            // set error message
            mErrorTextView.text = ErrorMessages.getErrorMessage(0)

            // show error overlay layout
            ApplicationContext.showLayoutTemporarily(mErrorLayout)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Clears focus from the field being edited and hides the soft keyboard before the save is
        // handled.
        val focus = this.currentFocus
        if (focus is EditText) {
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            focus.clearFocus()
            inputManager.hideSoftInputFromWindow(focus.windowToken, 0)
        }

        when (item.title) {
            "Speichern" -> {

                // Saving with the checkbox set copies both fields into dispotoolData, creating the
                // object first if the server returned none.
                if (mActivateCheckBox.isChecked) {
                    if (dispotoolData == null) {
                        dispotoolData = SettingsDispotoolDataObject()
                    }

                    dispotoolData!!.username = mDispotoolEmail.text.toString()
                    dispotoolData!!.password = mDispotoolPassword.text.toString()
                    showProgress()
                    mGreenOverlayLayout.visibility = View.VISIBLE


                    // The same id test chooses both the request and its callback. An id above zero
                    // sends an update with DispotoolSettingsCallback; otherwise a submit with
                    // DispotoolSettingsSyncCallback.
                    val call = if (dispotoolData!!.id > 0) {
                        val service = Utility.createRestAPIObject(true)
                        service.updateSettingsDispotool(dispotoolData!!.id, dispotoolData!!)
                    } else {
                        val service = Utility.createRestAPIObject(true)
                        service.submitSettingsDispotool(dispotoolData!!)
                    }
                    val callback = if (dispotoolData!!.id > 0) {
                        DispotoolSettingsCallback(this)
                    } else {
                        DispotoolSettingsSyncCallback(this)
                    }

                    call.enqueue(callback)
                }
                else {
                    // With the checkbox cleared, a delete is sent only if settings were loaded or
                    // created. With no data, the save does nothing.
                    if (dispotoolData != null) {
                        showProgress()
                        mGreenOverlayLayout.visibility = View.VISIBLE

                        val service = Utility.createRestAPIObject(true)
                        val call = service.deleteSettingsDispotool(dispotoolData!!.id)
                        call.enqueue(DispotoolCallback(this))
                    }
                }

            }
        }
        // The selection is always reported as handled, whatever the item's title.
        return true
    }

    /**
     * Id of the save menu item
     * */
    companion object {
        /**
         * Matches the id Menu.NONE (0) that Menu.add(CharSequence) assigns, so it names the save
         * item added in onCreateOptionsMenu.
         */
        const val NO_ID = 0
    }

    /**
     * Shows the progress overlay and disables the save item with a sync icon, so it cannot be
     * pressed again while a request is running.
     */
    fun showProgress() {

        mProgressLayout.visibility = View.VISIBLE

        if (menu != null) {
            menu?.findItem(NO_ID)?.isEnabled = false
            menu?.findItem(NO_ID)?.setIcon(R.drawable.ic_sync)
        }

    }

    /**
     * Hides both the progress and the green overlay, then re-enables the save item and restores
     * its save icon.
     */
    fun hideProgress() {

        mGreenOverlayLayout.visibility = View.GONE
        mProgressLayout.visibility = View.GONE

        if (menu != null) {
            menu?.findItem(NO_ID)?.isEnabled = true
            menu?.findItem(NO_ID)?.setIcon(R.drawable.ic_save)
        }

    }

    /**
     * Handles request failures that bring no HTTP response, such as the onFailure case in
     * onResume. It uses message code 999 and first clears the progress state so the screen becomes
     * usable again.
     */
    fun showUnknownError() {
        // hide progress first
        hideProgress()

        // log unknown error
        Log.d("", "unknown error")

        // set error message
        mErrorTextView.text = ErrorMessages.getErrorMessage(999)

        // show error overlay layout
        ApplicationContext.showLayoutTemporarily(mErrorLayout)
    }
}
