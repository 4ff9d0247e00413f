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
    /** Taps drawer row {@code row} and returns the screen it shows once its requests are answered. */
    public static Fragment open(SynchronMainActivity main, int row)
    {
        ListView list = main.getDrawerList();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Program.idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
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
