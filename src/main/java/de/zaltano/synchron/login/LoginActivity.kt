/*
 * Drives the login screen. It fills the email field from saved preferences, gives each button a
 * listener built with this activity, and posts the credentials plus device details to the login
 * web service. All members share the progress, error and success overlays held in fields that
 * onCreate assigns, so onCreate must run before any other method. A successful response stores the
 * token and user, clears the local database when the account changed, and opens the main screen.
 * Failed responses end either in a dialog or in the temporary error overlay.
 */
package de.zaltano.synchron.login

import app.util.ErrorMessages

import android.app.AlertDialog
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.login.CancelDialogListener
import app.login.FingerprintClickListener
import app.login.LoginClickListener
import app.login.LoginDismissListener
import app.login.LoginRegisterClickListener
import app.login.PasswordLostClickListener
import app.login.SendValidationCodeListener
import app.login.SimpleDismissListener
import de.zaltano.synchron.ApplicationContext
import de.zaltano.synchron.R
import de.zaltano.synchron.main.SynchronMainActivity
import de.zaltano.synchron.webservice.Utility
import androidx.appcompat.app.AppCompatActivity
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import java.util.Locale
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

/**
 * Listeners receive this activity, so the public view fields and methods here are reachable from
 * them.
 */
class LoginActivity : AppCompatActivity() {

    lateinit var loginButton: Button
    lateinit var registerButton: Button
    lateinit var fingerprintButton: Button
    lateinit var progressLayout: RelativeLayout
    lateinit var errorLayout: RelativeLayout
    lateinit var errorTextView: TextView
    lateinit var successLayout: RelativeLayout
    lateinit var successTextView: TextView
    lateinit var textWatcher: TextWatcher
    /**
     * The fingerprint and keyguard managers are only looked up on API 23 or later and stay null
     * below that.
     */
    @JvmField var fingerprintManager: FingerprintManager? = null
    @JvmField var keyguardManager: KeyguardManager? = null
    @JvmField var cipher: Cipher?= null
    /**
     * Assigned anew on each call to getKeyFromKeyStore, so it is uninitialised until that method
     * has run once.
     */
    lateinit var keyStore: KeyStore
    @JvmField var keyGenerator: KeyGenerator?= null

    /**
     * Both may be null. performLogin sends an empty string for a null value.
     */
    var username: String? = null
    var password: String? = null

    lateinit var emailEditText: EditText
    lateinit var passwordEditText: EditText
    lateinit var passwordLostButton: Button

    @JvmField val cancellationSignal = CancellationSignal()


    companion object {
        // Fallback code passed to ErrorMessages.getErrorMessage whenever a response gives no
        // usable error code.
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        val intent = intent
        val confirmed = intent.getBooleanExtra("de.zaltano.synchron.CONFIRM_ACCOUNT", false)
        // Defaults to -1. Only values above zero lead to the error overlay below.
        val errorCodeFromStartUp = intent.getIntExtra("de.zaltano.synchron.ERROR_CODE_FROM_STARTUP", -1)

        if (confirmed) {

            val dialogBuilder = android.app.AlertDialog.Builder(this)
            dialogBuilder.setTitle(getString(R.string.activated_account))
            dialogBuilder.setNeutralButton(getString(R.string.activated_account_dialog_ok), LoginDismissListener())
            dialogBuilder.create().show()
            Log.d("LoginActivity", "account verified")
        }

        emailEditText = findViewById(R.id.login_email_edit_text)
        val prefs = ApplicationContext.preferences
        val savedUser = prefs.getString("de.zaltano.synchron.USER", "")
        emailEditText.setText(savedUser!!.replace(" ", "", true))

        passwordEditText = findViewById(R.id.login_password_edit_text)
        // The password is never restored into the field and is cleared each time the screen is
        // created.
        passwordEditText.setText("")

        passwordLostButton = findViewById(R.id.login_password_lost_button)
        passwordLostButton.setOnClickListener(PasswordLostClickListener(this))

        loginButton = findViewById(R.id.login_login_button)
        loginButton.setOnClickListener(LoginClickListener(this))

        registerButton = findViewById(R.id.login_register_button)
        registerButton.setOnClickListener(LoginRegisterClickListener(this))

        progressLayout = findViewById(R.id.progress_layout)
        // Stays hidden until performLogin shows it. Every response path hides it again.
        progressLayout.visibility = View.GONE

        errorLayout = findViewById(R.id.overlay_error_layout)
        errorTextView = findViewById(R.id.overlay_error_text_view)

        successLayout = findViewById(R.id.overlay_save_layout)
        successTextView = findViewById(R.id.overlay_save_text_view)

        // A confirmed account takes precedence over a startup error code, so at most one of the
        // two overlays is shown here.
        if (confirmed) {
            successTextView.text = getString(R.string.overlay_success_confirm_account)
            successLayout.visibility = View.VISIBLE
            // Keeps the success overlay up for 4000 ms, then hides it. The ticks every 500 ms do
            // nothing.
            val countDown = object : CountDownTimer(4000, 500) {
                override fun onTick(millisUntilFinished: Long) {

                }

                override fun onFinish() {
                    successLayout.visibility = View.GONE
                }
            }
            countDown.start()
        } else if (errorCodeFromStartUp > 0) {
            Log.d("LoginActivity", "errorCode: " + errorCodeFromStartUp)
            errorTextView.text = ErrorMessages.getErrorMessage(errorCodeFromStartUp)
            ApplicationContext.showLayoutTemporarily(errorLayout)
        }

        // Attached to both input fields below, so any edit in either one hides a visible error
        // overlay.
        textWatcher = object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                if (errorLayout.visibility == View.VISIBLE) {
                    errorLayout.visibility = View.GONE
                }
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {

            }
        }

