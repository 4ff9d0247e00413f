/*
 * Checks that photos the server lists as missing, and which exist on the device, are offered when
 * the user logs in and are then uploaded. Each test creates a record that names two photo files,
 * writes those files into the app's external files folder, and confirms the server reports them
 * missing. After login it answers the offer dialog and waits for the success message. Finally the
 * server's missing list must be empty.
 */
package de.zaltano.synchron.termine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import de.zaltano.synchron.main.SynchronMainActivity;
import testing.Program;

/** Dispo photos the server lacks are found on the device and uploaded when the list opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PhotoSyncTest
{
    @Test
    public void missingDispoPhotosAreOfferedAndUploaded() throws Exception
    {
        String user = "photos@example.org";
        Jobs.account(user);
        // The date names two dispo photos that were never uploaded, so the server counts them as
        // missing.
        Program.send(user, Jobs.PW, "/api/v25/date_details", "{\"datetime_from\":\"2026-12-16 10:00:00\",\"datetime_to\":\"2026-12-16 13:00:00\","
                + "\"company\":{\"id\":7,\"name\":\"Studio Nord\"},\"dispophotos\":[{\"filename\":\"dispo_1.jpg\"},{\"filename\":\"dispo_2.jpg\"}]}");
        // The files go into the "dispophotos" folder under the app's external files directory,
        // with the same names the date lists.
        File folder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "dispophotos");
        folder.mkdirs();
        for (String name : new String[]{"dispo_1.jpg", "dispo_2.jpg"})
        {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name)))
            {
                // An 8×8 bitmap saved as JPEG at quality 90 gives each file real image bytes; what
                // the picture shows does not matter.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // Confirms the precondition before login: the server lists the photo as missing.
        assertTrue(Jobs.get(user, "/api/v30/dispo_photo_missing").contains("dispo_2.jpg"));

        SynchronMainActivity main = Program.login(user, Jobs.PW, SynchronMainActivity.class);
        // The count in the message, 2, matches the two files written above.
        Program.waitFor(() -> Jobs.dialog() != null && String.valueOf(shadowOf(Jobs.dialog()).getMessage()).contains("Es wurden 2 Dispofotos gefunden"));
        // The neutral button of the offer dialog starts the upload.
        Jobs.dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Program.waitFor(() -> Jobs.dialog() != null && String.valueOf(shadowOf(Jobs.dialog()).getMessage()).contains("erfolgreich"));
        // Once the upload is done, the missing-photo list is empty.
        assertTrue(Jobs.get(user, "/api/v30/dispo_photo_missing").contains("\"dispo_photos\":[]"));
    }

    /** Salary-report photos the server lacks (no dispo photos missing) are offered next and uploaded. */
    @Test
    public void missingSalaryReportPhotosAreOfferedAndUploaded() throws Exception
    {
        String user = "reportphotos@example.org";
        Jobs.account(user);
        // The salary report names two photo files, so the server reports them missing.
        Program.send(user, Jobs.PW, "/api/v30/salary_reports", "{\"date\":\"2026-12-16 00:00:00\",\"title\":\"GS Nord\",\"photos\":[{\"filename\":\"gs_1.jpg\"},{\"filename\":\"gs_2.jpg\"}]}");
        // These files go into "reportphotos", not the dispo folder.
        File folder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "reportphotos");
        folder.mkdirs();
        for (String name : new String[]{"gs_1.jpg", "gs_2.jpg"})
        {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name)))
            {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        assertTrue(Jobs.get(user, "/api/v30/salary_report_photo_missing").contains("gs_2.jpg"));

        SynchronMainActivity main = Program.login(user, Jobs.PW, SynchronMainActivity.class);
        Program.waitFor(() -> Jobs.dialog() != null && String.valueOf(shadowOf(Jobs.dialog()).getMessage()).contains("Es wurden 2 Gagenscheinfotos gefunden"));
        Jobs.dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Program.waitFor(() -> Jobs.dialog() != null && String.valueOf(shadowOf(Jobs.dialog()).getMessage()).contains("Gagenscheinfotos wurden erfolgreich"));
        // The action bar must still be showing after the offer and success dialogs.
        assertTrue(main.getSupportActionBar().isShowing());
        assertTrue(Jobs.get(user, "/api/v30/salary_report_photo_missing").contains("\"salary_report_photos\":[]"));
    }
}
