/*
 * Lets the user create or edit a role of a production. onCreate reads the production and an
 * optional role from the launching intent, fills the form, and fetches actors in the background
 * from the REST service, merging them into the local database. On save, the name is checked first.
 * An existing role is sent straight to updateRole. A new role is compared by name against the
 * shared allRoles list, and any matches are shown in a suggestion overlay. With no matches,
 * saveRole runs. It creates the role through createRole and returns it to the caller as a result
 * extra. Error responses and failures all fill the same error overlay.
 */
package de.zaltano.synchron.termine.produktion_rolle

import app.util.ErrorMessages
import android.app.Activity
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
import de.zaltano.synchron.model.ActorDataObject
import de.zaltano.synchron.model.ProductionDataObject
import de.zaltano.synchron.model.RoleDataObject
import de.zaltano.synchron.webservice.RestAPI
import de.zaltano.synchron.webservice.Utility


import app.termine.callbacks.RoleDoneClickListener
import app.termine.callbacks.RoleLongClickListener
import app.termine.callbacks.RoleOpenActorListListener
import app.termine.callbacks.RoleResponseCallback
import app.termine.callbacks.RoleSuggestionClickListener

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.io.IOException
import java.net.HttpURLConnection
import java.util.ArrayList
import kotlin.math.abs

/**
 * The screen works in one of two modes, editing or adding, and the mode is fixed in onCreate by
 * the roleId of the passed role.
 */
class AddRoleActivity : AppCompatActivity() {

    /**
     * Clicking this view and long-clicking it are handled by listeners that receive this activity.
     * onActivityResult writes the chosen actor's name here.
     */
    @JvmField var actorView: TextView? = null
    /**
     * Stays null until the actor request succeeds. It then holds the list read back from the
     * database, not the raw response body.
     */
    var actors: ArrayList<ActorDataObject>? = null

    /**
     * Set to true only when the passed role has a positive roleId. While true, saving skips the
     * name-match search.
     */
    var editing: Boolean = false
    /**
     * Rebuilt from scratch on each save of a new role, and handed to SuggestAdapter when it is not
     * empty.
     */
    @JvmField var matches: ArrayList<RoleDataObject>? = null
    var addTextView: TextView? = null
    var productionTitleView: TextView? = null

    var production: ProductionDataObject? = null
    /**
     * Not null after onCreate, because a fresh RoleDataObject is created when no role was passed.
     */
    @JvmField var role: RoleDataObject? = null

    /**
     * Hidden in onCreate and made visible only when a new role's name matches stored roles.
     */
    @JvmField var suggestOverlay: RelativeLayout? = null
    var suggestList: ListView? = null
    var noSuggestionText: TextView? = null
    var progressLayout: RelativeLayout? = null
    var errorOverlay: RelativeLayout? = null
    var errorText: TextView? = null
    var saveOverlay: RelativeLayout? = null
    var roleNameEdit: EditText? = null

    companion object {
        /**
         * Shared by all instances and only read here. When it is null, no suggestions are ever
         * found.
         */
        var allRoles: ArrayList<RoleDataObject>? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_role)

        val intent = intent
        // The production extra is optional. Without it the title is blank and productionId falls
        // back to 0.
        if (intent.hasExtra("de.zaltano.synchron.PRODUCTION")) {
            production = intent.getParcelableExtra("de.zaltano.synchron.PRODUCTION")
        }
        if (intent.hasExtra("de.zaltano.synchron.ROLE")) {
            role = intent.getParcelableExtra("de.zaltano.synchron.ROLE")
            // Copies the nested actor's id into the flat actorId field, so both fields agree
            // before anything is sent.
            if (role?.actor != null) {
                // build this again to get the correct actorId
                role?.actorId = role?.actor?.actorId ?: 0
            }
        }
        editing = false