        emailEditText.addTextChangedListener(textWatcher)
        passwordEditText.addTextChangedListener(textWatcher)

        // check if we can use the fingerprint scanner
        fingerprintButton = findViewById(R.id.login_fingerprint_button)
        // The button stays visible only on API 23 or later when the service exists and hardware is
        // detected. Without hardware the listener is still attached, but the button is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintManager = getSystemService(Context.FINGERPRINT_SERVICE) as? FingerprintManager
            keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
            if (fingerprintManager != null) {
                if (!fingerprintManager!!.isHardwareDetected) {
                    fingerprintButton.visibility = View.GONE
                }
                fingerprintButton.setOnClickListener(FingerprintClickListener(this))
            } else {
                fingerprintButton.visibility = View.GONE
            }
        } else {
            fingerprintButton.visibility = View.GONE
        }
    }

    /**
     * Opens the Android key store and returns the key stored under the given alias. It returns
     * null when the alias is absent, when the entry is not a SecretKey, or when one of the caught
     * exceptions occurs, after printing its stack trace.
     */
    fun getKeyFromKeyStore(KEY_NAME: String): SecretKey? {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)
            val key = keyStore.getKey(KEY_NAME, null) as? SecretKey
            return key
        } catch (e: KeyStoreException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: CertificateException) {
            e.printStackTrace()
        } catch (e: UnrecoverableKeyException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Shows the progress overlay and sends the login call asynchronously. The outcome is handled
     * in the callback below rather than returned.
     */
    fun performLogin() {
        progressLayout.visibility = View.VISIBLE
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        // Falls back to an empty version string when the package info cannot be read.
        val version = if (packageInfo != null) packageInfo.versionName else ""

        val prefs = ApplicationContext.preferences
        var uuid = prefs.getString("de.zaltano.synchron.UUID", "")
        // The UUID is created on the first login only and persisted, so later logins from this
        // install send the same id.
        if (uuid == "") {
            uuid = UUID.randomUUID().toString()
            prefs.edit().putString("de.zaltano.synchron.UUID", uuid).apply()
        }
        val connection = Utility.createRestAPIObject(false)
        // The device name, OS release, id, platform and app version go through Utility.encode.
        // Username and password are passed unencoded.
        val call = connection.login(username ?: "", password ?: "", Utility.encode(Build.MANUFACTURER + " " + Build.MODEL), Utility.encode(Build.VERSION.RELEASE), Utility.encode(uuid), Utility.encode("Android"), Utility.encode(version))

        // Retrofit on Android delivers these callbacks on the main thread, which is why they
        // change views directly.
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                progressLayout.visibility = View.GONE
                if (response.isSuccessful) {
                    val respStr = response.body()!!.string()
                    // A successful response is expected to be a JSON object with an access_token
                    // string.
                    val obj = JSONObject(respStr)
                    val accessToken = obj.getString("access_token")

                    val prefs = ApplicationContext.preferences
                    val editor = prefs.edit()
                    editor.putBoolean("de.zaltano.synchron.AUTOLOGIN", true)

                    val oldUsername = prefs.getString("de.zaltano.synchron.USER", "")
                    if (oldUsername?.lowercase(Locale.ROOT) != username!!.lowercase(Locale.ROOT)) {
                        ApplicationContext.database.clearAllTables()
                    }
                    editor.putString("de.zaltano.synchron.USER", username)
                    // The password goes to the encrypted preferences. User, token and the
                    // autologin flag are written to the plain preferences in one batch by the
                    // apply below.
                    ApplicationContext.encryptedPreferences.edit().putString("de.zaltano.synchron.PASSWORD", password).apply()
                    editor.putString("de.zaltano.synchron.ACCESS_TOKEN", accessToken)
                    editor.apply()
                    val main = Intent(this@LoginActivity, SynchronMainActivity::class.java)
                    startActivity(main)
                    // Finishing removes the login screen, so back navigation from the main screen
                    // does not return to it.
                    finish()
                } else {
                    var dialog: AlertDialog? = null
                    // Status 423 opens a dialog with a text field. Its confirm listener gets both
                    // the field and this activity so it can submit the entered validation code.
                    if (response.code() == 423) {
                        val builder = AlertDialog.Builder(this@LoginActivity)
                        builder.setTitle("Validieren")
                        builder.setMessage("Gib deinen Validierungscode ein und klicke auf 'Bestätigen'.")
                        val input = EditText(this@LoginActivity)
                        input.hint = "Validierungscode"
                        input.inputType = InputType.TYPE_CLASS_TEXT
                        val lp = FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT)
                        lp.leftMargin = 50
                        input.layoutParams = lp
                        builder.setView(input)
                        builder.setPositiveButton("Bestätigen", SendValidationCodeListener(input, this@LoginActivity))
                        builder.setNegativeButton("Abbrechen", CancelDialogListener())
                        dialog = builder.create()
                    } else if (response.code() == 503) {
                        val jsonStr = response.errorBody()!!.string()
                        val error = try {
                            JSONObject(jsonStr).getString("error")
                        } catch (e: JSONException) {
                            ErrorMessages.getErrorMessage(DEFAULT_VALUE)
                        }
                        val builder = AlertDialog.Builder(this@LoginActivity)
                        builder.setTitle("Information")
                        builder.setMessage(error)
                        builder.setPositiveButton("OK", SimpleDismissListener())
                        dialog = builder.create()
                    } else {
                        // Any other status expects a JSON body with an integer "error". Codes 901
                        // to 999 inclusive get their own message, so 950 maps to its message.
                        // Other codes, such as 404 or 1000, and unreadable bodies get the default
                        // message.
                        try {
                            val jsonStr = response.errorBody()!!.string()
                            val jObject = JSONObject(jsonStr)
                            val errorCode = jObject.getInt("error")

                            if (errorCode in 901..999) {
                                errorTextView.text = ErrorMessages.getErrorMessage(errorCode)
                                Log.i("Error", response.errorBody()!!.string())
                            } else {
                                Log.i("Unknown LoginError:", "Code: " + response.code())
                                errorTextView.text = ErrorMessages.getErrorMessage(DEFAULT_VALUE)
                            }

                        } catch (e: JSONException) {
                            Log.i("LoginActivity", "error parsing JSON");
                            e.printStackTrace();
                            errorTextView.text = ErrorMessages.getErrorMessage(DEFAULT_VALUE)
                        } catch (e: IOException) {
                            e.printStackTrace();
                            errorTextView.text = ErrorMessages.getErrorMessage(DEFAULT_VALUE)
                        }

                        ApplicationContext.showLayoutTemporarily(errorLayout)

                        // Returning here skips the dialog display below, because this path reports
                        // through the overlay. Only the 423 and 503 paths reach the show call, and
                        // both have assigned the dialog.
                        return
                    }

                    dialog!!.show()
                }
            }

            // Network errors and exceptions raised while building the call or reading the response
            // end here with the generic error.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showUnknownError()
                t.printStackTrace()
            }
        })
    }

    /**
     * Hides the progress overlay and shows the message for code 999, the top of the range that has
     * specific messages, in the temporary error overlay.
     */
    fun showUnknownError() {
        progressLayout.visibility = View.GONE
        Log.d("", "unknown error")
        errorTextView.text = ErrorMessages.getErrorMessage(999)
        ApplicationContext.showLayoutTemporarily(errorLayout)
    }
}
