/*
 * Sets up process-wide state when the app starts, then drives a PDF report import through a REST
 * upload. onCreate opens the list-store database, stores the application context, builds plain and
 * encrypted preferences, and initialises icon fonts and Joda time. These values are held in
 * companion lateinit fields, so nothing may read them before onCreate has run. For an import,
 * uploadPdfConnectFile enqueues the upload with an UploadCallback. On success, the callback either
 * hands the server's file back to a PdfImportActivity or shows a count dialog; that dialog's OK
 * button fetches the company's report years and opens the year page view.
 */
package de.zaltano.synchron

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import app.common.listeners.DialogDismissAltListener
import app.common.listeners.DialogDismissListener
import app.common.listeners.HideLayoutRunnable
import app.liststore.ListStoreDatabase
import app.salaryreport.listeners.SalaryReportAdapterDelegate
import app.ui.EncryptedPreferences
import com.joanzapata.iconify.Iconify
import com.joanzapata.iconify.fonts.FontAwesomeModule
import net.danlew.android.joda.JodaTimeAndroid
import de.zaltano.synchron.buchhaltung.InvoiceSalaryReportYearPageViewActivity
import de.zaltano.synchron.buchhaltung.import_.PdfImportActivity
import de.zaltano.synchron.main.StartupActivity
import de.zaltano.synchron.model.PDFConnectFile
import de.zaltano.synchron.webservice.Utility
import androidx.appcompat.app.AlertDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.sql.SQLException

class ApplicationContext : Application() {

    /**
     * A failure in ensureDatabase aborts startup by throwing an Error. A failure in openDatabase
     * only prints its stack trace, leaving database assigned but possibly not open.
     */
    private fun initDatabase() {
        database = ListStoreDatabase(this)
        try {
            database.ensureDatabase()
        } catch (ioe: IOException) {
            throw Error("Unable to create database")
        }
        try {
            database.openDatabase()
        } catch (sqle: SQLException) {
            sqle.printStackTrace()
        }

    }


    override fun onTerminate() {
        database.close()

        super.onTerminate()
    }

    override fun onCreate() {
        super.onCreate()

        // initDatabase passes this rather than the companion context, so it can run before context
        // is assigned.
        initDatabase()

        // context has to be set before initServices, which reads it to load the preferences.
        context = applicationContext
        initServices()
        Iconify.with(FontAwesomeModule());


        JodaTimeAndroid.init(this)
    }

    companion object {
        /**
         * Reading any of these lateinit fields before onCreate throws
         * UninitializedPropertyAccessException.
         */
        @JvmStatic lateinit var context: Context
        @JvmStatic lateinit var preferences: SharedPreferences
        @JvmStatic lateinit var encryptedPreferences: SharedPreferences
        @JvmStatic lateinit var database: ListStoreDatabase

        @JvmStatic
        fun initServices() {
            val pref = context.getSharedPreferences("de.zaltano.synchron", Context.MODE_PRIVATE)
            preferences = pref
            // The encrypted store is built on top of the plain preferences, so preferences must be
            // assigned first.
            encryptedPreferences = EncryptedPreferences(context, preferences)

        }

        // Checks whether any installed app can handle the address.
        @JvmStatic
        fun canOpenUrl(url: String): Boolean {
            val i = Intent(Intent.ACTION_VIEW, Uri.parse(url));

            val list = context.packageManager.queryIntentActivities(i, 0);
            return 0 < list.size
        }

        @JvmStatic
        fun showLayoutTemporarily(relativeLayout: RelativeLayout?) {
            // A null layout makes this a no-op. Calling it again does not cancel the runnable
            // already posted, so the first one still fires 5000 ms after the first call.
            relativeLayout?.visibility = View.VISIBLE

            relativeLayout?.postDelayed(
                    HideLayoutRunnable(relativeLayout),
                    5000L
            )
        }

        /**
         * currentContext must be a StartupActivity, because the cast fails for any other context.
         * Only the first salary report and the first social insurance report of the file are
         * considered.
         */
        private fun openSalaryReportYears(currentContext: Context, progressView: ProgressBar, file: PDFConnectFile?, dialog: DialogInterface, which: Int) {
            (currentContext as StartupActivity).pdfReceived = false
            val salaryReport = if (file != null && file.salaryReports.size > 0) file.salaryReports.first() else null
            val socialReport = if (file != null && file.socialInsuranceReports.size > 0) file.socialInsuranceReports.first() else null

            if (socialReport != null || salaryReport != null) {
                progressView.visibility = View.VISIBLE
                // The salary report's company wins. The social report's company is used only when
                // there is no salary report; for example, 0 salary and 2 social reports give the
                // first social report's company.
                val company = if (salaryReport != null) salaryReport.company else socialReport?.company
                val companyId = company?.companyId
                val companyName = company?.name
                // A missing company id is sent as 0.
                Utility.createRestAPIObject().getYearsForSalaryReportWithCompany(companyId ?: 0)
                        .enqueue(object : retrofit2.Callback<ArrayList<Any>> {
                            override fun onResponse(
                                    call: Call<ArrayList<Any>>,
                                    response: Response<ArrayList<Any>>
                            ) {
                                progressView.visibility = View.GONE;
                                if (response.isSuccessful) {
                                    // The untyped body is serialised and parsed again with
                                    // PerCompanyYearListType to get typed elements. reverse then
                                    // flips the server's order in place.
                                    val json = Utility.createGson().toJson(response.body(), ArrayList::class.java)
                                    val listType = SalaryReportAdapterDelegate.PerCompanyYearListType().type
                                    val data = Utility.createGson().fromJson<ArrayList<Any>>(json, listType)
                                    data.reverse()

                                    val intent = Intent(currentContext, InvoiceSalaryReportYearPageViewActivity::class.java)
                                    val data2 = Utility.createGson().toJson(data)
                                    // The year list travels as a JSON string, together with the
                                    // company id, name and title resources the year page view
                                    // reads.
                                    intent.putExtra("extra.year.objects", data2)
                                    intent.putExtra("extra.company.id", companyId)
                                    intent.putExtra("extra.company.name", companyName)
                                    intent.putExtra(
                                            "extra.action.bar.title",
                                            currentContext.getString(R.string.activity_salary_report_Groups)
                                    )
                                    intent.putExtra(
                                            "extra.delegate.type.title",
                                            R.string.activity_salary_report_Groups
                                    )

                                    currentContext.startActivity(intent)
                                } else {
                                    Log.i("", "error getting years from company")
                                }

                            }

                            override fun onFailure(
                                    call: Call<ArrayList<Any>>,
                                    t: Throwable
                            ) {
                                progressView.visibility = View.GONE
                                Log.i("", "error getting years from company")
                                t.printStackTrace();
                            }
                        })
            }
            // The dialog closes right away, before any response arrives. When the file has no
            // reports, nothing else happens.
            dialog.dismiss()
        }
    }

