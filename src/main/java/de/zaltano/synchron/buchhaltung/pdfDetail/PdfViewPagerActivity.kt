/*
 * Shows PDF reports as swipeable, tabbed pages. onCreate decodes either a JSON array of SV reports
 * or a single salary report from the intent extras, then starts one DownloadTask per report with
 * this activity as its listener. Each onSuccess builds a PdfDetailFragment for the downloaded
 * file, appends it to the shared fragments list and gives the pager a new adapter over that list.
 * Selecting or scrolling a page calls markAsRead on its fragment, and onBackPressed returns the
 * report data as JSON in the result intent.
 */
package de.zaltano.synchron.buchhaltung.pdfDetail

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import de.zaltano.synchron.R
import de.zaltano.synchron.model.SalaryReportDataObject
import de.zaltano.synchron.model.SvReportDataObject
import de.zaltano.synchron.utils.AppCompatBaseActivity
import de.zaltano.synchron.webservice.Utility
import app.pdf.dialogs.PdfDetailFragment
import app.ui.DownloadTask
import java.io.File

/**
 * Acts as its own page-change listener and as the DownloadTask listener, so download callbacks and
 * pager events both arrive on this activity.
 */
class PdfViewPagerActivity : AppCompatBaseActivity(), ViewPager.OnPageChangeListener, DownloadTask.DownloadListener {
    private var salaryReport: SalaryReportDataObject? = null
    private var svReports: List<SvReportDataObject> = emptyList()
    lateinit var mProgressLayout: RelativeLayout
    private lateinit var pager: ViewPager
    /**
     * Grows by one fragment per successful download, and pager positions index straight into it,
     * so page order follows download completion order.
     */
    private val fragments: MutableList<Fragment> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_view_pager)

        mProgressLayout = findViewById(R.id.progress_layout)
        findViewById<RelativeLayout>(R.id.overlay_error_layout)
        findViewById<TextView>(R.id.overlay_error_text_view)
        mProgressLayout.visibility = View.GONE

        pager = findViewById(R.id.viewpager)
        val tabLayout: TabLayout = findViewById(R.id.tab_layout)
        tabLayout.setupWithViewPager(pager, true)


        // Both extras may be present; later callbacks check salaryReport first, so a salary report
        // takes precedence over the SV list.
        if (intent.hasExtra("de.zaltano.synchron.SV_REPORTS")) {
            svReports = Utility.createGson().fromJson(
                intent.extras?.getString("de.zaltano.synchron.SV_REPORTS"),
                Array<SvReportDataObject>::class.java
            ).toList()
        }
        if (intent.hasExtra("de.zaltano.synchron.SALARY_REPORT")) {
            salaryReport = Utility.createGson().fromJson(
                intent.extras?.getString("de.zaltano.synchron.SALARY_REPORT"),
                SalaryReportDataObject::class.java
            )
        }

        // check for write permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            val permissions = arrayOf<String>(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            // The permission request is asynchronous, so the downloads below start without waiting
            // for the user's answer.
            ActivityCompat.requestPermissions(this, permissions, 0)
        }


        // download PDFs
        svReports.forEach { svReport ->
            DownloadTask(2, this@PdfViewPagerActivity, this)
                .execute(svReport)
        }
        // The first DownloadTask argument is 2 for each SV report and 3 for the salary report.
        if (salaryReport != null) {
            DownloadTask(3, this@PdfViewPagerActivity, this)
                .execute(
                    salaryReport
                )
        }
    }

    /**
     * Holds the same list object as the activity, so getCount reflects its size when the pager
     * asks.
     */
    class PdfPagerAdapter(
        fm: FragmentManager,
        private var contentFragments: List<Fragment>
    ) :
        FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return contentFragments.size
        }

        override fun getItem(position: Int): Fragment {
            return contentFragments[position]
        }
    }

    /**
     * The current salaryReport is attached to every fragment, including SV pages; salary pages get
     * a null svReport.
     */
    fun addPdfFragment(uri: Uri, svReport: SvReportDataObject?) {
        val fragment = PdfDetailFragment()
        fragment.mUri = uri
        fragment.svReport = svReport

        fragment.salaryReport = salaryReport

        fragments.add(fragment)
    }

    override fun onPageScrollStateChanged(state: Int) {
        System.out.print("state changed")
    }

    /**
     * Runs on every scroll frame, so markAsRead may be called many times for the same page.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        (0 until fragments.size).map { fragments[it] as PdfDetailFragment }
        (fragments[position] as PdfDetailFragment).markAsRead()
    }

    override fun onPageSelected(position: Int) {
        (0 until fragments.size).map { fragments[it] as PdfDetailFragment }
        (fragments[position] as PdfDetailFragment).markAsRead()
    }

    /**
     * setResult must run before super.onBackPressed, which finishes the activity and sends the
     * result. Only the salary report is returned when one exists; otherwise the SV list is.
     */
    override fun onBackPressed() {
        setResult(RESULT_OK, Intent().apply {
            putExtras(Bundle().apply {
                if (salaryReport != null) putString(
                    "de.zaltano.synchron.SALARY_REPORT",
                    Utility.createGson().toJson(salaryReport)
                )
                else putString("de.zaltano.synchron.SVREPORTS", Utility.createGson().toJson(svReports))

            })
        })
        super.onBackPressed()
    }

    /**
     * No fragment is added on failure, so the pager keeps only the pages of earlier successful
     * downloads.
     */
    override fun onError(loaderType: Int, id: Int) {

        mProgressLayout.visibility = View.GONE
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setTitle(R.string.download_error_dialog_title)
        alertDialogBuilder.setMessage(R.string.download_error_dialog_message)
        alertDialogBuilder.setPositiveButton(
            R.string.download_error_dialog_ok
        ) { dialog, _ -> dialog.dismiss() }
        alertDialogBuilder.create().show()
    }

    /**
     * A single overlay serves all concurrent downloads, so its visibility follows the most recent
     * start or finish event.
     */
    override fun onDownloadStarted() {
        mProgressLayout.visibility = View.VISIBLE
    }

    override fun onSuccess(loaderType: Int, id: Int) {
        mProgressLayout.visibility = View.GONE

        // add Fragment for successfully downloaded PDF
        if (salaryReport != null) {
            // While salaryReport is set, every successful download is shown as the salary PDF from
            // the internal report_pdf folder.
            val path =
                "${this@PdfViewPagerActivity.filesDir.path}${File.separator}report_pdf${File.separator}${salaryReport!!.sesamPdf}"
            addPdfFragment(Uri.fromFile(File(path)), null)
        } else {
            // Starts from the last report and switches to the one whose svReportId matches id. For
            // ids 5, 7 and 9, id 7 selects 7, while an unmatched id 12 keeps 9.
            var demoReport = svReports.last()
            svReports.forEach {
                if (it.svReportId == id) {
                    demoReport = it
                }
            }
            val path =
                "${this@PdfViewPagerActivity.getExternalFilesDir(null)?.path}${File.separator}${demoReport.svPdf}"
            addPdfFragment(Uri.fromFile(File(path)), demoReport)
        }
        val pagerAdapter = PdfPagerAdapter(supportFragmentManager, fragments)

        // Set up the ViewPager with the sections adapter.
        pager = findViewById(R.id.viewpager)

        pager.adapter = pagerAdapter
        pager.addOnPageChangeListener(this)
        // A limit equal to the page count keeps every PDF fragment alive when it is off screen.
        pager.offscreenPageLimit = fragments.size
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
