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

/** Steps the statistics, GVL, fee and camera job tests share. */
public final class Steps
{
    public static final String PW = "geheim123";

    /** A new free account, registered and logged in, on the main screen. */
    public static SynchronMainActivity login(String user) throws Exception
    {
        System.setProperty("java.vm.name", "Dalvik");
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Program.server();
        Program.register(user, PW);
        return Program.login(user, PW, SynchronMainActivity.class);
    }

    /** Taps the drawer row and waits for its screen in the content frame. */
    public static Fragment drawer(SynchronMainActivity main, int row, Class<? extends Fragment> expected)
    {
        ListView drawer = main.getDrawerList();
        drawer.performItemClick(drawer, row, row);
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
        JsonObject c = new JsonObject();
        c.addProperty("name", name);
        c.addProperty("disable", false);
        return Program.server().put("company", c).get("id").getAsInt();
    }

    /** The dialog shown last, once it is showing with the text. */
    public static Dialog dialogWith(String text)
    {
        Program.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Program.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    public static Dialog dialog()
    {
        Program.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
