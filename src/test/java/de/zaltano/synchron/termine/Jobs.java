package de.zaltano.synchron.termine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.ui.AppUtils;
import de.zaltano.synchron.utils.FastScrollListActivity;
import de.zaltano.synchron.webservice.RestAPI;
import testing.Program;

/** Small steps the appointment tests share: the user's data on the replacement, menus, lists. */
public final class Jobs
{
    public static final String PW = "geheim123";


    /** A registered account with the given dates (from, to, company id, company name). */
    public static void account(String user, String... dates) throws IOException
    {
        Program.server();
        Program.register(user, PW);
        for (int i = 0; i < dates.length; i += 4)
        {
            Program.send(user, PW, "/api/v25/date_details", "{\"datetime_from\":\"" + dates[i] + "\",\"datetime_to\":\"" + dates[i + 1]
                    + "\",\"company\":{\"id\":" + dates[i + 2] + ",\"name\":\"" + dates[i + 3] + "\"}}");
        }
    }

    /** What the replacement answers the signed-in user for a GET. */
    public static String get(String user, String path) throws IOException
    {
        Request request = new Request.Builder().url(Program.server().baseUrl() + path).header("X-API-KEY", RestAPI.API_KEY)
                .header("Authorization", okhttp3.Credentials.basic(user, AppUtils.md5Hex(PW))).build();
        try (Response response = new OkHttpClient().newCall(request).execute())
        {
            return response.body().string();
        }
    }

    /** Picks the activity's own options-menu item with that title. */
    public static void menu(Activity activity, String title)
    {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++)
        {
            if (title.contentEquals(menu.getItem(i).getTitle()))
            {
                activity.onOptionsItemSelected(menu.getItem(i));
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** The position of the first list row with a text that contains the text. */
    public static int row(ListView list, String text)
    {
        for (int i = 0; i < list.getChildCount(); i++)
        {
            if (Program.texts(list.getChildAt(i)).stream().anyMatch(t -> t.contains(text))) return list.getFirstVisiblePosition() + i;
        }
        return -1;
    }

    /** Taps the date row that shows the text on the main screen's list, once it is there, and returns the editor it opens. */
    public static TermineEditActivity open(de.zaltano.synchron.main.SynchronMainActivity main, String text)
    {
        ListView list = main.findViewById(android.R.id.list);
        Program.waitFor(() -> row(list, text) >= 0);
        int row = row(list, text);
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
        return Program.follow(main, TermineEditActivity.class);
    }

    /** Forgets what the activity started so far (its permission requests), so the next start can be followed. */
    public static void drain(Activity activity)
    {
        while (shadowOf(activity).getNextStartedActivity() != null) { }
    }

    /** Taps the picker row with that text and hands the picker's result back to its caller. */
    public static void pick(android.app.ListActivity picker, Activity caller, String text)
    {
        ListView list = picker.getListView();
        for (int i = 0; i < 20 && list.getAdapter() == null; i++) Program.idle();
        // A list whose answer came before its menu shows nothing until the sort icon is tapped (as a user would).
        if (list.getAdapter() == null && picker instanceof FastScrollListActivity) picker.onOptionsItemSelected(((FastScrollListActivity) picker).sortMenuItem);
        for (int i = 0; i < 30 && row(list, text) < 0; i++) Program.idle();
        assertTrue(shown(picker.getWindow().getDecorView()), row(list, text) >= 0);
        int row = row(list, text);
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
        back(picker, caller);
    }

    /** The finished activity's result goes back to the one that started it, as the device does. */
    public static void back(Activity finished, Activity caller)
    {
        Program.waitFor(finished::isFinishing);
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Presses a button of the last AppCompat alert the program shows. */
    public static void press(int which)
    {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        ((androidx.appcompat.app.AlertDialog) shown.get(shown.size() - 1)).getButton(which).performClick();
    }

    /** The first visible text view below the root showing exactly that text, or null. */
    public static android.widget.TextView find(View root, String text)
    {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) return (android.widget.TextView) root;
        if (root instanceof android.view.ViewGroup)
        {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++)
            {
                android.widget.TextView found = find(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The last dialog the program shows (the host's Play-services notice left aside), or null. */
    public static AlertDialog dialog()
    {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
        {
            Dialog d = shown.get(i);
            if (d instanceof AlertDialog && d.isShowing() && !String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains("Google Play")) return (AlertDialog) d;
        }
        return null;
    }

    public static String shown(View root)
    {
        return Program.texts(root).toString();
    }

    /** True once the view shows the image host's 60x90 picture (a poster or person image from the replacement). */
    public static boolean poster(android.widget.ImageView view)
    {
        return view.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 60;
    }
}
