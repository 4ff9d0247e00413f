/*
 * Stores two actors and two places on the server, then logs in. For list types 6, 8 and 9 it
 * builds the picker with an empty production, finds the first row whose text contains the expected
 * fragment and taps it. It then checks that the result extra named for that type holds the
 * fragment in its string form.
 */
package de.zaltano.synchron.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.model.ProductionDataObject;
import testing.Program;

/** The picker list for production types (6), actors (8) and cities (9): loaded from the replacement, the tapped row handed back. */
@RunWith(RobolectricTestRunner.class)
public class FastScrollListTypesTest
{
    @Test
    public void productionTypesActorsAndCitiesAreLoadedAndReturned() throws Exception
    {
        backend.BackendServer server = Program.server();
        server.put("actor", JsonParser.parseString("{\"id\":0,\"prename\":\"Anna\",\"surname\":\"Sprecherin\",\"disable\":false}").getAsJsonObject());
        server.put("actor", JsonParser.parseString("{\"id\":0,\"prename\":\"Bert\",\"surname\":\"Sprecher\",\"disable\":false}").getAsJsonObject());
        server.put("place", JsonParser.parseString("{\"id\":0,\"name\":\"Leipzig\"}").getAsJsonObject());
        server.put("place", JsonParser.parseString("{\"id\":0,\"name\":\"Dresden\"}").getAsJsonObject());
        Program.register("typen@example.org", "geheim123");
        Program.login("typen@example.org", "geheim123", SynchronMainActivity.class);
        // Each case holds the list type, the text fragment to find and the suffix of the result
        // extra's key.
        Object[][] cases = {{6, "Hörspiel", "PRODUCTION_TYPE"}, {8, "Sprecherin", "ACTOR"}, {9, "Dresden", "CITY"}};
        for (Object[] c : cases)
        {
            FastScrollListActivity list = Robolectric.buildActivity(FastScrollListActivity.class, new Intent()
                    .putExtra("de.zaltano.synchron.LIST_TYPE", (int) c[0]).putExtra("de.zaltano.synchron.PRODUCTION", new ProductionDataObject())).setup().get();
            // Needs at least two rows, not just one.
            Program.waitFor(() -> list.listAdapter != null && list.listAdapter.getCount() > 1);
            ListView view = list.getListView();
            int at = -1;
            // The loop stops at the first match. "Sprecherin" matches "Anna Sprecherin" but not
            // "Bert Sprecher", because the check is a substring test.
            for (int i = 0; i < view.getAdapter().getCount() && at < 0; i++)
                if (Program.texts(view.getAdapter().getView(i, null, view)).stream().anyMatch(t -> t.contains((String) c[1]))) at = i;
            // If no row contains the fragment, the message names both the fragment and the list
            // type.
            assertTrue(c[1] + " in list " + c[0], at >= 0);
            view.performItemClick(view.getAdapter().getView(at, null, view), at, view.getAdapter().getItemId(at));
            assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
            Object chosen = shadowOf(list).getResultIntent().getParcelableExtra("de.zaltano.synchron." + c[2]);
            // Relies on the returned object's toString including the chosen text.
            assertTrue(c[0] + ": " + chosen, String.valueOf(chosen).contains((String) c[1]));
        }
    }
}
