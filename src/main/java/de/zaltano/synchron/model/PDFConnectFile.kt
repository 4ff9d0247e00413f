package de.zaltano.synchron.model

import android.content.Context
import android.net.Uri
import android.util.Log
import com.google.gson.annotations.SerializedName
import app.util.ErrorMessages
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Data Model of a PDF File
 * @param fileUri Uri to find path to pdf document which will be read in fillData()
 * @param data hex data representation of the pdf document
 * @param salaryReports list of salary report objects
 * @param socialInsuranceReports list of social insurance report objects
 */
data class PDFConnectFile(

    var fileUri: Uri? = null,

    @SerializedName("salary_reports")
    var salaryReports: ArrayList<SalaryReportDataObject> = ArrayList(),

    @SerializedName("si_reports")
    var socialInsuranceReports: ArrayList<SvReportDataObject> = ArrayList(),

    @SerializedName("data")
    var data: String? = "",

    @SerializedName("pdf_file")
    var pdfFile: String? = ""
) {
    /**
     * Read hex data of pdf with help of uri
     * @param context Context of file will be needed for the cache directory of the device
     */
    fun fillData(context: Context) {
        // A null fileUri leaves data as it was.
        fileUri?.let {
            val inputStream = context.contentResolver.openInputStream(it)
            // Fixed file name in the cache directory, so each call overwrites the copy left by the
            // previous call.
            val file = File(context.cacheDir, "cacheFilePdf")
            try {
                inputStream.use { _ ->
                    FileOutputStream(file).use { fos ->
                        inputStream?.let { stream ->
                            val buffer = ByteArray(8 * 1024)
                            var bytesRead: Int
                            // read returns -1 at end of stream, which ends the loop. Writing only
                            // bytesRead bytes keeps stale bytes of the 8 KiB buffer out of the copy.
                            while (stream.read(buffer).also { bytesRead = it } >= 0) {
                                fos.write(buffer, 0, bytesRead)
                            }
                        }
                    }
                }


                // If openInputStream returned null, FileOutputStream has already truncated the
                // file, so this is the hex of an empty file.
                data = ErrorMessages.getFileAsHexString(file)
            } catch (e: IOException) {
                // On IOException, data keeps its previous value.
                Log.e("PDFConnectFile", "error adding hex data of pdf file")
                e.printStackTrace()
            }
        }

    }
}
