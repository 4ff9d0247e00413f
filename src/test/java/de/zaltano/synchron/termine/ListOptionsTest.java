/*
 * Checks that the main list's display settings reorder and relabel its rows. Two dates on the same
 * day are seeded, the user logs in, and the default row order, the director label and the hidden
 * payment status are asserted. Three settings controls are then clicked, the list is laid out
 * again, and the order, label and payment status are checked once more. Jobs.row gives adapter
 * positions, so each lookup subtracts the first visible position before calling getChildAt.
 */
package de.zaltano.synchron.termine;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;
import testing.Program;

/** The list display options: production instead of director, ascending times within a day, the payment status. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ListOptionsTest
{
    @Test
    public void displayOptionsRedrawTheList() throws Exception
    {
        String user = "options@example.org";
        // Dates go in groups of four (from, to, company id, company name): Studio Nord 10–12 and
        // Studio Süd 14–16 on the same day, so by time Nord comes first.
        Jobs.account(user, "2026-12-16 10:00:00", "2026-12-16 12:00:00", "7", "Studio Nord",
                "2026-12-16 14:00:00", "2026-12-16 16:00:00", "8", "Studio Süd");
        SynchronMainActivity main = Program.login(user, Jobs.PW, SynchronMainActivity.class);
        ListView list = main.findViewById(android.R.id.list);
        // The list fills after login, so the test waits until Jobs.row finds both names instead of
        // returning -1.
        Program.waitFor(() -> Jobs.row(list, "Studio Nord") >= 0 && Jobs.row(list, "Studio Süd") >= 0);
        // By default a day lists its dates by time; the option turns the order round; the row names the director.
        assertTrue(Jobs.shown(list), Jobs.row(list, "Studio Nord") < Jobs.row(list, "Studio Süd"));
        // Turns the adapter position from Jobs.row back into a child index for getChildAt.
        int row = Jobs.row(list, "Studio Nord") - list.getFirstVisiblePosition();
        // Program.texts is a collection, so contains needs a text exactly equal to "Regie".
        assertTrue(Jobs.shown(list.getChildAt(row)), Program.texts(list.getChildAt(row)).contains("Regie"));
        assertTrue(list.getChildAt(row).findViewById(R.id.terminelistitem_paymentStatus_view).getVisibility() != android.view.View.VISIBLE);

        Jobs.menu(main, "Einstellungen");
        main.findViewById(R.id.date_settings_production_button).performClick();
        main.findViewById(R.id.date_settings_time_up_button).performClick();
        main.findViewById(R.id.date_settings_payment_checkbox).performClick();
        Program.idle();
        // Measuring and laying out again rebuilds the children after the settings change; without
        // it the assertions could still read the old rows.
        list.measure(0, 0);
        // A 3000-pixel height leaves room for both rows to exist as children.
        list.layout(0, 0, 1000, 3000);
        assertTrue(Jobs.shown(list), Jobs.row(list, "Studio Süd") < Jobs.row(list, "Studio Nord"));
        row = Jobs.row(list, "Studio Nord") - list.getFirstVisiblePosition();
        assertTrue(Jobs.shown(list.getChildAt(row)), Program.texts(list.getChildAt(row)).contains("Produktion"));
        assertTrue(!Program.texts(list.getChildAt(row)).contains("Regie"));
        assertTrue(list.getChildAt(row).findViewById(R.id.terminelistitem_paymentStatus_view).getVisibility() == android.view.View.VISIBLE);
    }
}
