/*
 * Exercises the picker list activity for companies (type 0), directors (3), roles of a production
 * (7) and SESAM companies (11). open registers and logs in a user, builds the list with its
 * LIST_TYPE extra and waits for rows. rows and row read the text of every adapter row. menu
 * triggers a menu item only after checking that it is visible. Each test then reads the outcome
 * through the activity shadow's result code and result intent.
 */
package de.zaltano.synchron.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.model.CompanyDataObject;
import de.zaltano.synchron.model.DirectorDataObject;
import testing.Program;

/** The picker list: loaded from the replacement, searched, a row chosen, "Neu", the Sesam save. */
@RunWith(RobolectricTestRunner.class)
public class FastScrollListTest
{

    /**
     * Registers and logs in with a fixed password, then builds the list for the given type.
     */
    static FastScrollListActivity open(String user, int type) throws Exception
    {
        // directorsOfferNewAndPassTheAddedOneBack stores a director through Program.server()
        // before calling open and expects it listed. This call therefore has to hand back that
        // same server.
        Program.server();
        Program.register(user, "geheim123");
        Program.login(user, "geheim123", SynchronMainActivity.class);
        ActivityController<FastScrollListActivity> c = Robolectric.buildActivity(FastScrollListActivity.class,
                new Intent().putExtra("de.zaltano.synchron.LIST_TYPE", type)).setup();
        FastScrollListActivity list = c.get();
        // Needs at least one row, so a type whose list stays empty never gets past this wait.
        Program.waitFor(() -> list.listAdapter != null && list.listAdapter.getCount() > 0);
        return list;
    }

    static List<String> rows(FastScrollListActivity list)
    {
        List<String> out = new ArrayList<>();
        ListView view = list.getListView();
        // Each row is built anew with no recycled view, so rows outside the visible area are
        // included.
        for (int i = 0; i < view.getAdapter().getCount(); i++) out.addAll(Program.texts(view.getAdapter().getView(i, null, view)));
        return out;
    }

    static int row(FastScrollListActivity list, String text)
    {
        ListView view = list.getListView();
        // Returns the first matching position.
        for (int i = 0; i < view.getAdapter().getCount(); i++) if (Program.texts(view.getAdapter().getView(i, null, view)).contains(text)) return i;
        // A missing text fails with the texts of all rows, which shows what the list held.
        throw new AssertionError(text + " not in " + rows(list));
    }

    static void menu(FastScrollListActivity list, MenuItem item)
    {
        // A hidden menu entry fails here instead of being triggered directly.
        assertTrue(item.isVisible());
        list.onOptionsItemSelected(item);
    }

    @Test
    public void companiesAreLoadedSearchedAndTheChoiceReturned() throws Exception
    {
        FastScrollListActivity list = open("firmen@example.org", 0);
        assertTrue(rows(list).toString(), rows(list).containsAll(List.of("Berliner Synchron GmbH", "Studio Hamburg Synchron")));

        // The lowercase "hamburg" must still leave "Studio Hamburg Synchron" in the list, because
        // row below throws if it is gone. The filter must therefore ignore case.
        list.getSearchView().setQuery("hamburg", false);
        Program.idle();
        assertTrue(rows(list).toString(), !rows(list).contains("Berliner Synchron GmbH"));

        int at = row(list, "Studio Hamburg Synchron");
        // The click passes the row's view, its position and the adapter's id, just as a real tap
        // would.
        list.getListView().performItemClick(list.getListView().getAdapter().getView(at, null, list.getListView()), at, list.getListView().getAdapter().getItemId(at));
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        CompanyDataObject company = shadowOf(list).getResultIntent().getParcelableExtra("de.zaltano.synchron.COMPANY");
        assertEquals("Studio Hamburg Synchron", company.getName());
    }

