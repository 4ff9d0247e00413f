/*
 * Shows one PDF, loaded from mUri, with an unread marker for either a salary report or an SV
 * report. The caller sets mUri and at least one report before the view is created. onCreateView
 * binds the views and starts loading. onStart colors and shows the marker. markAsRead requests the
 * report from the server and clears the local unread flag when the response succeeds.
 */
package app.pdf.dialogs

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.source.UriSource
import de.zaltano.synchron.R
import de.zaltano.synchron.model.SalaryReportDataObject
import de.zaltano.synchron.model.SvReportDataObject
import de.zaltano.synchron.webservice.Utility
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PdfDetailFragment : Fragment() {

    /**
     * Must be assigned before onCreateView runs, because the PDF is loaded from it there; reading
     * a lateinit property before assignment throws.
     */
    lateinit var mUri: Uri
    /**
     * Used only when salaryReport is null, and then it must be set, because onStart and markAsRead
     * dereference it with !!.
     */
    var svReport: SvReportDataObject? = null
    var salaryReport: SalaryReportDataObject? = null

    lateinit var mUnreadLayout: RelativeLayout
    lateinit var mProgressLayout: RelativeLayout
    lateinit var pdfView: PDFView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val fragmentViewGroup = inflater.inflate(R.layout.fragment_pdf_detail_view, container, false)

        mProgressLayout = fragmentViewGroup.findViewById<View>(R.id.progress_layout) as RelativeLayout
        val overlayErrorLayout = fragmentViewGroup.findViewById<View>(R.id.overlay_error_layout) as RelativeLayout
        val overlayErrorTextView = fragmentViewGroup.findViewById<View>(R.id.overlay_error_text_view) as TextView

        // The progress overlay starts hidden and is shown only while markAsRead waits for the
        // server.
        mProgressLayout.visibility = View.INVISIBLE

        pdfView = fragmentViewGroup.findViewById(R.id.pdf_view)
        mUnreadLayout = fragmentViewGroup.findViewById(R.id.unread_pdf_relative_layout)

        pdfView.fromSource(UriSource(mUri)).load()


        return fragmentViewGroup
    }

    override fun onStart() {
        super.onStart()

        // salaryReport is checked first, so when both reports are set the SV report is ignored
        // here and in markAsRead.
        if (salaryReport != null) {
            // A storno equal to the empty string gives light blue, and any other value gives red;
            // context!! throws if the fragment is not attached.
            mUnreadLayout.setBackgroundColor(context!!.resources.getColor(
                    if (salaryReport!!.storno == "")
                        R.color.light_blue_synchron
                    else
                        R.color.red_invoice_salary_report))
            if (salaryReport!!.unread)
                mUnreadLayout.visibility = View.VISIBLE
            else
                mUnreadLayout.visibility = View.INVISIBLE
        } else {
            // Reached only when salaryReport is null; svReport!! then throws if svReport is null
            // too.
            if (svReport!!.unread)
                mUnreadLayout.visibility = View.VISIBLE
            else
                mUnreadLayout.visibility = View.INVISIBLE
        }
    }

    /**
     * Needs the views bound in onCreateView. If the report is already read, it only hides the
     * marker. Otherwise it keeps the marker visible, shows progress and enqueues a request by
     * report id.
     */
    fun markAsRead() {
        if (salaryReport != null) {
            if (salaryReport!!.unread) {
                mUnreadLayout.visibility = View.VISIBLE
                mProgressLayout.visibility = View.VISIBLE

                val call = Utility.createRestAPIObject().getSalaryReport(salaryReport!!.salaryReportId)

                call.enqueue(object : Callback<SalaryReportDataObject> {

                    override fun onResponse(call: Call<SalaryReportDataObject>, response: Response<SalaryReportDataObject>) {
                        // Progress is hidden for every response, successful or not.
                        mProgressLayout.visibility = View.INVISIBLE

                        if (response.isSuccessful) {
                            Log.i("sv", "sv-report set to unread")
                            // Only the local flag changes; the marker stays visible until onStart
                            // or a later markAsRead call hides it.
                            salaryReport!!.unread = false
                        } else {
                            Log.i("sv", "error set sv-report to unread")
                        }

                    }

                    // A failed call leaves unread true, so calling markAsRead again repeats the
                    // request.
                    override fun onFailure(call: Call<SalaryReportDataObject>, t: Throwable?) {
                        mProgressLayout.visibility = View.INVISIBLE
                        t?.printStackTrace()
                    }
                })
            } else {
                mUnreadLayout.visibility = View.INVISIBLE
            }
        } else {
            // Same flow as the salary branch, using the SV report id and callback type.
            if (svReport!!.unread) {
                mUnreadLayout.visibility = View.VISIBLE
                mProgressLayout.visibility = View.VISIBLE

                val call = Utility.createRestAPIObject().getSvReport(svReport!!.svReportId)

                call.enqueue(object : Callback<SvReportDataObject> {

                    override fun onResponse(call: Call<SvReportDataObject>, response: Response<SvReportDataObject>) {
                        mProgressLayout.visibility = View.INVISIBLE

                        if (response.isSuccessful) {
                            Log.i("sv", "sv-report set to unread")
                            svReport!!.unread = false
                        } else {
                            Log.i("sv", "error set sv-report to unread")
                        }

                    }

                    override fun onFailure(call: Call<SvReportDataObject>, t: Throwable?) {
                        mProgressLayout.visibility = View.INVISIBLE
                        t?.printStackTrace()
                    }
                })
            } else {
                mUnreadLayout.visibility = View.INVISIBLE
            }
        }
    }
}
