/*
 * Checks the production and role pickers of the date search screen against three seeded dates. Two
 * of the dates share one production, and each date has its own role. The badge shows how many
 * dates match the active filters. It must read 3 with no filter, 2 after the shared production is
 * picked and 1 after one of its roles is picked. The production picker is narrowed by typed text,
 * and the role picker may list only the roles of dates still matching.
 */
package de.zaltano.synchron.termine;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;
import testing.Program;

/** The production picker (searched again on the server as the user types) and the role picker of the search screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class SearchPickersTest
{
    @Test
    public void productionAndRoleFilters() throws Exception
    {
        String user = "search.pickers@example.org";
        Jobs.account(user);
        // This date alone uses its production, so its roles must vanish from the role picker once
        // the other production is chosen.
        date(user, "2026-12-16", "Nordlicht", "Lotsin");
        date(user, "2026-12-17", "Sturmflut", "Deichgraf");
        date(user, "2026-12-18", "Sturmflut", "Fischerin");
        SynchronMainActivity main = Program.login(user, Jobs.PW, SynchronMainActivity.class);
        Jobs.menu(main, "Suche");
        TerminSucheActivity search = Program.follow(main, TerminSucheActivity.class);
        TextView badge = search.findViewById(R.id.badge);
        // getText returns a CharSequence, hence contentEquals instead of equals.
        Program.waitFor(() -> "3".contentEquals(badge.getText()));

        // The production picker lists both; four typed letters and more search the server, which keeps only the match.
        search.findViewById(R.id.activateProductionCheckBox).performClick();
        search.findViewById(R.id.button_terminsuche_production).performClick();
        TerminSucheListActivity productions = Program.follow(search, TerminSucheListActivity.class);
        ListView list = productions.findViewById(R.id.terminsuche_listView);
        // Both productions must be listed before text is typed, so the later disappearance proves
        // the filtering.
        Program.waitFor(() -> Jobs.row(list, "Nordlicht") >= 0 && Jobs.row(list, "Sturmflut") >= 0);
        // The listener is called directly with five letters, above the four-letter threshold that
        // starts the server search.
        productions.onQueryTextChange("Sturm");
        Program.waitFor(() -> Jobs.row(list, "Nordlicht") < 0);
        // Jobs.row gives an adapter position; subtracting the first visible position turns it into
        // the child index getChildAt expects.
        list.getChildAt(Jobs.row(list, "Sturmflut") - list.getFirstVisiblePosition()).performClick();
        Jobs.back(productions, search);
        Program.waitFor(() -> "2".contentEquals(badge.getText()));

        // The role picker offers the roles of what is left; one role leaves one date.
        search.findViewById(R.id.activateRoleCheckBox).performClick();
        search.findViewById(R.id.button_terminsuche_role).performClick();
        TerminSucheListActivity roles = Program.follow(search, TerminSucheListActivity.class);
        ListView roleList = roles.findViewById(R.id.terminsuche_listView);
        Program.waitFor(() -> Jobs.row(roleList, "Fischerin") >= 0);
        // The screen text is the failure message; a role of the excluded production must not be
        // offered.
        assertTrue(Jobs.shown(roleList), Jobs.row(roleList, "Lotsin") < 0);
        roleList.getChildAt(Jobs.row(roleList, "Fischerin") - roleList.getFirstVisiblePosition()).performClick();
        Jobs.back(roles, search);
        Program.waitFor(() -> "1".contentEquals(badge.getText()));
    }

    /** A date with a production (made once per title) and a role in it. */
    private static void date(String user, String day, String title, String role) throws Exception
    {
        // Looks up the user's productions by title, so the second date with the same title reuses
        // the production instead of creating another.
        String found = Jobs.get(user, "/api/v30/productions?page=1&per_page=100&is_mine=true&search=" + title);
        // The raw response is only searched for the title; on a hit the first entry of its data
        // array is used, otherwise a new production is created.
        JsonObject p = found.contains(title) ? JsonParser.parseString(found).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject()
                : JsonParser.parseString(Program.send(user, Jobs.PW, "/api/v30/productions", "{\"title_original\":\"" + title + "\",\"title_german\":\"" + title + "\",\"production_type_id\":1}")).getAsJsonObject();
        JsonObject r = JsonParser.parseString(Program.send(user, Jobs.PW, "/api/v30/roles", "{\"production_id\":" + p.get("id") + ",\"name\":\"" + role + "\"}")).getAsJsonObject();
        // add replaces any roles field the looked-up production carried, so each date payload
        // lists only the role made here.
        p.add("roles", JsonParser.parseString("[" + r + "]"));
        Program.send(user, Jobs.PW, "/api/v25/date_details", "{\"datetime_from\":\"" + day + " 10:00:00\",\"datetime_to\":\"" + day + " 12:00:00\","
                + "\"company\":{\"id\":7,\"name\":\"Studio Nord\"},\"productions\":[" + p + "]}");
    }
}
