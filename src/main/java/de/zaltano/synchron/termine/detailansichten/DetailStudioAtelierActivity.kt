/*
 * Shows the detail screen for either a studio or an atelier, chosen by a boolean intent extra, and
 * fills it from one Retrofit request for the matching id. On a successful response the callback
 * stores the data object, and showDetails fills the contact rows and enables the phone, mail and
 * location buttons. Only then is the map requested, and onMapReady geocodes the address on a
 * background thread and puts a marker on the map. Failed or unsuccessful requests end in
 * showUnknownError or handleResponseError, which write a message into the error overlay and show
 * it.
 */
package de.zaltano.synchron.termine.detailansichten

import app.util.ErrorMessages
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.gms.maps.MapFragment
import com.google.android.gms.maps.model.LatLng

import de.zaltano.synchron.ApplicationContext
import de.zaltano.synchron.R
import de.zaltano.synchron.model.DetailAtelierDataObject
import de.zaltano.synchron.model.DetailStudioDataObject
import de.zaltano.synchron.webservice.RestAPI
import de.zaltano.synchron.webservice.Utility

import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.MarkerOptions

import com.google.android.gms.maps.OnMapReadyCallback

import app.termine.detail.contact.StudioAtelierDialListener
import app.termine.detail.contact.StudioAtelierEmailListener
import app.termine.detail.contact.StudioAtelierMapListener

import java.io.IOException

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Klasse zur Darstellung der Studio/Atelier-Detailansicht
 */
class DetailStudioAtelierActivity : AppCompatActivity(), OnMapReadyCallback {


    // Views
    lateinit var titleTextView: TextView
    lateinit var nameTextView: TextView
    lateinit var phoneTextView: TextView
    lateinit var emailTextView: TextView
    lateinit var locationTextView: TextView
    lateinit var iconImageView: ImageView
    lateinit var mapView: MapFragment

    // Buttons
    lateinit var phoneImageButton: ImageButton
    lateinit var emailImageButton: ImageButton
    lateinit var locationImageButton: ImageButton

    // ImageViews
    lateinit var phoneImageView: ImageView
    lateinit var emailImageView: ImageView
    lateinit var locationImageView: ImageView

    // Daten
    @JvmField var isStudio: Boolean = false
    /**
     * Only the studio branch of onCreate assigns this; it stays null for an atelier, and atelierId
     * likewise stays null for a studio.
     */
    var studioId: Int? = null
    var atelierId: Int? = null
    /**
     * Assigned only by a successful atelier response; any read before that, as in showDetails or
     * onMapReady, throws UninitializedPropertyAccessException, which is why both run only after
     * the body is stored.
     */
    lateinit var atelier: DetailAtelierDataObject
    lateinit var studio: DetailStudioDataObject

    // Layouts
    lateinit var progressLayout: RelativeLayout
    lateinit var errorLayout: RelativeLayout
    lateinit var errorTextView: TextView


