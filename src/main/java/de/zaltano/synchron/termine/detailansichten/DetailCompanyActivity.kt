/*
 * Shows the contact details of one employer: the id from the launching intent is sent through a
 * REST call, and the returned record fills the name, phone, email, address and website rows. Each
 * contact button starts disabled and is enabled only when its field is a non-empty string; an
 * empty field hides that row's icon and text instead. A successful response then requests the map,
 * whose callback geocodes the address on a background thread and places a marker on the UI thread.
 * The pending call is kept so onDestroy can cancel it, and the failure callback of a cancelled
 * call leaves the UI untouched.
 */
package de.zaltano.synchron.termine.detailansichten

import app.termine.detail.contact.CompanyWebsiteListener
import app.termine.detail.contact.CompanyMapListener
import app.termine.detail.contact.CompanyEmailListener
import app.termine.detail.contact.CompanyDialListener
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
import de.zaltano.synchron.model.DetailEmployerDataObject
import de.zaltano.synchron.webservice.Utility
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.OnMapReadyCallback
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

class DetailCompanyActivity : AppCompatActivity(), OnMapReadyCallback {

    lateinit var mTitleTextView : TextView
    lateinit var mNameTextView : TextView
    lateinit var mPhoneTextView : TextView
    lateinit var mEmailTextView : TextView
    lateinit var mLocationTextView : TextView
    lateinit var mWebsiteTextView : TextView

    lateinit var mMapView : MapFragment

    lateinit var mPhoneImageView: ImageView
    lateinit var mEmailImageView: ImageView
    lateinit var mLocationImageView: ImageView
    lateinit var mWebsiteImageView: ImageView

    lateinit var mPhoneImageButton: ImageButton
    lateinit var mEmailImageButton: ImageButton
    lateinit var mLocationImageButton: ImageButton
    lateinit var mWebsiteImageButton: ImageButton

    /**
     * Assigned only in a successful response; onMapReady reads it, which works because getMapAsync
     * is called only after that assignment.
     */
    lateinit var mEmployerDataObject : DetailEmployerDataObject

    /**
     * Set once in onCreate; getIntExtra returns a plain Int, so the later !! on this value cannot
     * fail.
     */
    var companyId: Int? = null

    /**
     * Kept so onDestroy can cancel the request if the activity closes while it is still running.
     */
    private var mDetailEmployerCall: Call<DetailEmployerDataObject>? = null

    lateinit var mProgressLayout : RelativeLayout
    lateinit var mErrorLayout : RelativeLayout

    internal lateinit var mErrorTextView: TextView

    companion object {
        /**
         * Used when the intent carries no company extra, in which case the request asks for id 0.
         */
        const val DEFAULT_COMPANY_ID = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_detail_company)

        mProgressLayout = findViewById(R.id.progress_layout) as RelativeLayout

        mErrorLayout = findViewById(R.id.overlay_error_layout) as RelativeLayout
        mErrorTextView = findViewById(R.id.overlay_error_text_view) as TextView

        mProgressLayout.setVisibility(View.GONE)

        mTitleTextView = findViewById(R.id.detail_company_title_text_view) as TextView

        val companyIconImageView: ImageView = findViewById(R.id.detail_company_icon_image_view) as ImageView

        mNameTextView = findViewById(R.id.detail_company_name_text_view) as TextView

        mMapView = (fragmentManager.findFragmentById(R.id.detail_company_map_view)) as MapFragment

        mPhoneTextView = findViewById(R.id.detail_phone_text_view) as TextView
        mEmailTextView = findViewById(R.id.detail_mail_text_view) as TextView
        mLocationTextView = findViewById(R.id.detail_location_text_view) as TextView
        mWebsiteTextView = findViewById(R.id.detail_website_text_view) as TextView

        mPhoneImageView = findViewById(R.id.detail_company_phone_icon) as ImageView
        mEmailImageView = findViewById(R.id.detail_company_email_icon) as ImageView
        mLocationImageView = findViewById(R.id.detail_company_location_icon) as ImageView
        mWebsiteImageView = findViewById(R.id.detail_company_website_icon) as ImageView

