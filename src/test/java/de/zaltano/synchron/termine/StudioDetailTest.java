/*
 * Creates a date on the server for the company whose short name is SHS, using its first studio and
 * that studio's first atelier. The test then opens the date in the editor and follows the location
 * buttons of the studio row and the atelier row to the detail screen. The studio screen is checked
 * for its contact text and for the map intent its location button starts. The atelier screen is
 * checked for its own title.
 */
package de.zaltano.synchron.termine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.termine.detailansichten.DetailStudioAtelierActivity;
import testing.Program;

/** The detail screens of a date's studio and atelier, opened from their pins (address, dial, map). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class StudioDetailTest
{
    @Test
    public void studioAndAtelierDetails() throws Exception
    {
        String user = "studio@example.org";
        Jobs.account(user);
        // Stays null if no company has the short name SHS, and the next lookup then fails with a
        // NullPointerException.
        JsonObject company = null;
        for (JsonElement c : JsonParser.parseString(Jobs.get(user, "/api/v25/company")).getAsJsonArray())
            if (c.getAsJsonObject().get("short_name").getAsString().equals("SHS")) company = c.getAsJsonObject();
        JsonObject studio = company.getAsJsonArray("studios").get(0).getAsJsonObject();
        // The ids are copied as raw JSON values from the company list. The atelier is embedded as
        // the complete object the server returned.
        Program.send(user, Jobs.PW, "/api/v25/date_details", "{\"datetime_from\":\"2026-12-22 10:00:00\",\"datetime_to\":\"2026-12-22 13:00:00\",\"company\":{\"id\":"
                + company.get("id") + ",\"name\":\"Studio Hamburg Synchron\"},\"studio\":{\"id\":" + studio.get("id") + ",\"name\":\"SHS Studio Hamburg\"},\"atelier\":"
                + studio.getAsJsonArray("ateliers").get(0) + "}");
        SynchronMainActivity main = Program.login(user, Jobs.PW, SynchronMainActivity.class);
        TermineEditActivity edit = Jobs.open(main, "Studio Hamburg");
        Program.waitFor(() -> Jobs.shown(edit.getWindow().getDecorView()).contains("SHS Studio Hamburg"));
        // Child 1 of this layout is the studio row and child 2 is the atelier row. The waits below
        // expect the studio name and "Atelier 1" respectively.
        ViewGroup rows = edit.findViewById(R.id.auftraggeber_collection_layout);

        Jobs.drain(edit);
        rows.getChildAt(1).findViewById(R.id.company_location_button).performClick();
        DetailStudioAtelierActivity detail = Program.follow(edit, DetailStudioAtelierActivity.class);
        Program.waitFor(() -> Jobs.shown(detail.getWindow().getDecorView()).contains("SHS Studio Hamburg"));
        // The assertion message is the whole text on screen, so a failure shows what the detail
        // screen actually displayed.
        assertTrue(Jobs.shown(detail.getWindow().getDecorView()), Jobs.shown(detail.getWindow().getDecorView()).contains("info@shs.example"));
        Jobs.drain(detail);
        detail.findViewById(R.id.detail_studio_atelier_location_image_button).performClick();
        // Takes the intent the map button started. Nothing visible is launched.
        Intent map = shadowOf(detail).getNextStartedActivity();
        // The address is placed in the query of a geo URI at 0,0, and the street name must appear
        // in it.
        assertTrue(String.valueOf(map.getData()), String.valueOf(map.getData()).startsWith("geo:0,0?q=") && map.getDataString().contains("Tonndorfer"));

        rows.getChildAt(2).findViewById(R.id.company_location_button).performClick();
        // Followed from the editor again, because the atelier screen is also started from there.
        DetailStudioAtelierActivity atelier = Program.follow(edit, DetailStudioAtelierActivity.class);
        Program.waitFor(() -> Jobs.shown(atelier.getWindow().getDecorView()).contains("Atelier 1"));
        assertEquals(atelier.getString(R.string.detail_atelier_title), atelier.getTitle().toString());
    }
}
