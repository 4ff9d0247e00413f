package de.zaltano.synchron.konto;

import android.app.AlertDialog;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.robolectric.shadows.ShadowAlertDialog;

import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;
import testing.Program;

/** The drawer rows and dialogs as the user meets them (shared by the account, settings, master data and legal tests). */
public final class Drawer
{
    /** A free account (registered unless it exists) logged in at the main screen; the host's "no Play services" notice is closed. */
    public static SynchronMainActivity login(String user) throws Exception
    {
        if (Program.server().smsCode(user) == null) Program.register(user, "geheim123");
        SynchronMainActivity main = Program.login(user, "geheim123", SynchronMainActivity.class);
        Program.idle();
        if (ShadowAlertDialog.getLatestDialog() != null) ShadowAlertDialog.getLatestDialog().dismiss();
        return main;
    }

    /** Taps drawer row {@code row} and returns the screen it shows. */
    public static Fragment open(SynchronMainActivity main, int row)
    {
        ListView list = main.getDrawerList();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Program.idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps the screen's "Speichern" menu item. */
    public static void save(android.app.Activity screen)
    {
        org.robolectric.fakes.RoboMenuItem item = new org.robolectric.fakes.RoboMenuItem();
        item.setTitle("Speichern");
        screen.onOptionsItemSelected(item);
        Program.idle();
    }

    /** The dialog shown last, waiting for it to be shown. */
    public static AlertDialog dialog()
    {
        Program.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The message of the last dialog shown. */
    public static String message()
    {
        return String.valueOf(org.robolectric.Shadows.shadowOf(dialog()).getMessage());
    }
}
