/*
 * Screen that creates a new production or edits an existing one for a date passed in through the
 * intent, and sends it to the REST service. onCreate reads the date and optional production
 * extras, decides between create and edit from the sign of the production ID, and wires the views
 * to listener objects that receive this activity. Tapping the save item runs
 * onOptionsItemSelected, which validates the form and copies the fields into production. For a new
 * production it first queries the service for productions with a similar title through
 * ProductionResponseCallback; a loaded production goes straight to saveProduction. saveProduction
 * picks update or create, and its callbacks either return the production to the caller with
 * RESULT_OK or route failures to handleErrorResponse and showNetworkError, while showProgress and
 * hideProgress toggle the overlays and the save item created in onCreateOptionsMenu.
 */
package de.zaltano.synchron.termine.produktion_rolle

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
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import de.zaltano.synchron.ApplicationContext
import de.zaltano.synchron.R
import de.zaltano.synchron.model.CompanyDataObject
import de.zaltano.synchron.model.DateDataObject
import de.zaltano.synchron.model.ProductionDataObject
import de.zaltano.synchron.model.ProductionTypeDataObject
import de.zaltano.synchron.webservice.Utility

import androidx.appcompat.app.AppCompatActivity

import app.termine.callbacks.ProductionDismissAltListener
import app.termine.callbacks.ProductionDismissListener
import app.termine.callbacks.ProductionDismissOtherListener
import app.termine.callbacks.ProductionFieldDisableListener
import app.termine.callbacks.ProductionListPickListener
import app.termine.callbacks.ProductionResponseCallback
import app.termine.callbacks.ProductionSeriesDisableListener
import app.termine.callbacks.ProductionSeriesEnableListener
import app.termine.callbacks.ProductionSuggestionClickListener
import app.termine.callbacks.ProductionTitleListListener

import app.util.ErrorMessages