        // get view objects
        addTextView = findViewById(R.id.add_role_add_text_view)
        roleNameEdit = findViewById(R.id.add_role_role_edit_text)
        actorView = findViewById(R.id.add_role_actor_text_view)
        productionTitleView = findViewById(R.id.add_role_production_title_text_view)
        progressLayout = findViewById(R.id.progress_layout)
        errorOverlay = findViewById(R.id.overlay_error_layout)
        errorText = findViewById(R.id.overlay_error_text_view)
        saveOverlay = findViewById(R.id.overlay_save_layout)
        suggestOverlay = findViewById(R.id.overlay_meintest_du_layout)
        suggestList = findViewById(R.id.meintest_du_list_view)
        noSuggestionText = findViewById(R.id.meintest_du_no_text_view)
        // The progress overlay starts hidden and is shown again just before the actor request.
        progressLayout?.visibility = View.GONE

        // set texts
        productionTitleView?.text = if (!production?.titleWorking.isNullOrEmpty())
            production?.titleWorking
        else if (!production?.titleOriginal.isNullOrEmpty())
            production?.titleOriginal
        else if (!production?.titleDe.isNullOrEmpty())
            production?.titleDe
        else
            ""

        // set actor view listeners
        actorView?.setOnClickListener(RoleOpenActorListListener(this))
        actorView?.setOnLongClickListener(RoleLongClickListener(this))

        // set texts if editing
        if (role?.roleId ?: 0 > 0) {
            // existing role, editing
            editing = true
            addTextView?.text = getString(R.string.add_role_edit)
            roleNameEdit?.setText(role!!.name)
            if (role?.actor != null) {
                // An actor whose actorId is 0 counts as no actor, and the actor view stays empty.
                if (role != null && role?.actor != null && role?.actor?.actorId == 0) {
                    // don't show anything
                } else {
                    actorView!!.text = (role?.actor?.prename ?: "") + " " + role?.actor?.surname
                }
            }
            // Fills in the production's id only when the role does not carry one already.
            if (role == null || role?.productionId == 0) {
                role?.productionId = production?.productionId ?: 0
            }
        } else {
            // adding a new role
            role?.editable = true
            role?.productionId = production?.productionId ?: 0
        }

        suggestOverlay?.visibility = View.GONE
        suggestList?.onItemClickListener = RoleSuggestionClickListener(this)
        noSuggestionText!!.setOnClickListener(RoleDoneClickListener(this))

        // create a new role if none was passed
        if (role == null) {
            role = RoleDataObject()
            role?.productionId = production?.productionId ?: 0
        }

