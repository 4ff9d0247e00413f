/*
 * Exercises the appointment editor of an account seeded with two appointments on the server. The
 * editor is reached by a tap or through the long-press menu on the main list. Each step changes or
 * copies a date in the editor and leaves by the back button or the save menu. It then checks the
 * server's date list with Jobs.get, or the editor's own date object. The tall screen qualifier
 * keeps the rows on screen, and getChildAt depends on that, since it only returns laid-out
 * children.
 */
package de.zaltano.synchron.termine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;
import testing.Program;

/** Leaving with unsaved changes (discard, save; the range changed), edit, duplicate and duplicate with the original times. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class AppointmentEditorTest
{
    @Test
    public void unsavedChangesAskAndDuplicateKeepsTheTimes() throws Exception
    {
        String user = "editor@example.org";
        // Studio Nord runs 16.12 from 10:00 to 13:00, and Tonwerk Süd runs 18.12 from 14:00 to
        // 15:00.
        Jobs.account(user, "2026-12-16 10:00:00", "2026-12-16 13:00:00", "7", "Studio Nord",
                "2026-12-18 14:00:00", "2026-12-18 15:00:00", "8", "Tonwerk Süd");
        SynchronMainActivity main = Program.login(user, Jobs.PW, SynchronMainActivity.class);
        ListView list = main.findViewById(android.R.id.list);
        Program.waitFor(() -> Jobs.row(list, "Studio Nord") >= 0);

        // Unchanged, back leaves at once; a changed date asks first, and "Verwerfen" leaves without saving.
        TermineEditActivity unchanged = open(main, list);
        // With nothing changed, back has to finish the editor without a dialog.
        unchanged.onBackPressed();
        assertTrue(unchanged.isFinishing());
        TermineEditActivity edit = open(main, list);
        // Month 11 is zero-based December, so the new date is 23.12.
        edit.findViewById(R.id.date_layout).performClick();
        ((DatePicker) edit.dialogHelper.findViewById(R.id.fromDatePicker)).updateDate(2026, 11, 23);
        edit.dialogHelper.findViewById(R.id.done_button).performClick();
        edit.onBackPressed();
        assertEquals(edit.getString(R.string.termineedit_alert_back_message), shadowOf(Jobs.dialog()).getMessage().toString());
        assertFalse(edit.isFinishing());
        // The negative button discards the change. The server must then still lack any date on the
        // 23rd.
        Jobs.dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Program.waitFor(edit::isFinishing);
        assertFalse(Jobs.get(user, "/api/v25/date?offset=0&limit=20").contains("2026-12-23"));

        // "Duplicate with original times" opens a copy; saved, the account holds both.
        int row = Jobs.row(list, "Tonwerk Süd");
        // The row index is turned into a child index by subtracting the first visible position.
        // Long-pressing opens the item menu, whose item 3 is the duplicate that keeps the original
        // times.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
        shadowOf(Jobs.dialog()).clickOnItem(3);
        TermineEditActivity copy = Program.follow(main, TermineEditActivity.class);
        Program.waitFor(() -> Jobs.shown(copy.getWindow().getDecorView()).contains("Tonwerk Süd"));
        assertTrue(Jobs.shown(copy.getWindow().getDecorView()).contains(copy.getString(R.string.termineedit_duplicate)));
        Jobs.menu(copy, "Speichern");
        // Saving the copy brings up a further question, and its negative button still lets the
        // editor finish.
        Program.waitFor(() -> Jobs.dialog() != null && String.valueOf(shadowOf(Jobs.dialog()).getMessage()).contains("Stammdatenblatt"));
        Jobs.dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Program.waitFor(copy::isFinishing);
        // Splitting with limit -1 keeps trailing empty parts, so three parts means the start time
        // 18.12 14:00 occurs twice: once for the original and once for the copy.
        assertEquals(3, Jobs.get(user, "/api/v25/date?offset=0&limit=20").split("2026-12-18 14:00:00", -1).length);

        // "Edit" opens Studio Nord itself; a changed date, back, "Speichern" saves it on the replacement.
        TermineEditActivity edited = menuItem(main, list, "Studio Nord", 1);
        // Item 1 edits the stored appointment itself. It has a real, positive id and is not marked
        // as a copy.
        assertTrue(edited.date.getDateId() > 0 && !edited.isDuplicating);
        edited.findViewById(R.id.date_layout).performClick();
        ((DatePicker) edited.dialogHelper.findViewById(R.id.fromDatePicker)).updateDate(2026, 11, 24);
        edited.dialogHelper.findViewById(R.id.done_button).performClick();
        edited.onBackPressed();
        // The positive button of the back dialog saves. The date moves to 24.12 and keeps its
        // 10:00 start.
        Jobs.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Program.waitFor(edited::isFinishing);
        assertTrue(Jobs.get(user, "/api/v25/date?offset=0&limit=20").contains("2026-12-24 10:00:00"));

        // Plain "duplicate": a new date (id -1) that starts now, not at the original's 18.12 14:00.
        TermineEditActivity dup = menuItem(main, list, "Tonwerk Süd", 2);
        assertEquals(-1, dup.date.getDateId());
        // The plain duplicate starts within ten minutes (600000 ms) of now. Its end lies exactly
        // one hour (3600000 ms) after its start.
        assertTrue(Math.abs(dup.date.getStartdate().getTime() - System.currentTimeMillis()) < 600000);
        assertEquals(3600000, dup.date.getEnddate().getTime() - dup.date.getStartdate().getTime());
    }

    /**
     * Long-presses the row showing the text, picks the given menu item, and returns the editor
     * once it shows that text.
     */
    private static TermineEditActivity menuItem(SynchronMainActivity main, ListView list, String text, int item)
    {
        Program.waitFor(() -> Jobs.row(list, text) >= 0);
        int row = Jobs.row(list, text);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
        shadowOf(Jobs.dialog()).clickOnItem(item);
        TermineEditActivity edit = Program.follow(main, TermineEditActivity.class);
        Program.waitFor(() -> Jobs.shown(edit.getWindow().getDecorView()).contains(text));
        return edit;
    }

    /**
     * Always opens Studio Nord with a plain tap. The row must already be in the list, which the
     * test waited for after logging in.
     */
    private static TermineEditActivity open(SynchronMainActivity main, ListView list)
    {
        int row = Jobs.row(list, "Studio Nord");
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
        TermineEditActivity edit = Program.follow(main, TermineEditActivity.class);
        Program.waitFor(() -> Jobs.shown(edit.getWindow().getDecorView()).contains("Studio Nord"));
        return edit;
    }
}
