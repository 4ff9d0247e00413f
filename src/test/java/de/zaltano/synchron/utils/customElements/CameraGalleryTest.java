/*
 * Installs test media and adds a 48 by 64 picture to a "Belege" gallery. It then opens the camera
 * screen from a salary report group through CameraTest.open, which hands the group back through a
 * one-element array. The gallery button's result is answered with the picture. The test checks the
 * copy under reportphotos and its size, confirms, returns to the group, and polls the server until
 * the report has one photo. That photo is downloaded and checked for the same size.
 */
package de.zaltano.synchron.utils.customElements;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.zaltano.synchron.R;
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity;
import de.zaltano.synchron.statistiken.Steps;
import de.zaltano.synchron.termine.Jobs;
import testing.Media;
import testing.Program;

/** The report group's "add photos": the camera screen's gallery button copies a picture from the device's gallery; confirmed, the report group uploads it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CameraGalleryTest
{
    @Test
    public void aGalleryPictureIsCopiedShownAndUploadedWithTheReport() throws Exception
    {
        Media.install();
        // The expected 800x1066 keeps the picture's 48:64 ratio. 64 × 800 / 48 is about 1066.7,
        // and 1066 is the height asserted.
        Uri picture = Media.image("Belege", "gagenschein.jpg", 48, 64, 0xffffff);
        String user = "camera-gallery@example.org";
        // The one-element array lets CameraTest.open return the group alongside the camera.
        SalaryReportGroupActivity[] groups = new SalaryReportGroupActivity[1];
        CustomCameraActivity camera = CameraTest.open(user, groups);
        SalaryReportGroupActivity group = groups[0];

        camera.folderButton.performClick();
        Intent gallery = shadowOf(camera).getNextStartedActivityForResult().intent;
        // Answers the gallery request as if the picture had been chosen.
        shadowOf(camera).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
        Program.waitFor(() -> camera.selectedPhotos.size() == 1);
        RecyclerView grid = camera.findViewById(R.id.custom_camera_photo_grid);
        Program.waitFor(() -> grid.getChildCount() == 1);
        String name = camera.selectedPhotos.get(0).getFilename();
        // The copy is stored in the app's external files directory under reportphotos, named after
        // the selected photo's file name.
        BufferedImage copy = ImageIO.read(new File(camera.getExternalFilesDir(null), "reportphotos/" + name));
        assertEquals("800x1066", copy.getWidth() + "x" + copy.getHeight());

        camera.findViewById(R.id.custom_camera_confirm_button).performClick();
        Steps.back(group, camera);
        int id = group.getSalaryReport().getSalaryReportId();
        String[] url = new String[1];
        // The poll assigns into url[0], so the URL it last found is kept for the download. A
        // lambda cannot assign to a plain local.
        Program.waitFor(() -> (url[0] = uploaded(user, id)) != null);
        // Downloads the stored photo from the server's base URL followed by the returned path.
        byte[] stored = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(Program.server().baseUrl() + "/" + url[0]).build()).execute().body().bytes();
        BufferedImage onServer = ImageIO.read(new ByteArrayInputStream(stored));
        assertEquals("800x1066", onServer.getWidth() + "x" + onServer.getHeight());
    }

    /** The download url of the report's one photo on the replacement, once it has one. */
    static String uploaded(String user, int report)
    {
        try
        {
            // Reads the report as JSON through the v30 API.
            JsonObject r = JsonParser.parseString(Jobs.get(user, "/api/v30/salary_reports/" + report)).getAsJsonObject();
            // Returns null while the photos array is missing or does not hold exactly one photo.
            if (r.getAsJsonArray("photos") == null || r.getAsJsonArray("photos").size() != 1) return null;
            String url = r.getAsJsonArray("photos").get(0).getAsJsonObject().get("download_url").getAsString();
            // An empty download URL also counts as not uploaded yet.
            return url.isEmpty() ? null : url;
        }
        catch (Exception e)
        {
            // Any failure is rethrown unchecked instead of being returned as null, so a broken
            // request is not mistaken for an upload that is still pending.
            throw new RuntimeException(e);
        }
    }
}
