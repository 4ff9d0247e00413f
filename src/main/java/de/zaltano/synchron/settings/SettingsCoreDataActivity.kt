/*
 * Lets the user switch the online core-data sheet on or off and edit its email and password,
 * keeping the server copy in step. onResume fetches the current record and fills the form from it.
 * The save menu item then sends an update when the record has a positive id and a new submission
 * otherwise; when the checkbox is off and a record is held, it sends a delete instead.
 * coreDataObject is the state these paths share, and the listeners and callbacks are handed the
 * activity itself. While a request runs, showLoading covers the screen and disables the save item,
 * hideLoading reverses both, and the error methods turn server codes into a temporary error
 * overlay.
 */
package de.zaltano.synchron.settings

import android.content.Context
import android.os.Bundle
import android.text.method.LinkMovementMethod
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
import app.settings.CoreDataCallback
import app.settings.CoreDataEditorActionListener
import app.settings.CoreDataPasswordListener
import app.settings.CoreDataSaveCallback
import app.settings.CoreDataSettingsSaveCallback
import app.settings.CoreDataToggleListener
import app.util.ErrorMessages
import de.zaltano.synchron.ApplicationContext
import de.zaltano.synchron.R
import de.zaltano.synchron.model.SettingsCoreDataDataObject
import de.zaltano.synchron.webservice.Utility
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

class SettingsCoreDataActivity : AppCompatActivity() {

    /**
     * Null until onResume receives a record or the user saves with the checkbox on. A failed fetch
     * leaves the previous value in place.
     */
    var coreDataObject: SettingsCoreDataDataObject? = null

    /**
     * Kept from onCreateOptionsMenu so showLoading and hideLoading can reach the save item. It is
     * null before the menu exists, which the safe calls tolerate.
     */
    var optionsMenu: Menu? = null
    lateinit var emailEditText: EditText
    lateinit var passwordEditText: EditText
    lateinit var activateCheckBox: CheckBox

    lateinit var progressLayout: RelativeLayout
    lateinit var errorLayout: RelativeLayout
    lateinit var errorTextView: TextView
    lateinit var greenOverlayLayout: RelativeLayout

    lateinit var accountingTextView: TextView

    companion object {
        /**
         * menu.add(title) gives the item the id Menu.NONE, which is 0, so findItem with this
         * constant returns the save item.
         */
        const val saveMenuItemId = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_core_data)

        title = "Online-Stammdatenblatt"

        progressLayout = findViewById(R.id.progress_layout)
        errorLayout = findViewById(R.id.overlay_error_layout)
        errorTextView = findViewById(R.id.overlay_error_text_view)
        greenOverlayLayout = findViewById(R.id.overlay_save_layout)

        accountingTextView = findViewById(R.id.core_data_settings_accounting_text_view)
        accountingTextView.movementMethod = LinkMovementMethod.getInstance()

        activateCheckBox = findViewById(R.id.activateCoreDataCheckBox)
        activateCheckBox.setOnCheckedChangeListener(CoreDataToggleListener(this))

        emailEditText = findViewById(R.id.core_data_email)
        emailEditText.clearFocus()
        emailEditText.setOnEditorActionListener(CoreDataEditorActionListener(this))

        passwordEditText = findViewById(R.id.core_data_password)
        passwordEditText.clearFocus()
        passwordEditText.setOnEditorActionListener(CoreDataPasswordListener(this))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {

        val item = menu?.add("Speichern")?.setIcon(R.drawable.ic_save_black_24dp)
        item?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

        optionsMenu = menu
        return true
    }

