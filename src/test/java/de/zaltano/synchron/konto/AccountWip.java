package de.zaltano.synchron.konto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import account.AccountFragment;
import de.zaltano.synchron.main.SynchronMainActivity;
import testing.Program;

/** Account overview, package lists and purchase summary, with the billing service answering unpaid. */
@RunWith(RobolectricTestRunner.class)
public class AccountWip
{
    @Test
    public void freeAccountSeesItsLicenceAndThePackagesStayClosed() throws Exception
    {
        Program.server();
        Program.register("konto1@example.org", "geheim123");
        SynchronMainActivity main = Program.login("konto1@example.org", "geheim123", SynchronMainActivity.class);

        AccountFragment account = (AccountFragment) Drawer.open(main, 7);
        Program.waitFor(() -> account.accountStatus != null);
        System.out.println("TEXTS " + Program.texts(account.getView()));
        assertEquals("Free", account.currentPackageText.getText().toString());
        assertEquals("unbegrenzt", account.dueDateText.getText().toString());

        account.basicPackagesLayout.performClick();
        AccountBasicActivity basic = Program.follow(main, AccountBasicActivity.class);
        assertEquals("Die Pakete konnten nicht abgerufen werden.", Drawer.message());
        Drawer.dialog().getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        assertTrue(basic.isFinishing());

        account.comfortPackagesLayout.performClick();
        AccountComfortActivity comfort = Program.follow(main, AccountComfortActivity.class);
        Program.waitFor(() -> comfort.products != null);
        Program.idle();
        System.out.println("COMFORT " + comfort.products.size() + " " + comfort.optionsLayout.getChildCount());
    }
}
