/*
 * Routes the app at launch. onCreate uploads a shared PDF when one arrives through ACTION_SEND,
 * makes sure a device UUID is stored, keeps the launching intent's scheme and data URI, and starts
 * a version check. onResume runs autoLogin only while no PDF was received and no URI is present.
 * autoLogin either logs in with stored credentials and opens SynchronMainActivity or
 * LoginActivity, or opens LoginActivity after one second. onFlag either shows an update dialog or,
 * when a link URI is present, rewrites its scheme to the backend's and handles it as a
 * registration link or hands it to UrlResetRunnable on a new thread.
 */
package de.zaltano.synchron.main

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import de.zaltano.synchron.ApplicationContext
import de.zaltano.synchron.R
import de.zaltano.synchron.login.LoginActivity
import de.zaltano.synchron.model.PDFConnectFile
import de.zaltano.synchron.webservice.Utility
import app.main.ExitAppClickListener
import app.main.PdfImportCallback
import app.main.PlayStoreOpenListener
import app.main.StartupResponseCallback
import app.main.UrlResetRunnable
import app.ui.FlagCallback
import app.ui.VersionCheckTask
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.util.UUID
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref

class StartupActivity : Activity(), FlagCallback {
    /**
     * Compared against the incoming request code in onActivityResult; results carrying any other
     * code are ignored there.
     */
    val requestCode = 1
    /**
     * Taken from the launching intent in onCreate. A non-null value stops onResume from calling
     * autoLogin and makes onFlag handle the link instead.
     */
    var uri: Uri? = null
    var scheme: String? = null
    lateinit var mProgressIndicator: ProgressBar
    /**
     * Set for every ACTION_SEND intent, including non-PDF types, and cleared only by a canceled
     * result in onActivityResult. While it is true, onResume skips autoLogin.
     */
    @JvmField var pdfReceived = false

    companion object {
        const val NO_ERROR = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_startup)
        mProgressIndicator = findViewById<View>(R.id.startup_auto_login) as ProgressBar
        when (intent?.action) {
            Intent.ACTION_SEND -> {
                // This is set before the MIME type is checked, so a share of any type also
                // suppresses auto-login.
                pdfReceived = true
                if ("application/pdf" == intent.type) {
                    print("pdf received")
                    // The safe cast leaves importUri null when the stream extra is missing or is
                    // not a Uri.
                    val importUri = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri
                    val pdfFile = PDFConnectFile(importUri, ArrayList(), ArrayList())
                    pdfFile.fillData(this)
                    mProgressIndicator.visibility = View.VISIBLE
                    val service = Utility.createRestAPIObject(true, true, false)
                    val pdfConnectCall = service.uploadPDFConnect(pdfFile)
                    // The upload runs asynchronously, and PdfImportCallback receives the activity
                    // and the source URI.
                    pdfConnectCall.enqueue(PdfImportCallback(this, importUri))
                }
            }
        }
        val holder = ApplicationContext
        val uuid = holder.preferences.getString("de.zaltano.synchron.UUID", "")
        // An empty string from the default means no UUID is stored yet. The UUID is therefore
        // generated once and then reused on later starts.
        if (uuid == "") {
            val uuidString = UUID.randomUUID().toString()
            holder.preferences.edit().putString("de.zaltano.synchron.UUID", uuidString).apply()
            Log.d("StartupActivity", "App Start: CREATED UUID: $uuidString")
        }
        scheme = intent.scheme
        uri = intent.data
        Log.d("StartupActivity", "scheme: " + scheme + " / uri: " + uri?.toString())
        var pInfo: PackageInfo? = null
        try {
            pInfo = packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // This stays null if the package lookup fails and is passed on unchanged, whereas
        // autoLogin substitutes "" in that case.
        val version = pInfo?.versionName
        val checker = VersionCheckTask(version, this)
        // The check runs asynchronously. Because onResume follows onCreate, autoLogin can already
        // be running while the check is still pending.
        checker.execute()
    }

