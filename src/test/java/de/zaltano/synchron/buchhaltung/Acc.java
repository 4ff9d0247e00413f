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

/** Steps the accounting tests share: an account, the accounting menu from the drawer, dialogs. */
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

    /** A company of the global master data (what the app cannot create itself); returns its id. */
    static int company(String name) throws Exception
    {
        return Program.server().put("company", com.google.gson.JsonParser.parseString("{\"id\":0,\"name\":\"" + name
                + "\",\"short_name\":\"" + name.substring(0, 3) + "\",\"address\":{\"id\":0,\"phone\":\"030 1234\",\"email\":\"info@"
                + name.substring(0, 3).toLowerCase() + ".example\"},\"studios\":[],\"local_branches\":[],\"disable\":false}").getAsJsonObject())
                .get("id").getAsInt();
    }

    /** Clicks a row of the accounting menu and launches the screen it starts. */
    static <T extends android.app.Activity> T row(AccountingFragment menu, int id, Class<T> expected)
    {
        menu.getView().findViewById(id).performClick();
        return Program.follow(menu.getActivity(), expected);
    }

    /** The visible texts of an activity. */
    static List<String> texts(android.app.Activity a)
    {
        return Program.texts(a.getWindow().getDecorView());
    }

    /** Waits until the activity shows the text. */
    static void shows(android.app.Activity a, String text)
    {
        for (int i = 0; i < 60 && !texts(a).contains(text); i++) Program.idle();
        check(texts(a).contains(text), text + " not in " + texts(a));
    }

    /** The view showing the text, below root (null if none). */
    static android.view.View find(android.view.View root, String text)
    {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) return root;
        if (root instanceof android.view.ViewGroup)
        {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++)
            {
                android.view.View v = find(((android.view.ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The list row (the child of a RecyclerView or ListView) that shows the text. */
    static android.view.View rowOf(android.app.Activity a, String text)
    {
        if (a instanceof de.zaltano.synchron.utils.FastScrollListActivity) // a long picker list is searched, as the user would
        {
            de.zaltano.synchron.utils.FastScrollListActivity p = (de.zaltano.synchron.utils.FastScrollListActivity) a;
            Program.waitFor(() -> p.listAdapter != null && p.getSearchView() != null);
            p.getSearchView().setQuery(text, false);
            Program.idle();
        }
        shows(a, text);
        android.view.View v = find(a.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView || v.getParent() instanceof android.widget.AbsListView))
            v = (android.view.View) v.getParent();
        return v;
    }

    /** Clicks the list row showing the text. */
    static void tap(android.app.Activity a, String text)
    {
        android.view.View row = rowOf(a, text);
        if (row.getParent() instanceof android.widget.AbsListView)
        {
            android.widget.AbsListView list = (android.widget.AbsListView) row.getParent();
            int pos = list.getPositionForView(row);
            list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        }
        else row.performClick();
        Program.idle();
    }

    /** Chooses the options-menu item with the title, as the action bar does. */
    static void option(android.app.Activity a, String title) throws Exception
    {
        Program.idle();
        android.view.Menu menu = null;
        for (Class<?> c = a.getClass(); menu == null && c != android.app.Activity.class; c = c.getSuperclass())
        {
            for (java.lang.reflect.Field f : c.getDeclaredFields())
            {
                if (android.view.Menu.class.isAssignableFrom(f.getType()))
                {
                    f.setAccessible(true);
                    if (f.get(a) != null) menu = (android.view.Menu) f.get(a);
                }
            }
        }
        if (menu == null)
        {
            pick(a, title);
            return;
        }
        for (int i = 0; i < menu.size(); i++)
        {
            if (title.contentEquals(menu.getItem(i).getTitle()))
            {
                a.onOptionsItemSelected(menu.getItem(i));
                Program.idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Chooses an options-menu item by title through the activity's menu dispatch (reaches its fragments too). */
    static void pick(android.app.Activity a, String title)
    {
        org.robolectric.fakes.RoboMenuItem item = new org.robolectric.fakes.RoboMenuItem();
        item.setTitle(title);
        a.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item);
        Program.idle();
    }

    /** Hands the finished child's result back to the activity that started it for a result. */
    static void back(android.app.Activity parent, android.app.Activity child)
    {
        Program.waitFor(child::isFinishing);
        org.robolectric.Shadows.shadowOf(parent).receiveResult(child.getIntent(),
                org.robolectric.Shadows.shadowOf(child).getResultCode(), org.robolectric.Shadows.shadowOf(child).getResultIntent());
        Program.idle();
    }

    /** What the server answers the user's GET (path with query), to check what a test stored. */
    static com.google.gson.JsonArray get(String user, String path) throws Exception
    {
        okhttp3.Request get = new okhttp3.Request.Builder().url(Program.server().baseUrl() + path)
                .header("X-API-KEY", de.zaltano.synchron.webservice.RestAPI.API_KEY)
                .header("Authorization", okhttp3.Credentials.basic(user, app.ui.AppUtils.md5Hex(PW))).build();
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(get).execute())
        {
            return com.google.gson.JsonParser.parseString(r.body().string()).getAsJsonArray();
        }
    }

    static void type(android.app.Activity a, int id, String text)
    {
        ((android.widget.TextView) a.findViewById(id)).setText(text);
    }

    static AccountingFragment menu(SynchronMainActivity main)
    {
        ListView drawer = main.getDrawerList();
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1); // the row itself, as a tap hands it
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
        for (int i = 0; i < 60 && !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog()).contains(text)); i++) Program.idle();
        Dialog d = ShadowDialog.getLatestDialog();
        check(d != null && d.isShowing() && texts(d).contains(text), text + " not in " + (d == null ? null : d.isShowing() + " " + texts(d)));
        return d;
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
