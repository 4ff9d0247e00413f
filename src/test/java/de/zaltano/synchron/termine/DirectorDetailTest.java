/*
 * Puts a director on the test server, sends a date naming that director, and opens the date's
 * editor, where the director shows as surname, then prename. The first team row's button opens the
 * detail screen, and a long-press on the same row removes the director from both the shown text
 * and the editor's date.
 */
package de.zaltano.synchron.termine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.termine.detailansichten.DetailTeamActivity;
import testing.Program;

/** The director of a date: its detail screen, and removed through the long-press menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class DirectorDetailTest
{
    @Test
    public void directorDetailAndRemove() throws Exception
    {
        String user = "director.detail@example.org";
        // The director is put before the account exists; the id the server assigns ties the date's
        // director to this record.
        int id = Program.server().put("director", JsonParser.parseString("{\"id\":0,\"prename\":\"Karla\",\"surname\":\"Kolumna\",\"disable\":false}").getAsJsonObject()).get("id").getAsInt();
        Jobs.account(user);
        Program.send(user, Jobs.PW, "/api/v25/date_details", "{\"datetime_from\":\"2026-12-16 10:00:00\",\"datetime_to\":\"2026-12-16 13:00:00\","
                + "\"company\":{\"id\":7,\"name\":\"Studio Nord\"},\"director\":{\"id\":" + id + ",\"prename\":\"Karla\",\"surname\":\"Kolumna\"}}");
        SynchronMainActivity main = Program.login(user, Jobs.PW, SynchronMainActivity.class);
        TermineEditActivity edit = Jobs.open(main, "Studio Nord");
        Program.waitFor(() -> Jobs.shown(edit.getWindow().getDecorView()).contains("Kolumna, Karla"));

        Jobs.drain(edit);
        // The first child of the team collection is the director's row; both its button and the
        // row itself are used below.
        ViewGroup team = (ViewGroup) ((ViewGroup) edit.findViewById(R.id.team_collection_layout)).getChildAt(0);
        team.findViewById(R.id.team_button).performClick();
        DetailTeamActivity detail = Program.follow(edit, DetailTeamActivity.class);
        Program.waitFor(() -> Jobs.shown(detail.getWindow().getDecorView()).contains("Kolumna"));

        // The long-press goes to the row, not to its button; the first menu item removes the
        // director.
        team.performLongClick();
        shadowOf(Jobs.dialog()).clickOnItem(0);
        Program.idle();
        // If the name is still there, the assertion's message shows the whole screen's text.
        assertTrue(Jobs.shown(edit.getWindow().getDecorView()), !Jobs.shown(edit.getWindow().getDecorView()).contains("Kolumna"));
        assertEquals(null, edit.date.getDirector());
    }
}
