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

/** Job N: a PDF shared a second time is reviewed; the chosen update is uploaded and reported. */
@RunWith(RobolectricTestRunner.class)
public class PdfImportReviewTest
{
    static StartupActivity share(Uri pdf)
    {
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(pdf,
                new ByteArrayInputStream("%PDF-1.4 Gagenschein".getBytes(StandardCharsets.ISO_8859_1)));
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
        ShadowDialog.reset();
        share(Uri.parse("content://mail/gs_januar.pdf"));
        Acc.dialogWith("1 Gagenschein wurde in deinen Buchhaltungsbereich importiert.");
        ShadowDialog.reset();

        StartupActivity again = share(Uri.parse("content://mail/gs_januar.pdf"));
        PdfImportActivity review = Program.follow(again, PdfImportActivity.class);
        Acc.shows(review, "Abrechnung.pdf");
        review.findViewById(R.id.update_radio_button).performClick();
        review.findViewById(R.id.import_button).performClick();
        Acc.back(again, review);
        Acc.dialogWith("1 Gagenschein wurde in deinen Buchhaltungsbereich importiert.");
    }
}
