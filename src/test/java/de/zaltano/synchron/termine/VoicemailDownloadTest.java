/*
 * Stores a date whose voicemail exists only on the server and opens it in the editor. The test
 * then checks that the file appears in the app's external files directory with the sent bytes, and
 * that its entry is listed with its recording date and duration.
 */
package de.zaltano.synchron.termine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;


import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.zaltano.synchron.main.SynchronMainActivity;
import testing.Program;

/** A voicemail the device lacks (recorded elsewhere, kept on the replacement) is downloaded when the date opens, then listed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class VoicemailDownloadTest
{
    @Test
    public void missingVoicemailIsDownloaded() throws Exception
    {
        String user = "voicemail.download@example.org";
        Jobs.account(user);
        // The duration of 65 seconds is listed as "01:05". The file name's date part 20261120 is
        // listed as 20.11.2026.
        Program.send(user, Jobs.PW, "/api/v25/date_details", "{\"datetime_from\":\"2026-12-24 10:00:00\",\"datetime_to\":\"2026-12-24 12:00:00\","
                + "\"company\":{\"id\":7,\"name\":\"Studio West\"},\"voicemails\":[{\"filename\":\"sprachnotiz_20261120093000.caf\",\"duration\":65,\"data\":\"0a0b0c\"}]}");
        SynchronMainActivity main = Program.login(user, Jobs.PW, SynchronMainActivity.class);
        TermineEditActivity edit = Jobs.open(main, "Studio West");
        // The file is expected under its server file name, directly in the external files
        // directory.
        File file = new File(edit.getExternalFilesDir(null), "sprachnotiz_20261120093000.caf");
        // The file checks run only after the entry is listed, and they assume the file is complete
        // by then.
        Program.waitFor(() -> Jobs.shown(edit.getWindow().getDecorView()).contains("20.11.2026 Dauer: 01:05"));
        assertTrue(file.exists());
        // The data string "0a0b0c" is hex for the bytes 10, 11 and 12.
        assertArrayEquals(new byte[]{10, 11, 12}, Files.readAllBytes(file.toPath()));
    }
}
