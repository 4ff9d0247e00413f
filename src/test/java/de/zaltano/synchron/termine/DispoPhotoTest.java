/*
 * Covers dispo photos taken with the camera and the per-date limit. The first test registers an
 * activity for the capture intent, answers the camera button by writing a small JPEG to the
 * editor's image path and returning OK, then opens the photo in the pager and deletes it through
 * the long-press menu. The second test stores 20 photos on a free account's date and checks that
 * the camera button shows the comfort-package message and starts no activity.
 */
package de.zaltano.synchron.termine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;

import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;
import testing.Program;

/** A dispo photo taken with the camera (the host's camera answers with a picture), shown in the pager, deleted again by long-press. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class DispoPhotoTest
{
    @Test
    public void takePhotoThenDeleteIt() throws Exception
    {
        String user = "photo@example.org";
        Jobs.account(user, "2026-12-18 10:00:00", "2026-12-18 13:00:00", "7", "Studio West");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // This ResolveInfo registers an activity for ACTION_IMAGE_CAPTURE, so the capture intent
        // resolves on the host.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        SynchronMainActivity main = Program.login(user, Jobs.PW, SynchronMainActivity.class);
        TermineEditActivity edit = Jobs.open(main, "Studio West");
        Program.waitFor(() -> Jobs.shown(edit.getWindow().getDecorView()).contains("Studio West"));

        Jobs.drain(edit);
        edit.findViewById(R.id.dispophoto_camera_button).performClick();
        Intent shot = shadowOf(edit).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // The picture goes to the editor's image path before the result is delivered, so the
        // editor finds a 40 by 30 JPEG there.
        try (FileOutputStream out = new FileOutputStream(edit.getImagePath()))
        {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data intent; the picture is taken from the image path written
        // above.
        shadowOf(edit).receiveResult(shot, Activity.RESULT_OK, null);
        Program.waitFor(() -> edit.date.getDispophotos().size() == 1);
        // The model holds the photo before its thumbnail exists, so the view is waited for as
        // well.
        Program.waitFor(() -> edit.findViewById(R.id.dispophoto_1_image_view) != null);

        // A tap opens the photo in the pager.
        Jobs.drain(edit);
        edit.findViewById(R.id.dispophoto_1_image_view).performClick();
        ImagePagerActivity pager = Program.follow(edit, ImagePagerActivity.class);
        // The pager has one page for each of the date's photos, here 1.
        assertEquals(1, pager.pager.getAdapter().getCount());
        pager.finish();

        // The long-press menu deletes the photo from the date.
        edit.findViewById(R.id.dispophoto_1_image_view).performLongClick();
        // The first item of the long-press menu deletes the photo.
        shadowOf(Jobs.dialog()).clickOnItem(0);
        Program.idle();
        assertEquals(0, edit.date.getDispophotos().size());
    }

    /** The limit: a free account's date with 20 photos takes no more; the comfort-package dialog answers the camera button. */
    @Test
    public void photoLimit() throws Exception
    {
        String user = "photo.limit@example.org";
        Jobs.account(user);
        StringBuilder photos = new StringBuilder();
        for (int i = 1; i <= 20; i++) photos.append(i > 1 ? "," : "").append("{\"filename\":\"foto").append(i).append(".jpg\"}");
        Program.send(user, Jobs.PW, "/api/v25/date_details", "{\"datetime_from\":\"2026-12-18 10:00:00\",\"datetime_to\":\"2026-12-18 13:00:00\","
                + "\"company\":{\"id\":7,\"name\":\"Studio West\"},\"dispophotos\":[" + photos + "]}");
        SynchronMainActivity main = Program.login(user, Jobs.PW, SynchronMainActivity.class);
        TermineEditActivity edit = Jobs.open(main, "Studio West");
        // The date must be loaded with all 20 photos before the button is pressed, so the limit
        // applies.
        Program.waitFor(() -> edit.date != null && edit.date.getDispophotos().size() == 20);
        Program.idle();

        Jobs.drain(edit);
        edit.findViewById(R.id.dispophoto_camera_button).performClick();
        // The message is compared with the app's string resource, not a fixed text.
        assertEquals(edit.getString(R.string.need_comfort_package_dispophotos_dialog_message), String.valueOf(shadowOf(Jobs.dialog()).getMessage()));
        // No activity was started, so at the limit the camera is never asked.
        assertEquals(null, shadowOf(edit).getNextStartedActivity());
    }
}