        companyId = intent.getIntExtra("de.zaltano.synchron.COMPANY", DEFAULT_COMPANY_ID)

        mTitleTextView.setText(resources.getString(R.string.detail_company_title))
        title = resources.getString(R.string.detail_company_title)

        // Shown only for the request; every path through onResponse, and onFailure unless the call
        // was cancelled, hides it again.
        mProgressLayout.setVisibility(View.VISIBLE)

        val restApi = Utility.createRestAPIObject()

        var detailEmployerCall: Call<DetailEmployerDataObject> = restApi.getDetailEmployer(companyId!!)
        mDetailEmployerCall = detailEmployerCall

        // The callback uses the four image buttons, which are assigned further down in onCreate.
        // This works because Retrofit on Android runs callbacks on the main thread, which cannot
        // reach them until onCreate has returned.
        detailEmployerCall.enqueue(object : Callback<DetailEmployerDataObject> {

            override fun onResponse(call: Call<DetailEmployerDataObject>?, response: Response<DetailEmployerDataObject>) {

                mProgressLayout.setVisibility(View.GONE)

                if (response.isSuccessful()) {

                    mEmployerDataObject = response.body()!!

                    mNameTextView.setText(mEmployerDataObject.name)

                    mPhoneTextView.setText(mEmployerDataObject.phone)
                    mEmailTextView.setText(mEmployerDataObject.email)
                    // Joins the address parts, e.g. street "Hauptstr", streetNo "5", zip "12345",
                    // city "Berlin" gives "Hauptstr 5, 12345 Berlin"; onMapReady builds the same
                    // string for geocoding.
                    mLocationTextView.setText( mEmployerDataObject.street + " " +
                            mEmployerDataObject.streetNo + ", " +
                            mEmployerDataObject.zip + " " +
                            mEmployerDataObject.city)

                    mWebsiteTextView.setText(mEmployerDataObject.url)

                    // A non-empty field enables its button; an empty one hides the icon and text,
                    // while the button stays visible but disabled.
                    if ( mEmployerDataObject.phone != "" ) {
                        mPhoneImageButton.setEnabled(true)
                    } else {
                        mPhoneImageView.setVisibility(View.GONE)
                        mPhoneTextView.setVisibility(View.GONE)
                    }

                    if ( mEmployerDataObject.email != "" ) {
                        mEmailImageButton.setEnabled(true)
                    } else {
                        mEmailImageView.setVisibility(View.GONE)
                        mEmailTextView.setVisibility(View.GONE)
                    }

                    // The location row depends on city, whereas the map marker in onMapReady
                    // depends on street, so either can appear without the other.
                    if ( mEmployerDataObject.city != "" ) {
                        mLocationImageButton.setEnabled(true)
                    } else {
                        mLocationImageView.setVisibility(View.GONE)
                        mLocationTextView.setVisibility(View.GONE)
                    }

                    if ( mEmployerDataObject.url != "" ) {
                        mWebsiteImageButton.setEnabled(true)
                    } else {
                        mWebsiteImageView.setVisibility(View.GONE)
                        mWebsiteTextView.setVisibility(View.GONE)
                    }

                    // The map is requested only here, so onMapReady never runs before the employer
                    // record exists.
                    mMapView.getMapAsync(this@DetailCompanyActivity)

                }
                else
                {
                    // Only a 404 whose JSON "error" lies in 901..999 shows the 950 message. Other
                    // 404s, or a body that fails to parse, show the general message.
                    if(response.code() == 404)
                    {
                        // Stays false when the body is not JSON, has no integer "error", or the
                        // number is out of range; e.g. error 950 shows message 950, while error
                        // 1000 falls through to message 0.
                        var shown = false
                        try {

                            val objectApi = JSONObject(response.errorBody()!!.string())
                            val errNo = objectApi.getInt("error")

                            if( errNo >= 901 && errNo <= 999 )
                            {
                                mErrorTextView.setText(ErrorMessages.getErrorMessage(950))

                                ApplicationContext.showLayoutTemporarily(mErrorLayout)
                                shown = true
                            }

                        } catch (e: JSONException) {
                            e.printStackTrace()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }

                        if (!shown) {
                            mErrorTextView.setText(ErrorMessages.getErrorMessage(0))

                            ApplicationContext.showLayoutTemporarily(mErrorLayout)
                        }
                    }
                    else
                    {
                        mErrorTextView.setText(ErrorMessages.getErrorMessage(0))

                        ApplicationContext.showLayoutTemporarily(mErrorLayout)
                    }
                }
            }

            override fun onFailure(call: Call<DetailEmployerDataObject>?, t: Throwable?) {

                // onDestroy cancels the call, which Retrofit reports through onFailure; returning
                // here keeps the views of a closing activity untouched.
                if (call?.isCanceled == true) return

                mProgressLayout.setVisibility(View.GONE)

                Log.d("", "unknown error")

                // Transport or conversion failures use message 999, distinct from message 0 used
                // for unexpected HTTP responses.
                mErrorTextView.setText(ErrorMessages.getErrorMessage(999))

                ApplicationContext.showLayoutTemporarily(mErrorLayout)

                t?.printStackTrace();
            }
        })