import java.io.IOException

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddProductionActivity : AppCompatActivity() {

    var addTextView: TextView? = null
    var producerTitleView: TextView? = null
    var productionTypeView: TextView? = null
    var titleOriginalEdit: EditText? = null
    var titleDeEdit: EditText? = null
    var titleWorkingEdit: EditText? = null
    var numberEdit: EditText? = null
    var seriesRadioButton: RadioButton? = null
    var singleRadioButton: RadioButton? = null
    @JvmField var meintestDuLayout: RelativeLayout? = null
    @JvmField var meintestDuListView: ListView? = null
    @JvmField var meintestDuNoView: TextView? = null
    @JvmField var progressLayout: RelativeLayout? = null
    @JvmField var errorLayout: RelativeLayout? = null
    @JvmField var errorTextView: TextView? = null
    var saveLayout: RelativeLayout? = null

    /**
     * Date the production belongs to; onCreate dereferences it with !!, so the launching intent
     * must carry the DATE extra.
     */
    var date: DateDataObject? = null

    /**
     * Production being edited; a positive productionId means it already exists on the server, zero
     * or negative means it will be created.
     */
    @JvmField var production: ProductionDataObject? = null
    /**
     * True only when the intent supplied a production; on save it skips the similar-title lookup.
     */
    var productionLoaded = false
    /**
     * Reset to an empty list each time a similar-title query starts on save.
     */
    @JvmField var suggestions: ArrayList<ProductionDataObject>? = null
    /**
     * Kept from onCreateOptionsMenu so the progress methods can reach the save item; null until
     * the menu is built.
     */
    var optionsMenu: Menu? = null

    /**
     * Company chosen in the picker (request code 2); its ID is also written into the date's
     * company.
     */
    var selectedCompany: CompanyDataObject? = null
    var companyTitleView: TextView? = null
    var companyTypeView: TextView? = null

    /**
     * Only the save item, matched by its title, is handled here; every branch of it returns true
     * so the event counts as consumed, and other items go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.title.equals("Speichern")) {

            //check for production type
            if (production!!.productionType == null) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(getString(R.string.add_production_dialog_title))
                        .setMessage(getString(R.string.add_production_dialog_message))
                        .setNeutralButton(getString(R.string.add_production_dialog_cancel), ProductionDismissListener.instance)
                builder.create().show()
                return true
            }

            //check for title
            val s = titleOriginalEdit!!.text.toString()
            // Manual trim: l advances past leading chars up to ' ' (spaces and control
            // characters), then f flips and m moves back past trailing ones. For "  Ab " l stops
            // at 2 and m at 3, giving "Ab"; an all-blank string ends with l past m, giving "".
            var l = 0
            var f = false
            var m = s.length - 1
            while (l <= m) {
                val c = s[if (f) m else l]
                val match = c <= ' '
                if (!f) {
                    if (!match)
                        f = true
                    else
                        l++
                } else {
                    if (!match)
                        break
                    else
                        m--
                }
            }

            val clean_s = s.subSequence(l, m + 1).toString()
            // Only this emptiness check uses the trimmed text; the titleOriginal stored below is
            // the untrimmed field content.
            if (clean_s.length == 0) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(getString(R.string.add_production_dialog_title))
                        .setMessage(getString(R.string.add_production_dialog_message_title))
                        .setNeutralButton(getString(R.string.add_production_dialog_cancel), ProductionDismissAltListener.instance)
                builder.create().show()
                return true
            }

            //take the company ID from the date
            production?.companyId = date?.company?.companyId ?: 0
            production?.titleOriginal = titleOriginalEdit?.text.toString()
            production?.titleDe = titleDeEdit?.text.toString()

            // An empty German title is stored as "-" rather than left blank.
            if (production?.titleDe == "") {
                production?.titleDe = "-"
            }

            production?.titleWorking = titleWorkingEdit?.text.toString()
            production?.numberIntern = numberEdit?.text.toString()
            // An unchecked or missing series button means a single production.
            production?.isSeries = seriesRadioButton?.isChecked ?: false

            //check for company ID
            if (production?.companyId == 0) {
                // Elvis binds tighter than <=, so this reads (productionId ?: 0) <= 0: only a
                // production not yet created and without a company is rejected, while an existing
                // one may save with company 0. A null company on the date also gives 0 from the
                // copy above.
                if (production?.productionId ?: 0 <= 0) {
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle(getString(R.string.add_production_dialog_title))
                            .setMessage(getString(R.string.add_production_no_company_dialog_message))
                            .setNeutralButton(getString(R.string.add_production_dialog_cancel), ProductionDismissOtherListener.instance)
                    builder.create().show()
                    return true
                }
            }

            //check for alternative productions with a very similar title
            if (!productionLoaded) {
                // For a new production the service is searched for up to 100 productions (page 1)
                // matching the original title; the result is handled by
                // ProductionResponseCallback, which receives this activity.
                val title: String = production?.titleOriginal ?: ""
                val page = 1
                val pageSize = 100
                val filter = false
                suggestions = ArrayList()
                progressLayout?.visibility = View.VISIBLE
                val api = Utility.createRestAPIObject(true)

                val call = api.getProductions(page, pageSize, filter, title)
                call.enqueue(ProductionResponseCallback(this))
            } else {
                // An edited production skips the lookup and saves at once.
                saveProduction()
            }

            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Sends production to the server: a positive ID means update, anything else means create. Both
     * paths show the progress and save overlays and, on success, return the production in the
     * PRODUCTION extra with RESULT_OK and close the screen.
     */
    fun saveProduction() {
        val production = this.production!!

        val productionId = production.productionId

        showProgress()

        val call: Call<ProductionDataObject>
        val callback: Callback<ProductionDataObject>

        if (productionId > 0) {
            //update
            saveLayout!!.visibility = View.VISIBLE

            val api = Utility.createRestAPIObject(true)
            call = api.updateProduction(production, production.productionId)
            callback = object : Callback<ProductionDataObject> {
                override fun onResponse(call: Call<ProductionDataObject>, response: Response<ProductionDataObject>) {
                    hideProgress()
                    if (response.isSuccessful) {
                        val data = Intent()
                        // Update hands back the local object, not the response body.
                        data.putExtra("de.zaltano.synchron.PRODUCTION", this@AddProductionActivity.production)
                        setResult(Activity.RESULT_OK, data)
                        this@AddProductionActivity.finish()
                    } else {
                        handleErrorResponse(response)
                    }
                }

                // Failures only show the network message; hideProgress re-enables the save item,
                // so the screen stays open for another attempt.
                override fun onFailure(call: Call<ProductionDataObject>, t: Throwable) {
                    showNetworkError()
                }
            }
        } else {
            //create
            saveLayout!!.visibility = View.VISIBLE

            val api = Utility.createRestAPIObject(true)

            call = api.createProduction(production)
            callback = object : Callback<ProductionDataObject> {
                override fun onResponse(call: Call<ProductionDataObject>, response: Response<ProductionDataObject>) {
                    hideProgress()

                    if (response.isSuccessful) {
                        // Create replaces the local object with what the server returned, so the
                        // caller does not receive the local negative ID.
                        this@AddProductionActivity.production = response.body()

                        val data = Intent()
                        data.putExtra("de.zaltano.synchron.PRODUCTION", this@AddProductionActivity.production)
                        setResult(Activity.RESULT_OK, data)
                        this@AddProductionActivity.finish()
                    } else {
                        handleErrorResponse(response)
                    }
                }

                override fun onFailure(call: Call<ProductionDataObject>, t: Throwable) {
                    showNetworkError()
                    t.printStackTrace()
                }
            }
        }
        // Both branches assign call and callback before this single enqueue; the response arrives
        // asynchronously.
        call.enqueue(callback)
    }

    /**
     * Only 404 responses are parsed: the JSON body's "error" number picks the message when it lies
     * between 901 and 999, while other 404 codes leave the screen unchanged and unreadable bodies
     * are only logged. Any other status shows the message for code 0.
     */
    fun handleErrorResponse(response: Response<*>) {

        if (response.code() == 404) {
            try {
                val errorBody = response.errorBody()
                // string() reads the body stream and can throw IOException, caught below.
                val jObjError = JSONObject(errorBody!!.string())
                val error_code = jObjError.getInt("error")

                if (error_code > 900 && error_code < 1000) {
                    //custom error code
                    Log.d("AddProductionActivity", "error code: " + error_code)

                    errorTextView!!.text = ErrorMessages.getErrorMessage(error_code)

                    ApplicationContext.showLayoutTemporarily(errorLayout!!)
                    errorLayout!!.visibility = View.VISIBLE
                }
            } catch (e1: JSONException) {
                Log.e("AddProductionActivity", "error parsing JSON")
                e1.printStackTrace()
            } catch (e1: IOException) {
                e1.printStackTrace()
            }
        } else {
            //unknown error
            Log.d("AddProductionActivity", "unknown error")

            errorTextView!!.text = ErrorMessages.getErrorMessage(0)

            ApplicationContext.showLayoutTemporarily(errorLayout!!)
        }
    }

    /**
     * Counterpart of showProgress; menu.add(title) gives the item ID 0, so findItem(0) reaches the
     * save item.
     */
    fun hideProgress() {
        progressLayout!!.visibility = View.GONE
        saveLayout!!.visibility = View.GONE
        if (optionsMenu != null) {
            optionsMenu!!.findItem(0).isEnabled = true
            optionsMenu!!.findItem(0).setIcon(R.drawable.ic_action_accept)
        }
    }

    /**
     * Used from onFailure, where no HTTP response exists; code 999 selects its message.
     */
    fun showNetworkError() {
        hideProgress()

        //unknown error
        Log.d("", "unknown error")
        errorTextView!!.text = ErrorMessages.getErrorMessage(999)

        ApplicationContext.showLayoutTemporarily(errorLayout!!)
    }

    /**
     * Disables the save item while a request runs, so a second tap cannot send another call; the
     * null check covers calls before the menu exists.
     */
    fun showProgress() {
        progressLayout!!.visibility = View.VISIBLE
        if (optionsMenu != null) {
            optionsMenu!!.findItem(0).isEnabled = false
            optionsMenu!!.findItem(0).setIcon(R.drawable.ic_action_accept_disabled)
        }
    }

    /**
     * Request code 1 returns a production type, 2 a company; results other than RESULT_OK leave
     * everything unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> {
                //production type pick
                if (resultCode != Activity.RESULT_OK)
                    return

                val productionType = data!!.getParcelableExtra<ProductionTypeDataObject>("de.zaltano.synchron.PRODUCTION_TYPE")

                production!!.productionType = productionType
                // A missing type extra resets the ID to 0 and keeps the old label.
                production!!.productionTypeId = productionType?.productionTypeId ?: 0

                if (production!!.productionType == null)
                    return

                productionTypeView!!.text = production!!.productionType!!.title
            }

            2 -> {
                //company pick
                if (resultCode != Activity.RESULT_OK)
                    return

                selectedCompany = data!!.getParcelableExtra("de.zaltano.synchron.COMPANY")

                production!!.companyId = selectedCompany?.companyId ?: 0
                // Writing into the date matters: onOptionsItemSelected copies the company ID from
                // the date on save, so setting only production would be overwritten.
                date!!.company!!.companyId = selectedCompany!!.companyId

                companyTypeView!!.text = selectedCompany!!.name
            }
        }
    }

    /**
     * Order matters: date and production must be set before the views are filled, and each view
     * found before its listener is attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_add_production)

        //get the extra
        val intent = this.intent
        if (intent.hasExtra("de.zaltano.synchron.DATE")) {

            date = intent.getParcelableExtra<DateDataObject>("de.zaltano.synchron.DATE")
        }

        if (intent.hasExtra("de.zaltano.synchron.PRODUCTION")) {
            production = intent.getParcelableExtra("de.zaltano.synchron.PRODUCTION")
            // A passed-in production must carry a production type; its ID is copied into
            // productionTypeId.
            production!!.productionTypeId = production!!.productionType!!.productionTypeId
            productionLoaded = true
        }

        // A new production gets the ID -(productions on the date + 1); a date with 2 productions
        // gives -(2 + 1) = -3.
        if (!productionLoaded) {
            //we create a new
            production = ProductionDataObject()

            //a negative production ID marks a production that still has to be created
            production!!.productionId = -(date!!.productions.size + 1)
        }

        addTextView = findViewById(R.id.add_production_add_text_view)
        producerTitleView = findViewById(R.id.add_production_producer_title_text_view)

        // A missing or empty company short name shows "unbekannt".
        val production_company_shortname = if (date!!.company?.shortname != null && date!!.company?.shortname != "") date!!.company?.shortname else "unbekannt"
        producerTitleView!!.text = production_company_shortname

        productionTypeView = findViewById(R.id.add_production_type_text_view)

        productionTypeView!!.setOnClickListener(ProductionTitleListListener(this@AddProductionActivity))

        companyTitleView = findViewById(R.id.company_title)
        companyTypeView = findViewById(R.id.add_company_type_text_view)
        companyTypeView!!.setOnClickListener(ProductionListPickListener(this@AddProductionActivity))

        // The company picker is hidden when the date already has a company, so only dates without
        // one allow picking.
        if (date!!.company!!.companyId > 0) {
            companyTitleView!!.visibility = View.INVISIBLE
            companyTypeView!!.visibility = View.INVISIBLE
        }

        titleOriginalEdit = findViewById(R.id.add_production_title_original_edit_text)
        titleDeEdit = findViewById(R.id.add_production_title_german_edit_text)
        titleWorkingEdit = findViewById(R.id.add_production_title_working_edit_text)
        numberEdit = findViewById(R.id.add_production_number_edit_text)

        // Fields are filled only for productions that exist on the server; new ones start blank.
        if (production!!.productionId > 0) {
            addTextView!!.text = getString(R.string.add_production_edit)
            if (production!!.productionType != null) {
                if (production!!.productionType!!.title != null) {
                    productionTypeView!!.text = production!!.productionType!!.title
                }
            }

            titleOriginalEdit!!.setText(production!!.titleOriginal)
            titleDeEdit!!.setText(production!!.titleDe)
            titleWorkingEdit!!.setText(production!!.titleWorking)
            numberEdit!!.setText(production!!.numberIntern)
        }

        seriesRadioButton = findViewById(R.id.add_production_series_radio_button)
        seriesRadioButton!!.setOnClickListener(ProductionSeriesEnableListener(this@AddProductionActivity))

        singleRadioButton = findViewById(R.id.add_production_single_radio_button)
        singleRadioButton!!.setOnClickListener(ProductionSeriesDisableListener(this@AddProductionActivity))

        // For new productions neither radio button is set here, so the layout's default applies.
        if (production!!.productionId > 0) {
            seriesRadioButton!!.isChecked = production!!.isSeries
            singleRadioButton!!.isChecked = !production!!.isSeries
        }

        progressLayout = findViewById(R.id.progress_layout)
        progressLayout!!.visibility = View.GONE

        errorLayout = findViewById(R.id.overlay_error_layout)
        errorTextView = findViewById(R.id.overlay_error_text_view)

        saveLayout = findViewById(R.id.overlay_save_layout)

        meintestDuLayout = findViewById(R.id.overlay_meintest_du_layout)
        meintestDuLayout!!.visibility = View.GONE
        meintestDuListView = findViewById(R.id.meintest_du_list_view)
        // The suggestion list and the no-match text are handled by listener objects that receive
        // this activity.
        meintestDuListView!!.onItemClickListener = ProductionSuggestionClickListener(this@AddProductionActivity)

        meintestDuNoView = findViewById(R.id.meintest_du_no_text_view)
        meintestDuNoView!!.setOnClickListener(ProductionFieldDisableListener(this@AddProductionActivity))

        if (production == null) {
            production = ProductionDataObject()

            production!!.editable = true
        }
    }

    /**
     * Adds the single save item with the default ID 0, the ID the progress methods look up, and
     * keeps the menu for them.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add("Speichern").setIcon(R.drawable.ic_action_accept).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)

        optionsMenu = menu

        return true
    }

    /**
     * Adapter for the similar-title list; context must be an Activity because getView casts it to
     * get the layout inflater.
     */
    class SuggestAdapter(private val context: Context, private val layoutResId: Int, private val items: List<ProductionDataObject>) : ArrayAdapter<ProductionDataObject>(context, layoutResId, items) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View
            val holder: SuggestHolder
            // View holder pattern: a new row inflates the layout and caches its two text views in
            // the tag, and a recycled row reuses them.
            if (convertView == null) {
                // inflate the layout
                val inflater = (context as Activity).layoutInflater
                view = inflater.inflate(layoutResId, parent, false)

                holder = SuggestHolder()
                holder.titleOriginalView = view.findViewById(R.id.meintest_du_original_text_view)
                holder.titleGermanView = view.findViewById(R.id.meintest_du_german_text_view)
                view.tag = holder
            } else {
                // recycle the already inflated view
                view = convertView
                holder = view.tag as SuggestHolder
            }

            val result = items[position]
            // Positional destructuring takes the third and fourth components of
            // ProductionDataObject as original and German title, so it depends on the order of its
            // component functions.
            val (_, _, titleOriginal, titleDe) = result

            if (titleOriginal != "") holder.titleOriginalView!!.text = titleOriginal else holder.titleOriginalView!!.text = ""
            if (titleDe != "") holder.titleGermanView!!.text = titleDe else holder.titleGermanView!!.text = ""

            return view
        }

        /**
         * Cached views for one suggestion row, stored in the row's tag.
         */
        class SuggestHolder {
            var titleOriginalView: TextView? = null
            var titleGermanView: TextView? = null
        }
    }

    companion object {

        val NO_ID = 0
    }
}
