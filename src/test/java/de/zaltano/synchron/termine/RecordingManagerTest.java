/*
 * Drives the editor's recording-manager row end to end: an account with one date and one stored
 * manager is seeded, the date is opened, and the row leads to a picker, then an add screen, then
 * nested company and city pickers. Saving first without company and city must show the refusal
 * dialog; saving again shows the sound-alike overlay, which is declined. The picker's result is
 * then handed to the editor by hand. The same row then opens the manager's detail and is cleared
 * through its long-press menu. Screens are chained with Program.follow and closed with Jobs.back
 * in stack order, so each step needs the screen the step before it opened.
 */
package de.zaltano.synchron.termine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.termine.detailansichten.DetailTeamActivity;
import de.zaltano.synchron.termine.regie_aufnahmeleiter.AddCityActivity;
import de.zaltano.synchron.termine.regie_aufnahmeleiter.AddRecordingManagerActivity;
import de.zaltano.synchron.utils.FastScrollListActivity;
import testing.Program;

/** A recording manager added from the editor's picker (company, new city), its detail screen, removed again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class RecordingManagerTest
{
    @Test
    public void addRecordingManagerWithCompanyAndNewCity() throws Exception
    {
        String user = "manager@example.org";
        // The company name given here is the text the date is found and awaited by in the list and
        // editor, so both strings must stay equal.
        Jobs.account(user, "2026-12-16 10:00:00", "2026-12-16 13:00:00", "7", "Studio Nord");
        // Its surname equals the one typed later, which is what makes the add screen offer this
        // entry before saving.
        Program.server().put("recording_manager", com.google.gson.JsonParser.parseString("{\"id\":0,\"prename\":\"Tim\",\"surname\":\"Tonmeister\",\"disable\":false}").getAsJsonObject());
        SynchronMainActivity main = Program.login(user, Jobs.PW, SynchronMainActivity.class);
        TermineEditActivity edit = Jobs.open(main, "Studio Nord");
        Program.waitFor(() -> Jobs.shown(edit.getWindow().getDecorView()).contains("Studio Nord"));

        Jobs.drain(edit);
        // Child 1 of the team layout is taken as the manager row; the same index is read again
        // after the result, so reordering the team rows breaks both lookups.
        ViewGroup managerRow = (ViewGroup) ((ViewGroup) edit.findViewById(R.id.team_collection_layout)).getChildAt(1);
        managerRow.performClick();
        FastScrollListActivity picker = Program.follow(edit, FastScrollListActivity.class);
        Program.idle();
        // The picker's "Neu" menu entry starts the add screen rather than picking an existing
        // entry.
        Jobs.menu(picker, "Neu");
        AddRecordingManagerActivity add = Program.follow(picker, AddRecordingManagerActivity.class);
        ((EditText) add.findViewById(R.id.add_recording_manager_prename_edit_text)).setText("Tom");
        ((EditText) add.findViewById(R.id.add_recording_manager_surname_edit_text)).setText("Tonmeister");
        // Without company and city the screen asks for them.
        Jobs.menu(add, "Speichern");
        // Compared with the string resource, so a change of wording in the resource does not break
        // the check.
        assertEquals(add.getString(R.string.add_recording_manager_dialog_message), shadowOf(Jobs.dialog()).getMessage().toString());
        Jobs.dialog().dismiss();

        add.findViewById(R.id.add_recording_manager_studio_text_view).performClick();
        Jobs.pick(Program.follow(add, FastScrollListActivity.class), add, "Berliner Synchron GmbH");
        add.findViewById(R.id.add_recording_manager_location_text_view).performClick();
        // The city picker is followed from the add screen and idled before its menu is used, as
        // the manager picker was.
        FastScrollListActivity cities = Program.follow(add, FastScrollListActivity.class);
        Program.idle();
        Jobs.menu(cities, "Neu");
        AddCityActivity city = Program.follow(cities, AddCityActivity.class);
        ((EditText) city.findViewById(R.id.add_city_name_edit_text)).setText("Potsdam");
        Jobs.menu(city, "Speichern");
        // Each back returns to the screen that started it, so the order city, city picker, add
        // screen must be kept.
        Jobs.back(city, cities);
        Jobs.back(cities, add);
        assertEquals("Potsdam", ((android.widget.TextView) add.findViewById(R.id.add_recording_manager_location_text_view)).getText().toString());
        // A manager whose name sounds alike is offered first; "no" adds the new one.
        Jobs.menu(add, "Speichern");
        assertEquals(android.view.View.VISIBLE, add.findViewById(R.id.overlay_meintest_du_layout).getVisibility());
        add.findViewById(R.id.meintest_du_no_text_view).performClick();
        Jobs.back(add, picker);
        // The host keys results by intent without extras, so the company and city pickers' starts replaced the editor's;
        // the picker's result goes to the editor under its request code 104 as the device delivers it.
        Program.waitFor(picker::isFinishing);
        // onActivityResult is protected on Activity, hence the reflective call.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(android.app.Activity.class, edit, "onActivityResult",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, 104),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, shadowOf(picker).getResultCode()),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.content.Intent.class, shadowOf(picker).getResultIntent()));
        // The screen text is passed as the failure message, so a failing run shows what the editor
        // listed.
        assertTrue(Jobs.shown(edit.getWindow().getDecorView()), Jobs.shown(edit.getWindow().getDecorView()).contains("Tom, Tonmeister"));

        // Its detail screen, then removed through the long-press menu.
        Jobs.drain(edit);
        managerRow = (ViewGroup) ((ViewGroup) edit.findViewById(R.id.team_collection_layout)).getChildAt(1);
        // The row's inner team button opens the detail, while a click on the row itself opens the
        // picker.
        managerRow.findViewById(R.id.team_button).performClick();
        DetailTeamActivity detail = Program.follow(edit, DetailTeamActivity.class);
        Program.waitFor(() -> Jobs.shown(detail.getWindow().getDecorView()).contains("Berliner Synchron GmbH"));
        managerRow.performLongClick();
        shadowOf(Jobs.dialog()).clickOnItem(0);
        Program.idle();
        // Checks the date model itself, not only the view, so the removal must reach the stored
        // manager field.
        assertEquals(null, edit.date.getRecordingManager());
        assertTrue(!Jobs.shown(edit.getWindow().getDecorView()).contains("Tom, Tonmeister"));
    }
}
