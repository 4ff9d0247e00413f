package de.zaltano.synchron.termine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.model.DateDataObject;
import testing.Program;

/** The list (pages of 20, scrolled to today), open a date, save it, the long-press menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class AppointmentListTest
{
    @Test
    public void listOpenSaveAndDelete() throws Exception
    {
        String user = "list@example.org";
        Jobs.account(user, "2026-12-16 10:00:00", "2026-12-16 13:00:00", "7", "Studio Nord",
                "2026-12-17 09:30:00", "2026-12-17 11:00:00", "8", "Tonwerk Süd");
        SynchronMainActivity main = Program.login(user, Jobs.PW, SynchronMainActivity.class);
        ListView list = main.findViewById(android.R.id.list);
        Program.waitFor(() -> Jobs.row(list, "Tonwerk Süd") >= 0);
        String shown = Jobs.shown(list);
        assertTrue(shown, shown.contains("16.12.2026") && shown.contains("09:30") && shown.contains("Studio Nord"));

        // Open Studio Nord, write a note, save.
        int row = Jobs.row(list, "Studio Nord");
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
        TermineEditActivity edit = Program.follow(main, TermineEditActivity.class);
        Program.waitFor(() -> Jobs.shown(edit.getWindow().getDecorView()).contains("Studio Nord"));
        ((EditText) edit.findViewById(R.id.notice_edittext)).setText("Take 12 nachsprechen");
        Jobs.menu(edit, "Speichern");
        // No core-data settings on the account, so the reminder asks; "never" closes the editor.
        Program.waitFor(() -> Jobs.dialog() != null && Jobs.dialog().isShowing());
        Jobs.dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Program.waitFor(edit::isFinishing);
        assertEquals("Take 12 nachsprechen", ((DateDataObject) shadowOf(edit).getResultIntent().getParcelableExtra("de.zaltano.synchron.DATE")).getNote());
        assertTrue(Jobs.get(user, "/api/v25/date?offset=0&limit=20").contains("Take 12 nachsprechen"));

        // Long-press Tonwerk Süd, delete: gone from the replacement and the list.
        row = Jobs.row(list, "Tonwerk Süd");
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
        shadowOf(Jobs.dialog()).clickOnItem(0);
        Program.waitFor(() -> Jobs.row(list, "Tonwerk Süd") < 0);
        assertFalse(Jobs.get(user, "/api/v25/date?offset=0&limit=20").contains("Tonwerk"));
        assertTrue(Jobs.row(list, "Studio Nord") >= 0);
    }

    /** With 25 dates (3 ahead, today, 21 past, newest first): a page of 20 scrolled to today, the rest loaded on scroll. */
    @Test
    @Config(qualifiers = "h640dp")
    public void pagesOfTwentyFromToday() throws Exception
    {
        // The device's clock shows today (the host's starts near 0, so no date would be "today").
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        String user = "list.pages@example.org";
        Jobs.account(user);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        for (int offset : new int[]{42, 41, 40, 0, -40, -41, -42, -43, -44, -45, -46, -47, -48, -49, -50, -51, -52, -53, -54, -55, -56, -57, -58, -59, -60})
        {
            String d = day.format(new Date(System.currentTimeMillis() + offset * 86400000L));
            Program.send(user, Jobs.PW, "/api/v25/date_details", "{\"datetime_from\":\"" + d + " 10:00:00\",\"datetime_to\":\"" + d + " 11:00:00\",\"company\":{\"id\":7,\"name\":\"Studio Nord\"}}");
        }
        SynchronMainActivity main = Program.login(user, Jobs.PW, SynchronMainActivity.class);
        ListView list = main.findViewById(android.R.id.list);
        Program.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 40);
        Program.idle();
        // 20 dates with their headlines, no more until the user scrolls; the row above today's headline is the first one shown.
        assertEquals(40, list.getAdapter().getCount());
        assertEquals(5, list.getFirstVisiblePosition());
        assertTrue(Jobs.shown(list), Program.texts(list.getChildAt(1)).contains(new SimpleDateFormat("dd.MM.yyyy").format(new Date())));
        list.setSelection(39);
        Program.waitFor(() -> list.getAdapter().getCount() == 50);
        assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(new Date(System.currentTimeMillis() - 60 * 86400000L)), list.getAdapter().getItem(48));
    }
}
