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

/** J33 the search screen with its count, J34 the company filter picker, J36 the results, J35 the reset. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class SearchTest
{
    @Test
    public void searchByCompany() throws Exception
    {
        String user = "search.j33@example.org";
        Jobs.account(user, "2026-12-16 10:00:00", "2026-12-16 13:00:00", "7", "Studio Nord",
                "2026-12-17 09:30:00", "2026-12-17 11:00:00", "8", "Tonwerk Süd");
        SynchronMainActivity main = Program.login(user, Jobs.PW, SynchronMainActivity.class);
        Jobs.menu(main, "Suche");
        TerminSucheActivity search = Program.follow(main, TerminSucheActivity.class);
        TextView badge = search.findViewById(R.id.badge);
        Program.waitFor(() -> "2".contentEquals(badge.getText()));

        // J34: the company filter is ticked, its picker lists the user's companies; one is chosen.
        search.findViewById(R.id.activatePrincipalCheckBox).performClick();
        search.findViewById(R.id.button_terminsuche_company).performClick();
        TerminSucheListActivity companies = Program.follow(search, TerminSucheListActivity.class);
        ListView list = companies.findViewById(R.id.terminsuche_listView);
        Program.waitFor(() -> Jobs.row(list, "Tonwerk Süd") >= 0);
        assertTrue(Jobs.row(list, "Studio Nord") >= 0);
        list.getChildAt(Jobs.row(list, "Tonwerk Süd") - list.getFirstVisiblePosition()).performClick();
        Jobs.back(companies, search);
        Program.waitFor(() -> "1".contentEquals(badge.getText()));

        // J36: the results list only the chosen company's date.
        search.findViewById(R.id.button_terminsuche_search).performClick();
        TerminMatchingsActivity results = Program.follow(search, TerminMatchingsActivity.class);
        ListView found = results.findViewById(android.R.id.list);
        Program.waitFor(() -> Jobs.row(found, "Tonwerk Süd") >= 0);
        assertTrue(Jobs.row(found, "Studio Nord") < 0);

        // J35: a long-press on the filter resets it, and the count is back to both dates.
        search.findViewById(R.id.button_terminsuche_company).performLongClick();
        shadowOf(Jobs.dialog()).clickOnItem(0);
        Program.waitFor(() -> "2".contentEquals(badge.getText()));
    }
}
