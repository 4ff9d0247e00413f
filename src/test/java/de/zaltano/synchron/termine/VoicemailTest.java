/*
 * Records a voicemail on an existing date, with the test writing the bytes to the path the editor
 * records into. The recording is then played and stopped through Robolectric's shadow media
 * player. Finally it is deleted from its long-press menu, and the test checks that the date ends
 * with no voicemails.
 */
package de.zaltano.synchron.termine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;
import testing.Program;

/** A voicemail recorded (the host's recorder; the test writes the sound file), played, deleted by long-press. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class VoicemailTest
{
    @Test
    public void recordPlayDelete() throws Exception
    {
        String user = "voicemail@example.org";
        Jobs.account(user, "2026-12-19 10:00:00", "2026-12-19 13:00:00", "7", "Studio Ost");
        // Permissions are granted up front, so the record button works without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        SynchronMainActivity main = Program.login(user, Jobs.PW, SynchronMainActivity.class);
        TermineEditActivity edit = Jobs.open(main, "Studio Ost");
        Program.waitFor(() -> Jobs.shown(edit.getWindow().getDecorView()).contains("Studio Ost"));

        // The same button starts recording here and stops it on the second click below.
        edit.findViewById(R.id.recordvoice_button).performClick();
        assertTrue(edit.isRecording());
        // Stands in for the recorder by putting three bytes at the editor's recording path.
        Files.write(new File(edit.getImagePath()).toPath(), new byte[]{1, 2, 3});
        Program.idle();
        edit.findViewById(R.id.recordvoice_button).performClick();
        Program.waitFor(() -> edit.findViewById(R.id.playvoice_text) != null);
        // "Dauer: 00:0" accepts any listed duration under ten seconds.
        assertTrue(Jobs.shown(edit.getWindow().getDecorView()), Jobs.shown(edit.getWindow().getDecorView()).contains("Dauer: 00:0"));

        // The play button plays the recorded file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(edit.getImagePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        edit.findViewById(R.id.playvoice_button).performClick();
        assertTrue(edit.player.isPlaying());
        // A second click on the play button stops playback.
        edit.findViewById(R.id.playvoice_button).performClick();
        assertTrue(!edit.player.isPlaying());

        // The long-press menu deletes it.
        edit.findViewById(R.id.playvoice_text).performLongClick();
        // Item 0 of the long-press dialog is the delete entry, as the empty voicemail list
        // afterwards shows.
        shadowOf(Jobs.dialog()).clickOnItem(0);
        Program.idle();
        assertEquals(0, edit.date.getVoicemails().size());
    }
}