    /**
     * Clears focus and closes the soft keyboard before any request starts.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var view: View? = currentFocus
        if (view != null && view is EditText) {
            view.clearFocus()
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(view.windowToken, 0)
        }

        // The item is matched by its title, so this text must stay identical to the one passed to
        // menu.add.
        if (item.title == "Speichern") {
            if (activateCheckBox.isChecked) {

                // With the checkbox on, the typed email and password are copied into the record,
                // which is created first if nothing was loaded.
                if (coreDataObject == null) {
                    coreDataObject = SettingsCoreDataDataObject()
                }
                coreDataObject!!.username = emailEditText.text.toString()
                coreDataObject!!.password = passwordEditText.text.toString()

                showLoading()
                greenOverlayLayout.visibility = View.VISIBLE

                // A positive id means the server already holds the record, so it is updated under
                // that id; otherwise it is submitted as new.
                if (coreDataObject!!.id > 0) {
                    val api = Utility.createRestAPIObject(true)
                    api.updateSettingsCoreData(coreDataObject!!.id, coreDataObject!!).enqueue(CoreDataSaveCallback(this))
                } else {
                    val api = Utility.createRestAPIObject(true)
                    api.submitSettingsCoreData(coreDataObject!!).enqueue(CoreDataSettingsSaveCallback(this))
                }

            } else {
                // With the checkbox off, a delete is sent only when a record is held; otherwise
                // the tap does nothing.
                if (coreDataObject != null) {
                    showLoading()
                    greenOverlayLayout.visibility = View.VISIBLE

                    val api = Utility.createRestAPIObject(true)
                    api.deleteSettingsCoreData(coreDataObject!!.id).enqueue(CoreDataCallback(this))
                }
            }

        }

        return true
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so returning to the screen reloads the server state and overwrites
        // unsaved edits in the fields.
        val api = Utility.createRestAPIObject(true)
        val call = api.getSettingsCoreData()

        call.enqueue(object : Callback<SettingsCoreDataDataObject> {
            override fun onResponse(call: Call<SettingsCoreDataDataObject>, response: Response<SettingsCoreDataDataObject>) {

                // Clears the loading state for both successful and error responses.
                hideLoading()

                // An error response does not clear coreDataObject, so the form below shows
                // whatever record was held before.
                if (response.isSuccessful) {
                    coreDataObject = response.body()
                } else {
                    showResponseError(response)
                }

                if (coreDataObject != null) {
                    emailEditText.setText(coreDataObject!!.username)
                    // The password comes from encrypted preferences, not from the server response.
                    passwordEditText.setText(ApplicationContext.encryptedPreferences.getString("de.zaltano.synchron.CORE_DATA_SETTINGS_PASSWORD", ""))
                    activateCheckBox.isChecked = true
                } else {
                    emailEditText.setText("")
                    passwordEditText.setText("")
                    activateCheckBox.isChecked = false
                }

                // Makes the keyboard show a Done action, which reaches the editor action listeners
                // set in onCreate.
                emailEditText.imeOptions = EditorInfo.IME_ACTION_DONE
                passwordEditText.imeOptions = EditorInfo.IME_ACTION_DONE

                // the text fields are only editable while the checkbox is checked
                emailEditText.isEnabled = activateCheckBox.isChecked
                passwordEditText.isEnabled = activateCheckBox.isChecked
            }

            override fun onFailure(call: Call<SettingsCoreDataDataObject>, t: Throwable) {
                showUnknownError()
                t.printStackTrace()
            }
        })
    }

    /**
     * Shows the progress overlay and disables the save item with a greyed icon, so it can't be
     * selected again while a request is pending.
     */
    fun showLoading() {

        progressLayout.visibility = View.VISIBLE

        optionsMenu?.findItem(saveMenuItemId)?.isEnabled = false
        optionsMenu?.findItem(saveMenuItemId)?.setIcon(R.drawable.ic_save_disabled_24dp)

    }


    /**
     * Reverses showLoading and also hides the green overlay that the save paths show.
     */
    fun hideLoading() {

        // hide overlays
        greenOverlayLayout.visibility = View.GONE
        progressLayout.visibility = View.GONE
        // enable options menu
        optionsMenu?.findItem(saveMenuItemId)?.isEnabled = true
        optionsMenu?.findItem(saveMenuItemId)?.setIcon(R.drawable.ic_save_black_24dp)
    }

    /**
     * Only a 404 is inspected further. Its body must be JSON with an integer "error" field, and
     * only values 901 to 999 produce a message. For example, a 404 with {"error": 905} shows the
     * text for 905, while {"error": 42} or a body that can't be parsed shows nothing. Any other
     * status shows the generic message for code 0.
     */
    fun showResponseError(response: Response<*>) {
        var code = response.code()
        if (code == 404) {
            try {
                val jObj = JSONObject(response.errorBody()?.string())
                code = jObj.getInt("error")

                if (code in 901..999) {
                    Log.d("", "error code: $code")
                    errorTextView.text = ErrorMessages.getErrorMessage(code)
                    ApplicationContext.showLayoutTemporarily(errorLayout)
                }
            } catch (e: JSONException) {
                Log.e("", "error parsing JSON")
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        } else {
            Log.d("", "unknown error")
            errorTextView.text = ErrorMessages.getErrorMessage(0)
            ApplicationContext.showLayoutTemporarily(errorLayout)
        }
    }

    /**
     * Called when the request itself fails. It clears the loading state and shows the message for
     * code 999.
     */
    fun showUnknownError() {

        hideLoading()

        Log.d("", "unknown error")
        errorTextView.text = ErrorMessages.getErrorMessage(999)
        ApplicationContext.showLayoutTemporarily(errorLayout)
    }
}
