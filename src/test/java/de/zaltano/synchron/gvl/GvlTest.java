/*
 * Tests the GVL matchings screens with data put straight into the test server (productions, roles,
 * episodes and GVL records) plus appointments sent through the date route. The free-account tests
 * check the badge count, the time-saving text, and that both list buttons and the drawer star show
 * the same non-cancelable gate instead of opening anything. The comfort tests share a chain of
 * helpers: fixture() builds the data, home() licenses the account and opens the GVL home, and
 * matchings() or open() tap through the production, role and episode lists. rows() then flattens
 * each list row into one string for comparison, and check() confirms matchings over HTTP so that
 * the history has entries.
 */
package de.zaltano.synchron.gvl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.gvl.GvlMatchingsFragment;
import app.ui.AppUtils;
import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.R;
import de.zaltano.synchron.konto.Drawer;
import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.statistiken.Steps;
import de.zaltano.synchron.utils.FastScrollListActivity;
import de.zaltano.synchron.webservice.RestAPI;
import testing.Program;

/**
 * Drawer "GVL-Connect" for a free account: time savings, the count of new matchings, the comfort gate on both lists and on the drawer row's star.
 * Past the gate (the account put on the comfort licence by the test's own call): the lists, a role's matchings, confirming and the detail.
 */
@RunWith(RobolectricTestRunner.class)
public class GvlTest
{
    @Test
    public void homeShowsNewMatchingsAndTheListsStayBehindTheComfortGate() throws Exception
    {
        String user = "gvl-free@example.org";
        SynchronMainActivity main = Steps.login(user);
        // Each server put returns the stored object, whose id links the role to the production and
        // the appointment to both.
        int production = Program.server().put("production", json("{\"title_original\":\"Dune Messiah\",\"title_german\":\"Der Herr des Wüstenplaneten\"}")).get("id").getAsInt();
        int role = Program.server().put("role", json("{\"name\":\"Paul\",\"production_id\":" + production + "}")).get("id").getAsInt();
        // Of the three GVL records stored here, one has no role name and one names a title the
        // appointment lacks; the badge below is expected to count 2 new matchings.
        Program.server().put("gvl", json("{\"original_title\":\"Dune Messiah\",\"title\":\"Der Herr des Wüstenplaneten\",\"role_name\":\"Paul\",\"year_of_production\":\"2026\"}"));
        Program.server().put("gvl", json("{\"original_title\":\"Dune Messiah\",\"title\":\"Dune Messiah (Trailer)\",\"role_name\":\"\",\"year_of_production\":\"2026\"}"));
        Program.server().put("gvl", json("{\"original_title\":\"Arrival\",\"title\":\"Arrival\",\"role_name\":\"Paul\"}"));
        // The appointment names the production and the role only by id.
        Program.send(user, Steps.PW, "/api/v25/date_details", "{\"datetime_from\":\"2026-11-02 10:00:00\",\"datetime_to\":\"2026-11-02 13:00:00\","
                + "\"productions\":[{\"id\":" + production + ",\"roles\":[{\"id\":" + role + "}]}]}");

        GvlMatchingsFragment gvl = (GvlMatchingsFragment) Steps.drawer(main, 2, GvlMatchingsFragment.class);
        // Waits until the buttons are enabled and the account status has arrived, so the badge and
        // the gate reflect the free account.
        Program.waitFor(() -> gvl.historyButton.isEnabled() && gvl.accountStatus != null);
        TextView badge = gvl.getView().findViewById(R.id.badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        assertEquals("Mit GVL-Connect hast du bereits 0 Minuten gespart.",
                ((TextView) gvl.getView().findViewById(R.id.gvl_time_saving_textview)).getText().toString());

        // Both buttons must raise the same gate: a non-cancelable dialog whose neutral button
        // closes it without starting any activity. A null from getNextStartedActivity shows that
        // nothing was started.
        for (View button : new View[]{gvl.historyButton, gvl.searchResultsButton})
        {
            button.performClick();
            AlertDialog gate = (AlertDialog) Steps.dialog();
            assertEquals("Diese Funktion ist nur im Komfort-Paket enthalten.", shadowOf(gate).getMessage().toString());
            assertFalse(shadowOf(gate).isCancelable());
            gate.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            Program.idle();
            assertFalse(gate.isShowing());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void drawerStarExplainsTheGateAndTheBadgeCountsNewMatchingsOnResume() throws Exception
    {
        String user = "gvl-free2@example.org";
        SynchronMainActivity main = Drawer.login(user);
        ListView drawer = main.getDrawerList();
        // The star view sits on drawer row 2, the GVL row, and is visible for the free account.
        View star = drawer.getAdapter().getView(2, null, drawer).findViewById(R.id.menu_item_number_bg_image_view);
        assertEquals(View.VISIBLE, star.getVisibility());
        star.performClick();
        assertEquals("Diese Funktion ist nur im Komfort-Paket enthalten.", Drawer.message());
        assertFalse(shadowOf(Drawer.dialog()).isCancelable());
        Drawer.dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

        // No dates yet: no badge, but the buttons come up.
        GvlMatchingsFragment gvl = (GvlMatchingsFragment) Drawer.open(main, 2);
        Program.waitFor(() -> gvl.historyButton.isEnabled());
        TextView badge = gvl.getView().findViewById(R.id.badge);
        assertEquals(View.INVISIBLE, badge.getVisibility());

        // A date with a role that the GVL lists: back on the screen, the count shows it.
        int production = Program.server().put("production", json("{\"title_original\":\"Solaris\",\"title_german\":\"Solaris\"}")).get("id").getAsInt();
        int role = Program.server().put("role", json("{\"name\":\"Kelvin\",\"production_id\":" + production + "}")).get("id").getAsInt();
        Program.server().put("gvl", json("{\"original_title\":\"Solaris\",\"title\":\"Solaris\",\"role_name\":\"Kelvin\",\"year_of_production\":\"2026\"}"));
        // The appointment is sent while the screen is already open, so its matching can only show
        // up after a reload.
        Program.send(user, "geheim123", "/api/v25/date_details", "{\"datetime_from\":\"2026-11-03 10:00:00\",\"datetime_to\":\"2026-11-03 13:00:00\","
                + "\"productions\":[{\"id\":" + production + ",\"roles\":[{\"id\":" + role + "}]}]}");
        // Calling onResume directly triggers that reload, and the badge then turns visible with a
        // count of 1 for the single Solaris record.
        gvl.onResume();
        Program.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void searchResultsListTheProductionsWithTheirMatchingsDownToTheEpisodes() throws Exception
    {
        fixture("gvl-search@example.org", "Stalker", "Dark");
        GvlMatchingsFragment gvl = home("gvl-search@example.org");
        assertEquals("3", ((TextView) gvl.getView().findViewById(R.id.badge)).getText().toString());   // two for the film, one for the first episode

        FastScrollListActivity productions = open(gvl.getActivity(), FastScrollListActivity.class, gvl.searchResultsButton::performClick);
        // Each row is flattened to its texts: a section letter, then each production with its
        // count of new matchings and its two titles. Dark's 1 and Stalker's 2 add up to the
        // badge's 3.
        assertEquals("[D, 1 Dark Dark, S, 2 Stalker Stalker]", rows(productions).toString());
        FastScrollListActivity roles = open(productions, FastScrollListActivity.class, () -> Steps.tap(productions.getListView(), "Dark", false));
        assertEquals("[J, 1 Jonas Max Roth]", rows(roles).toString());
        FastScrollListActivity episodes = open(roles, FastScrollListActivity.class, () -> Steps.tap(roles.getListView(), "Jonas", false));
        // The episode list is split into episodes with matchings and episodes without; only
        // episode 1 has a GVL record in the fixture.
        assertEquals("[Mit Treffern, 1 Dark 1 Dark 1 101 101, Ohne Treffer, Dark 2 Dark 2 102 102]", rows(episodes).toString());
        GVLMatchingsActivity matchings = open(episodes, GVLMatchingsActivity.class, () -> Steps.tap(episodes.getListView(), "Dark 1", false));
        // The matching screen has sections for new, reported and dismissed matchings, and an empty
        // section shows a placeholder row instead.
        assertEquals("[Neue Treffer, Dark 1 Dark 1 - -, 2017, Keine gemeldeten Treffer, Keine abgelehnten Treffer]", rows(matchings).toString());
    }

    @Test
    public void historyListsTheCheckedProductionsInArchiveMode() throws Exception
    {
        String user = "gvl-history@example.org";
        int[] ids = fixture(user, "Sphere", "Babylon");
        GvlMatchingsFragment gvl = home(user);
        gvl.historyButton.performClick();
        FastScrollListActivity empty = Program.follow(gvl.getActivity(), FastScrollListActivity.class);
        // open() is not used here because it waits for at least one row, which an empty history
        // never gets; waiting for the adapter is enough.
        Program.waitFor(() -> empty.listAdapter != null);
        assertEquals(0, empty.listAdapter.getCount());   // nothing confirmed or dismissed yet

        // Confirms the matchings for the series, role Jonas and episode 1 (ids 1, 3 and 4 of the
        // fixture), which puts that production, role and episode into the history.
        check(user, ids[1], ids[3], ids[4], true);
        FastScrollListActivity productions = open(gvl.getActivity(), FastScrollListActivity.class, gvl.historyButton::performClick);
        assertEquals("[B, Babylon Babylon]", rows(productions).toString());
        FastScrollListActivity roles = open(productions, FastScrollListActivity.class, () -> Steps.tap(productions.getListView(), "Babylon", false));
        assertEquals("[J, Jonas Max Roth]", rows(roles).toString());   // no badges in the archive
        FastScrollListActivity episodes = open(roles, FastScrollListActivity.class, () -> Steps.tap(roles.getListView(), "Jonas", false));
        assertEquals("[Staffel 1, Babylon 1 Babylon 1 101 101]", rows(episodes).toString());   // only episodes with checked matchings, by season
        GVLMatchingsActivity matchings = open(episodes, GVLMatchingsActivity.class, () -> Steps.tap(episodes.getListView(), "Babylon 1", false));
        assertEquals("[Gemeldete Treffer, Babylon 1 Babylon 1 - -, 2017, Keine abgelehnten Treffer]", rows(matchings).toString());
        // The info panel stays hidden in archive mode.
        assertEquals(View.INVISIBLE, matchings.informationView.getVisibility());
    }

    @Test
    public void matchingsOfARoleInSectionsWithTheInfoPanelShownOnce() throws Exception
    {
        fixture("gvl-matchings@example.org", "Solyaris", "Kindred");
        GVLMatchingsActivity matchings = matchings(home("gvl-matchings@example.org"), "Solyaris", "Kelvin");
        // Both film records match Kelvin: the detailed one with genre, country and 1972, and the
        // roleless 2002 record with dashes for its missing fields.
        assertEquals("[Neue Treffer, Solyaris Solyaris Drama USA, 1972, Solyaris Solyaris (Neufassung) - -, 2002, Keine gemeldeten Treffer, Keine abgelehnten Treffer]",
                rows(matchings).toString());
        assertEquals(View.VISIBLE, matchings.informationView.getVisibility());
        // The first visit opens the panel and stores info_already_shown in the preferences.
        assertTrue(ApplicationContext.preferences.getBoolean("info_already_shown", false));
        // The Information menu item toggles the panel, closing it and then opening it again.
        Steps.menu(matchings, null, "Information");
        Program.waitFor(() -> matchings.informationView.getVisibility() == View.GONE);
        Steps.menu(matchings, null, "Information");
        Program.waitFor(() -> matchings.informationView.getVisibility() == View.VISIBLE);

        // A second activity built from the same intent is expected to start with the panel closed,
        // because the stored flag is now set.
        GVLMatchingsActivity again = Robolectric.buildActivity(GVLMatchingsActivity.class, matchings.getIntent()).setup().get();
        Program.waitFor(() -> again.informationView.getVisibility() == View.GONE);   // later visits start with it closed
    }

    @Test
    public void confirmDismissAndResetAMatching() throws Exception
    {
        fixture("gvl-confirm@example.org", "Ikarie", "Raumschiff");
        GVLMatchingsActivity matchings = matchings(home("gvl-confirm@example.org"), "Ikarie", "Kelvin");
        // The dialog's items depend on the matching's state. For a new matching, item 0 reports it
        // and item 1 dismisses it; a reported one is dismissed with item 0, and a dismissed one is
        // made new again with item 1, as the two row assertions show.
        longPress(matchings, "(Neufassung)", 1);   // dismiss a new one
        longPress(matchings, "USA, 1972", 0);   // confirm the other
        assertEquals("[Keine neuen Treffer, Gemeldete Treffer, Ikarie Ikarie Drama USA, 1972, Abgelehnte Treffer, Ikarie Ikarie (Neufassung) - -, 2002]", rows(matchings).toString());
        longPress(matchings, "USA, 1972", 0);   // a reported one dismissed
        longPress(matchings, "(Neufassung)", 1);   // a dismissed one new again
        assertEquals("[Neue Treffer, Ikarie Ikarie (Neufassung) - -, 2002, Keine gemeldeten Treffer, Abgelehnte Treffer, Ikarie Ikarie Drama USA, 1972]", rows(matchings).toString());
    }

    private static void longPress(GVLMatchingsActivity matchings, String text, int item)
    {
        // Long-presses the row containing text and picks the given dialog item. It then waits
        // until the progress layout is gone and the row is back in the list, and idles once more
        // so that the refreshed list is in place before the caller reads it.
        ListView list = list(matchings);
        list.getAdapter().getView(Steps.position(list, text), null, list).performLongClick();
        shadowOf(Drawer.dialog()).clickOnItem(item);
        Program.waitFor(() -> matchings.getProgressLayout().getVisibility() == View.GONE && Steps.position(list, text) >= 0);
        Program.idle();
    }

    @Test
    public void matchingDetailComparesTheRecordWithTheReport() throws Exception
    {
        fixture("gvl-detail@example.org", "Stalker 2", "Lost");
        GVLMatchingsActivity matchings = matchings(home("gvl-detail@example.org"), "Stalker 2", "Kelvin");
        // Clicking the row that contains USA opens the detail for the film's complete record.
        GVLMatchingActivity detail = open(matchings, GVLMatchingActivity.class, () -> list(matchings).getAdapter().getView(Steps.position(list(matchings), "USA"), null, list(matchings)).performClick());
        List<String> rows = rows(detail);
        // Equal values stand once (with the check), differing ones side by side; the role row adds the salaries' countable type.
        assertEquals("[Stalker 2, Stalker 2, USA, 1972, Drama, Kelvin Stunden 2.5, Max Roth, Ida Kern Jan Vogt, Eva Lind]",
                java.util.Arrays.asList(rows.get(1), rows.get(3), rows.get(5), rows.get(7), rows.get(9), rows.get(11), rows.get(13), rows.get(15)).toString());
    }

    /** Master data, GVL records and a date naming a film (role Kelvin, paid by the hour) and a series (role Jonas, two episodes): {film, series, Kelvin, Jonas, episode 1}. */
    static int[] fixture(String user, String film, String series) throws Exception
    {
        Steps.account(user);
        // The film gets production type 1 plus the country, year, genre and book author that the
        // detail compares; the series gets type 2 and is_series.
        int f = Program.server().put("production", json("{\"title_original\":\"" + film + "\",\"title_german\":\"" + film + "\",\"production_type_id\":1,"
                + "\"production_country\":\"USA\",\"production_year\":1972,\"genre\":\"Drama\",\"book_author\":\"Eva Lind\"}")).get("id").getAsInt();
        int s = Program.server().put("production", json("{\"title_original\":\"" + series + "\",\"title_german\":\"" + series + "\",\"production_type_id\":2,\"is_series\":true}")).get("id").getAsInt();
        int kelvin = Program.server().put("role", json("{\"name\":\"Kelvin\",\"production_id\":" + f + ",\"actor\":{\"prename\":\"Max\",\"surname\":\"Roth\"}}")).get("id").getAsInt();
        int jonas = Program.server().put("role", json("{\"name\":\"Jonas\",\"production_id\":" + s + ",\"actor\":{\"prename\":\"Max\",\"surname\":\"Roth\"}}")).get("id").getAsInt();
        int first = 0;
        // Episodes are stored 2 first and then 1: with e=2 first holds episode 2's id, and with
        // e=1 it is overwritten with episode 1's id, which the method returns last.
        for (int e = 2; e >= 1; e--)
            first = Program.server().put("episode", json("{\"production_id\":" + s + ",\"title_original\":\"" + series + " " + e + "\",\"title_german\":\"" + series + " " + e
                    + "\",\"season\":1,\"episode\":" + e + ",\"season_de\":1,\"episode_de\":" + e + "}")).get("id").getAsInt();
        // The film gets one complete record for Kelvin and one roleless record, and the series one
        // record for episode 1 and Jonas, which leaves episode 2 without matchings.
        Program.server().put("gvl", json("{\"original_title\":\"" + film + "\",\"title\":\"" + film + "\",\"role_name\":\"Kelvin\",\"contributor\":\"Max Roth\",\"genre_class\":\"Drama\","
                + "\"country_of_production\":\"USA\",\"year_of_production\":\"1972\",\"synchron_director\":\"Jan Vogt\",\"synchron_book_author\":\"Eva Lind\"}"));
        Program.server().put("gvl", json("{\"original_title\":\"" + film + "\",\"title\":\"" + film + " (Neufassung)\",\"role_name\":\"\",\"year_of_production\":\"2002\"}"));
        Program.server().put("gvl", json("{\"original_title\":\"" + series + " 1\",\"title\":\"" + series + " 1\",\"role_name\":\"Jonas\",\"year_of_production\":\"2017\"}"));
        // Kelvin's salary of type 4 with 2.5 actual countables feeds the detail's role row, Kelvin
        // Stunden 2.5. Ida Kern as director is set beside the record's Jan Vogt.
        Program.send(user, Steps.PW, "/api/v25/date_details", "{\"datetime_from\":\"2026-11-04 10:00:00\",\"datetime_to\":\"2026-11-04 13:00:00\",\"director\":{\"prename\":\"Ida\",\"surname\":\"Kern\"},"
                + "\"productions\":[{\"id\":" + f + ",\"roles\":[{\"id\":" + kelvin + ",\"salaries\":[{\"salary_type_id\":4,\"actual_countables\":2.5}]}]},"
                + "{\"id\":" + s + ",\"roles\":[{\"id\":" + jonas + "}]}]}");
        return new int[]{f, s, kelvin, jonas, first};
    }

    /** The GVL home past the gate: the account on the comfort licence by the test's own call, logged in, the buttons enabled. */
    static GvlMatchingsFragment home(String user) throws Exception
    {
        // The licence is set before login so the home screen loads the comfort state. Waiting for
        // hasComfortPackage keeps callers from tapping into the gate.
        Program.server().licence(user, "comfort", "2027-12-31 00:00:00");
        GvlMatchingsFragment gvl = (GvlMatchingsFragment) Steps.drawer(Program.login(user, Steps.PW, SynchronMainActivity.class), 2, GvlMatchingsFragment.class);
        Program.waitFor(() -> gvl.historyButton.isEnabled() && gvl.hasComfortPackage);
        return gvl;
    }

    /** Search results, the film, the role: its matchings screen. */
    static GVLMatchingsActivity matchings(GvlMatchingsFragment gvl, String film, String role)
    {
        FastScrollListActivity productions = open(gvl.getActivity(), FastScrollListActivity.class, gvl.searchResultsButton::performClick);
        FastScrollListActivity roles = open(productions, FastScrollListActivity.class, () -> Steps.tap(productions.getListView(), film, false));
        return open(roles, GVLMatchingsActivity.class, () -> Steps.tap(roles.getListView(), role, false));
    }

    /** Confirms or dismisses a report's matchings through the replacement's routes, as the user. */
    static void check(String user, int production, int role, int episode, boolean confirm) throws Exception
    {
        // The report id for the production, role and episode is fetched first. Its matchings are
        // then requested with the API key header and basic auth built from the user and the MD5
        // hex of the password.
        int report = Steps.call(user, "GET", "/api/v25/gvl_report?production=" + production + "&role=" + role + "&episode=" + episode, null).get("id").getAsInt();
        Request request = new Request.Builder().url(Program.server().baseUrl() + "/api/v25/gvl_matchings?report=" + report).header("X-API-KEY", RestAPI.API_KEY)
                .header("Authorization", Credentials.basic(user, AppUtils.md5Hex(Steps.PW))).build();
        try (Response response = new OkHttpClient().newCall(request).execute())
        {
            // The answer is read as a JSON array, and each matching id gets its own confirm call
            // with the given flag; try-with-resources closes the response afterwards.
            for (JsonElement m : JsonParser.parseString(response.body().string()).getAsJsonArray())
                Steps.call(user, "GET", "/api/v25/gvl_matching_confirm?matching=" + m.getAsJsonObject().get("id").getAsInt() + "&confirm=" + confirm, null);
        }
    }

    /** Taps a home button or a list row and returns the list or screen it opens, once its rows are in. */
    static <T extends Activity> T open(Activity from, Class<T> screen, Runnable tap)
    {
        // Runs the tap, follows the started screen, and waits for an adapter with at least one
        // row, so it cannot be used for a list that may stay empty.
        tap.run();
        T opened = Program.follow(from, screen);
        Program.waitFor(() -> list(opened).getAdapter() != null && list(opened).getAdapter().getCount() > 0);
        return opened;
    }

    static ListView list(Activity screen)
    {
        // A FastScrollListActivity uses its own list and GVLMatchingsActivity uses gvl_items_list;
        // any other screen, here the matching detail, uses matching_listView.
        return screen instanceof FastScrollListActivity ? ((FastScrollListActivity) screen).getListView() : screen.findViewById(screen instanceof GVLMatchingsActivity ? R.id.gvl_items_list : R.id.matching_listView);
    }

    /** Each row's visible texts. */
    static List<String> rows(Activity screen)
    {
        List<String> out = new ArrayList<>();
        ListView list = list(screen);
        // Each row view is built from the adapter without a recycled view, and its texts are
        // joined with single spaces, so assertions compare strings such as 1 Dark Dark.
        for (int p = 0; p < list.getAdapter().getCount(); p++) out.add(String.join(" ", Program.texts(list.getAdapter().getView(p, null, list))));
        return out;
    }

    static JsonObject json(String text)
    {
        // The text must hold a JSON object, since getAsJsonObject rejects any other JSON value;
        // the server puts take this form.
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
