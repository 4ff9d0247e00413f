/*
 * Drives the PDF share flow under Robolectric by registering fake PDF bytes for one content URI
 * and sending that URI to the startup screen as an ACTION_SEND intent, four times over. The first
 * share imports at once. Each later share of the same URI opens the import review screen, where
 * the row's update, new or reject choice is made before importing. The test then reads the current
 * month's report groups from the test server and counts the stored reports and those with a
 * parent.
 */
package de.zaltano.synchron.buchhaltung;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import de.zaltano.synchron.R;
import de.zaltano.synchron.buchhaltung.import_.PdfImportActivity;
import de.zaltano.synchron.main.StartupActivity;
import de.zaltano.synchron.main.SynchronMainActivity;
import testing.Program;

/** A PDF shared again is reviewed; the chosen update, "new" and reject are uploaded and reported. */
@RunWith(RobolectricTestRunner.class)
public class PdfImportReviewTest
{
    /**
     * Registers the bytes for the given URI with the shadow content resolver before the activity
     * starts, so that the import can read them when it resolves EXTRA_STREAM. A new
     * ByteArrayInputStream is built on each call, so every share starts reading at the first byte.
     * ISO-8859-1 turns each character into exactly one byte.
     */
    static StartupActivity share(Uri pdf)
    {
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(pdf,
                new ByteArrayInputStream("%PDF-1.4 Gagenschein".getBytes(StandardCharsets.ISO_8859_1)));
        // setup() takes the activity through create, start and resume, so the share intent has
        // been handled before the activity is returned to the caller.
        return Robolectric.buildActivity(StartupActivity.class,
                new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, pdf)).setup().get();
    }

    @Test
    public void duplicateIsUpdatedAfterReview() throws Exception
    {
        Program.server();
        Program.register("acc-import@example.org", Acc.PW);
        Program.login("acc-import@example.org", Acc.PW, SynchronMainActivity.class);
        Program.idle();
        // Dialogs left over from login are cleared, so the next dialog check sees only what this
        // share shows.
        ShadowDialog.reset();
        share(Uri.parse("content://mail/gs_januar.pdf"));
        Acc.dialogWith("1 Gagenschein wurde in deinen Buchhaltungsbereich importiert.");
        ShadowDialog.reset();

        // The second share of the same URI is not imported at once but leads to the review screen,
        // where the row is listed as Abrechnung.pdf rather than under the shared file name.
        StartupActivity again = share(Uri.parse("content://mail/gs_januar.pdf"));
        PdfImportActivity review = Program.follow(again, PdfImportActivity.class);
        Acc.shows(review, "Abrechnung.pdf");
        // Choosing update stores this copy as a child of the first report, which is the one
        // parent_id the count at the end expects.
        review.findViewById(R.id.update_radio_button).performClick();
        review.findViewById(R.id.import_button).performClick();
        Acc.back(again, review);
        Acc.dialogWith("1 Gagenschein wurde in deinen Buchhaltungsbereich importiert.");

        ShadowDialog.reset(); // the next copy imported as a new report
        StartupActivity third = share(Uri.parse("content://mail/gs_januar.pdf"));
        PdfImportActivity asNew = Program.follow(third, PdfImportActivity.class);
        // Update is clicked first and new again afterwards, so the row ends on new and the copy is
        // stored as a separate report with no parent.
        Acc.rowOf(asNew, "Abrechnung.pdf").findViewById(R.id.update_radio_button).performClick();
        Acc.rowOf(asNew, "Abrechnung.pdf").findViewById(R.id.new_radio_button).performClick(); // back to "new"
        asNew.findViewById(R.id.import_button).performClick();
        Acc.back(third, asNew);
        Acc.dialogWith("1 Gagenschein wurde in deinen Buchhaltungsbereich importiert.");
        ShadowDialog.reset(); // the next one rejected: the chosen "new" tapped again
        StartupActivity fourth = share(Uri.parse("content://mail/gs_januar.pdf"));
        PdfImportActivity rejected = Program.follow(fourth, PdfImportActivity.class);
        // New is already the chosen option here, and tapping it again is the reject gesture. After
        // the import, the result dialog must therefore contain no text with importiert.
        Acc.rowOf(rejected, "Abrechnung.pdf").findViewById(R.id.new_radio_button).performClick();
        rejected.findViewById(R.id.import_button).performClick();
        Acc.back(fourth, rejected);
        org.junit.Assert.assertTrue(Acc.texts(Acc.dialogWith("Erfolgreich")).stream().noneMatch(t -> t.contains("importiert")));
        // The query uses the current year and month. Calendar.MONTH counts from zero, so one is
        // added: MONTH 0 becomes month=1.
        java.util.Calendar now = java.util.Calendar.getInstance();
        com.google.gson.JsonArray groups = Acc.get("acc-import@example.org", "/api/v25/salary_reports_per_month?year=" + now.get(java.util.Calendar.YEAR)
                + "&month=" + (now.get(java.util.Calendar.MONTH) + 1) + "&company_id=0");
        int reports = 0, updates = 0; // the first, its update (a child of it) and the new one; nothing of the rejected
        // Every report in every returned group is counted, and one whose parent_id is above zero
        // counts as an update. Both counts are compared as the single string "3 1", so a failure
        // shows both numbers together with the raw groups JSON.
        for (com.google.gson.JsonElement g : groups)
            for (com.google.gson.JsonElement r : g.getAsJsonObject().getAsJsonArray("salary_reports"))
            {
                reports++;
                if (r.getAsJsonObject().has("parent_id") && r.getAsJsonObject().get("parent_id").getAsInt() > 0) updates++;
            }
        org.junit.Assert.assertEquals(groups.toString(), "3 1", reports + " " + updates);
    }
}