        mPhoneImageButton = findViewById(R.id.detail_company_phone_image_button) as ImageButton
        // Disabled until onResponse finds the matching field non-empty; the same rule applies to
        // the three buttons below.
        mPhoneImageButton.setEnabled(false)
        mPhoneImageButton.setOnClickListener(CompanyDialListener(this))

        mEmailImageButton = findViewById(R.id.detail_company_mail_image_button) as ImageButton
        mEmailImageButton.setEnabled(false)
        mEmailImageButton.setOnClickListener(CompanyEmailListener(this))

        mLocationImageButton = findViewById(R.id.detail_company_location_image_button) as ImageButton
        mLocationImageButton.setEnabled(false)
        mLocationImageButton.setOnClickListener(CompanyMapListener(this))

        mWebsiteImageButton = findViewById(R.id.detail_company_website_image_button) as ImageButton
        mWebsiteImageButton.setEnabled(false)
        mWebsiteImageButton.setOnClickListener(CompanyWebsiteListener(this))
    }

    override fun onDestroy() {
        // Cancelling before super.onDestroy stops the response from reaching the callbacks of a
        // destroyed activity.
        mDetailEmployerCall?.cancel()
        super.onDestroy()
    }

    override fun onMapReady(googleMap: GoogleMap) {

        // Without a street no geocoding happens, and the map keeps its default view with no
        // marker.
        if (mEmployerDataObject.street != "") {
            val geocoder = Geocoder(this) as Geocoder
            // Street, streetNo, zip and city are joined as a full address. Up to 5 matches are
            // requested, but only the first is used.
            val query = mEmployerDataObject.street + " " + mEmployerDataObject.streetNo + ", " +
                    mEmployerDataObject.zip + " " + mEmployerDataObject.city
            // The geocoder lookup blocks on I/O, so it runs on a separate thread; the result comes
            // back through runOnUiThread because the map must be changed on the main thread.
            Thread {
                val adressList = try {
                    geocoder.getFromLocationName(query, 5)
                } catch (e: IOException) {
                    e.printStackTrace()
                    // An I/O error becomes null, which the UI step treats the same as finding no
                    // match.
                    null
                }
                runOnUiThread {
                    // isDestroyed covers the activity closing while the lookup ran; an empty
                    // result list leaves the map unchanged.
                    if (!isDestroyed && adressList != null && adressList.size > 0) {
                        val loc = adressList.get(0) as Address


                        val markerOptions = MarkerOptions()

                        markerOptions.position(LatLng(loc.latitude, loc.longitude))
                        markerOptions.title(mEmployerDataObject.name)

                        googleMap.addMarker(markerOptions)

                        // Centres on the same coordinates as the marker at zoom level 15, and
                        // moveCamera jumps there without animation.
                        val update = CameraUpdateFactory.newLatLngZoom(LatLng(
                                loc.latitude, loc.longitude), 15f)

                        // Move the camera to the employer's position
                        googleMap.moveCamera(update)
                    }
                }
            }.start()
        }
    }
}
