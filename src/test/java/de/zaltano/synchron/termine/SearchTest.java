package de.zaltano.synchron.termine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;
import testing.Program;

/** The search screen with its count, the company filter picker, the results, the reset. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class SearchTest
{
    @Test
    public void searchByCompany() throws Exception
    {
        String user = "search@example.org";
        Jobs.account(user);
        date(user, "2026-12-16", 7, "Studio Nord", "Schmidt", "Lang");
        date(user, "2026-12-17", 8, "Tonwerk Süd", "Berg", "Lang");
        date(user, "2026-12-18", 8, "Tonwerk Süd", "Berg", "Ohl");
        SynchronMainActivity main = Program.login(user, Jobs.PW, SynchronMainActivity.class);
        Jobs.menu(main, "Suche");
        TerminSucheActivity search = Program.follow(main, TerminSucheActivity.class);
        TextView badge = search.findViewById(R.id.badge);
        Program.waitFor(() -> "3".contentEquals(badge.getText()));

        // The company filter is ticked, its picker lists the user's companies; one is chosen.
        search.findViewById(R.id.activatePrincipalCheckBox).performClick();
        search.findViewById(R.id.button_terminsuche_company).performClick();
        TerminSucheListActivity companies = Program.follow(search, TerminSucheListActivity.class);
        ListView list = companies.findViewById(R.id.terminsuche_listView);
        Program.waitFor(() -> Jobs.row(list, "Tonwerk Süd") >= 0);
        assertTrue(Jobs.row(list, "Studio Nord") >= 0);
        list.getChildAt(Jobs.row(list, "Tonwerk Süd") - list.getFirstVisiblePosition()).performClick();
        Jobs.back(companies, search);
        Program.waitFor(() -> "2".contentEquals(badge.getText()));

        // The results list only the chosen company's date.
        search.findViewById(R.id.button_terminsuche_search).performClick();
        TerminMatchingsActivity results = Program.follow(search, TerminMatchingsActivity.class);
        ListView found = results.findViewById(android.R.id.list);
        Program.waitFor(() -> Jobs.row(found, "Tonwerk Süd") >= 0);
        assertTrue(Jobs.row(found, "Studio Nord") < 0);

        // A long-press on the filter resets it, and the count is back to all dates.
        search.findViewById(R.id.button_terminsuche_company).performLongClick();
        shadowOf(Jobs.dialog()).clickOnItem(0);
        Program.waitFor(() -> "3".contentEquals(badge.getText()));

        // The time filter from 17.12 on leaves two dates; the director picker then offers only Berg, the manager picker Lang and Ohl.
        search.findViewById(R.id.activateTimeCheckBox).performClick();
        search.findViewById(R.id.date_layout).performClick();
        search.dialogHelper.fromDatePicker.updateDate(2026, 11, 17);
        search.dialogHelper.findViewById(R.id.done_button).performClick();
        Program.waitFor(() -> "2".contentEquals(badge.getText()));
        search.findViewById(R.id.activateTeamCheckBox).performClick();
        String directors = pick(search, R.id.button_terminsuche_director, "Berg");
        assertTrue(directors, !directors.contains("Schmidt"));
        Program.waitFor(() -> "2".contentEquals(badge.getText()));
        assertTrue(pick(search, R.id.button_terminsuche_recordingmanager, "Ohl").contains("Lang"));
        Program.waitFor(() -> "1".contentEquals(badge.getText()));
    }

    /** Opens the filter's picker, picks the row with the name and answers what the picker listed. */
    private static String pick(TerminSucheActivity search, int button, String name)
    {
        search.findViewById(button).performClick();
        TerminSucheListActivity picker = Program.follow(search, TerminSucheListActivity.class);
        ListView list = picker.findViewById(R.id.terminsuche_listView);
        Program.waitFor(() -> Jobs.row(list, name) >= 0);
        String shown = Jobs.shown(list);
        list.getChildAt(Jobs.row(list, name) - list.getFirstVisiblePosition()).performClick();
        Jobs.back(picker, search);
        return shown;
    }

    /** A date with its company, director and recording manager. */
    private static void date(String user, String day, int company, String name, String director, String manager) throws Exception
    {
        Program.send(user, Jobs.PW, "/api/v25/date_details", "{\"datetime_from\":\"" + day + " 10:00:00\",\"datetime_to\":\"" + day + " 12:00:00\",\"company\":{\"id\":" + company + ",\"name\":\"" + name
                + "\"},\"director\":{\"id\":" + (director.length() * 10) + ",\"prename\":\"Eva\",\"surname\":\"" + director + "\"},\"recording_manager\":{\"id\":" + (manager.length() * 10) + ",\"prename\":\"Tom\",\"surname\":\"" + manager + "\"}}");
    }
}