    /**
     * Every view is looked up before the request is sent, and the contact buttons are created
     * disabled after it is enqueued.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_detail_studio_atelier)

        progressLayout = findViewById<RelativeLayout>(R.id.progress_layout)
        errorLayout = findViewById<RelativeLayout>(R.id.overlay_error_layout)
        errorTextView = findViewById<TextView>(R.id.overlay_error_text_view)

        progressLayout.visibility = View.GONE


        titleTextView = findViewById<TextView>(R.id.detail_studio_atelier_title_text_view)
        iconImageView = findViewById<ImageView>(R.id.detail_studio_atelier_icon_imageview)
        nameTextView = findViewById<TextView>(R.id.detail_studio_atelier_name_text_view)
        // MapFragment is a framework fragment, so it is found through the platform
        // fragmentManager, and the layout must host a MapFragment under this id for the cast to
        // succeed.
        mapView = fragmentManager.findFragmentById(R.id.detail_studio_atelier_mapview) as MapFragment
        phoneTextView = findViewById<TextView>(R.id.detail_phone_text_view)
        emailTextView = findViewById<TextView>(R.id.detail_mail_text_view)
        locationTextView = findViewById<TextView>(R.id.detail_location_text_view)

        phoneImageView = findViewById<ImageView>(R.id.detail_studio_phone_icon)
        emailImageView = findViewById<ImageView>(R.id.detail_studio_email_icon)
        locationImageView = findViewById<ImageView>(R.id.detail_studio_location_icon)


        val i = intent

        // A missing extra yields false, so the screen then falls into the atelier branch.
        this.isStudio = i.getBooleanExtra("de.zaltano.synchron.IS_STUDIO", false)

        // Wenn Studio-Detail
        if (isStudio) {

            // getIntExtra returns a non-null Int, falling back to DEFAULT_CODE (0), so the later
            // studioId!! cannot fail; a missing extra requests id 0.
            studioId = i.getIntExtra("de.zaltano.synchron.STUDIO", DEFAULT_CODE)

            // Views anpassen
            iconImageView.setImageResource(2131231009)
            titleTextView.text = resources.getString(R.string.detail_studio_title)
            title = resources.getString(R.string.detail_studio_title)

            // Progress anzeigen
            progressLayout.visibility = View.VISIBLE

            // Detail-Studio-Daten holen
            val api: RestAPI = Utility.createRestAPIObject()
            val call: Call<DetailStudioDataObject> = api.getDetailStudio(this.studioId!!)

            call.enqueue(object : Callback<DetailStudioDataObject> {
                override fun onFailure(call: Call<DetailStudioDataObject>, throwable: Throwable?) {
                    showUnknownError()

                    throwable?.printStackTrace()
                }

                override fun onResponse(call: Call<DetailStudioDataObject>, response: Response<DetailStudioDataObject>?) {

                    // The spinner is hidden before the status is checked, so it is gone on both
                    // the success path and the error path.
                    this@DetailStudioAtelierActivity.hideProgress()

                    if (response!!.isSuccessful) {

                        this@DetailStudioAtelierActivity.studio = response.body()!!

                        showDetails()

                        // The map is requested only after studio is assigned, because onMapReady
                        // reads the address from it.
                        mapView.getMapAsync(this@DetailStudioAtelierActivity)
                    }
                    else {
                        // The progress layout is already hidden here, so handleResponseError only
                        // has to set the overlay text.
                        handleResponseError(this@DetailStudioAtelierActivity, response)
                    }
                }
            })


        } else { // Atelier-Detail

            // As with the studio id, a missing extra falls back to 0 and is sent as id 0.
            atelierId = i.getIntExtra("de.zaltano.synchron.ATELIER", DEFAULT_CODE)

            // Views bearbeiten
            titleTextView.text = resources.getString(R.string.detail_atelier_title)
            title = resources.getString(R.string.detail_atelier_title)

            // Progress anzeigen
            progressLayout.visibility = View.VISIBLE

            // Detail-Atelier holen
            val api: RestAPI = Utility.createRestAPIObject()
            val call: Call<DetailAtelierDataObject> = api.getDetailAtelier(atelierId!!)
            call.enqueue(object: Callback<DetailAtelierDataObject> {
                override fun onFailure(call: Call<DetailAtelierDataObject>, throwable: Throwable?) {
                    showUnknownError()

                    throwable?.printStackTrace()
                }

                override fun onResponse(call: Call<DetailAtelierDataObject>, response: Response<DetailAtelierDataObject>?) {

                    this@DetailStudioAtelierActivity.hideProgress()

                    if (response!!.isSuccessful) {
                        atelier = response.body()!!

                        showDetails()

                        mapView.getMapAsync(this@DetailStudioAtelierActivity)
                    } else {
                        handleResponseError(this@DetailStudioAtelierActivity, response)
                    }
                }
            })

        }

        // Retrofit delivers callbacks on the main thread after onCreate has returned, so these
        // buttons are assigned before showDetails enables them.
        phoneImageButton = findViewById<ImageButton>(R.id.detail_studio_atelier_phone_image_button)
        // The button stays disabled until showDetails finds a non-empty value; on a failed request
        // it stays disabled.
        phoneImageButton.isEnabled = false
        phoneImageButton.setOnClickListener(StudioAtelierDialListener(this))

        emailImageButton = findViewById<ImageButton>(R.id.detail_studio_atelier_mail_image_button)
        emailImageButton.isEnabled = false
        emailImageButton.setOnClickListener(StudioAtelierEmailListener(this))

        locationImageButton = findViewById<ImageButton>(R.id.detail_studio_atelier_location_image_button)
        locationImageButton.isEnabled = false
        locationImageButton.setOnClickListener(StudioAtelierMapListener(this))
    }



    /**
     * Zeigt die Daten des Studios bzw. Ateliers an und blendet leere Kontaktfelder aus
     */
    fun showDetails() {
        // The enabled state of each button doubles as the flag that decides below whether its row
        // stays visible. Buttons are only ever enabled here, never disabled again.
        if (isStudio) {

            nameTextView.text           = studio.name
            phoneTextView.text          = studio.phone
            emailTextView.text          = studio.email
            // For street "Hauptstr", number "5", zip "12345" and city "Berlin" this shows
            // "Hauptstr 5, 12345 Berlin".
            locationTextView.text       = "${studio.street} ${studio.streetNo}, ${studio.zip} ${studio.city}"

            if (studio.phone != "")     phoneImageButton.isEnabled = true
            if (studio.email != "")     emailImageButton.isEnabled = true
            // The location button depends on city alone, while onMapReady geocodes only when
            // street is non-empty, so the two can disagree.
            if (studio.city  != "")     locationImageButton.isEnabled = true

        } else {

            nameTextView.text           = atelier.name
            phoneTextView.text          = atelier.phone
            emailTextView.text          = atelier.email
            locationTextView.text       = "${atelier.street} ${atelier.streetNo}, ${atelier.zip} ${atelier.city}"

            if (atelier.phone != "")    phoneImageButton.isEnabled = true
            if (atelier.email != "")    emailImageButton.isEnabled = true
            if (atelier.city  != "")    locationImageButton.isEnabled = true
        }

        if (!locationImageButton.isEnabled) {
            locationTextView.visibility = View.GONE
            locationImageView.visibility = View.GONE
        }

        if (!emailImageButton.isEnabled) {
            emailTextView.visibility = View.GONE
            emailImageView.visibility = View.GONE
        }

        if (!phoneImageButton.isEnabled) {
            phoneTextView.visibility = View.GONE
            phoneImageView.visibility = View.GONE
        }

    }

