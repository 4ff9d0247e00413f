/*
 * Walks through creating a date from the main list's "Neu" item. A date is chosen in the range
 * dialog, the save and add-production paths are shown to stop while no company is set, and a
 * company is picked. The date is then saved, handed back to the main list, and checked in the list
 * and on the server. Each picker or editor is reached through Jobs.drain and Program.follow, so
 * only the start the click makes is followed.
 */
package de.zaltano.synchron.termine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.utils.FastScrollListActivity;
import testing.Program;

/** New appointment, its date range, the company pick, save and add a production (company required), back in the list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class NewAppointmentTest
{
    @Test
    public void newAppointmentNeedsACompanyAndLandsInTheList() throws Exception
    {
        String user = "new@example.org";
        Jobs.account(user, "2026-12-16 10:00:00", "2026-12-16 13:00:00", "7", "Studio Nord");
        SynchronMainActivity main = Program.login(user, Jobs.PW, SynchronMainActivity.class);
        ListView list = main.findViewById(android.R.id.list);
        Program.waitFor(() -> Jobs.row(list, "Studio Nord") >= 0);

        Jobs.menu(main, "Neu");
        TermineEditActivity edit = Program.follow(main, TermineEditActivity.class);
        // The range dialog is open at once; the 22nd is chosen.
        Program.waitFor(() -> Jobs.dialog() != null);
        ((DatePicker) edit.dialogHelper.findViewById(R.id.fromDatePicker)).updateDate(2026, 11, 22);
        edit.dialogHelper.findViewById(R.id.done_button).performClick();
        // DatePicker months count from zero, so month 11 is December and the label shows
        // 22.12.2026.
        assertTrue(edit.getFromDateText().getText().toString(), edit.getFromDateText().getText().toString().contains("22.12.2026 von"));

        // Without a company the editor asks for one and stays.
        Jobs.menu(edit, "Speichern");
        // The alert's text must match the add-company string resource exactly.
        assertEquals(edit.getString(R.string.termineedit_addcompany_dialog_message), shadowOf(Jobs.dialog()).getMessage().toString());
        Jobs.dialog().dismiss();
        // Nor can a production be added before a company is chosen.
        Jobs.drain(edit);
        edit.findViewById(R.id.addproduction_layout).performClick();
        assertEquals(edit.getString(R.string.termineedit_dialog_text), shadowOf(Jobs.dialog()).getMessage().toString());
        // A null next start proves the click opened no screen; the drain just before it cleared
        // any earlier starts, which would otherwise show up here.
        assertEquals(null, shadowOf(edit).getNextStartedActivity());
        Jobs.dialog().getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();

        // The company row opens the picker with the replacement's companies.
        Jobs.drain(edit);
        ((ViewGroup) edit.findViewById(R.id.auftraggeber_collection_layout)).getChildAt(0).performClick();
        // The company row opens the FastScrollListActivity picker; only Studio Nord was seeded, so
        // "Berliner Synchron GmbH" has to come from the server's own company list.
        FastScrollListActivity picker = Program.follow(edit, FastScrollListActivity.class);
        // Jobs.pick waits for the list, taps the matching row and passes the picker's result back
        // to the editor.
        Jobs.pick(picker, edit, "Berliner Synchron GmbH");
        assertTrue(Jobs.shown(edit.getWindow().getDecorView()).contains("Berliner Synchron GmbH"));

        Jobs.menu(edit, "Speichern");
        Program.waitFor(() -> Jobs.dialog() != null);
        // The negative button of the dialog that saving brings up lets the editor finish.
        Jobs.dialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        Program.waitFor(edit::isFinishing);
        // Hands the editor's result back to the main list, as the device would on return.
        Jobs.back(edit, main);
        // The list row shows the company as "BSG", not by its full name, so that is what the wait
        // looks for.
        Program.waitFor(() -> Jobs.row(list, "BSG") >= 0);
        assertTrue(Jobs.shown(list).contains("22.12.2026"));
        // The server stores the date as 2026-12-22, unlike the list's 22.12.2026.
        assertTrue(Jobs.get(user, "/api/v25/date?offset=0&limit=20").contains("2026-12-22"));
    }
}
