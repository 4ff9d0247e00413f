package de.zaltano.synchron.prebookings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.termine.Jobs;
import de.zaltano.synchron.utils.FastScrollListActivity;
import de.zaltano.synchron.utils.PagedListActivity;
import de.zaltano.synchron.voranmeldung.PrebookingDetailListActivity;
import testing.Program;

/** J40 create a prebooking, J37 the list, J38 a day, J39 delete at a date. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PrebookingTest
{
    @Test
    public void createListShowAndDelete() throws Exception
    {
        String user = "prebooking.j40@example.org";
        String pw = "geheim123";
        Program.server();
        Program.register(user, pw);
        Program.send(user, pw, "/api/v30/preferences_dispotool", "{\"username\":\"anna.dispo\"}");
        Program.server().put("recording_manager", JsonParser.parseString("{\"id\":0,\"prename\":\"Petra\",\"surname\":\"Lang\",\"disable\":false,\"company\":{\"id\":3,\"name\":\"Studio Hamburg Synchron\"}}").getAsJsonObject());
        int production = JsonParser.parseString(Program.send(user, pw, "/api/v30/productions",
                "{\"title_original\":\"Nordlicht\",\"title_german\":\"Nordlicht\",\"production_type_id\":1}")).getAsJsonObject().get("id").getAsInt();
        Program.send(user, pw, "/api/v30/roles", "{\"production_id\":" + production + ",\"name\":\"Kapitänin\"}");

        SynchronMainActivity main = Program.login(user, pw, SynchronMainActivity.class);
        Jobs.menu(main, "Voranmeldung hinzufügen");
        PrebookingEditActivity edit = Program.follow(main, PrebookingEditActivity.class);

        // Save is refused until production, role and recording manager are chosen.
        Jobs.menu(edit, "Save");
        assertEquals(edit.getString(R.string.prebooking_save_alert_message), shadowOf(Jobs.dialog()).getMessage().toString());
        Jobs.dialog().dismiss();

        edit.findViewById(R.id.team_collection_layout).performClick();
        Jobs.pick(Program.follow(edit, FastScrollListActivity.class), edit, "Lang");
        edit.findViewById(R.id.prebooking_production_add_layout).performClick();
        PagedListActivity productions = Program.follow(edit, PagedListActivity.class);
        RecyclerView recycler = productions.findViewById(R.id.paged_list_recycler_view);
        Program.waitFor(() -> nordlicht(recycler) != null);
        nordlicht(recycler).performClick();
        Jobs.back(productions, edit);
        edit.findViewById(R.id.addrole_button).performClick();
        Jobs.pick(Program.follow(edit, FastScrollListActivity.class), edit, "Kapitänin");
        String form = Jobs.shown(edit.getWindow().getDecorView());
        assertTrue(form, form.contains("Petra, Lang") && form.contains("Nordlicht") && form.contains("Kapitänin"));

        Jobs.menu(edit, "Save");
        Program.waitFor(edit::isFinishing);
        String tomorrow = new SimpleDateFormat("dd.MM.yyyy").format(new Date(System.currentTimeMillis() + 86400000L));
        assertTrue(Jobs.get(user, "/api/v30/prebooking_summaries?offset=0&limit=16").contains("amount_day\":1"));

        // J37: the drawer's "Voranmeldungen" lists the days with their counts.
        ListView drawer = main.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer.getChildAt(5), 5, 5);
        Program.idle();
        ListView days = main.findViewById(android.R.id.list);
        Program.waitFor(() -> Jobs.row(days, tomorrow) >= 0);
        assertTrue(Jobs.shown(days), Jobs.shown(days).contains(tomorrow + ", 1, 0"));
        int row = Jobs.row(days, tomorrow) + 1;
        days.performItemClick(days.getChildAt(row - days.getFirstVisiblePosition()), row, row);

        // J38: the day shows the prebooking; J39: a long-press deletes it at that date.
        PrebookingDetailListActivity day = Program.follow(main, PrebookingDetailListActivity.class);
        ListView entries = day.findViewById(android.R.id.list);
        Program.waitFor(() -> Jobs.row(entries, "Kapitänin") >= 0);
        String shown = Jobs.shown(entries);
        assertTrue(shown, shown.contains("Tagsüber"));
        row = Jobs.row(entries, "Kapitänin");
        entries.getOnItemLongClickListener().onItemLongClick(entries, entries.getChildAt(row - entries.getFirstVisiblePosition()), row, row);
        Jobs.press(android.app.AlertDialog.BUTTON_NEUTRAL);
        Program.idle();
        ((android.app.Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.custom_prebooking_delete_at_button).performClick();
        Program.waitFor(() -> Jobs.row(entries, "Kapitänin") < 0);
        String left = Jobs.get(user, "/api/v30/prebooking_summaries?offset=0&limit=16");
        assertTrue(left, !left.contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L))) && left.contains("amount_day\":1"));
    }

    private static android.view.View nordlicht(RecyclerView recycler)
    {
        for (int i = 0; i < recycler.getChildCount(); i++) if (Program.texts(recycler.getChildAt(i)).contains("Nordlicht")) return recycler.getChildAt(i);
        return null;
    }
}
