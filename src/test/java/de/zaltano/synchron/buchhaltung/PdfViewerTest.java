/*
 * Imports a shared PDF through the startup screen, confirms the result dialog and follows it to
 * the year page, then opens the report group and its PDF viewer. It checks that the first page
 * fragment points at a non-empty file on disk. After back is pressed, the viewer's result intent
 * carries the report as JSON, which is parsed with the app's Gson and must no longer be unread.
 */
package de.zaltano.synchron.buchhaltung;

import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.net.Uri;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import de.zaltano.synchron.R;
import de.zaltano.synchron.buchhaltung.pdfDetail.PdfViewPagerActivity;
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity;
import de.zaltano.synchron.main.StartupActivity;
import de.zaltano.synchron.main.SynchronMainActivity;
import testing.Program;

/** An imported report's PDF is downloaded, shown and marked as read. */
@RunWith(RobolectricTestRunner.class)
public class PdfViewerTest
{
    @Test
    public void importedReportPdfIsShownAndRead() throws Exception
    {
        Program.server();
        Program.register("acc-pdf@example.org", Acc.PW);
        Program.login("acc-pdf@example.org", Acc.PW, SynchronMainActivity.class);
        Program.idle();
        ShadowDialog.reset();
        StartupActivity start = PdfImportReviewTest.share(Uri.parse("content://mail/gs_maerz.pdf"));
        // The positive button of the import dialog is what leads on to the year page.
        Acc.click(Acc.dialogWith("1 Gagenschein wurde in deinen Buchhaltungsbereich importiert."), DialogInterface.BUTTON_POSITIVE);
        InvoiceSalaryReportYearPageViewActivity years = Program.follow(start, InvoiceSalaryReportYearPageViewActivity.class);
        // The month row is tapped by its name in the default locale. DateFormatSymbols is indexed
        // with the zero-based Calendar.MONTH, so MONTH 2 gives the third name.
        Acc.tap(years, new DateFormatSymbols().getMonths()[Calendar.getInstance().get(Calendar.MONTH)]);
        Acc.tap(years, "20261200");
        SalaryReportGroupActivity group = Program.follow(years, SalaryReportGroupActivity.class);
        Acc.rowOf(group, "20261200").findViewById(R.id.show_pdf_image_button).performClick();
        PdfViewPagerActivity viewer = Program.follow(group, PdfViewPagerActivity.class);
        // The page fragment is not necessarily present when the activity is followed, so the test
        // waits until the fragment manager holds one before reading mUri.
        Program.waitFor(() -> !viewer.getSupportFragmentManager().getFragments().isEmpty());
        app.pdf.dialogs.PdfDetailFragment page = (app.pdf.dialogs.PdfDetailFragment) viewer.getSupportFragmentManager().getFragments().get(0);
        // A length above zero shows the PDF was written to the local path; the URI serves as the
        // failure message.
        org.junit.Assert.assertTrue(page.mUri.toString(), new java.io.File(page.mUri.getPath()).length() > 0);
        // The back press sets the result intent that carries the report under the SALARY_REPORT
        // extra, so the result is read only after it.
        viewer.onBackPressed();
        de.zaltano.synchron.model.SalaryReportDataObject read = de.zaltano.synchron.webservice.Utility.INSTANCE.createGson(true, false).fromJson(
                org.robolectric.Shadows.shadowOf(viewer).getResultIntent().getStringExtra("de.zaltano.synchron.SALARY_REPORT"), de.zaltano.synchron.model.SalaryReportDataObject.class);
        assertFalse(read.getUnread());
    }
}