    /**
     * Called by getMapAsync once the map is ready, which happens only after a successful response
     * has set studio or atelier.
     */
    override fun onMapReady(map: GoogleMap) {
        // The lookup runs off the main thread; the marker is placed back on it.
        Thread {
            // Starts as an empty list, so an empty street or an IOException ends with no marker
            // rather than a null check failure.
            var addresses: List<Address>? = ArrayList<Address>()

            if (isStudio) {
                if (studio.street != "") {
                    val geocoder = Geocoder(this)
                    val street = "${studio.street} ${studio.streetNo}, ${studio.zip} ${studio.city}"
                    try {
                        // Up to five matches are requested, but only the first is used for the
                        // marker.
                        addresses = geocoder.getFromLocationName(street, 5)
                    } catch (ioe: IOException) {
                        ioe.printStackTrace()
                    }
                }
            } else {
                if (atelier.street != "") {
                    val geocoder = Geocoder(this)
                    val street = "${atelier.street} ${atelier.streetNo}, ${atelier.zip} ${atelier.city}"
                    try {
                        addresses = geocoder.getFromLocationName(street, 5)
                    } catch (ioe: IOException) {
                        ioe.printStackTrace()
                    }
                }
            }

            // Copied into a val so the UI lambda works on a fixed value that Kotlin can
            // smart-cast; the var addresses cannot be smart-cast inside the closure.
            val found = addresses
            runOnUiThread {
                // Falls Standort gefunden wurde
                if (!isDestroyed && found != null && found.size > 0) {

                    // Adresse ermitteln
                    val address = found.get(0)

                    // Marker-OPtions ermitteln
                    val markerOptions = MarkerOptions()

                    // Marker erstellen
                    markerOptions.position(LatLng(address.latitude, address.longitude))

                    // Marker-Inhalte füllen
                    val name =  if (isStudio) studio.name else atelier.name
                    // The marker title uses the same studio or atelier name shown in nameTextView.
                    markerOptions.title(name)

                    // Marker hinzufügen
                    map.addMarker(markerOptions)

                    // Kamera-Update erstellen
                    val cameraUpdate = CameraUpdateFactory.newLatLngZoom(LatLng(address.latitude, address.longitude), 15.toFloat())
                    // The camera centres on the same first match as the marker, at zoom level 15.
                    map.moveCamera(cameraUpdate)


                }
            }
        }.start()
    }

