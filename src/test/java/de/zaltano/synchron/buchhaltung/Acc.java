package de.zaltano.synchron.buchhaltung;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.List;

import org.robolectric.shadows.ShadowDialog;

import app.accounting.ui.AccountingFragment;
import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;
import testing.Program;

/** Steps the accounting job tests share: an account, the accounting menu from the drawer, dialogs. */
final class Acc
{
    static final String PW = "geheim123";

    /** A new account with the given mail, logged in, the drawer's "Buchhaltung" chosen. */
    static AccountingFragment open(String user) throws Exception
    {
        Program.server();
        Program.register(user, PW);
        return menu(Program.login(user, PW, SynchronMainActivity.class));
    }

    static AccountingFragment menu(SynchronMainActivity main)
    {
        ListView drawer = main.getDrawerList();
        drawer.performItemClick(drawer, 1, 1);
        Program.waitFor(() -> current(main) instanceof AccountingFragment);
        return (AccountingFragment) current(main);
    }

    static Fragment current(SynchronMainActivity main)
    {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The dialog shown last, once it is showing. */
    static Dialog dialog()
    {
        Program.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static List<String> texts(Dialog d)
    {
        return Program.texts(d.getWindow().getDecorView());
    }

    /** Waits for a showing dialog with the text, and returns it. */
    static Dialog dialogWith(String text)
    {
        Program.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a dialog button (DialogInterface.BUTTON_POSITIVE ...), in either AlertDialog kind. */
    static void click(Dialog d, int which)
    {
        if (d instanceof androidx.appcompat.app.AlertDialog) ((androidx.appcompat.app.AlertDialog) d).getButton(which).performClick();
        else ((android.app.AlertDialog) d).getButton(which).performClick();
        Program.idle();
    }

    static void yes(Dialog d)
    {
        click(d, DialogInterface.BUTTON_POSITIVE);
    }

    static void check(boolean b, Object what)
    {
        assertTrue(String.valueOf(what), b);
    }
}
