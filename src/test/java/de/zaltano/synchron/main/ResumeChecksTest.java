/*
 * Checks what happens when the main screen resumes and the account status is fetched. A store
 * version newer than the installed one brings up a dialog that cannot be cancelled and leads to
 * the Play Store. A changed installed version makes the next login's status ask for the local
 * lists to be reset. A password changed through the reset flow makes the status request fail,
 * which shows the error overlay. restart() runs the app from StartupActivity through auto-login
 * and waits until the main screen has hidden its progress layout, and companies() counts rows in
 * the local company table before and after.
 */
package de.zaltano.synchron.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.ErrorMessages;
import backend.BackendServer;
import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.termine.Jobs;
import de.zaltano.synchron.utils.FastScrollListActivity;
import de.zaltano.synchron.webservice.RestAPI;
import testing.Program;

/** The update check when the main screen resumes; the local lists reset when the account status asks for it, the error overlay when it is refused. */
@RunWith(RobolectricTestRunner.class)
public class ResumeChecksTest
{
    @Test
    public void newerStoreVersionAtTheMainScreenAsksForTheUpdate() throws Exception
    {
        BackendServer server = Program.server();
        Program.register("update@example.org", "geheim123");
        Program.login("update@example.org", "geheim123", SynchronMainActivity.class);
        // Lets the login's requests finish, so the missing update dialog is checked only after the
        // version check has had its chance.
        for (int i = 0; i < 10; i++) Program.idle();
        assertNull(Jobs.dialog());

        // A higher store version than the installed one triggers the update dialog on the next
        // main screen.
        server.storeVersion = "1.1.0";
        try
        {
            SynchronMainActivity main = Robolectric.buildActivity(SynchronMainActivity.class).setup().get();
            Program.waitFor(() -> Jobs.dialog() != null);
            AlertDialog dialog = Jobs.dialog();
            // Not cancelable, so the only way on is one of its two buttons.
            assertFalse(shadowOf(dialog).isCancelable());
            assertEquals("Zum Play Store", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            assertEquals("App beenden", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Program.idle();
            Intent store = shadowOf(main).getNextStartedActivity();
            assertEquals("market://details?id=de.zaltano.synchron", String.valueOf(store.getData()));
        }
        finally
        {
            // Restores the store version even when an assertion above fails.
            server.storeVersion = "1.0.0";
        }
    }

    static long companies()
    {
        // Counts the rows of the local company table, which the picker fills and the reset
        // empties.
        return DatabaseUtils.queryNumEntries(ApplicationContext.getDatabase().database, "company");
    }

    /** The app started again: auto-login, then the main screen with its account status applied. */
    static void restart()
    {
        SynchronMainActivity main = Program.follow(StartupTest.start(new Intent()), SynchronMainActivity.class);
        // A GONE progress layout is the sign that the account status has been fetched and applied.
        Program.waitFor(() -> main.progressLayout.getVisibility() == View.GONE);
    }

    @Test
    public void anAppUpdateResetsTheLocalLists() throws Exception
    {
        Program.server();
        Program.register("reset@example.org", "geheim123");
        Program.login("reset@example.org", "geheim123", SynchronMainActivity.class);
        // Opening the picker loads companies into the local database; the test waits until rows
        // exist, so the reset below has data to remove.
        FastScrollListActivity picker = Robolectric.buildActivity(FastScrollListActivity.class).setup().get();
        Program.waitFor(() -> picker.listAdapter != null && companies() > 0);
        restart();
        // A restart with the same version keeps the local lists.
        assertTrue(companies() > 0);

        // Changes the installed versionName, so the next login reports a different app version.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("de.zaltano.synchron").versionName = "1.0.1";
        // The same device logs in with another app version: the account status asks for the reset.
        restart();
        assertEquals(0, companies());
        // The reset also clears the stored last-update marker for companies, not just the table.
        assertEquals("", ApplicationContext.getPreferences().getString("LastUpdateCompanies", ""));

        // The password changed elsewhere: the account status is refused and the error overlay tells it.
        form("/api/v30/send_reset_link", "username", "reset@example.org");
        // Pulls the hex token out of the reset mail in the server's outbox: the regex keeps only
        // the characters after "reset_token=".
        String token = Program.server().outbox.get("reset@example.org").replaceAll(".*reset_token=([0-9a-f]+).*", "$1");
        form("/api/v30/reset_password", "username", "reset@example.org", "token", token, "password", "anderes-pw", "password_confirmation", "anderes-pw");
        // The app still holds the old password, so this fresh main activity's status request is
        // refused.
        SynchronMainActivity main = Robolectric.buildActivity(SynchronMainActivity.class).setup().get();
        Program.waitFor(() -> main.getErrorOverlayLayout().getVisibility() == View.VISIBLE);
        assertEquals(ErrorMessages.getErrorMessage(0), main.getErrorTextView().getText().toString());
        // The refused status leaves accountStatusId at 0.
        assertEquals(0, main.accountStatus.accountStatusId);
    }

    /**
     * Posts a URL-encoded form straight to the backend, with fields given as name/value pairs:
     * ("username", "x") becomes username=x. An odd number of fields throws
     * ArrayIndexOutOfBoundsException on the last name. A response that is not successful fails the
     * test.
     */
    static void form(String path, String... fields) throws Exception
    {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) body.add(fields[i], fields[i + 1]);
        Request request = new Request.Builder().url(Program.server().baseUrl() + path).post(body.build()).header("X-API-KEY", RestAPI.API_KEY).build();
        try (Response response = new OkHttpClient().newCall(request).execute())
        {
            assertTrue(response.isSuccessful());
        }
    }
}