    /**
     * Ausgelagerter Code zum Verstecken des Progress-Loaders
     */
    fun hideProgress() {
        // Used by both request callbacks and by showUnknownError, so the spinner is hidden on
        // every outcome.
        progressLayout.visibility = View.GONE
    }

    /**
     * Ausgelagerter COde zum Anzeigen einer unerwarteten Fehlermeldung
     * Standardfehlercode ist 999
     */
    fun showUnknownError() {

        // Hides the spinner first, because onFailure calls this directly without calling
        // hideProgress itself.
        hideProgress()

        Log.d("", "unknown error")
        // The overlay text comes from ErrorMessages for code 999; only the text and the overlay
        // change here, and the request is not retried.
        errorTextView.text = ErrorMessages.getErrorMessage(999)

        // in ApplicationContext
        ApplicationContext.showLayoutTemporarily(errorLayout)
    }



    // COMPANION OBJECT
    companion object {

        // Standardwert für Intent-Extras
        const val DEFAULT_CODE = 0

        /**
         * Zeigt je nach HTTP-Code und Fehler-JSON die passende Fehlermeldung an
         */
        fun handleResponseError(activity: DetailStudioAtelierActivity, response: Response<*>) {

            // HTTP-Code
            val httpCode = response.code()

            // Nach HTTP-Code unterscheiden
            when(httpCode) {

                // Error-JSON erwartet
                404 -> {
                    // A 404 whose JSON has error in 901..999 shows a message. Any other error
                    // value leaves the overlay hidden; a missing "error" key or an unreadable
                    // body shows the unknown error.
                    try {
                        // Reading the error body as a string can throw IOException, which the
                        // catch below turns into the unknown-error overlay.
                        val responseStr = response.errorBody()!!.string()

                        val responseJson = JSONObject(responseStr)

                        // getInt throws JSONException when the key is missing or not numeric. For
                        // example, {"error": 905} shows message 950, {"error": 42} shows nothing,
                        // and an HTML body ends in the unknown error.
                        val error = responseJson.getInt("error")
                        if (error in 901..999) {

                            // Fehlertext anpassen
                            activity.errorTextView.text = ErrorMessages.getErrorMessage(950)

                            // Overlay anzeigen
                            ApplicationContext.showLayoutTemporarily(activity.errorLayout)

                        }

                    } catch (jsone: JSONException) {
                        // The stack trace is printed and showUnknownError then sets code 999 and
                        // shows the overlay.
                        jsone.printStackTrace()
                        activity.showUnknownError()
                    } catch (ioe: IOException) {
                        ioe.printStackTrace()
                        activity.showUnknownError()
                    }
                }

                else -> {

                    // Standard-Fehler-Overlay zeigen
                    activity.errorTextView.text = ErrorMessages.getErrorMessage(0)
                    // Reached for every unsuccessful code other than 404, for example 500 or 401,
                    // and always shows the message for code 0 without reading the body.
                    ApplicationContext.showLayoutTemporarily(activity.errorLayout)

                }
            }

        }

    }

}
