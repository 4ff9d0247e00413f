/*
 * Builds on the test server a date whose production has two roles, plus an earlier production and
 * role that tie a poster and an actor picture to the movie-database ids. From the one editor it
 * opens the production detail and two role details and checks their images, including a role whose
 * actor has no picture. It then clears an actor through the role editor and removes the production
 * by long-press. The editor stays open throughout, and after each change both its shown text and
 * its date model are checked.
 */
package de.zaltano.synchron.termine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.termine.detailansichten.DetailProductionActivity;
import de.zaltano.synchron.termine.detailansichten.DetailRoleActivity;
import de.zaltano.synchron.termine.produktion_rolle.AddRoleActivity;
import testing.Program;

/** The production detail and the role detail, opened from a date's rows; the role's actor cleared, the production removed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class DetailScreensTest
{
    @Test
    public void productionAndRoleDetails() throws Exception
    {
        String user = "details@example.org";
        Jobs.account(user);
        // The movie database knows movie/5018's poster and person 5019's picture (kept with an earlier production and role); Nordwind and Kapitän have only the ids.
        JsonObject earlier = JsonParser.parseString(Program.send(user, Jobs.PW, "/api/v30/productions", "{\"title_original\":\"Nordwind 1\",\"tmdb_id\":\"movie/5018\",\"tmdb_file_path\":\"nordwind.jpg\"}")).getAsJsonObject();
        Program.send(user, Jobs.PW, "/api/v30/roles", "{\"production_id\":" + earlier.get("id") + ",\"tmdb_file_path\":\"berg.jpg\",\"actor\":{\"surname\":\"Berg\",\"tmdb_id\":\"5019\"}}");
        JsonObject production = JsonParser.parseString(Program.send(user, Jobs.PW, "/api/v30/productions",
                "{\"title_original\":\"Nordwind\",\"title_german\":\"Nordwind\",\"production_type_id\":1,\"tmdb_id\":\"movie/5018\"}")).getAsJsonObject();
        JsonObject role = JsonParser.parseString(Program.send(user, Jobs.PW, "/api/v30/roles", "{\"production_id\":" + production.get("id")
                + ",\"name\":\"Kapitän\",\"actor\":{\"prename\":\"Hans\",\"surname\":\"Berg\",\"tmdb_id\":\"5019\"}}")).getAsJsonObject();
        JsonObject mate = JsonParser.parseString(Program.send(user, Jobs.PW, "/api/v30/roles", "{\"production_id\":" + production.get("id")
                + ",\"name\":\"Steuermann\",\"actor\":{\"prename\":\"Ole\",\"surname\":\"Sand\",\"tmdb_id\":\"5021\"}}")).getAsJsonObject();
        // The two roles are put into the production object before it is embedded, so the date is
        // sent with both roles nested in its production, Kapitän first.
        production.add("roles", JsonParser.parseString("[" + role + "," + mate + "]"));
        Program.send(user, Jobs.PW, "/api/v25/date_details", "{\"datetime_from\":\"2026-12-16 10:00:00\",\"datetime_to\":\"2026-12-16 13:00:00\","
                + "\"company\":{\"id\":7,\"name\":\"Studio Nord\"},\"productions\":[" + production + "]}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        SynchronMainActivity main = Program.login(user, Jobs.PW, SynchronMainActivity.class);
        TermineEditActivity edit = Jobs.open(main, "Studio Nord");
        Program.waitFor(() -> Jobs.shown(edit.getWindow().getDecorView()).contains("Kapitän"));
        // The rows' poster and actor picture, looked up in the movie database and loaded from the image host.
        Program.waitFor(() -> Jobs.poster(edit.findViewById(R.id.clusterproduction_button)) && Jobs.poster(edit.findViewById(R.id.role_button)));

        Jobs.drain(edit);
        edit.findViewById(R.id.clusterproduction_button).performClick();
        DetailProductionActivity detail = Program.follow(edit, DetailProductionActivity.class);
        Program.waitFor(() -> Jobs.shown(detail.getWindow().getDecorView()).contains("Kinofilm"));
        assertTrue(Jobs.shown(detail.getWindow().getDecorView()).contains("Nordwind"));
        // Both the activity's imageLoaded flag and the poster check on its image view must hold
        // before the test goes on.
        Program.waitFor(() -> detail.imageLoaded && Jobs.poster(detail.productionImageView));

        edit.findViewById(R.id.role_button).performClick();
        DetailRoleActivity roleDetail = Program.follow(edit, DetailRoleActivity.class);
        Program.waitFor(() -> Jobs.shown(roleDetail.getWindow().getDecorView()).contains("Hans Berg"));
        assertTrue(Jobs.shown(roleDetail.getWindow().getDecorView()).contains("Kapitän"));
        Program.waitFor(() -> roleDetail.hasImage && Jobs.poster(roleDetail.roleImage));

        // Person 5021 has no picture in the movie database: the image host knows no such name, and none is shown.
        ((View) Jobs.find(edit.getWindow().getDecorView(), "Steuermann").getParent()).findViewById(R.id.role_button).performClick();
        DetailRoleActivity mateDetail = Program.follow(edit, DetailRoleActivity.class);
        Program.waitFor(() -> Jobs.shown(mateDetail.getWindow().getDecorView()).contains("Ole Sand"));
        // Twenty idle passes let the failed picture lookup settle; a wait would not fit, since the
        // expected state is that nothing appears.
        for (int i = 0; i < 20; i++) Program.idle();
        assertFalse(mateDetail.hasImage);

        // The role's row opens its editor; a long-press on the actor clears it.
        View kapitaen = Jobs.find(edit.getWindow().getDecorView(), "Kapitän");
        while (!kapitaen.hasOnClickListeners()) kapitaen = (View) kapitaen.getParent();
        Jobs.drain(edit);
        kapitaen.performClick();
        AddRoleActivity change = Program.follow(edit, AddRoleActivity.class);
        Program.waitFor(() -> change.actorView.getText().toString().contains("Berg"));
        change.actorView.performLongClick();
        // The neutral button of the actor's long-press dialog clears the actor, leaving the choose
        // prompt in the field.
        Jobs.press(android.content.DialogInterface.BUTTON_NEUTRAL);
        Program.idle();
        assertEquals(change.getString(R.string.add_role_choose), change.actorView.getText().toString());
        Jobs.menu(change, "Speichern");
        // Going back after the role editor's save returns to the editor, whose first role,
        // Kapitän, must then have no actor.
        Jobs.back(change, edit);
        Program.waitFor(() -> !Jobs.shown(edit.getWindow().getDecorView()).contains("Hans Berg"));
        assertEquals(null, edit.date.getProductions().get(0).getRoles().get(0).getActor());

        // A production without billed salaries is removed from the date.
        View title = Jobs.find(edit.getWindow().getDecorView(), "Nordwind");
        while (!title.isLongClickable()) title = (View) title.getParent();
        title.performLongClick();
        // The first item of the production's long-press menu removes it from the date.
        shadowOf(Jobs.dialog()).clickOnItem(0);
        Program.idle();
        assertFalse(Jobs.shown(edit.getWindow().getDecorView()).contains("Nordwind"));
        // The date model loses the production too, not just the shown row.
        assertTrue(edit.date.getProductions().isEmpty());
    }
}
