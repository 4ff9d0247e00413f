/*
 * Tests prebookings end to end against the test backend. The account gets dispotool preferences,
 * two recording managers, two productions and three roles, and two prebookings are sent straight
 * to the API before the UI creates a third. The main test walks the edit screen: date range,
 * weekday day and evening boxes, the refusal to save without required picks, and poster loading.
 * It then checks the day counts in the drawer list and on the summary endpoint, opens one day, and
 * removes each prebooking with a different delete mode. All dates derive from one Monday M through
 * the helpers at, day and german.
 */
package de.zaltano.synchron.prebookings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.termine.Jobs;
import de.zaltano.synchron.utils.FastScrollListActivity;
import de.zaltano.synchron.utils.PagedListActivity;
import de.zaltano.synchron.voranmeldung.PrebookingDetailListActivity;
import prebooking.list.DeletePrebookingDialog;
import testing.Program;

/** Create a prebooking (range, day/evening boxes, required picks, posters), the list, a day, delete at, from, from-to. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PrebookingTest
{
    /**
     * Every date is derived from a Monday at least two days ahead, so the expectations hold on any
     * run date and the chosen range never starts today.
     */
    @Test
    public void createListShowAndDelete() throws Exception
    {
        String user = "prebooking.create@example.org";
        String pw = "geheim123";
        Program.server();
        Program.register(user, pw);
        Program.send(user, pw, "/api/v30/preferences_dispotool", "{\"username\":\"anna.dispo\"}");
        // Stores a recording manager directly on the server; the edit screen later picks this one
        // by its surname.
        Program.server().put("recording_manager", JsonParser.parseString("{\"id\":0,\"prename\":\"Petra\",\"surname\":\"Lang\",\"disable\":false,\"company\":{\"id\":3,\"name\":\"Studio Hamburg Synchron\"}}").getAsJsonObject());
        // The movie database knows movie/5020's poster (kept with an earlier production of it); Nordlicht has only its id.
        Program.send(user, pw, "/api/v30/productions", "{\"title_original\":\"Polarlicht\",\"production_type_id\":1,\"tmdb_id\":\"movie/5020\",\"tmdb_file_path\":\"polarlicht.jpg\"}");
        // The new production's id is read from the JSON response, and the roles and prebookings
        // below refer to it.
        int production = JsonParser.parseString(Program.send(user, pw, "/api/v30/productions",
                "{\"title_original\":\"Nordlicht\",\"title_german\":\"Nordlicht\",\"production_type_id\":1,\"tmdb_id\":\"movie/5020\"}")).getAsJsonObject().get("id").getAsInt();
        Program.send(user, pw, "/api/v30/roles", "{\"production_id\":" + production + ",\"name\":\"Kapitänin\",\"tmdb_file_path\":\"kapitaenin.jpg\"}");
        // Monday M (two days ahead at least); two more prebookings from M to M+7 on Mondays by day: Lotse, Funker.
        Calendar m = Calendar.getInstance();
        // Two days ahead, then forward to the next Monday: run on a Sunday, this gives Tuesday and
        // then the Monday eight days later, and run on a Saturday, it gives the Monday two days
        // later.
        m.add(Calendar.DATE, 2);
        while (m.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) m.add(Calendar.DATE, 1);
        // A second manager owns the two API prebookings, so they differ in manager from the one
        // made in the UI.
        int manager = Program.server().put("recording_manager", JsonParser.parseString("{\"id\":0,\"prename\":\"Jan\",\"surname\":\"Ohl\",\"disable\":false,\"company\":{\"id\":3,\"name\":\"Studio Hamburg Synchron\"}}").getAsJsonObject()).get("id").getAsInt();
        for (String role : new String[]{"Lotse", "Funker"})
        {
            int id = JsonParser.parseString(Program.send(user, pw, "/api/v30/roles", "{\"production_id\":" + production + ",\"name\":\"" + role + "\"}")).getAsJsonObject().get("id").getAsInt();
            // Each API prebooking runs from M to M+7 with only the day slot on day_of_week 0. The
            // later day counts (three on M, two left on M+7) show that this value means Monday
            // here.
            Program.send(user, pw, "/api/v30/prebookings", "{\"start_date\":\"" + day(m, 0) + "\",\"end_date\":\"" + day(m, 7) + "\",\"recording_manager_id\":" + manager
                    + ",\"production_id\":" + production + ",\"role_id\":" + id + ",\"days_and_times\":[{\"day_of_week\":0,\"timeslot_day\":true,\"timeslot_evening\":false}]}");
        }

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        SynchronMainActivity main = Program.login(user, pw, SynchronMainActivity.class);
        Jobs.menu(main, "Voranmeldung hinzufügen");
        PrebookingEditActivity edit = Program.follow(main, PrebookingEditActivity.class);

        // Save is refused until production, role and recording manager are chosen.
        Jobs.menu(edit, "Save");
        // Saving with nothing chosen must open the alert with the save message instead of
        // finishing.
        assertEquals(edit.getString(R.string.prebooking_save_alert_message), shadowOf(Jobs.dialog()).getMessage().toString());
        Jobs.dialog().dismiss();

        // The range M to M+8 picked in the date dialog; all evenings and days on, then Tuesday's and Sunday's day off.
        edit.findViewById(R.id.date_layout).performClick();
        // Sets the start to M, switches the picker to the end date and sets it to M+8, giving nine
        // days from Monday to Tuesday.
        edit.dateTimePicker.fromDatePicker.updateDate(m.get(Calendar.YEAR), m.get(Calendar.MONTH), m.get(Calendar.DATE));
        edit.dateTimePicker.findViewById(R.id.switchToFromDate).performClick();
        Calendar to = at(m, 8);
        edit.dateTimePicker.toDatePicker.updateDate(to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DATE));
        edit.dateTimePicker.findViewById(R.id.done_button).performClick();
        assertEquals("von Mo. " + german(m, 0) + " bis Di. " + german(m, 8), edit.fromDateTextView.getText() + " " + edit.toDateTextView.getText());
        // Right after the range is set, Friday's day box is on while Saturday's day and Monday's
        // evening boxes are off. The master evening and day boxes then switch the weekday boxes
        // on, as checked for Sunday evening and Saturday day.
        assertTrue(edit.mFridayDayCheckBox.isChecked() && !edit.mSaturdayDayCheckBox.isChecked() && !edit.mMondayEveningCheckBox.isChecked());
        edit.mEveningCheckBox.performClick();
        edit.mDayCheckBox.performClick();
        assertTrue(edit.mSundayEveningCheckBox.isChecked() && edit.mSaturdayDayCheckBox.isChecked() && edit.mDayCheckBox.isChecked());
        // Clearing two weekday day boxes also clears the master day box but leaves the master
        // evening box on.
        edit.mTuesdayDayCheckBox.performClick();
        edit.mSundayDayCheckBox.performClick();
        assertTrue(!edit.mDayCheckBox.isChecked() && edit.mEveningCheckBox.isChecked());

        edit.findViewById(R.id.team_collection_layout).performClick();
        Jobs.pick(Program.follow(edit, FastScrollListActivity.class), edit, "Lang");
        edit.findViewById(R.id.prebooking_production_add_layout).performClick();
        PagedListActivity productions = Program.follow(edit, PagedListActivity.class);
        RecyclerView recycler = productions.findViewById(R.id.paged_list_recycler_view);
        // The paged list fills after it opens, so the production row is polled for before it is
        // clicked.
        Program.waitFor(() -> nordlicht(recycler) != null);
        nordlicht(recycler).performClick();
        Jobs.back(productions, edit);
        Program.waitFor(() -> Jobs.poster(edit.mProductionDetailButton)); // The poster the movie database names, from the image host
        // Saving is refused again because the production and manager are now chosen, but the role
        // is not.
        Jobs.menu(edit, "Save"); // the role still missing
        assertEquals(edit.getString(R.string.prebooking_save_alert_message), shadowOf(Jobs.dialog()).getMessage().toString());
        Jobs.dialog().dismiss();
        edit.findViewById(R.id.addrole_button).performClick();
        Jobs.pick(Program.follow(edit, FastScrollListActivity.class), edit, "Kapitänin");
        Program.waitFor(() -> Jobs.poster(edit.mRoleDetailButton)); // the role's stored poster path
        // The manager appears as first name, comma, surname.
        String form = Jobs.shown(edit.getWindow().getDecorView());
        assertTrue(form, form.contains("Petra, Lang") && form.contains("Nordlicht") && form.contains("Kapitänin"));

        Jobs.menu(edit, "Save");
        // Saving finishes the edit screen, and waiting for that keeps the drawer list from opening
        // before the save is done.
        Program.waitFor(edit::isFinishing);
        String monday = german(m, 0);

        // The drawer's "Voranmeldungen" lists the days with their counts (Tuesday and Sunday: evening only).
        ListView drawer = main.findViewById(R.id.left_drawer);
        // Drawer row 5 is the prebooking list; the child index equals the position because the
        // drawer is unscrolled.
        drawer.performItemClick(drawer.getChildAt(5), 5, 5);
        Program.idle();
        ListView days = main.findViewById(android.R.id.list);
        Program.waitFor(() -> Jobs.row(days, monday) >= 0);
        // M counts three day slots (the UI prebooking and both API ones) and one evening slot.
        // Tuesday M+1 had its day box cleared, so it shows 0 and 1, and Saturday M+5 keeps both,
        // so it shows 1 and 1.
        assertTrue(Jobs.shown(days), Jobs.shown(days).contains(monday + ", Tagsüber, 3, Abends, 1, Dienstag, " + german(m, 1) + ", Tagsüber, 0, Abends, 1")
                && Jobs.shown(days).contains("Samstag, " + german(m, 5) + ", Tagsüber, 1, Abends, 1"));
        // The summary endpoint gives Sunday M+6 no day slot and one evening slot, because Sunday's
        // day box was cleared.
        assertTrue(Jobs.get(user, "/api/v30/prebooking_summaries?offset=0&limit=16").contains(day(m, 6) + " 00:00:00\",\"amount_day\":0,\"amount_evening\":1"));
        // Clicks the row after the one showing M's date, with the child index shifted by the first
        // visible position in case the list is scrolled.
        int row = Jobs.row(days, monday) + 1;
        days.performItemClick(days.getChildAt(row - days.getFirstVisiblePosition()), row, row);

        // The day lists its prebookings by day and by evening.
        PrebookingDetailListActivity day = Program.follow(main, PrebookingDetailListActivity.class);
        ListView entries = day.findViewById(android.R.id.list);
        Program.waitFor(() -> Jobs.row(entries, "Funker") >= 0);
        String shown = Jobs.shown(entries);
        // The listing starts with the day group and ends with the UI prebooking's evening row,
        // whose last text is its count, 1.
        assertTrue(shown, shown.startsWith("[Tagsüber, ") && shown.endsWith("Abends, Studio Hamburg Synchron, Petra Lang, Nordlicht, Kapitänin, 1]"));

        // Kapitänin deleted at M, Lotse from M to M+1, Funker from M on.
        delete(entries, "Kapitänin", R.id.custom_prebooking_delete_at_button, null);
        // Deleted from M to M+1, so this prebooking's M+7 day slot stays.
        delete(entries, "Lotse", R.id.custom_prebooking_delete_from_to_button, at(m, 1));
        // Deleted from M on, which removes both of this prebooking's Mondays.
        delete(entries, "Funker", R.id.custom_prebooking_delete_from_button, null);
        String left = Jobs.get(user, "/api/v30/prebooking_summaries?offset=0&limit=16");
        // After the three deletions, M has vanished from the summary. M+7 keeps two day slots (the
        // first two prebookings above) and one evening slot (the UI prebooking).
        assertTrue(left, !left.contains(day(m, 0)) && left.contains(day(m, 7) + " 00:00:00\",\"amount_day\":2,\"amount_evening\":1"));
    }

    /** Without a linked Dispo-Tool the list asks for it and loads nothing. */
    @Test
    public void listWithoutDispoTool() throws Exception
    {
        Jobs.account("prebooking.unlinked@example.org");
        SynchronMainActivity main = Program.login("prebooking.unlinked@example.org", Jobs.PW, SynchronMainActivity.class);
        ListView drawer = main.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer.getChildAt(5), 5, 5);
        // Both the dialog's appearance and its title are polled, since the dialog opens after the
        // list screen starts, and the list must stay empty.
        Program.waitFor(() -> Jobs.dialog() != null && "Dispo-Tool".contentEquals(shadowOf(Jobs.dialog()).getTitle()));
        assertTrue(shadowOf(Jobs.dialog()).getMessage().toString().contains("Dispo-Tool noch nicht aktiviert"));
        assertEquals(0, ((ListView) main.findViewById(android.R.id.list)).getCount());
    }

    /** Long-press on the row, confirm, and delete with the dialog's button (from-to: up to the given day). */
    private static void delete(ListView entries, String text, int button, Calendar until)
    {
        int row = Jobs.row(entries, text);
        // Invokes the long-click listener directly, adjusting the child index by the first visible
        // position.
        entries.getOnItemLongClickListener().onItemLongClick(entries, entries.getChildAt(row - entries.getFirstVisiblePosition()), row, row);
        // The neutral button of the first dialog leads on to the delete dialog.
        Jobs.press(android.app.AlertDialog.BUTTON_NEUTRAL);
        Program.idle();
        DeletePrebookingDialog dialog = (DeletePrebookingDialog) ShadowDialog.getLatestDialog();
        // The at and from modes act on the mode button alone. The from-to mode also needs the end
        // date set and the dialog's delete button pressed.
        dialog.findViewById(button).performClick();
        if (until != null)
        {
            dialog.toDatePicker.updateDate(until.get(Calendar.YEAR), until.get(Calendar.MONTH), until.get(Calendar.DATE));
            dialog.findViewById(R.id.custom_prebooking_delete_button).performClick();
        }
        // The deletion is complete once the row with this text has left the list.
        Program.waitFor(() -> Jobs.row(entries, text) < 0);
    }

    private static Calendar at(Calendar from, int days)
    {
        // Works on a clone, so the base Calendar M stays unchanged for later offsets.
        Calendar c = (Calendar) from.clone();
        c.add(Calendar.DATE, days);
        return c;
    }

    private static String day(Calendar from, int days)
    {
        // The yyyy-MM-dd form used in API bodies and in the summary checks, e.g. day(m, 7) for
        // M+7.
        return new SimpleDateFormat("yyyy-MM-dd").format(at(from, days).getTime());
    }

    private static String german(Calendar from, int days)
    {
        // The dd.MM.yyyy form that the edit screen and the lists display.
        return new SimpleDateFormat("dd.MM.yyyy").format(at(from, days).getTime());
    }

    private static android.view.View nordlicht(RecyclerView recycler)
    {
        // Returns the first laid-out child whose texts include the production title, or null while
        // no such row is bound.
        for (int i = 0; i < recycler.getChildCount(); i++) if (Program.texts(recycler.getChildAt(i)).contains("Nordlicht")) return recycler.getChildAt(i);
        return null;
    }
}