    @Test
    public void directorsOfferNewAndPassTheAddedOneBack() throws Exception
    {
        Program.server().put("director", JsonObject.class.cast(com.google.gson.JsonParser.parseString("{\"id\":0,\"prename\":\"Rita\",\"surname\":\"Regie\",\"disable\":false}")));
        FastScrollListActivity list = open("regie@example.org", 3);
        assertTrue(rows(list).toString(), rows(list).contains("Rita Regie"));
        // "Neu" starts the add screen for a director, whose intent is captured instead of
        // launched.
        menu(list, list.getNewMenuItem());
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals("de.zaltano.synchron.termine.regie_aufnahmeleiter.AddDirectorActivity", add.getComponent().getClassName());
        DirectorDataObject added = new DirectorDataObject();
        added.setPrename("Olaf");
        // Feeds back a result as if the add screen had returned the director Olaf.
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("de.zaltano.synchron.DIRECTOR", added));
        assertEquals("Olaf", ((DirectorDataObject) shadowOf(list).getResultIntent().getParcelableExtra("de.zaltano.synchron.DIRECTOR")).getPrename());
        // The list passes the added director on as its own result and finishes.
        assertTrue(list.isFinishing());
    }

    @Test
    public void sesamCompaniesAreToggledAndSaved() throws Exception
    {
        FastScrollListActivity companies = open("sesam@example.org", 0);
        // The company is found through the row's adapter id, which findCompanyById takes as the
        // company id.
        CompanyDataObject munich = companies.findCompanyById((int) companies.listAdapter.getItemId(row(companies, "Münchner Tonstudio")));
        // Creates a date for Munich before the type 11 list is built. That list is then expected
        // to contain the company.
        Program.send("sesam@example.org", "geheim123", "/api/v25/date_details", "{\"datetime_from\":\"2026-12-16 10:00:00\","
                + "\"datetime_to\":\"2026-12-16 13:00:00\",\"company\":{\"id\":" + munich.getCompanyId() + "}}");
        // Uses the login already done by open.
        FastScrollListActivity list = Robolectric.buildActivity(FastScrollListActivity.class, new Intent().putExtra("de.zaltano.synchron.LIST_TYPE", 11)).setup().get();
        Program.waitFor(() -> list.listAdapter != null && list.listAdapter.getCount() > 0);
        int at = row(list, "Münchner Tonstudio");
        // Tapping the row changes its selection before saving.
        list.getListView().performItemClick(list.getListView().getAdapter().getView(at, null, list.getListView()), at, list.getListView().getAdapter().getItemId(at));
        menu(list, list.getSaveMenuItem());
        // The save asks for confirmation, and the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Program.waitFor(() -> list.isFinishing());
        // The default of -1 makes a missing count extra fail as well as a wrong one.
        assertEquals(1, shadowOf(list).getResultIntent().getIntExtra("de.zaltano.synchron.SESAM_COMPANIES_COUNT", -1));
    }

    @Test
    public void rolesOfAProductionAreNarrowedToMineBySort() throws Exception
    {
        backend.BackendServer server = Program.server();
        // put returns the stored object, and the production id is read from it rather than from
        // the 0 that was sent.
        int production = server.put("production", (JsonObject) com.google.gson.JsonParser.parseString("{\"id\":0,\"title_original\":\"Wüstenplanet\"}")).get("id").getAsInt();
        server.put("role", (JsonObject) com.google.gson.JsonParser.parseString("{\"id\":0,\"production_id\":" + production + ",\"name\":\"Paulus\",\"is_mine\":true}"));
        server.put("role", (JsonObject) com.google.gson.JsonParser.parseString("{\"id\":0,\"production_id\":" + production + ",\"name\":\"Jessika\",\"is_mine\":false}"));
        Program.register("rollen@example.org", "geheim123");
        Program.login("rollen@example.org", "geheim123", SynchronMainActivity.class);
        // Only the id of the chosen production is set before it is passed in the PRODUCTION extra.
        de.zaltano.synchron.model.ProductionDataObject chosen = new de.zaltano.synchron.model.ProductionDataObject();
        chosen.setProductionId(production);
        FastScrollListActivity list = Robolectric.buildActivity(FastScrollListActivity.class, new Intent()
                .putExtra("de.zaltano.synchron.LIST_TYPE", 7).putExtra("de.zaltano.synchron.PRODUCTION", chosen)).setup().get();
        Program.waitFor(() -> list.listAdapter != null && list.listAdapter.getCount() > 0);
        assertTrue(rows(list).toString(), rows(list).containsAll(List.of("Paulus", "Jessika")));

        // The sort entry narrows the list to roles stored with is_mine true and sets the filter
        // label.
        menu(list, list.sortMenuItem);
        Program.idle();
        assertTrue(rows(list).toString(), rows(list).contains("Paulus") && !rows(list).contains("Jessika"));
        assertEquals("Meine Rollen", ((android.widget.TextView) list.findViewById(de.zaltano.synchron.R.id.fast_scroll_filter_text_view)).getText().toString());
    }
}