    /**
     * Counts come from the list sizes, with 0 for a null file. For example, 1 gives "Gagenschein
     * wurde" and 3 gives "Gagenscheine wurden". With no reports the dialog still appears, but
     * without message text.
     */
    fun showImportResult(file: PDFConnectFile?, currentContext: Context, progressView: ProgressBar) {
        val salaryReports: Int = file?.salaryReports?.size ?: 0
        val socialSecurityReports: Int = file?.socialInsuranceReports?.size ?: 0
        var msg = ""
        if (salaryReports > 0) {
            msg = salaryReports.toString() + (if (salaryReports > 1) " Gagenscheine wurden" else " Gagenschein wurde") + " in deinen Buchhaltungsbereich importiert."
        }

        if (socialSecurityReports > 0) {
            msg = socialSecurityReports.toString() + (if (socialSecurityReports > 1) " SV-Meldungen wurden" else " SV-Meldung wurde") + " in deinen Buchhaltungsbereich importiert."
        }

        AlertDialog.Builder(currentContext).run {
            setTitle("Erfolgreich")
            setMessage(msg)
            // Pressing OK starts the year lookup for the imported company, so progressView is
            // reused for that request.
            setPositiveButton(
                    "OK"
            ) { dialog, which ->
                openSalaryReportYears(currentContext, progressView, file, dialog, which)
            }
            create().show()
        }
    }

    /**
     * Receives the upload result for uploadPdfConnectFile. It hides the progress bar in every
     * branch before acting on the outcome.
     */
    internal class UploadCallback(private val progressView: ProgressBar, private val context: Context, private val app: ApplicationContext) : Callback<PDFConnectFile> {
        override fun onResponse(call: Call<PDFConnectFile>, response: Response<PDFConnectFile>) {
            progressView.visibility = View.GONE
            if (response.isSuccessful) {
                val file = response.body()
                // When started from PdfImportActivity, the parsed file is returned to the caller
                // as JSON under the PDF_FILE_CONNECT extra and that activity finishes. Any other
                // context gets the result dialog instead.
                if (context is PdfImportActivity) {
                    val resultIntent = Intent()
                    resultIntent.putExtra("de.zaltano.synchron.PDF_FILE_CONNECT",
                            Utility.createGson().toJson(file))
                    context.setResult(Activity.RESULT_OK, resultIntent)
                    context.finish()
                } else {
                    app.showImportResult(file, context, progressView)
                }
            } else {
                Log.i("", "error import pdf files")
                AlertDialog.Builder(context).run {
                    setTitle("Fehlgeschlagen")
                    // The server's error body text is shown when present; otherwise a generic
                    // failure message appears.
                    setMessage(response.errorBody()?.string()
                            ?: "Die Datei konnte nicht importiert werden.")
                    setPositiveButton(
                            "OK"
                            , DialogDismissListener.INSTANCE
                    )
                    create().show()
                }
            }
        }

        /**
         * Called for transport failures such as no network, where there is no HTTP response; t may
         * be null.
         */
        override fun onFailure(call: Call<PDFConnectFile>, t: Throwable?) {
            progressView.visibility = View.GONE
            AlertDialog.Builder(context).run {
                setTitle("Fehlgeschlagen")
                setMessage("Die Datei konnte nicht importiert werden.")
                setPositiveButton(
                        "OK"
                        , DialogDismissAltListener.INSTANCE
                )
                create().show()
            }
            t?.printStackTrace()
        }
    }


    /**
     * Shows the progress bar, then uploads asynchronously. UploadCallback hides the bar again on
     * each outcome.
     */
    fun uploadPdfConnectFile(file: PDFConnectFile, context: Context, progressBar: ProgressBar) {
        progressBar.visibility = View.VISIBLE;

        Utility.createRestAPIObject().uploadPDFConnectReports(file).enqueue(
                UploadCallback(progressBar, context, this))

    }
}
