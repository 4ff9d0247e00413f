/*
 * Runs the app's main screen: a sliding side drawer of menu rows, a content frame whose fragment
 * decides which action bar items show, a settings overlay, and progress and error overlays.
 * onCreate builds the views and drawer, adds the dates list fragment, and then, if the launch
 * intent came from a push notification, opens the screen for it. Each time the screen resumes, it
 * fetches the account status, marks the app active in preferences, and may add an accounting
 * fragment for a company passed in the intent. Each time its fragments resume, it starts an update
 * check, resubmits a stored purchase and ensures a push token. The companion helpers let network
 * callbacks hide the progress layer and show the error overlay.
 */
package de.zaltano.synchron.main

import app.util.ErrorMessages

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu
import com.joanzapata.iconify.IconDrawable
import com.joanzapata.iconify.fonts.FontAwesomeIcons

import de.zaltano.synchron.ApplicationContext
import de.zaltano.synchron.R
import de.zaltano.synchron.gagen.GageEditActivity
import de.zaltano.synchron.model.AccountStatusDataObject
import de.zaltano.synchron.model.DateDataObject
import de.zaltano.synchron.model.InAppPurchaseDataObject
import de.zaltano.synchron.model.ProductionTypeDataObject
import de.zaltano.synchron.model.SalaryDataObject
import de.zaltano.synchron.model.SectionSalaryDataObject
import de.zaltano.synchron.model.SettingsDispotoolDataObject
import de.zaltano.synchron.prebookings.PrebookingEditActivity
import de.zaltano.synchron.termine.TerminSucheActivity
import de.zaltano.synchron.termine.detailansichten.DetailProductionActivity
import de.zaltano.synchron.termine.detailansichten.DetailRoleActivity
import de.zaltano.synchron.utils.AlertDialogActivity
import de.zaltano.synchron.webservice.Utility

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesUtilLight
import com.google.android.gms.tasks.TaskExecutors
import com.google.firebase.messaging.FirebaseMessaging
import ui.helpers.UiHelper

import app.accounting.ui.AccountingFragment
import app.gage.SalaryListFragment
import app.main.AccountStatusCallback
import app.main.ComfortPackageClickListener
import app.main.DrawerItemClickListener
import app.main.EventsTimeUpCheckListener
import app.main.ExitAppDialogListener
import app.main.FcmTokenListener
import app.main.FreemiumLimitCallback
import app.main.LogoutResponseCallback
import app.main.OpenMainClickListener
import app.main.PaymentStatusCheckedListener
import app.main.ProductionCheckListener
import app.main.PurchaseClearCallback
import app.main.SimpleDismissListener
import app.main.PlayStoreOpenListener
import prebooking.list.PrebookingListFragment
import app.termine.listeners.DateListFragment
import app.ui.AppUtils
import app.ui.UpdateChecker

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback

import java.io.IOException
import java.util.ArrayList

class SynchronMainActivity : SlidingFragmentActivity(), UpdateChecker.UpdateListener {

    /**
     * The drawer row whose highlight view getView last made visible while the dates fragment was
     * visible; later redraws re-show the highlight on this same row object.
     */
    @JvmField var highlightedRow: View? = null

    /**
     * Drawer positions follow this order. DrawerAdapter branches on positions 0, 1, 2 and 8, so
     * reordering titles also requires changing those checks, menuIcons and menuIconResIds, which
     * are index-aligned with these 12 entries.
     */
    @JvmField val menuTitles = arrayOf("Termine", "Buchhaltung", "GVL-Connect", "Stammdaten", "Standardgagen", "Voranmeldungen", "Statistiken", "Mein Konto", "FAQs & Support", "Einstellungen", "Rechtliches", "Abmelden")
    /**
     * Only the entries at positions 2 and 8 are drawn, as plain resources; every other row takes
     * its icon from menuIcons.
     */
    val menuIconResIds = intArrayOf(R.drawable.ic_calendar_synchron, R.drawable.ic_calendar_synchron, R.drawable.ic_calendar_synchron, R.drawable.ic_person_synchron, R.drawable.ic_person_synchron, R.drawable.ic_person_synchron, R.drawable.ic_person_synchron, R.drawable.ic_person_synchron, R.drawable.ic_person_synchron, R.drawable.ic_person_synchron, R.drawable.ic_person_synchron, R.drawable.ic_person_synchron)
    /**
     * Built in onCreate. setupDrawer attaches no adapter while this is null.
     */
    var menuIcons: Array<IconDrawable>? = null

