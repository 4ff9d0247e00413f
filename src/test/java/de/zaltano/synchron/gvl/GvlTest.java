package de.zaltano.synchron.gvl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.gvl.GvlMatchingsFragment;
import de.zaltano.synchron.R;
import de.zaltano.synchron.konto.Drawer;
import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.statistiken.Steps;
import testing.Program;

/** Drawer "GVL-Connect" for a free account: time savings, the count of new matchings, the comfort gate on both lists and on the drawer row's star. */
@RunWith(RobolectricTestRunner.class)
public class GvlTest
{
    @Test
    public void homeShowsNewMatchingsAndTheListsStayBehindTheComfortGate() throws Exception
    {
        String user = "gvl-free@example.org";
        SynchronMainActivity main = Steps.login(user);
        int production = Program.server().put("production", json("{\"title_original\":\"Dune Messiah\",\"title_german\":\"Der Herr des Wüstenplaneten\"}")).get("id").getAsInt();
        int role = Program.server().put("role", json("{\"name\":\"Paul\",\"production_id\":" + production + "}")).get("id").getAsInt();
        Program.server().put("gvl", json("{\"original_title\":\"Dune Messiah\",\"title\":\"Der Herr des Wüstenplaneten\",\"role_name\":\"Paul\",\"year_of_production\":\"2026\"}"));
        Program.server().put("gvl", json("{\"original_title\":\"Dune Messiah\",\"title\":\"Dune Messiah (Trailer)\",\"role_name\":\"\",\"year_of_production\":\"2026\"}"));
        Program.server().put("gvl", json("{\"original_title\":\"Arrival\",\"title\":\"Arrival\",\"role_name\":\"Paul\"}"));
        Program.send(user, Steps.PW, "/api/v25/date_details", "{\"datetime_from\":\"2026-11-02 10:00:00\",\"datetime_to\":\"2026-11-02 13:00:00\","
                + "\"productions\":[{\"id\":" + production + ",\"roles\":[{\"id\":" + role + "}]}]}");

        GvlMatchingsFragment gvl = (GvlMatchingsFragment) Steps.drawer(main, 2, GvlMatchingsFragment.class);
        Program.waitFor(() -> gvl.historyButton.isEnabled() && gvl.accountStatus != null);
        TextView badge = gvl.getView().findViewById(R.id.badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        assertEquals("Mit GVL-Connect hast du bereits 0 Minuten gespart.",
                ((TextView) gvl.getView().findViewById(R.id.gvl_time_saving_textview)).getText().toString());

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
        Program.send(user, "geheim123", "/api/v25/date_details", "{\"datetime_from\":\"2026-11-03 10:00:00\",\"datetime_to\":\"2026-11-03 13:00:00\","
                + "\"productions\":[{\"id\":" + production + ",\"roles\":[{\"id\":" + role + "}]}]}");
        gvl.onResume();
        Program.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
    }

    static JsonObject json(String text)
    {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
