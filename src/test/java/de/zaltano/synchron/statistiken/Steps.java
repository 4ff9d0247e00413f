package de.zaltano.synchron.statistiken;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.shadows.ShadowDialog;

import app.ui.AppUtils;
import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.webservice.RestAPI;
import testing.Program;

/** Steps the statistics, GVL, fee and camera tests share. */
public final class Steps
{
    public static final String PW = "geheim123";

    /** A new free account, registered and logged in, on the main screen. */
    public static SynchronMainActivity login(String user) throws Exception
    {
        account(user);
        return Program.login(user, PW, SynchronMainActivity.class);
    }

    /** A new free account, registered (as the registration makes it), not yet logged in. */
    public static void account(String user) throws Exception
    {
        Program.server();
        Program.register(user, PW);
    }

    /** Taps the drawer row and waits for its screen in the content frame. */
    public static Fragment drawer(SynchronMainActivity main, int row, Class<? extends Fragment> expected)
    {
        ListView drawer = main.getDrawerList();
        drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
        Program.waitFor(() -> expected.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.content_frame)));
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** A call as the signed-in user with the given verb (query parameters in the path), answered JSON. */
    public static JsonObject call(String user, String method, String path, String json) throws Exception
    {
        RequestBody body = json == null ? (method.equals("GET") ? null : RequestBody.create(new byte[0])) : RequestBody.create(json, MediaType.get("application/json"));
        Request request = new Request.Builder().url(Program.server().baseUrl() + path).method(method, body)
                .header("X-API-KEY", RestAPI.API_KEY).header("Authorization", okhttp3.Credentials.basic(user, AppUtils.md5Hex(PW))).build();
        try (Response response = new OkHttpClient().newCall(request).execute())
        {
            String text = response.body().string();
            assertTrue(path + " answered " + response.code() + " " + text, response.isSuccessful());
            return text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : null;
        }
    }

    /** A company of the replacement's master data. */
    public static int company(String name) throws Exception
    {
        JsonObject address = JsonParser.parseString("{\"id\":" + (7000 + name.length()) + ",\"street\":\"Hauptstr.\",\"street_no\":\"1\",\"zip\":\"10115\","
                + "\"city\":\"Berlin\",\"country\":\"Deutschland\",\"phone\":\"\",\"mobile\":\"\",\"email\":\"\",\"fax\":\"\",\"website\":\"\"}").getAsJsonObject();
        JsonObject c = JsonParser.parseString("{\"short_name\":\"\",\"keywords\":\"\",\"studios\":[],\"local_branches\":[],\"sesam_accounting\":false,"
                + "\"idle\":false,\"disable\":false}").getAsJsonObject();
        c.addProperty("name", name);
        c.add("address", address);
        return Program.server().put("company", c).get("id").getAsInt();
    }

    /** The dialog shown last, once it is showing with the text. */
    public static Dialog dialogWith(String text)
    {
        Program.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Program.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    /** Finishes the launched activity's part: its result goes back to the caller as the device hands it on. */
    public static void back(android.app.Activity caller, android.app.Activity launched)
    {
        Program.waitFor(launched::isFinishing);
        org.robolectric.Shadows.shadowOf(caller).receiveResult(launched.getIntent(),
                org.robolectric.Shadows.shadowOf(launched).getResultCode(), org.robolectric.Shadows.shadowOf(launched).getResultIntent());
        Program.idle();
    }

    /** Taps the row of a list that shows the text. */
    public static void tap(android.widget.AbsListView list, String text, boolean longPress)
    {
        Program.waitFor(() -> position(list, text) >= 0);
        int p = position(list, text);
        if (longPress) list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(p, null, list), p, list.getAdapter().getItemId(p));
        else list.performItemClick(list.getAdapter().getView(p, null, list), p, list.getAdapter().getItemId(p));
        Program.idle();
    }

    public static int position(android.widget.AbsListView list, String text)
    {
        for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getCount(); p++)
        {
            if (Program.texts(list.getAdapter().getView(p, null, list)).stream().anyMatch(t -> t.contains(text))) return p;
        }
        return -1;
    }

    /** Picks the options-menu item with that title (the activity's own menu when it has one up). */
    public static void menu(android.app.Activity activity, android.view.Menu shown, String title)
    {
        android.view.Menu menu = shown;
        if (menu == null)
        {
            menu = new org.robolectric.fakes.RoboMenu(activity);
            activity.onCreateOptionsMenu(menu);
        }
        for (int i = 0; i < menu.size(); i++)
        {
            if (title.contentEquals(menu.getItem(i).getTitle()))
            {
                activity.onOptionsItemSelected(menu.getItem(i));
                Program.idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    public static Dialog dialog()
    {
        Program.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
