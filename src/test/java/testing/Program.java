package testing;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.ui.AppUtils;
import backend.BackendServer;
import de.zaltano.synchron.main.StartupActivity;
import de.zaltano.synchron.webservice.RestAPI;

/**
 * The host's part for the tests: the backend replacement (one per test JVM) with the app
 * pointed at it, accounts made as the registration would make them, and activities launched as
 * the device launches what the program starts.
 */
public final class Program
{
    private static BackendServer server;

    public static synchronized BackendServer server() throws IOException
    {
        if (server == null)
        {
            server = BackendServer.start(0);
        }
        System.setProperty("synchron.server", server.baseUrl());
        return server;
    }

    /** Registers and validates an account on the replacement, over HTTP as the app does. */
    public static void register(String user, String password) throws IOException
    {
        request("POST", "/api/v30/registration", null, new FormBody.Builder().add("username", user).add("password", password)
                .add("prename", "Anna").add("surname", "Berger").add("mobile", "+4917612345678").add("keep_data", "1").build());
        request("POST", "/api/v30/complete_sms_validation", null, new FormBody.Builder().add("username", user)
                .add("sms_code", server().smsCode(user)).build());
    }

    /** Sends a JSON body as the signed-in user would (Basic user and md5 password). */
    public static String send(String user, String password, String path, String json) throws IOException
    {
        return send("POST", user, password, path, json);
    }

    /** The same with another verb (the replacement creates salaries and report groups on PUT). */
    public static String send(String method, String user, String password, String path, String json) throws IOException
    {
        return request(method, path, okhttp3.Credentials.basic(user, AppUtils.md5Hex(password)),
                RequestBody.create(json, MediaType.get("application/json")));
    }

    private static String request(String method, String path, String auth, RequestBody body) throws IOException
    {
        Request.Builder request = new Request.Builder().url(server().baseUrl() + path).method(method, body)
                .header("X-API-KEY", RestAPI.API_KEY);
        if (auth != null) request.header("Authorization", auth);
        try (Response response = new OkHttpClient().newCall(request.build()).execute())
        {
            String text = response.body().string();
            assertTrue(path + " answered " + response.code() + " " + text, response.isSuccessful());
            return text;
        }
    }

    /** Runs the main looper (and lets the network threads answer) until the condition holds. */
    public static void waitFor(BooleanSupplier condition)
    {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
        {
            idle();
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** FileProvider keeps the first folders it met in this JVM; each test has other ones (a device has one set). */
    public static void resetFileProviderRoots() throws Exception
    {
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    public static void idle()
    {
        try
        {
            Thread.sleep(50);
        }
        catch (InterruptedException e)
        {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Launches the activity that the given one started last, as the device would. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected)
    {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).peekNextStartedActivity()) != null);
        shadowOf(from).getNextStartedActivity();
        assertTrue("started " + next[0].getComponent(), next[0].getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    /** From the launcher to the login screen, credentials typed, to the main screen. */
    public static <T extends Activity> T login(String user, String password, Class<T> main)
    {
        Activity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        Activity login = follow(startup, de.zaltano.synchron.login.LoginActivity.class);
        ((TextView) login.findViewById(de.zaltano.synchron.R.id.login_email_edit_text)).setText(user);
        ((TextView) login.findViewById(de.zaltano.synchron.R.id.login_password_edit_text)).setText(password);
        login.findViewById(de.zaltano.synchron.R.id.login_login_button).performClick();
        return follow(login, main);
    }

    /** The visible texts below a view, in layout order. */
    public static List<String> texts(View view)
    {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