    @JvmField var slidingMenu: SlidingMenu? = null
    var drawerList: ListView? = null
    /**
     * Starts as the first drawer title, "Termine", and is replaced by every call to setTitle.
     */
    var currentTitle: String? = menuTitles[0]
    /**
     * Created in onCreate. getView for row 0 and onActivityResult for request 1 dereference it
     * with !!, so it must exist before the drawer draws or a date comes back.
     */
    @JvmField var contentFragment: DateListFragment? = null
    /**
     * Not assigned in this class. onActivityResult for request 500 dereferences it with !!, so it
     * has to be set before a new salary is returned.
     */
    @JvmField var salaryFragment: SalaryListFragment? = null
    /**
     * Flipped between VISIBLE and INVISIBLE by toggleSettingsOverlay, which slides it in or out.
     */
    @JvmField var settingsOverlay: RelativeLayout? = null
    /**
     * Shown while network calls run; hideProgress and hideProgressWithError hide it again.
     */
    @JvmField var progressLayout: RelativeLayout? = null
    /**
     * Together with errorTextView, this is filled and shown temporarily by handleErrorResponse and
     * hideProgressWithError.
     */
    var errorOverlayLayout: RelativeLayout? = null
    var errorTextView: TextView? = null
    /**
     * Starts as an empty object in onCreate. The drawer badge on row 1 reads its id and the two
     * counters.
     */
    @JvmField var accountStatus: AccountStatusDataObject? = null
    /**
     * Holds the menu last built by onCreateOptionsMenu.
     */
    @JvmField var optionsMenu: Menu? = null
    /**
     * Set while a stored purchase is being submitted. While true, onResume skips the account
     * status request and does not show the progress layer; hideProgress and hideProgressWithError
     * clear it.
     */
    var loading: Boolean = false

    /**
     * Always true, so the home button always opens or closes the sliding menu.
     */
    val slidingEnabled = true
    /**
     * The company id that last caused an AccountingFragment to be added. Starting at -1 ensures
     * the first intent with a real id is handled, and it stops the same intent from adding a
     * second fragment on a later resume.
     */
    var companyId: Int? = -1

    /**
     * Assigned in onCreate before menuIcons and setupDrawer, because both the icons and the
     * DrawerAdapter constructor (appContext!!) need it.
     */
    @JvmField var appContext: Context? = null

    /**
     * Set in onResumeFragments to the stored push id, or to an empty string when a new token has
     * to be requested.
     */
    @JvmField var fcmRegistrationId: String? = null