    fun autoLogin() {
        val holder = ApplicationContext
        val preferences = holder.preferences
        // Auto-login is off unless the AUTOLOGIN flag was explicitly stored as true.
        if (preferences.getBoolean("de.zaltano.synchron.AUTOLOGIN", false)) {
            val user = holder.preferences.getString("de.zaltano.synchron.USER", null)
            // The user name comes from plain preferences, but the password is read from
            // encryptedPreferences.
            val password = holder.encryptedPreferences.getString("de.zaltano.synchron.PASSWORD", null)
            mProgressIndicator.visibility = View.VISIBLE

            var pInfo: PackageInfo? = null
            try {
                pInfo = packageManager.getPackageInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            val version = pInfo?.versionName ?: ""
            // This repeats onCreate's fallback so that the login always sends a non-empty UUID.
            var uuid = holder.preferences.getString("de.zaltano.synchron.UUID", "")
            if (uuid == "") {
                uuid = UUID.randomUUID().toString()
                holder.preferences.edit().putString("de.zaltano.synchron.UUID", uuid).apply()
            }
            val service = Utility.createRestAPIObject(false)
            // Missing credentials are sent as empty strings. The device description, OS release,
            // UUID, platform and app version are each passed through Utility.encode.
            val loginCall = service.login(
                user ?: "",
                password ?: "",
                Utility.encode(Build.MANUFACTURER + " " + Build.MODEL),
                Utility.encode(Build.VERSION.RELEASE),
                Utility.encode(uuid),
                Utility.encode("Android"),
                Utility.encode(version))
            // Inside the anonymous callback `this` means the callback itself, so the activity is
            // captured here for building intents.
            val self = this
            loginCall.enqueue(object : Callback<ResponseBody>{
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    mProgressIndicator.visibility = View.GONE
                    t.printStackTrace()
                    // Any transport failure opens LoginActivity with the fixed error code 999.
                    startActivity(Intent(self, LoginActivity::class.java).putExtra("de.zaltano.synchron.ERROR_CODE_FROM_STARTUP", 999))
                    finish()
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    mProgressIndicator.visibility = View.GONE
                    val intent: Intent
                    if (response.isSuccessful) {
                        val body = response.body()
                        val responseString = body!!.string()
                        val responseJsobObject = JSONObject(responseString)
                        val accessToken = responseJsobObject.getString("access_token")
                        val edit = ApplicationContext.preferences.edit()
                        // The access token parsed from the successful response is stored under
                        // ACCESS_TOKEN before SynchronMainActivity is opened.
                        edit.putString("de.zaltano.synchron.ACCESS_TOKEN", accessToken)
                        edit.apply()
                        intent = Intent(self, SynchronMainActivity::class.java)
                    } else {
                        when (response.code()) {
                            // For a 404 response, an error field between 901 and 999 (for example
                            // 905) is forwarded to LoginActivity, and any other value opens it
                            // without a code. Every path here returns, so the shared startActivity
                            // below is skipped. After a JSON or IO failure the activity stays open
                            // with the progress bar hidden.
                            404 -> {
                                try {
                                    val errorBody = response.errorBody()
                                    val responseString = errorBody!!.string()
                                    val responseJsonObject = JSONObject(responseString)
                                    val error = responseJsonObject.getInt("error")
                                    if (error in 901..999) {
                                        val errorIntent = Intent(self, LoginActivity::class.java)
                                        errorIntent.putExtra("de.zaltano.synchron.ERROR_CODE_FROM_STARTUP", error)
                                        startActivity(errorIntent)
                                        finish()
                                    } else {
                                        startActivity(Intent(self, LoginActivity::class.java))
                                        finish()
                                    }
                                    return
                                } catch (e: JSONException) {
                                    Log.e("StartupActivity", "error parsing JSON")
                                    e.printStackTrace()
                                    return
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                    return
                                }
                            }
                            else -> {
                                // The intent is created before parsing, so a body that cannot be
                                // parsed still leads to LoginActivity, just without an error code.
                                intent = Intent(self, LoginActivity::class.java)
                                try {
                                    val errorBody = response.errorBody()
                                    val responseString = errorBody!!.string()
                                    val responseJsobObject = JSONObject(responseString)
                                    val error = responseJsobObject.getInt("error")
                                    intent.putExtra("de.zaltano.synchron.ERROR_CODE_FROM_STARTUP", error)
                                } catch (e: JSONException) {
                                    Log.e("StartupActivity", "error parsing JSON")
                                    e.printStackTrace()
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                    // This is reached only for a successful response and for non-404 errors.
                    startActivity(intent)
                    finish()
                }
            })
        } else {
            // Without auto-login, a single one-second countdown opens LoginActivity when it
            // finishes. onTick does nothing.
            val timeDelayed = object : CountDownTimer(1000, 1000) {
                override fun onFinish() {
                    val intent = Intent(this@StartupActivity, LoginActivity::class.java)
                    startActivity(intent)
                    finish()
                }

                override fun onTick(millisUntilFinished: Long) {}
            }
            timeDelayed.start()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On RESULT_OK the JSON extra is parsed with Gson into a PDFConnectFile, and that file is
        // passed to showImportResult.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            val json = data?.getStringExtra("de.zaltano.synchron.PDF_FILE_CONNECT")
            val gson = Utility.createGson()
            val file = gson.fromJson(json, PDFConnectFile::class.java)
            ApplicationContext().showImportResult(file, this, mProgressIndicator)
        } else if (requestCode == this.requestCode && resultCode == RESULT_CANCELED) {
            // Clearing the flag lets the next onResume run autoLogin, provided no link URI is
            // present.
            pdfReceived = false
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume runs after onCreate and again each time the activity returns to the foreground,
        // so autoLogin can be triggered more than once.
        if (!pdfReceived && uri == null) {
            autoLogin()
        }
    }

    override fun onFlag(update: Boolean) {
        // When an update is flagged, the dialog offers only two choices: opening the Play Store or
        // exiting the app.
        if (update) {
            val updateBuilder = AlertDialog.Builder(this)
            updateBuilder.setTitle("")
            updateBuilder.setMessage("Es ist eine aktuellere Version von Synchron verfügbar.\nBitte installiere sie.")
            updateBuilder.setPositiveButton("Zum Play Store", PlayStoreOpenListener(this))
            updateBuilder.setNegativeButton("App beenden", ExitAppClickListener.instance)
            updateBuilder.create().show()
        } else if (uri != null) {
            var finalUrl = uri.toString()
            // Replace the app's own link scheme with the backend's (https)
            val ucP = Pattern.compile(scheme!! + "://")
            val m = ucP.matcher(finalUrl)
            finalUrl = m.replaceFirst(de.zaltano.synchron.webservice.ServerConstants.backendURL().substringBefore("//") + "//")
            // Registration links are verified through verifyEmail. Any other link goes to
            // UrlResetRunnable on a separate thread.
            if (finalUrl.contains("/api/v1/registration")) {
                val rm = Utility.createRestAPIObject(false, false, true, false)
                val swaCall = rm.verifyEmail(finalUrl)
                swaCall.enqueue(StartupResponseCallback(this))
            } else {
                // The rewritten URL is handed over wrapped in a Ref.ObjectRef holder.
                val loginTask = Thread(UrlResetRunnable(Ref.ObjectRef<String>().also { it.element = finalUrl }, this))
                loginTask.start()
            }
        }
    }
}
