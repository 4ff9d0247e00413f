/*
 * Drives the main activity through its drawer rows, the options menu, the date list's settings
 * overlay and launch intents carrying push data. main() returns a freshly registered, logged-in
 * activity with any startup dialog dismissed; row() clicks a drawer row and returns whatever
 * fragment then sits in the content frame; menu() finds an options item by its title and selects
 * it. The tests depend on the drawer order: rows 0 to 10 open screens and row 11 asks for logout.
 * Every test uses its own user address, so registrations do not meet.
 */
package de.zaltano.synchron.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.R;
import de.zaltano.synchron.login.LoginActivity;
import testing.Program;

/** The main screen: drawer rows, logout, list settings, the menu actions and push-tap routing. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest
{

    /**
     * Shared by MenuScreensTest as well, so its steps are the common way to reach a ready main
     * screen.
     */
    static SynchronMainActivity main(String user) throws Exception
    {
        Program.server();
        Program.register(user, "geheim123");
        SynchronMainActivity main = Program.login(user, "geheim123", SynchronMainActivity.class);
        Program.idle();
        // A dialog left open at startup would cover the views and be returned as the "latest"
        // dialog by later checks.
        if (ShadowAlertDialog.getLatestDialog() != null) ShadowAlertDialog.getLatestDialog().dismiss();
        return main;
    }

    /**
     * Performs the click with a row view built from the adapter, passing the row index as both
     * position and id. The returned fragment is the content frame's current one, so a row that
     * opens only a dialog returns the previous screen.
     */
    static Fragment row(SynchronMainActivity main, int row)
    {
        ListView list = main.getDrawerList();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        for (int i = 0; i < 6; i++) Program.idle(); // the screen's own requests are answered while it shows
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Scans the menu in order and takes the first item whose title matches. The item must be
     * visible and is handed to onOptionsItemSelected directly. If no title matches, AssertionError
     * is thrown with the title as its message.
     */
    static void menu(SynchronMainActivity main, String title)
    {
        for (int i = 0; i < main.optionsMenu.size(); i++)
            if (main.optionsMenu.getItem(i).getTitle().equals(title))
            {
                assertTrue(title, main.optionsMenu.getItem(i).isVisible());
                main.onOptionsItemSelected(main.optionsMenu.getItem(i));
                return;
            }
        throw new AssertionError(title);
    }

    @Test
    public void drawerRowsOpenTheirScreensAndLogoutLeaves() throws Exception
    {
        SynchronMainActivity main = main("drawer@example.org");
        // Expected simple class names for rows 0 to 10, in drawer order.
        String[] screens = {"DateListFragment", "AccountingFragment", "GvlMatchingsFragment", "CoreDataFragment", "SalaryListFragment",
                "PrebookingListFragment", "StatisticsMenuFragment", "AccountFragment", "FaqFragment", "SettingsFragment", "LegalMenuFragment"};
        List<String> shown = new ArrayList<>();
        for (int row = 0; row < screens.length; row++) shown.add(row(main, row).getClass().getSimpleName());
        assertEquals(List.of(screens), shown);
        // The last row opened, row 10, sets the action bar title.
        assertEquals("Rechtliches", main.getSupportActionBar().getTitle());

        row(main, 11);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The logout question names the registered user's display name from the account.
        assertTrue(String.valueOf(shadowOf(dialog).getMessage()).contains("Anna Berger"));
        // This button logs out and also turns auto-login off, as the preference check below shows.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Program.follow(main, LoginActivity.class);
        assertEquals(false, ApplicationContext.getPreferences().getBoolean("de.zaltano.synchron.AUTOLOGIN", true));
    }

    @Test
    public void listSettingsOverlayStoresTheChoices() throws Exception
    {
        SynchronMainActivity main = main("liste@example.org");
        // The trailing space lets the hour be appended directly: "yyyy-MM-dd " + "10" + ":00:00".
        // Both dates fall on today, so the default list shows them.
        String day = new SimpleDateFormat("yyyy-MM-dd ").format(new Date());
        for (String hour : new String[]{"10", "14"})
            Program.send("liste@example.org", "geheim123", "/api/v25/date_details", "{\"datetime_from\":\"" + day + hour + ":00:00\",\"datetime_to\":\"" + day + hour
                    + ":30:00\",\"company\":{\"id\":7,\"name\":\"Studio Nord\"},\"director\":{\"id\":3,\"prename\":\"Karl\",\"surname\":\"Kranz\"},"
                    + "\"productions\":[{\"id\":5,\"title_original\":\"Der Hafen\",\"title_german\":\"Der Hafen\"}]}");
        row(main, 0);
        List<String> rows = Program.texts(main.getWindow().getDecorView());
        // Default display: director names rather than production titles, and the earlier date
        // first (10:00 before 14:00).
        assertTrue(rows.toString(), rows.contains("Karl Kranz") && !rows.contains("Der Hafen") && rows.indexOf("10:00") < rows.indexOf("14:00"));
        // findViewById returns the first list row's payment status view, which is hidden by
        // default.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.terminelistitem_paymentStatus_view).getVisibility());
        menu(main, "Einstellungen");
        assertEquals(View.VISIBLE, main.settingsOverlay.getVisibility());
        // The three controls switch production titles on, reverse the time order and show the
        // payment status.
        main.findViewById(R.id.date_settings_production_button).performClick();
        main.findViewById(R.id.date_settings_time_up_button).performClick();
        main.findViewById(R.id.date_settings_payment_checkbox).performClick();
        Program.idle();
        // The list is drawn again with the choices: production titles, the day's latest date first, payment status shown.
        List<String> redrawn = Program.texts(main.getWindow().getDecorView());
        assertTrue(redrawn.toString(), redrawn.contains("Der Hafen") && !redrawn.contains("Karl Kranz") && redrawn.indexOf("14:00") < redrawn.indexOf("10:00"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.terminelistitem_paymentStatus_view).getVisibility());
        // Each choice is stored under its own preference key, not just applied to the list.
        assertTrue(ApplicationContext.getPreferences().getBoolean("show_production", false));
        assertTrue(ApplicationContext.getPreferences().getBoolean("show_events_time_up", false));
        assertTrue(ApplicationContext.getPreferences().getBoolean("show_payment_status", false));
        // Tapping the empty area outside the panel hides the overlay.
        main.findViewById(R.id.overlay_settings_empty_area).performClick();
        assertEquals(View.INVISIBLE, main.settingsOverlay.getVisibility());
    }

    @Test
    public void menuActionsOpenTheirScreensAndTheFreeLimitStopsNewDates() throws Exception
    {
        SynchronMainActivity main = main("menu@example.org");
        menu(main, "Suche");
        // Search starts its activity synchronously; "Neu" first does asynchronous work, so the
        // second check waits for the started activity.
        assertEquals("de.zaltano.synchron.termine.TerminSucheActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        menu(main, "Neu");
        Program.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("de.zaltano.synchron.termine.TermineEditActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Month prefix only; days 10 to 19 give ten dates this month, enough for the free account
        // to refuse another one.
        String day = new SimpleDateFormat("yyyy-MM-").format(new Date());
        for (int i = 10; i < 20; i++)
            Program.send("menu@example.org", "geheim123", "/api/v25/date_details", "{\"datetime_from\":\"" + day + i + " 10:00:00\",\"datetime_to\":\""
                    + day + i + " 12:00:00\",\"company\":{\"id\":7,\"name\":\"Studio Nord\"}}");
        menu(main, "Neu");
        // At the limit "Neu" answers with a dialog instead of opening the edit screen.
        Program.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
        // The negative answer only closes the dialog: no activity starts and the date list stays.
        limit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Program.idle();
        assertEquals(false, limit.isShowing());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertEquals("DateListFragment", main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass().getSimpleName());
        menu(main, "Neu");
        // The wait has to exclude the dismissed dialog, otherwise the old instance would match.
        Program.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != limit && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The positive answer leads to the account screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 6; i++) Program.idle(); // the account screen's own request is answered while it shows
        assertEquals("AccountFragment", main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass().getSimpleName());

        // Row 4 is the salary list; its add action opens the editor with SALARY_IS_NEW true.
        row(main, 4);
        menu(main, "Gage hinzufügen");
        Intent fee = shadowOf(main).getNextStartedActivity();
        assertEquals("de.zaltano.synchron.gagen.GageEditActivity", fee.getComponent().getClassName());
        assertTrue(fee.getBooleanExtra("de.zaltano.synchron.SALARY_IS_NEW", false));

        // Row 5 is the prebooking list, whose add action answers with a dialog instead of an
        // activity.
        row(main, 5);
        menu(main, "Voranmeldung hinzufügen");
        Program.waitFor(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog // the menu's answer, not the prebooking list's own notice
                && "Dispo-Tool".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())) && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains("Studioplan")));
    }

    @Test
    public void pushTapsOpenTheirScreens() throws Exception
    {
        // Only the logged-in state is needed here; each loop iteration builds its own activity
        // from a tap intent.
        main("push@example.org");
        String[] expected = {"termine.detailansichten.DetailRoleActivity", "termine.detailansichten.DetailProductionActivity", "utils.AlertDialogActivity"};
        // Types 10, 11 and 20 map, index by index, to the role detail screen, the production
        // detail screen and the alert activity.
        int[] types = {10, 11, 20};
        for (int i = 0; i < types.length; i++)
        {
            Intent tap = new Intent().putExtra("de.zaltano.synchron.FCM_TYPE", types[i]).putExtra("de.zaltano.synchron.FCM_OBJECT_ID", 5)
                    .putExtra("de.zaltano.synchron.FCM_MESSAGE", "Neue Gagenabrechnung");
            SynchronMainActivity main = Robolectric.buildActivity(SynchronMainActivity.class, tap).setup().get();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals("de.zaltano.synchron." + expected[i], next.getComponent().getClassName());
        }
    }
}