    /**
     * Backs the drawer list. values, drawResources and imageResources are read by the same
     * position, so all three need at least as many entries as values.
     */
    inner class DrawerAdapter(val values: Array<String>, val drawResources: Array<IconDrawable>, val imageResources: IntArray) : ArrayAdapter<String>(appContext!!, R.layout.drawerlistitem_layout, values) {

        /**
         * Inflates a fresh row on every call, without reusing convertView. It then sets the
         * highlight, title, icon and badge according to the position.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val row: View

            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            row = inflater.inflate(R.layout.drawerlistitem_layout, parent, false)

            val textView = row.findViewById<View>(R.id.drawerlistitem_text) as TextView
            val imageView = row.findViewById<View>(R.id.drawerlistitem_image) as ImageView
            val numberBgImageView = row.findViewById<View>(R.id.menu_item_number_bg_image_view) as ImageView
            val numberTextView = row.findViewById<View>(R.id.menu_item_number_text_view) as TextView

            // Row 0 shows its highlight when the dates fragment is visible, and remembers the row.
            // Otherwise it makes the highlight visible again on the row it remembered earlier, not
            // on the newly inflated one.
            if (position == 0) {
                val fragment = contentFragment!!
                if (fragment.isVisible) {
                    val view = row.findViewById<View>(R.id.highlight_row_view) as RelativeLayout
                    view.visibility = View.VISIBLE
                    highlightedRow = row
                } else {
                    if (highlightedRow != null) {
                        val v = highlightedRow!!.findViewById<View>(R.id.highlight_row_view) as RelativeLayout
                        v.visibility = View.VISIBLE
                    }
                }
            }

            textView.text = values[position]

            // Positions 2 and 8 use drawable resources from imageResources; all others use the
            // icon font drawables.
            if (position == 2 || position == 8) {
                imageView.setImageResource(imageResources[position])
            } else {
                imageView.setImageDrawable(drawResources[position])
            }

            // The badge on row 1 appears only when accountStatusId is not 0 and at least one
            // counter is positive. It shows their sum: newSesamGS 2 and newSesamSV 3 display "5".
            // Status id 0, or both counters at 0, hides it.
            if (position == 1) {
                if (accountStatus!!.accountStatusId != 0 && (accountStatus!!.newSesamGS > 0 || accountStatus!!.newSesamSV > 0)) {
                    numberBgImageView.visibility = View.VISIBLE
                    numberTextView.visibility = View.VISIBLE
                    numberTextView.text = "" + (accountStatus!!.newSesamGS + accountStatus!!.newSesamSV)
                } else {
                    numberBgImageView.visibility = View.INVISIBLE
                    numberTextView.visibility = View.INVISIBLE
                }
            } else {
                numberBgImageView.visibility = View.INVISIBLE
                numberTextView.visibility = View.INVISIBLE
            }

            // Row 2 always shows a star in the badge image, overriding the INVISIBLE set just
            // above, while the number text stays hidden. Tapping the star goes to
            // ComfortPackageClickListener.
            if (position == 2) {
                numberBgImageView.setImageDrawable(IconDrawable(context, FontAwesomeIcons.fa_star).colorRes(R.color.icns_blue_synchron).actionBarSize().current)
                numberBgImageView.visibility = View.VISIBLE
                numberBgImageView.setOnClickListener(ComfortPackageClickListener(this@SynchronMainActivity))
            }

            return row
        }
    }

    /**
     * The order matters: views are looked up only after setContentView, and appContext is assigned
     * before the icons and the drawer adapter that read it. The dates fragment is committed before
     * any notification screen is started, so this activity already has content when the user
     * returns to it.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTheme(R.style.ActionBarWithIndicatorTheme)
        accountStatus = AccountStatusDataObject()

        setContentView(R.layout.synchronmainactivity_layout)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setIcon(android.R.color.transparent)

        progressLayout = findViewById(R.id.progress_layout) as RelativeLayout
        progressLayout!!.visibility = View.GONE

        errorOverlayLayout = findViewById(R.id.overlay_error_layout) as RelativeLayout
        errorTextView = findViewById(R.id.overlay_error_text_view) as TextView

        settingsOverlay = findViewById(R.id.overlay_settings_layout) as RelativeLayout
        // The radio buttons get their checked state from preferences before their listeners are
        // attached, so the initial setup does not fire ProductionCheckListener. Only the
        // production button gets a listener.
        val directorRadioButton = findViewById(R.id.date_settings_director_button) as RadioButton
        val productionRadioButton = findViewById(R.id.date_settings_production_button) as RadioButton
        val showProductionRadio = ApplicationContext.preferences.getBoolean("show_production", false)
        if (showProductionRadio) {
            productionRadioButton.isChecked = true
        } else {
            directorRadioButton.isChecked = true
        }
        productionRadioButton.setOnCheckedChangeListener(ProductionCheckListener(this))
        val eventsTimeUpRadioButton = findViewById(R.id.date_settings_time_up_button) as RadioButton
        val eventsTimeDownRadioButton = findViewById(R.id.date_settings_time_down_button) as RadioButton
        // Same pattern for sort direction. The stored flag picks the up or the down button, and
        // only the up button reports changes.
        if (ApplicationContext.preferences.getBoolean("show_events_time_up", false)) {
            eventsTimeUpRadioButton.isChecked = true
        } else {
            eventsTimeDownRadioButton.isChecked = true
        }
        eventsTimeUpRadioButton.setOnCheckedChangeListener(EventsTimeUpCheckListener(this))
        val paymentCheckBox = findViewById(R.id.date_settings_payment_checkbox) as CheckBox
        // Checked state is set before the listener is attached, so restoring the preference does
        // not trigger PaymentStatusCheckedListener.
        paymentCheckBox.isChecked = ApplicationContext.preferences.getBoolean("show_payment_status", false)
        paymentCheckBox.setOnCheckedChangeListener(PaymentStatusCheckedListener(this))
        ((findViewById(R.id.overlay_settings_empty_area) as RelativeLayout?)!!).setOnClickListener(OpenMainClickListener(this))

        // The inflated frame becomes the view behind the sliding menu. The menu itself comes from
        // the activity's helper.
        setBehindContentView(layoutInflater.inflate(R.layout.slidingmenu_frame, null))
        slidingMenu = mHelper.slidingMenu

        // The behind offset is the screen width minus 260dp, which leaves the menu panel 260dp
        // wide. For example, on a 1080px screen at density 3, 260dp is 780px, so the offset is
        // 300px.
        val display = windowManager.defaultDisplay
        @Suppress("DEPRECATION")
        val width = display.width

        slidingMenu!!.setBehindOffset(width - AppUtils.dpToPx(this, 260f).toInt())
        slidingMenu!!.touchModeAbove = 1

        // The drawer list lives inside the sliding menu's view and may be absent, which
        // setupDrawer tolerates.
        drawerList = mHelper.slidingMenu.findViewById(R.id.left_drawer) as ListView?

        appContext = applicationContext
        // Twelve icons in the same order as menuTitles, all tinted with the same color. The
        // entries at positions 2 and 8 are built but not shown, because getView uses resources
        // there.
        menuIcons = arrayOf(IconDrawable(appContext, FontAwesomeIcons.fa_calendar_o).colorRes(R.color.blue_synchron).actionBarSize(), IconDrawable(appContext, FontAwesomeIcons.fa_book).colorRes(R.color.blue_synchron).actionBarSize(), IconDrawable(appContext, FontAwesomeIcons.fa_calendar_o).colorRes(R.color.blue_synchron).actionBarSize(), IconDrawable(appContext, FontAwesomeIcons.fa_user).colorRes(R.color.blue_synchron).actionBarSize(), IconDrawable(appContext, FontAwesomeIcons.fa_money).colorRes(R.color.blue_synchron).actionBarSize(), IconDrawable(appContext, FontAwesomeIcons.fa_bookmark_o).colorRes(R.color.blue_synchron).actionBarSize(), IconDrawable(appContext, FontAwesomeIcons.fa_table).colorRes(R.color.blue_synchron).actionBarSize(), IconDrawable(appContext, FontAwesomeIcons.fa_key).colorRes(R.color.blue_synchron).actionBarSize(), IconDrawable(appContext, FontAwesomeIcons.fa_question).colorRes(R.color.blue_synchron).actionBarSize(), IconDrawable(appContext, FontAwesomeIcons.fa_cog).colorRes(R.color.blue_synchron).actionBarSize(), IconDrawable(appContext, FontAwesomeIcons.fa_calendar_o).colorRes(R.color.blue_synchron).actionBarSize(), IconDrawable(appContext, FontAwesomeIcons.fa_power_off).colorRes(R.color.blue_synchron).actionBarSize())

        // Runs only after menuIcons exists; otherwise setupDrawer would leave the list without an
        // adapter.
        this.setupDrawer()

        setSlidingActionBarEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(currentTitle)

        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        contentFragment = DateListFragment()
        // DateListFragment is the first fragment in content_frame. Drawer row 0 and the options
        // menu both rely on contentFragment being set.
        ft.add(R.id.content_frame, contentFragment!!)
        ft.commit()

        // Opens the screen that belongs to a tapped push notification
        val intent = intent
        // These extras arrive when a push notification opens the activity. type defaults to 0 when
        // the extra is missing, which means a normal launch, so nothing more happens.
        val type = intent.getIntExtra("de.zaltano.synchron.FCM_TYPE", 0)
        val savedEventDateId = intent.getIntExtra("de.zaltano.synchron.FCM_OBJECT_ID", 0)
        val message = intent.getStringExtra("de.zaltano.synchron.FCM_MESSAGE")
        if (type == 0) {
            return
        }

        val intent1: Intent
        // Type 10 opens a role detail and type 11 a production detail, each with the object id.
        // Any other type opens AlertDialogActivity with the message, which may be null. The type
        // is forwarded only for 1, 20 and 21.
        if (type == 10) {
            intent1 = Intent(this, DetailRoleActivity::class.java)
            intent1.putExtra("de.zaltano.synchron.ROLE", savedEventDateId)
        } else if (type == 11) {
            intent1 = Intent(this, DetailProductionActivity::class.java)
            intent1.putExtra("de.zaltano.synchron.PRODUCTION", savedEventDateId)
        } else {
            intent1 = Intent(this, AlertDialogActivity::class.java)
            if (type == 1 || type == 20 || type == 21) {
                intent1.putExtra("de.zaltano.synchron.FCM_TYPE", type)
            }
            intent1.putExtra("de.zaltano.synchron.FCM_MESSAGE", message)
        }
        startActivity(intent1)
    }

    /**
     * Runs every time the fragments resume, so the update check, the purchase resubmission and the
     * push token check repeat on each return to the screen.
     */
    public override fun onResumeFragments() {
        super.onResumeFragments()

        ((UpdateChecker(this, this) as android.os.AsyncTask<*, *, *>) as android.os.AsyncTask<Void, Void, Boolean?>).execute()

        // A purchase left in private preferences is submitted again only when both the product id
        // and the receipt are non-empty. PurchaseClearCallback handles the reply, and loading
        // stays true until a hide helper clears it.
        val prefs = getSharedPreferences("de.zaltano.synchron", Context.MODE_PRIVATE)
        val productIdentifier = prefs.getString("de.zaltano.synchron.PURCHASED_PRODUCT_ID", "")
        val purchaseData = prefs.getString("de.zaltano.synchron.PURCHASE_DATA", "")

        if (productIdentifier != "" && purchaseData != "") {
            loading = true
            val inAppPurchaseDataObject = InAppPurchaseDataObject()
            inAppPurchaseDataObject.productIdentifier = productIdentifier
            inAppPurchaseDataObject.receipt = purchaseData
            progressLayout!!.visibility = View.VISIBLE
            Utility.createRestAPIObject(true).submitProductPurchased(inAppPurchaseDataObject).enqueue(PurchaseClearCallback(this))
        }

        // A stored push id is reused only when it is non-empty and was saved under the current
        // version code. Otherwise fcmRegistrationId is left empty and a new token is requested,
        // which FcmTokenListener receives on the main thread.
        if (checkPlayServices()) {
            val context = appContext
            val prefs1 = ApplicationContext.preferences
            val storedRegistrationId = prefs1.getString("de.zaltano.synchron.FCM_REGISTRATION_ID", "")!!
            var registrationId = ""
            if (storedRegistrationId.length == 0) {
                Log.i("SynchronMainActivity", "Registration not found.")
            } else {
                // A stored id is only valid for the app version it was registered with
                val registeredVersion = prefs1.getInt("de.zaltano.synchron.APP_VERSION", Integer.MIN_VALUE)
                if (registeredVersion == getAppVersionCode(context!!)) {
                    registrationId = storedRegistrationId
                } else {
                    Log.i("SynchronMainActivity", "App version changed.")
                }
            }

            fcmRegistrationId = registrationId
            if (registrationId.length == 0) {
                FirebaseMessaging.getInstance().token.addOnCompleteListener(TaskExecutors.MAIN_THREAD, FcmTokenListener(this))
            }
        } else {
            Log.i("SynchronMainActivity", "No valid Google Play Services APK found.")
        }
    }

    /**
     * Returns true only when the availability check returns 0. A user-recoverable problem shows
     * the Play services error dialog; any other problem finishes the activity. Both cases return
     * false. onResume also calls this, so a dialog can reappear on every resume.
     */
    fun checkPlayServices(): Boolean {
        val resultCode = GooglePlayServicesUtilLight.isGooglePlayServicesAvailable(this, 12451000)
        if (resultCode != 0) {
            if (GooglePlayServicesUtilLight.isUserRecoverableError(resultCode)) {
                // When services may be updating, a fixed code replaces resultCode, so the dialog
                // describes that state instead.
                val code = if (GooglePlayServicesUtilLight.isPlayServicesPossiblyUpdating(this, resultCode)) 18 else resultCode
                val dialog = GoogleApiAvailability.getInstance().getErrorDialog(this, code, 9000, null)
                dialog.show()
            } else {
                Log.i("SynchronMainActivity", "This device is not supported.")
                finish()
            }
            return false
        }
        return true
    }

    /**
     * Only INVISIBLE counts as hidden. Any other visibility, including GONE, is treated as shown
     * and slides the overlay out.
     */
    fun toggleSettingsOverlay() {
        Log.d("SynchronMainActivity", "animate settings overlay")
        if (this.settingsOverlay!!.visibility == View.INVISIBLE) {
            Log.d("SynchronMainActivity", "settings SHOW")
            settingsOverlay!!.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in))
            settingsOverlay!!.visibility = View.VISIBLE
        } else {
            Log.d("SynchronMainActivity", "settings GONE")
            settingsOverlay!!.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out))
            settingsOverlay!!.visibility = View.INVISIBLE
        }
    }

    /**
     * Request 500 comes from the "Gage hinzufügen" action and adds the returned salary to the
     * salary list. Request 1 adds a returned date to the dates fragment. Cancelled results and
     * other request codes are ignored.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 500 && resultCode == RESULT_OK) {
            val salary = data!!.getParcelableExtra<SalaryDataObject>("de.zaltano.synchron.SALARY")
            val productionTypeTitle = data.getStringExtra("de.zaltano.synchron.PRODUCTION_TYPE_TITLE")
            // When a production type title comes back, a new production type replaces the salary's
            // own. Its id defaults to 0, and its name and title both come from the same title
            // extra.
            if (productionTypeTitle != null) {
                val productionType = ProductionTypeDataObject()
                productionType.productionTypeId = data.getIntExtra("de.zaltano.synchron.PRODUCTION_TYPE_ID", 0)
                productionType.name = data.getStringExtra("de.zaltano.synchron.PRODUCTION_TYPE_TITLE")
                productionType.title = productionTypeTitle
                salary!!.productionType = productionType
            }

            // The salary fragment may not have sections yet, so an empty list is created before
            // grouping.
            val s = salaryFragment
            if (s!!.sections == null) {
                s.sections = ArrayList()
            }
            // The salary joins the first section whose title matches its production type title,
            // ignoring case. For example, "film" joins an existing "Film" section. With no match,
            // a new section with that title is appended. Both salary and productionType must be
            // non-null here.
            val productionTypeTitle1 = salary!!.productionType!!.title
            val section = s.sections.firstOrNull { it.title.equals(productionTypeTitle1, ignoreCase = true) }
            if (section != null) {
                section.salaries.add(salary)
            } else {
                val sectionSalaryDataObject = SectionSalaryDataObject()
                sectionSalaryDataObject.title = salary.productionType!!.title
                sectionSalaryDataObject.salaries = ArrayList()
                sectionSalaryDataObject.salaries.add(salary)
                s.sections.add(sectionSalaryDataObject)
            }

            // The fragment rebuilds its list from the updated sections before the adapter is told
            // to redraw.
            s.updateList()
            s.adapter.notifyDataSetChanged()
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // A result without a DATE extra adds nothing.
            val dateDataObject = data!!.getParcelableExtra<DateDataObject>("de.zaltano.synchron.DATE")
            if (dateDataObject != null) {
                contentFragment!!.addDate(dateDataObject)
            }
        }
    }

    /**
     * The title is cast to String, so callers must pass a String; for example, a SpannableString
     * would throw ClassCastException.
     */
    override fun setTitle(title: CharSequence) {
        currentTitle = title as String
        supportActionBar!!.setTitle(currentTitle)
    }

    /**
     * The adapter is replaced on each call, and set to null while menuIcons is missing. The click
     * listener and single choice mode apply only when the list exists.
     */
    fun setupDrawer() {
        if (drawerList != null) {
            drawerList!!.adapter = if (menuIcons == null) null else DrawerAdapter(menuTitles, menuIcons!!, menuIconResIds)
        }
        drawerList?.setOnItemClickListener(DrawerItemClickListener(this))
        drawerList?.choiceMode = ListView.CHOICE_MODE_SINGLE
    }

    /**
     * Does nothing for a current version. For an outdated one it shows a dialog that cannot be
     * cancelled, so the user must choose between opening the store and the exit listener.
     */
    override fun onUpdateChecked(versionIsOutdated: Boolean) {
        if (!versionIsOutdated) {
            return
        }

        val builder = android.app.AlertDialog.Builder(this) as? android.app.AlertDialog.Builder
        (builder as? android.app.AlertDialog.Builder)?.setMessage(getString(R.string.update_dialog_message))
        (builder as? android.app.AlertDialog.Builder)?.setPositiveButton(getString(R.string.update_dialog_ok), PlayStoreOpenListener(this))
        (builder as? android.app.AlertDialog.Builder)?.setNegativeButton(getString(R.string.update_dialog_cancel), ExitAppDialogListener.instance)
        (builder as? android.app.AlertDialog.Builder)?.setCancelable(false)
        (builder as? android.app.AlertDialog.Builder)?.show()
    }

    /**
     * Adds five items in a fixed order, so index 0 is "Einstellungen", 1 "Suche", 2 "Neu", 3 "Gage
     * hinzufügen" and 4 "Voranmeldung hinzufügen". The fragment in the content frame then decides
     * which are visible. That fragment must exist, and its class is compared exactly, so a
     * subclass falls into the last branch.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)

        optionsMenu = menu

        menu.add("Einstellungen").setIcon(IconDrawable(this, FontAwesomeIcons.fa_gear).colorRes(R.color.white_background).actionBarSize()).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
        menu.add("Suche").setIcon(IconDrawable(this, FontAwesomeIcons.fa_search).colorRes(R.color.white_background).actionBarSize()).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
        menu.add("Neu").setIcon(R.drawable.icn_add_white).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
        menu.add("Gage hinzufügen").setIcon(R.drawable.icn_add_white).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
        menu.add("Voranmeldung hinzufügen").setIcon(R.drawable.icn_add_white).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)

        // The visible actions depend on the fragment shown in the content frame
        val fragment = supportFragmentManager.findFragmentById(R.id.content_frame)!!
        // Dates list: settings, search and new. Salary list: only "Gage hinzufügen". Prebooking
        // list: only "Voranmeldung hinzufügen". Any other fragment hides all five.
        if (fragment.javaClass == DateListFragment::class.java) {
            menu.getItem(1).isVisible = true
            menu.getItem(2).isVisible = true
            menu.getItem(0).isVisible = true
            menu.getItem(3).isVisible = false
            menu.getItem(4).isVisible = false
        } else if (fragment.javaClass == SalaryListFragment::class.java) {
            menu.getItem(1).isVisible = false
            menu.getItem(2).isVisible = false
            menu.getItem(3).isVisible = true
            menu.getItem(0).isVisible = false
            menu.getItem(4).isVisible = false
        } else if (fragment.javaClass == PrebookingListFragment::class.java) {
            menu.getItem(1).isVisible = false
            menu.getItem(2).isVisible = false
            menu.getItem(3).isVisible = false
            menu.getItem(4).isVisible = true
            menu.getItem(0).isVisible = false
        } else {
            menu.getItem(3).isVisible = false
            menu.getItem(1).isVisible = false
            menu.getItem(2).isVisible = false
            menu.getItem(0).isVisible = false
            menu.getItem(4).isVisible = false
        }

        return true
    }

    /**
     * Items are matched by their title text, so each string here must equal the one added in
     * onCreateOptionsMenu. The home button opens the sliding menu, or closes it when it is already
     * showing.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (slidingEnabled) {
                val slidingMenu = mHelper.slidingMenu
                if (slidingMenu.isMenuShowing) {
                    slidingMenu.toggle(true)
                } else {
                    slidingMenu.showMenu(true)
                }
            }
            return true
        } else if (item.title == "Neu") {
            progressLayout!!.visibility = View.VISIBLE
            Utility.createRestAPIObject(true).getAmountOfDatesForFreemium().enqueue(FreemiumLimitCallback(this))
            return true
        } else if (item.title == "Suche") {
            val intent = Intent(this, TerminSucheActivity::class.java)
            startActivity(intent)
            return true
        } else if (item.title == "Gage hinzufügen") {
            val intent = Intent(this, GageEditActivity::class.java)
            intent.putExtra("de.zaltano.synchron.SALARY_IS_NEW", true)
            startActivityForResult(intent, 500)
            return true
        } else if (item.title == "Voranmeldung hinzufügen") {
            Utility.createRestAPIObject(true).getSettingsDispotool().enqueue(object : Callback<SettingsDispotoolDataObject> {
                override fun onResponse(call: Call<SettingsDispotoolDataObject>, response: retrofit2.Response<SettingsDispotoolDataObject>) {
                    hideProgress(this@SynchronMainActivity)
                    if (response.isSuccessful) {
                        if (response.body() != null) {
                            val intent = Intent(this@SynchronMainActivity, PrebookingEditActivity::class.java)
                            startActivity(intent)
                        } else {
                            android.app.AlertDialog.Builder(this@SynchronMainActivity).setTitle("Dispo-Tool").setMessage("Du hast dein Dispo-Tool noch nicht aktiviert. Registriere dich unter www.dispo-tool.de und verknüpfe dein Konto in deiner Studioplan App unter Einstellungen - Dispo-Tool.").setNeutralButton("OK", SimpleDismissListener.INSTANCE).create().show()
                        }
                    } else {
                        handleErrorResponse(this@SynchronMainActivity, response as retrofit2.Response<*>)
                    }
                }

                override fun onFailure(call: Call<SettingsDispotoolDataObject>, t: Throwable) {
                    hideProgressWithError(this@SynchronMainActivity)
                    t.printStackTrace()
                }
            })
            return true
        } else if (item.title == "Einstellungen") {
            toggleSettingsOverlay()
            return true
        }

        // Returning false for unknown items lets the framework or other handlers process them.
        return false
    }

    /**
     * The result of checkPlayServices is ignored here; only its dialog or finish() matters. The
     * ACTIVE flag stays true in preferences from here until onPause.
     */
    public override fun onResume() {
        super.onResume()

        checkPlayServices()

        // Skipped while a purchase submission is running. AccountStatusCallback handles the reply.
        if (!loading) {
            progressLayout!!.visibility = View.VISIBLE

            Utility.createRestAPIObject(true).getAccountStatus().enqueue(AccountStatusCallback(this))
        }

        val prefs1 = ApplicationContext.preferences
        val editor = prefs1.edit()
        editor.putBoolean("de.zaltano.synchron.ACTIVE", true)
        editor.apply()

        // -1 is both the default for a missing extra and the initial companyId. With intent
        // company 7 and companyId -1, an AccountingFragment for 7 is added and companyId becomes
        // 7. The next resume with the same intent adds nothing. The fragment is added on top of
        // the existing content, not swapped in for it.
        val newCompanyId = intent.getIntExtra("de.zaltano.synchron.COMPANY", -1)
        if (newCompanyId != -1 && (companyId == null || companyId != newCompanyId)) {
            companyId = newCompanyId
            val companyName = intent.getStringExtra("de.zaltano.synchron.COMPANY_NAME")
            val accountFragment = AccountingFragment()
            accountFragment.pendingNavigation = true
            accountFragment.companyId = companyId
            accountFragment.companyName = companyName

            val fm = supportFragmentManager
            val ft = fm.beginTransaction()
            ft.add(R.id.content_frame, accountFragment)
            ft.commit()
        }
    }

    /**
     * Clears the flag set in onResume, so ACTIVE is true only while this screen is in the
     * foreground.
     */
    override fun onPause() {
        super.onPause()
        val prefs1 = ApplicationContext.preferences
        val editor = prefs1.edit()
        editor.putBoolean("de.zaltano.synchron.ACTIVE", false)
        editor.apply()
    }

    companion object {

        @JvmStatic
        fun handleErrorResponse(activity: SynchronMainActivity, response: retrofit2.Response<*>) {
            if (response.code() == 404) {
                try {
                    val jObjError = JSONObject(response.errorBody()!!.string())
                    val errorCode = jObjError.getInt("error")
                    if (errorCode > 900 && errorCode < 1000) {
                        Log.d("SynchronMainActivity", "error code: $errorCode")
                        activity.errorTextView!!.text = ErrorMessages.getErrorMessage(errorCode)
                        ApplicationContext.showLayoutTemporarily(activity.errorOverlayLayout!!)
                    }
                } catch (e: JSONException) {
                    Log.e("SynchronMainActivity", "error parsing JSON")
                    e.printStackTrace()
                } catch (e1: IOException) {
                    e1.printStackTrace()
                }

            } else {
                Log.d("SynchronMainActivity", "unknown error")
                UiHelper.setIntText(activity.errorTextView, 0)
                ApplicationContext.showLayoutTemporarily(activity.errorOverlayLayout!!)
            }
        }

        @JvmStatic
        fun logout(activity: SynchronMainActivity) {
            Utility.createRestAPIObject(true).logoutUser().enqueue(LogoutResponseCallback(activity))
        }

        @JvmStatic
        fun hideProgress(activity: SynchronMainActivity) {
            activity.progressLayout!!.visibility = View.GONE
            activity.loading = false
        }

        @JvmStatic
        fun hideProgressWithError(activity: SynchronMainActivity) {
            activity.progressLayout!!.visibility = View.GONE
            activity.loading = false
            Log.d("", "unknown error")
            UiHelper.setIntText(activity.errorTextView, 999)
            ApplicationContext.showLayoutTemporarily(activity.errorOverlayLayout!!)
        }

        /**
         * Reads the integer versionCode of this app's own package. The lookup failure is rethrown
         * unchecked, so callers get either a code or an exception, never a default.
         */
        fun getAppVersionCode(context: Context): Int {
            try {
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                return packageInfo.versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                throw RuntimeException("Could not get package name: $e")
            }

        }
    }

}
