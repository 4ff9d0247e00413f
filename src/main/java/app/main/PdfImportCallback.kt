/*
 * Handles the server's reply to a PDF import request for StartupActivity. Both outcomes first hide
 * the activity's progress indicator. A transport failure shows an alert whose OK goes to
 * StartupRetryListener. An HTTP error shows the server's error text with StartupDismissListener.
 * On success, the returned PDFConnectFile is filled from the activity and every report is marked
 * for import. If no report has duplicates, the file is uploaded straight away; otherwise it goes
 * to PdfImportActivity for review.
 */
package app.main

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import de.zaltano.synchron.ApplicationContext
import de.zaltano.synchron.buchhaltung.import_.PdfImportActivity
import de.zaltano.synchron.main.StartupActivity
import de.zaltano.synchron.model.PDFConnectFile
import de.zaltano.synchron.model.SalaryReportAction
import de.zaltano.synchron.webservice.Utility
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PdfImportCallback(private val activity: StartupActivity, private val fileUri: Uri?) : Callback<PDFConnectFile> {

    override fun onFailure(call: Call<PDFConnectFile>, t: Throwable) {
        // Hidden before branching, so the indicator never stays visible whichever way the request
        // ends.
        activity.mProgressIndicator.visibility = View.GONE

        t.printStackTrace()

        activity.apply {
            AlertDialog.Builder(this).apply {
                setTitle("Fehlgeschlagen")
                setMessage("Die Datei konnte nicht importiert werden.")
                setPositiveButton("OK", StartupRetryListener(activity))
            }.create()
            .show()
        }
    }

    override fun onResponse(call: Call<PDFConnectFile>, response: Response<PDFConnectFile>) {
        activity.mProgressIndicator.visibility = View.GONE

        // Retrofit counts only 2xx codes as successful; any other status goes to the else branch
        // and never reaches the body.
        if (response.isSuccessful) {
            var foundDuplicates = false

            // A successful reply with a null body does nothing beyond hiding the indicator.
            response.body()?.also {
                // The URI is set only for the duration of fillData and cleared right after. The
                // object uploaded or serialized below therefore carries no URI.
                it.fileUri = fileUri
                it.fillData(activity)

                it.fileUri = null

                // Every report defaults to import. A single report with duplicates in either list
                // is enough to send the whole file to review.
                it.salaryReports.forEach {
                    it.action = SalaryReportAction.import_

                    if (it.duplicates.isNotEmpty()) {
                        foundDuplicates = true
                    }
                }

                it.socialInsuranceReports.forEach {
                    it.action = SalaryReportAction.import_

                    // Here duplicates is nullable; null counts as no duplicates.
                    if (it.duplicates?.isNotEmpty() == true) {
                        foundDuplicates = true
                    }
                }

                activity.apply {
                    if (!foundDuplicates) {
                        ApplicationContext().uploadPdfConnectFile(it, activity, mProgressIndicator)
                        // pdfReceived is reset only on the direct-upload path; the review path
                        // leaves it as is.
                        pdfReceived = false
                    } else {
                        Intent(this, PdfImportActivity::class.java).also { intent ->
                            intent.putExtra("de.zaltano.synchron.PDF_FILE_CONNECT", Utility.createGson().toJson(it))
                            // The file travels as Gson JSON in the intent extra, and the result
                            // comes back to the activity under its own requestCode.
                            startActivityForResult(intent, requestCode)

                        }
                    }
                }
            }
        } else {
            activity.apply {
                AlertDialog.Builder(this).apply {
                    setTitle("Fehlgeschlagen")
                    // A missing error body falls back to the fixed message.
                    setMessage(response.errorBody()?.string() ?: "Die Datei konnte nicht importiert werden.")
                    setPositiveButton("OK", StartupDismissListener(activity))
                }.create()
                .show()
            }
        }
    }
}
