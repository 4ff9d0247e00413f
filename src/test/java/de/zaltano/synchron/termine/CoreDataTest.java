/*
 * Checks the core-data reminder that follows saving a date. The company is put on the test server
 * with no sheet and the user's core-data preference is switched on, so the first save shows the
 * offer; its neutral button sends the sheet and a confirmation follows. The second save of the
 * same date then closes the editor without any dialog. openAndSave serves both saves, so each
 * opens the same list row and waits for the stored date before saving.
 */
package de.zaltano.synchron.termine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.zaltano.synchron.main.SynchronMainActivity;
import testing.Program;

/** After a save the company without the user's current core-data sheet is offered it; sent, it is not asked again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CoreDataTest
{
    @Test
    public void savedDateOffersTheCoreDataSheetOnce() throws Exception
    {
        String user = "coredata@example.org";
        Jobs.account(user);
        // The server assigns the id for a company put with id 0; it is read back so the date and
        // the pdf_latest query name the same company.
        int company = Program.server().put("company", JsonParser.parseString("{\"id\":0,\"name\":\"Klangraum Nord\",\"short_name\":\"KRN\",\"address\":{\"id\":0},"
                + "\"studios\":[],\"local_branches\":[],\"disable\":false}").getAsJsonObject()).get("id").getAsInt();
        // With core data active, a save checks the date's company for the user's current sheet.
        Program.send(user, Jobs.PW, "/api/v30/preferences_core_data", "{\"active\":true}");
        Program.send(user, Jobs.PW, "/api/v25/date_details", "{\"datetime_from\":\"2026-12-21 10:00:00\",\"datetime_to\":\"2026-12-21 12:00:00\","
                + "\"company\":{\"id\":" + company + ",\"name\":\"Klangraum Nord\"}}");
        SynchronMainActivity main = Program.login(user, Jobs.PW, SynchronMainActivity.class);

        TermineEditActivity edit = openAndSave(main);
        Program.waitFor(() -> Jobs.dialog() != null && String.valueOf(shadowOf(Jobs.dialog()).getMessage()).startsWith("Klangraum Nord hat noch kein aktuelles Stammdatenblatt"));
        // The first neutral button sends the sheet; the second closes the success message, after
        // which the editor finishes.
        Jobs.dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Program.waitFor(() -> Jobs.dialog() != null && String.valueOf(shadowOf(Jobs.dialog()).getMessage()).contains("erfolgreich an Klangraum Nord gesendet"));
        Jobs.dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Program.waitFor(edit::isFinishing);
        // The sheet just sent is now the company's latest, which is why the later save finds it
        // current.
        assertTrue(Jobs.get(user, "/api/v30/core_data_api/pdf_latest/" + company).contains("\"latest\":1"));

        // Saved again: the company has the current sheet, the editor closes without asking.
        Jobs.back(edit, main);
        TermineEditActivity again = openAndSave(main);
        Program.waitFor(again::isFinishing);
        assertEquals(null, Jobs.dialog());
    }

    private static TermineEditActivity openAndSave(SynchronMainActivity main)
    {
        ListView list = main.findViewById(android.R.id.list);
        Program.waitFor(() -> Jobs.row(list, "Klangraum Nord") >= 0);
        int row = Jobs.row(list, "Klangraum Nord");
        Jobs.drain(main);
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
        TermineEditActivity edit = Program.follow(main, TermineEditActivity.class);
        // The save is only sent once the editor holds the date from the server, recognised by an
        // id above 0.
        Program.waitFor(() -> edit.date != null && edit.date.getDateId() > 0);
        Jobs.menu(edit, "Speichern");
        return edit;
    }
}
