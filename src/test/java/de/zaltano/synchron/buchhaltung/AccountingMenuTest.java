/*
 * Registers a user, stores two unread salary reports on the test server, opens the accounting menu
 * from the drawer and expects the badge to show 2. It then runs both tax updates. The forward
 * update passes three dialogs, each awaited by its message and confirmed before the next. The back
 * update passes one confirmation and then shows the success dialog.
 */
package de.zaltano.synchron.buchhaltung;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.accounting.ui.AccountingFragment;
import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;
import testing.Program;

/** The accounting menu with its badge and the two tax updates. */
@RunWith(RobolectricTestRunner.class)
public class AccountingMenuTest
{
    @Test
    public void badgeCountsUnreadReportsAndTaxUpdatesConfirmTwice() throws Exception
    {
        String user = "acc-menu@example.org";
        Program.server();
        Program.register(user, Acc.PW);
        // Both reports carry unread true, which is what the badge counts.
        Program.send(user, Acc.PW, "/api/v30/salary_reports", "{\"title\":\"GS Mai\",\"unread\":true}");
        Program.send(user, Acc.PW, "/api/v30/salary_reports", "{\"title\":\"GS Juni\",\"unread\":true}");
        AccountingFragment menu = Acc.menu(Program.login(user, Acc.PW, SynchronMainActivity.class));
        // Badge text and image are read straight from the fragment's fields.
        assertEquals("2", menu.badgeText.getText().toString());
        assertEquals(View.VISIBLE, menu.badgeImage.getVisibility());

        menu.getView().findViewById(R.id.update_ust_layout).performClick();
        // Each dialogWith waits for its message before yes clicks, so these three calls must
        // follow the order in which the dialogs appear.
        Acc.yes(Acc.dialogWith(menu.getString(R.string.salary_ust_update_alert_message)));
        Acc.yes(Acc.dialogWith(menu.getString(R.string.salary_standard_ust_update_alert_message)));
        Acc.yes(Acc.dialogWith(menu.getString(R.string.salary_ust_update_alert_success_title)));

        menu.getView().findViewById(R.id.update_back_ust_layout).performClick();
        Acc.yes(Acc.dialogWith(menu.getString(R.string.salary_standard_ust_update_back_alert_message)));
        // Only awaited, not confirmed; the test ends with the success dialog showing.
        Acc.dialogWith(menu.getString(R.string.salary_ust_update_alert_success_title));
    }
}
