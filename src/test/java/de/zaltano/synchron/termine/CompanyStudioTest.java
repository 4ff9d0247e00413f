/*
 * Drives one date, sent for the company whose short name is BSG on the test server, through the
 * editor, the company detail screen and the studio and atelier pickers. The path runs from the
 * main list into the editor, from the editor's first company row into the detail and its mail and
 * web buttons, then back to the editor's later rows for the two pickers. Each step waits for the
 * text it needs before it acts.
 */
package de.zaltano.synchron.termine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.termine.detailansichten.DetailCompanyActivity;
import de.zaltano.synchron.utils.FastScrollListActivity;
import testing.Program;

/** The company's detail from the editor's pin (data, mail and web handed on), studio and atelier picked. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CompanyStudioTest
{
    @Test
    public void companyDetailShowsAndHandsOn() throws Exception
    {
        String user = "company@example.org";
        Jobs.account(user);
        // bsg stays 0 if no company in the server's list has the short name BSG; the date is then
        // sent with company id 0.
        int bsg = 0;
        for (JsonElement c : JsonParser.parseString(Jobs.get(user, "/api/v25/company")).getAsJsonArray())
            if (c.getAsJsonObject().get("short_name").getAsString().equals("BSG")) bsg = c.getAsJsonObject().get("id").getAsInt();
        // The date carries the id read above, so the editor's company row leads to the server's
        // BSG record, whose mail and web addresses the detail then shows.
        Program.send(user, Jobs.PW, "/api/v25/date_details", "{\"datetime_from\":\"2026-12-16 10:00:00\",\"datetime_to\":\"2026-12-16 13:00:00\","
                + "\"company\":{\"id\":" + bsg + ",\"name\":\"Berliner Synchron GmbH\"}}");
        SynchronMainActivity main = Program.login(user, Jobs.PW, SynchronMainActivity.class);
        TermineEditActivity edit = Jobs.open(main, "Berliner Synchron");
        Program.waitFor(() -> Jobs.shown(edit.getWindow().getDecorView()).contains("Berliner Synchron GmbH"));

        Jobs.drain(edit);
        ((ViewGroup) edit.findViewById(R.id.auftraggeber_collection_layout)).getChildAt(0).findViewById(R.id.company_location_button).performClick();
        DetailCompanyActivity detail = Program.follow(edit, DetailCompanyActivity.class);
        Program.waitFor(() -> Jobs.shown(detail.getWindow().getDecorView()).contains("info@bsg.example"));
        String shown = Jobs.shown(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Berliner Synchron GmbH") && shown.contains("www.bsg.example"));

        Jobs.drain(detail);
        detail.findViewById(R.id.detail_company_mail_image_button).performClick();
        Intent mail = shadowOf(detail).getNextStartedActivity();
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("info@bsg.example", mail.getData().getSchemeSpecificPart());
        detail.findViewById(R.id.detail_company_website_image_button).performClick();
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals("http://www.bsg.example", String.valueOf(web.getData()));

        // The studio and atelier rows pick from the company's studios and the studio's ateliers.
        ViewGroup rows = edit.findViewById(R.id.auftraggeber_collection_layout);
        Jobs.drain(edit);
        // The studio row is picked before the atelier row is opened, so the atelier list shown
        // next belongs to BSG Studio Berlin.
        rows.getChildAt(1).performClick();
        Jobs.pick(Program.follow(edit, FastScrollListActivity.class), edit, "BSG Studio Berlin");
        rows.getChildAt(2).performClick();
        FastScrollListActivity ateliers = Program.follow(edit, FastScrollListActivity.class);
        // Waiting for the floor text makes sure the ateliers have loaded before one is picked by
        // name.
        Program.waitFor(() -> Jobs.shown(ateliers.getListView()).contains("1. Stock"));
        Jobs.pick(ateliers, edit, "Atelier 1");
        String picked = Jobs.shown(rows);
        // The atelier row joins the atelier's name and its floor with a vertical bar, e.g. Atelier
        // 1 | 1. Stock.
        assertTrue(picked, picked.contains("BSG Studio Berlin") && picked.contains("Atelier 1 | 1. Stock"));
    }
}