        // get and cache all actors
        showProgress()
        // An empty or missing preference is sent as null rather than as an empty string.
        var fetchFrom: String? = ApplicationContext.preferences.getString("LastUpdateActors", "")
        if (fetchFrom == "") {
            fetchFrom = null
        }
        val call: Call<ArrayList<ActorDataObject>> =
            Utility.createRestAPIObject(true).getActorsSinceOrderedBy("prename", fetchFrom)
        call.enqueue(object : Callback<ArrayList<ActorDataObject>> {
            override fun onResponse(call: Call<ArrayList<ActorDataObject>>, response: Response<ArrayList<ActorDataObject>>) {
                hideProgress()
                if (response.isSuccessful) {
                    actors = response.body()
                    // The response is written to the database first and then read back, so actors
                    // ends up as whatever getActors returns.
                    ApplicationContext.database.updateActors(actors)
                    actors = ApplicationContext.database.getActors()
                    if ((actors?.size ?: 0) > 0) {
                        // Sorts by ActorDataObject's natural ordering, so that class must be
                        // Comparable.
                        actors?.sort()
                    }
                } else {
                    handleErrorResponse(response)
                }
            }

            override fun onFailure(call: Call<ArrayList<ActorDataObject>>, t: Throwable) {
                showUnknownError()
                t.printStackTrace()
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The item gets no id. onOptionsItemSelected recognises it only by this exact title text.
        menu.add("Speichern").setIcon(R.drawable.ic_check_white).setShowAsAction(
            MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW
        )
        return true
    }

    // handle the save button
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Dispatches on the title string. Renaming the item in onCreateOptionsMenu without
        // changing this branch would stop saves from working.
        when (item.title) {

            "Speichern" -> {
                var saveOK = true
                role?.name = roleNameEdit?.text.toString()

                // An empty name shows message 950 and sends nothing. The name typed in the form
                // has already been copied into role by this point.
                if (roleNameEdit!!.text.toString() == "") {
                    saveOK = false
                    errorText?.text = ErrorMessages.getErrorMessage(950)
                    ApplicationContext.showLayoutTemporarily(errorOverlay!!)
                }

                if (saveOK) {
                    // if we are editing a role, do this right away
                    if (role?.roleId ?: 0 > 0) {
                        showProgress()
                        progressLayout?.visibility = View.VISIBLE
                        val rest: RestAPI = Utility.createRestAPIObject(true, true, true, true)
                        rest.updateRole(role!!.roleId, role!!).enqueue(RoleResponseCallback(this))
                        return true
                    }

                    // This branch only runs when editing is false.
                    if (!editing) {
                        // get all role names
                        matches = ArrayList()
                        val thisName: String = role?.name.toString()
                        // Case-sensitive substring test on both names after the same toString call:
                        // for example "Anna" matches a stored "Anna Maria", but not the reverse. A
                        // null allRoles yields no matches.
                        for (cRole: RoleDataObject in allRoles ?: ArrayList()) {
                            val storedName: String = cRole.name.toString()
                            if (storedName.contains(thisName, ignoreCase = false)) {
                                matches?.add(cRole)
                            }
                        }

                        // When there are matches, saving stops here. Any further step is left to
                        // the suggestion list's click listeners.
                        if ((matches?.size ?: 0) > 0) {
                            // show suggestions if matches > 0
                            val adapter = SuggestAdapter(this, R.layout.list_item_meintest_du_production, matches ?: ArrayList())
                            suggestList!!.adapter = adapter
                            suggestOverlay!!.visibility = View.VISIBLE
                            return true
                        }
                    }
                    // Reached only when the name had no matches in allRoles.
                    saveRole()
                }
            }

            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    // saves the info to webservice
    fun saveRole() {
        // A roleId of 0 triggers a create request. Any other id is returned to the caller
        // unchanged.
        if (role?.roleId == 0) {
            // The id is set to a negative placeholder before it is sent. With productionId 42 the
            // id becomes -42. If production is null, the elvis gives (0 + 100), so the id is -100.
            role?.roleId = -abs(production?.productionId ?: ((production?.roles?.size ?: 0) + 100))
            showProgress()
            Utility.createRestAPIObject(true, true, true, true).createRole(role!!).enqueue(object : Callback<RoleDataObject?> {
                override fun onResponse(call: Call<RoleDataObject?>, response: Response<RoleDataObject?>) {
                    hideProgress()
                    if (response.isSuccessful) {
                        // get the returned extra object
                        role = response.body()

                        // send it back to the calling activity
                        val intent = Intent()
                        intent.putExtra("de.zaltano.synchron.ROLE", role)
                        setResult(RESULT_OK, intent)
                        finish()
                    } else {
                        // Resetting the id to 0 makes a later save take the create branch again.
                        role?.roleId = 0
                        handleErrorResponse(response)
                    }
                }

                override fun onFailure(call: Call<RoleDataObject?>, t: Throwable) {
                    role?.roleId = 0
                    showUnknownError()
                }
            })
        } else {
            // if this is an existing role, send back self object to activity
            val intent = Intent()
            intent.putExtra("de.zaltano.synchron.ROLE", role)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    // handles errors as sent from webservice
    fun handleErrorResponse(response: Response<*>) {
        // Only a 404 response has its body parsed for a server error code. Every other status
        // shows the generic message 0.
        val statusCode = response.code()

        if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
            // get the server error Errors, 901...999
            try {
                // Reads the body as JSON with an int "error" field. A code outside 901..999 shows
                // nothing. Bad JSON or an IO failure is only logged.
                val errorString: String = response.errorBody()?.string() ?: ""
                val errorObject = JSONObject(errorString)
                val errorCode = errorObject.getInt("error")
                if (errorCode in 901..999) {
                    Log.d("AddRoleActivity", "error code: $errorCode")
                    errorText?.text = ErrorMessages.getErrorMessage(errorCode)
                    ApplicationContext.showLayoutTemporarily(errorOverlay)
                }
            } catch (e: JSONException) {
                Log.e("AddRoleActivity", "error parsing JSON")
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        } else {
            // unknown error
            Log.d("AddRoleActivity", "unknown error")
            errorText?.text = ErrorMessages.getErrorMessage(0)
            ApplicationContext.showLayoutTemporarily(errorOverlay)
        }
    }

    // hides the progress overlay
    fun hideProgress() {
        // Also hides the save overlay, so every response handler that calls this clears both
        // overlays.
        progressLayout!!.visibility = View.GONE
        saveOverlay!!.visibility = View.GONE
    }

    // shows the progress overlay
    fun showProgress() {
        progressLayout!!.visibility = View.VISIBLE
    }

    // shows the global error overlay
    fun showUnknownError() {
        // Progress is hidden first, so a failed request does not leave the progress overlay on top
        // of the error.
        hideProgress()
        Log.d("", "unknown error")
        errorText?.text = ErrorMessages.getErrorMessage(999)
        ApplicationContext.showLayoutTemporarily(errorOverlay!!)
    }

    // handle results from actor activities
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 with RESULT_OK is handled. A null actor clears role.actor and sets
        // actorId to 0, but leaves the actor view's text as it was.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // get the returned actorid
            val actor: ActorDataObject? = data?.getParcelableExtra("de.zaltano.synchron.ACTOR")
            role?.actor = actor
            role?.actorId = role?.actor?.actorId ?: 0
            if (role?.actor != null) {
                actorView?.text = (role?.actor?.prename ?: "") + " " + role?.actor?.surname
            }
        }
    }

    /**
     * This one is the adapter for the list of roles that have the same or a similar name.
     */
    class SuggestAdapter(context: Context, val layoutResourceId: Int, val items: ArrayList<RoleDataObject>) : ArrayAdapter<RoleDataObject>(context, layoutResourceId, items) {
        /**
         * Reuses recycled rows through a SuggestHolder stored in the view's tag, and inflates a
         * new row only when convertView is null.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var myConvertView = convertView
            val holder: SuggestHolder
            if (myConvertView == null) {
                // Requires the adapter's context to be an Activity. Any other context makes this
                // cast throw.
                val inflater = (context as Activity).layoutInflater
                myConvertView = inflater.inflate(layoutResourceId, parent, false)
                holder = SuggestHolder()
                holder.originalTextView = myConvertView.findViewById(R.id.meintest_du_original_text_view)
                holder.germanTextView = myConvertView.findViewById(R.id.meintest_du_german_text_view)
                myConvertView.tag = holder
            } else {
                holder = myConvertView.tag as SuggestHolder
            }
            val role: RoleDataObject = items[position]
            // Takes the data class's second and fifth components as name and actor.
            val (_, name, _, _, actor) = role
            if (name != "") {
                holder.originalTextView!!.text = name
            }
            // A placeholder text is shown when there is no actor or when both of the actor's name
            // parts are empty strings.
            if (actor == null || (actor.prename == "" && actor.surname == "")) {
                holder.germanTextView!!.text = "(kein Schauspieler gewählt)"
            } else {
                holder.germanTextView!!.text = (actor.prename ?: "") + " " + actor.surname
            }
            return myConvertView!!
        }

        /**
         * Holds the row's two text views, so rebinding a recycled row needs no findViewById calls.
         */
        class SuggestHolder {
            var originalTextView: TextView? = null
            var germanTextView: TextView? = null
        }
    }
}
