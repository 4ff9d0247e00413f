/*
 * Covers adding dispo photos to a date from the gallery. open logs in and opens the Studio Ost
 * date with storage access, pick answers the album button's pick intent with two image URIs, and
 * dates reads the user's first 20 dates from the server. The first test views, selects and shares
 * one photo from the pager, then checks that saving uploads every photo; the second starts from 19
 * stored photos on a free account and checks that only one of the two picks is added. Both tests
 * create the images before the editor opens.
 */
package de.zaltano.synchron.termine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import app.termine.listeners.ImagePagerFragment;
import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;
import testing.Media;
import testing.Program;

/** Dispo photos added from the album (two picked in the device's gallery), uploaded on save; one shared from the photo viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class DispoAlbumTest
{
    @Test
    public void twoAlbumPhotosAreAddedSharedAndUploaded() throws Exception
    {
        String user = "photo.album@example.org";
        Jobs.account(user, "2026-12-19 10:00:00", "2026-12-19 12:00:00", "7", "Studio Ost");
        Media.install();
        // Each image gets a folder, a file name, a size and a colour; the first is 64 by 48, the
        // second 48 by 64.
        Uri first = Media.image("Kamera", "dispo1.jpg", 64, 48, 0x336699);
        Uri second = Media.image("Kamera", "dispo2.jpg", 48, 64, 0x996633);
        TermineEditActivity edit = open(user);
        pick(edit, first, second);
        // The second thumbnail's view appears only once both photos are shown, so the model's
        // count alone is not enough to go on.
        Program.waitFor(() -> edit.date.getDispophotos().size() == 2 && edit.findViewById(R.id.dispophoto_2_image_view) != null);

        // The first photo opened, switched to selection, selected and shared.
        Jobs.drain(edit);
        edit.findViewById(R.id.dispophoto_1_image_view).performClick();
        ImagePagerActivity pager = Program.follow(edit, ImagePagerActivity.class);
        ImagePagerFragment page = pager.getPageFragments().get(0);
        page.getView().findViewById(R.id.share_button).performClick();
        // The select button marks this page's photo, so the share below carries exactly one photo.
        page.getSelectButton().performClick();
        Program.resetFileProviderRoots();
        RoboMenuItem share = new RoboMenuItem();
        share.setTitle(pager.getString(R.string.termineedit_dispophotos_share));
        // The fragment's option handler is called directly with a menu item carrying the share
        // title.
        page.onOptionsItemSelected(share);
        // The chooser may start after the call returns, so the test waits for it before taking it.
        Program.waitFor(() -> shadowOf(pager).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // The stream list goes out as the device hands it on (as the send's clip), then the fragment empties it.
        ClipData shared = send.getClipData();
        assertEquals(1, shared.getItemCount());
        Uri sharedPhoto = shared.getItemAt(0).getUri(); // readable by the receiving app
        // The URI must use the content scheme and the send intent must grant read access, that is,
        // flags & FLAG_GRANT_READ_URI_PERMISSION is nonzero.
        assertTrue(sharedPhoto.toString(), "content".equals(sharedPhoto.getScheme()) && (send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading one byte shows that the URI resolves to stored data.
        try (java.io.InputStream in = pager.getContentResolver().openInputStream(sharedPhoto)) { assertTrue(in.read() != -1); }
        pager.finish();

        Jobs.menu(edit, "Speichern");
        for (de.zaltano.synchron.model.DispophotoDataObject photo : edit.date.getDispophotos())
        {
            String name = photo.getFilename();
            // Dots in the name are escaped for the regex, so a name like dispo1.jpg must appear as
            // files/12_dispo1.jpg, any digits before the underscore; (?s) lets .* cross line
            // breaks in the JSON.
            Program.waitFor(() -> dates(user).matches("(?s).*\"download_url\":\"files/\\d+_" + name.replace(".", "\\.") + "\".*"));
        }
    }

    /** The limit by album: a free account's date with 19 photos takes the first of two picked and says the limit is passed. */
    @Test
    public void albumPicksBeyondTheLimitAreSkipped() throws Exception
    {
        String user = "photo.album.limit@example.org";
        Jobs.account(user);
        StringBuilder photos = new StringBuilder();
        // Builds 19 photo objects, foto1.jpg to foto19.jpg, with a comma before every entry but
        // the first.
        for (int i = 1; i <= 19; i++) photos.append(i > 1 ? "," : "").append("{\"filename\":\"foto").append(i).append(".jpg\"}");
        Program.send(user, Jobs.PW, "/api/v25/date_details", "{\"datetime_from\":\"2026-12-19 10:00:00\",\"datetime_to\":\"2026-12-19 12:00:00\","
                + "\"company\":{\"id\":7,\"name\":\"Studio Ost\"},\"dispophotos\":[" + photos + "]}");
        Media.install();
        Uri first = Media.image("Kamera", "dispo1.jpg", 64, 48, 0x336699);
        Uri second = Media.image("Kamera", "dispo2.jpg", 48, 64, 0x996633);
        TermineEditActivity edit = open(user);
        // The account's status (free: 20 photos a date) has come in.
        Program.waitFor(() -> edit.date.getDispophotos().size() == 19 && edit.freePackage);
        pick(edit, first, second);
        // The limit message is already showing right after the pick, even though one of the two
        // photos is still added.
        assertEquals("Die maximale Anzahl an Bildern pro Termin ist überschritten.", String.valueOf(shadowOf(Jobs.dialog()).getMessage()));
        // Waiting for 20, idling, then checking again shows that the second pick is not added
        // later.
        Program.waitFor(() -> edit.date.getDispophotos().size() == 20);
        Program.idle();
        assertEquals(20, edit.date.getDispophotos().size());
    }

    /** The date of Studio Ost opened from the list after the login, with read access to the gallery. */
    static TermineEditActivity open(String user)
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        SynchronMainActivity main = Program.login(user, Jobs.PW, SynchronMainActivity.class);
        TermineEditActivity edit = Jobs.open(main, "Studio Ost");
        Program.waitFor(() -> edit.date != null && Jobs.shown(edit.getWindow().getDecorView()).contains("Studio Ost"));
        return edit;
    }

    /** The album button; the device's gallery answers with the two images picked. */
    static void pick(TermineEditActivity edit, Uri first, Uri second)
    {
        Jobs.drain(edit);
        edit.findViewById(R.id.dispophoto_album_button).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK + " image/* true",
                pick.getAction() + " " + pick.getType() + " " + pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // The clip's label is empty and the second image is a further item, the form in which
        // several picks come back.
        ClipData picked = ClipData.newRawUri("", first);
        picked.addItem(new ClipData.Item(second));
        Intent answer = new Intent();
        answer.setClipData(picked);
        // The started pick intent itself is answered, so the editor gets the result for the
        // request it made.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, answer);
    }

    /**
     * Wraps the checked IOException in a RuntimeException so the method can be called inside the
     * waitFor lambda.
     */
    static String dates(String user)
    {
        try
        {
            return Jobs.get(user, "/api/v25/date?offset=0&limit=20");
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }
}
