/*
 * Creates a role from the date editor's role picker and then edits that role to give it an actor.
 * The server gets an actor and a production with the role "Erste Lotsin", and a date holding that
 * production. The new name "Lotsin" must first pass the empty-name check and then the "did you
 * mean" step. Each finished screen hands its result back with Jobs.back, first to the picker and
 * then to the editor. Saving the date is checked by reading the server's date list.
 */
package de.zaltano.synchron.termine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.termine.produktion_rolle.AddRoleActivity;
import de.zaltano.synchron.utils.FastScrollListActivity;
import testing.Program;

/** A new role made from the role picker (a name required, the "did you mean" list), then edited from its row: its actor picked; saved on the replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class NewRoleTest
{
    @Test
    public void newRoleWithActor() throws Exception
    {
        String user = "role@example.org";
        Jobs.account(user);
        // Adds an actor record straight to the server's data, so the actor picker later has
        // "Wellenbrink" to offer.
        Program.server().put("actor", JsonParser.parseString("{\"id\":0,\"prename\":\"Greta\",\"surname\":\"Wellenbrink\",\"disable\":false}").getAsJsonObject());
        // The production JSON the server answers is kept whole, so it can go into the date's
        // productions array below.
        JsonObject p = JsonParser.parseString(Program.send(user, Jobs.PW, "/api/v30/productions", "{\"title_original\":\"Hafenlichter\",\"title_german\":\"Hafenlichter\",\"production_type_id\":1}")).getAsJsonObject();
        // The known role "Erste Lotsin" contains the new name "Lotsin", which makes saving
        // "Lotsin" show the "did you mean" overlay.
        Program.send(user, Jobs.PW, "/api/v30/roles", "{\"production_id\":" + p.get("id") + ",\"name\":\"Erste Lotsin\"}");
        Program.send(user, Jobs.PW, "/api/v25/date_details", "{\"datetime_from\":\"2026-12-23 10:00:00\",\"datetime_to\":\"2026-12-23 12:00:00\","
                + "\"company\":{\"id\":7,\"name\":\"Studio Nord\"},\"productions\":[" + p + "]}");
        SynchronMainActivity main = Program.login(user, Jobs.PW, SynchronMainActivity.class);
        TermineEditActivity edit = Jobs.open(main, "Studio Nord");
        Program.waitFor(() -> Jobs.shown(edit.getWindow().getDecorView()).contains("Hafenlichter"));

        Jobs.drain(edit);
        edit.findViewById(R.id.addrole_button).performClick();
        FastScrollListActivity roles = Program.follow(edit, FastScrollListActivity.class);
        // Waits until the picker's items have loaded before using its menu.
        Program.waitFor(() -> roles.currentItems != null);
        Jobs.menu(roles, "Neu");
        AddRoleActivity add = Program.follow(roles, AddRoleActivity.class);
        Jobs.menu(add, "Speichern");
        // Saving with no name shows the error overlay and keeps the screen open.
        assertEquals(View.VISIBLE, add.findViewById(R.id.overlay_error_layout).getVisibility());
        ((android.widget.EditText) add.findViewById(R.id.add_role_role_edit_text)).setText("Lotsin");
        Jobs.menu(add, "Speichern");
        // "Lotsin" is part of the known "Erste Lotsin": offered, declined, the new role is made.
        assertEquals(View.VISIBLE, add.findViewById(R.id.overlay_meintest_du_layout).getVisibility());
        add.findViewById(R.id.meintest_du_no_text_view).performClick();
        // The result goes back twice: from the add screen to the role picker, then from the picker
        // to the editor.
        Jobs.back(add, roles);
        Jobs.back(roles, edit);
        Program.waitFor(() -> Jobs.shown(edit.getWindow().getDecorView()).contains("Lotsin"));

        // The role's row opens it again; its actor is picked.
        View role = Jobs.find(edit.getWindow().getDecorView(), "Lotsin");
        while (!role.hasOnClickListeners()) role = (View) role.getParent();
        Jobs.drain(edit);
        // The click goes to the nearest ancestor of the role text that has a click listener, found
        // by the loop above.
        role.performClick();
        AddRoleActivity change = Program.follow(edit, AddRoleActivity.class);
        change.findViewById(R.id.add_role_actor_text_view).performClick();
        // The actor picker was started by the role screen, so it is followed from there and its
        // result goes back to that screen.
        Jobs.pick(Program.follow(change, FastScrollListActivity.class), change, "Wellenbrink");
        Jobs.menu(change, "Speichern");
        Jobs.back(change, edit);

        Jobs.menu(edit, "Speichern");
        // Saving the date brings up a question whose message mentions "Stammdatenblatt"; the wait
        // skips any other dialog.
        Program.waitFor(() -> Jobs.dialog() != null && String.valueOf(shadowOf(Jobs.dialog()).getMessage()).contains("Stammdatenblatt"));
        Jobs.dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Program.waitFor(edit::isFinishing);
        String saved = Jobs.get(user, "/api/v25/date?offset=0&limit=20");
        // Matching on the whole "name":"Lotsin" pair keeps the known "Erste Lotsin" from passing
        // the check.
        assertTrue(saved, saved.contains("\"name\":\"Lotsin\"") && saved.contains("Wellenbrink"));
    }
}
