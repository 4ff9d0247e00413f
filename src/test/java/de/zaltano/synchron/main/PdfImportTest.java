/*
 * Shares PDFs to StartupActivity through ACTION_SEND with a content URI whose bytes are registered
 * in Robolectric's content resolver, then follows the dialogs and screens that result. One test
 * walks a logged-in user through a first import, a second share with identical bytes that opens
 * the review screen, a file with other bytes that imports at once, an empty file, and an
 * unreachable server. Each step waits for a dialog other than the previous one, so every check is
 * tied to the share that caused it.
 */
package de.zaltano.synchron.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import java.util.List;
import static org.junit.Assert.assertTrue;

import de.zaltano.synchron.buchhaltung.InvoiceSalaryReportYearPageViewActivity;
import de.zaltano.synchron.buchhaltung.import_.PdfImportActivity;
import testing.Program;

/** A PDF shared to the app is imported; a second copy of it goes to the review screen. */
@RunWith(RobolectricTestRunner.class)
public class PdfImportTest
{

    /**
     * Uses a fixed small content, so two shares made through this overload carry identical bytes.
     */
    static StartupActivity share(Uri pdf)
    {
        return share(pdf, "%PDF-1.4 Gagenschein");
    }

    /**
     * ISO-8859-1 turns each character into exactly one byte. An empty string gives a zero-byte
     * stream, which the import reports as holding no data.
     */
    static StartupActivity share(Uri pdf, String content)
    {
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(pdf,
                new ByteArrayInputStream(content.getBytes(StandardCharsets.ISO_8859_1)));
        Intent send = new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, pdf);
        return Robolectric.buildActivity(StartupActivity.class, send).setup().get();
    }

    @Test
    public void sharedPdfIsImportedAndADuplicateReviewed() throws Exception
    {
        Program.server();
        Program.register("pdf@example.org", "geheim123");
        Program.login("pdf@example.org", "geheim123", SynchronMainActivity.class);
        Program.idle();
        // Clears dialogs from the login, so the first wait below can only match the import result.
        ShadowDialog.reset();

        StartupActivity start = share(Uri.parse("content://mail/lohn_dezember.pdf"));
        // Waiting for the AppCompat dialog type singles out the import result among any framework
        // dialogs.
        Program.waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        androidx.appcompat.app.AlertDialog result = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        List<String> texts = Program.texts(result.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Erfolgreich", "1 Gagenschein wurde in deinen Buchhaltungsbereich importiert.")));
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The result's OK leads on to the accounting year view.
        Program.follow(start, InvoiceSalaryReportYearPageViewActivity.class);

        // Same URI and same bytes as the first share: recognised as a duplicate, so the review
        // activity starts and no result dialog appears.
        StartupActivity again = share(Uri.parse("content://mail/lohn_dezember.pdf"));
        Program.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(PdfImportActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // Another PDF (other bytes, likewise sent without a name) is no duplicate: imported at once.
        share(Uri.parse("content://mail/lohn_november.pdf"), "%PDF-1.4 Gagenschein November");
        // Identity against the first dialog keeps the wait from matching the already dismissed
        // result.
        Program.waitFor(() -> ShadowDialog.getLatestDialog() != result && ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        androidx.appcompat.app.AlertDialog other = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Program.texts(other.getWindow().getDecorView()).contains("1 Gagenschein wurde in deinen Buchhaltungsbereich importiert."));

        // An empty file has no data to read: "Fehlgeschlagen" with the server's message as text, and its OK runs the auto-login again.
        StartupActivity empty = share(Uri.parse("content://mail/leer.pdf"), "");
        Program.waitFor(() -> ShadowDialog.getLatestDialog() != other && ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        androidx.appcompat.app.AlertDialog failed = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        texts = Program.texts(failed.getWindow().getDecorView());
        // The dialog holds exactly a title, the server's message and one button, in that order.
        assertEquals(List.of("Fehlgeschlagen", "Die Datei enthält keine Daten.", "OK"), texts);
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Program.follow(empty, SynchronMainActivity.class);

        // The server out of reach: the same dialog, and its OK retries once the network is back.
        String server = System.getProperty("synchron.server");
        // Points the app at a local address that the test treats as unreachable.
        System.setProperty("synchron.server", "http://127.0.0.1:9");
        StartupActivity offline;
        try
        {
            offline = share(Uri.parse("content://mail/lohn_januar.pdf"));
            Program.waitFor(() -> ShadowDialog.getLatestDialog() != failed && ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        }
        finally
        {
            System.setProperty("synchron.server", server);
        }
        // The first text in the dialog is its title, the same one the empty-file case shows.
        assertEquals("Fehlgeschlagen", Program.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // offline is always assigned once the try block completes, because any exception there is
        // rethrown after the restore.
        Program.follow(offline, SynchronMainActivity.class);
    }
}
