/*
 * Drives the app end to end from its launcher. A backend is prepared, an account is registered,
 * and one appointment is sent to it through the API. The user then logs in, and the main screen
 * must list that appointment's company and its start time.
 */
package de.zaltano.synchron.main;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Program;

/** The program from its launcher: a registered user logs in and sees the appointment list. */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @Test
    public void registeredUserLogsInAndSeesHisDates() throws Exception
    {
        Program.server();
        Program.register("anna@example.org", "geheim123");
        Program.send("anna@example.org", "geheim123", "/api/v25/date_details",
                "{\"datetime_from\":\"2026-12-16 10:00:00\",\"datetime_to\":\"2026-12-16 13:00:00\","
                        + "\"company\":{\"id\":7,\"name\":\"Studio Nord\"}}");

        SynchronMainActivity main = Program.login("anna@example.org", "geheim123", SynchronMainActivity.class);

        // The decor view is polled until the company text appears, so the snapshot on the next
        // line is taken only once the appointment row has been rendered.
        Program.waitFor(() -> Program.texts(main.getWindow().getDecorView()).contains("Studio Nord"));
        List<String> texts = Program.texts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("10:00"));
    }
}
