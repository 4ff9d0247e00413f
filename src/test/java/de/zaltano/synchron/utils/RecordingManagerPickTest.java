/*
 * Seeds a date at company 7, Studio Nord, and two recording managers: one at company 7 and one at
 * company 8. The test opens the date in the editor and taps the team row that starts the picker.
 * The picker first lists only the date company's managers. The sort entry then widens it to all
 * managers, a search narrows the list to one, and tapping that row returns the manager in the
 * RECORDING_MANAGER extra.
 */
package de.zaltano.synchron.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.model.RecordingManagerDataObject;
import de.zaltano.synchron.termine.Jobs;
import de.zaltano.synchron.termine.TermineEditActivity;
import testing.Program;

/** The recording-manager picker as the appointment editor opens it: the date company's managers, "Sortieren" to all, searched, one chosen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class RecordingManagerPickTest
{
    @Test
    public void recordingManagersOfTheDateCompanyFirstThenAll() throws Exception
    {
        String user = "aufnahme.picker@example.org";
        Jobs.account(user, "2026-12-16 10:00:00", "2026-12-16 13:00:00", "7", "Studio Nord");
        // company_id 7 is the date's company, so Nora appears in the first list.
        Program.server().put("recording_manager", JsonParser.parseString("{\"id\":0,\"prename\":\"Nora\",\"surname\":\"Nordhaus\",\"company_id\":7,\"disable\":false}").getAsJsonObject());
        // company_id 8 is another company, so Sven is absent until the list shows all managers.
        Program.server().put("recording_manager", JsonParser.parseString("{\"id\":0,\"prename\":\"Sven\",\"surname\":\"Südhaus\",\"company_id\":8,\"disable\":false}").getAsJsonObject());
        SynchronMainActivity main = Program.login(user, Jobs.PW, SynchronMainActivity.class);
        TermineEditActivity edit = Jobs.open(main, "Studio Nord");
        Program.waitFor(() -> Jobs.shown(edit.getWindow().getDecorView()).contains("Studio Nord"));
        Jobs.drain(edit);
        ((ViewGroup) edit.findViewById(R.id.team_collection_layout)).getChildAt(1).performClick();
        FastScrollListActivity picker = Program.follow(edit, FastScrollListActivity.class);
        // Opened from the editor, the list starts with the managers of the date's company.
        TextView filter = picker.findViewById(R.id.fast_scroll_filter_text_view);
        // Waits for Nora's row itself rather than for any row, since the list is filtered.
        Program.waitFor(() -> Jobs.row(picker.getListView(), "Nora Nordhaus") >= 0);
        assertEquals("Aufnahmeleiter von Studio Nord", filter.getText().toString());
        // Jobs.row gives a negative result for a text that is not in the list.
        assertTrue(Jobs.row(picker.getListView(), "Sven Südhaus") < 0);

        picker.onOptionsItemSelected(picker.sortMenuItem);
        Program.idle();
        assertEquals("Alle Aufnahmeleiter", filter.getText().toString());
        // "Süd" is typed only after switching to all managers, since Sven is not in the filtered
        // list.
        picker.getSearchView().setQuery("Süd", false);
        Program.idle();
        int row = Jobs.row(picker.getListView(), "Sven Südhaus");
        assertTrue(Jobs.shown(picker.getListView()), row >= 0 && Jobs.row(picker.getListView(), "Nora Nordhaus") < 0);
        // getChildAt takes an index among the visible children, so the position is shifted by the
        // first visible one. For example, position 3 with first visible position 2 gives child 1.
        // The position is also passed as the id.
        picker.getListView().performItemClick(picker.getListView().getChildAt(row - picker.getListView().getFirstVisiblePosition()), row, row);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("Südhaus", ((RecordingManagerDataObject) shadowOf(picker).getResultIntent().getParcelableExtra("de.zaltano.synchron.RECORDING_MANAGER")).getSurname());
    }
}
