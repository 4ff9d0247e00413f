/*
 * Starts the launcher activity directly with chosen intents and checks where it routes. Stored
 * credentials that still work lead to the main screen, and a wrong stored password leads to the
 * login screen with an error overlay. When the backend reports a different store version, an
 * update dialog appears. The verification link from the registration mail leads to login with an
 * activation notice, and a link with a changed token shows an error. The helper start creates each
 * launcher, and overlay reads the login screen's error text.
 */
package de.zaltano.synchron.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;
import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.R;
import de.zaltano.synchron.login.LoginActivity;
import testing.Program;

/** The launcher: auto-login, the store-version check and the e-mail verification link. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest
{

    /**
     * setup() runs the whole create-start-resume sequence, so the launcher's start-up routing has
     * already begun when this returns.
     */
    static StartupActivity start(Intent intent)
    {
        return Robolectric.buildActivity(StartupActivity.class, intent).setup().get();
    }

    /**
     * Returns the error text only while the error layout is visible and an empty string otherwise,
     * so a message assertion also fails when the overlay is hidden.
     */
    static String overlay(LoginActivity login)
    {
        return login.errorLayout.getVisibility() == View.VISIBLE ? login.errorTextView.getText().toString() : "";
    }

    @Test
    public void storedUserLogsInAgainAndWrongStoredPasswordShowsLogin() throws Exception
    {
        Program.server();
        Program.register("auto@example.org", "geheim123");
        Program.login("auto@example.org", "geheim123", SynchronMainActivity.class);

        // The earlier login left credentials on the device, so a plain launcher intent must reach
        // the main screen without any typing.
        Program.follow(start(new Intent()), SynchronMainActivity.class);

        // Overwrites the stored password in encrypted preferences, so the next automatic login is
        // rejected and the launcher falls back to the login screen with code 901 in the overlay.
        ApplicationContext.getEncryptedPreferences().edit().putString("de.zaltano.synchron.PASSWORD", "falsch").apply();
        LoginActivity login = Program.follow(start(new Intent()), LoginActivity.class);
        assertEquals("Die Anfrage wurde vom Server abgelehnt (Fehler 901).", overlay(login));
    }

    @Test
    public void newerStoreVersionAsksForTheUpdate() throws Exception
    {
        BackendServer server = Program.server();
        StartupActivity same = start(new Intent());
        Program.follow(same, LoginActivity.class);
        // With the backend's initial store version, no alert dialog may appear.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        server.storeVersion = "1.1.0";
        try
        {
            start(new Intent());
            // The update dialog is polled for because it appears only after the launcher's version
            // check has answered.
            Program.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Zum Play Store", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            assertEquals("App beenden", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        }
        finally
        {
            // Resets the store version even when an assertion above fails, so the changed value
            // does not stay on the server object.
            server.storeVersion = "1.0.0";
        }
    }

    @Test
    public void verificationLinkConfirmsTheAccount() throws Exception
    {
        BackendServer server = Program.server();
        Program.register("link@example.org", "geheim123");
        String mail = server.outbox.get("link@example.org");
        // Takes everything from the first occurrence of the app scheme up to the end of the mail
        // as the link.
        String link = mail.substring(mail.indexOf("synchron://"));

        LoginActivity login = Program.follow(start(new Intent(Intent.ACTION_VIEW, Uri.parse(link))), LoginActivity.class);
        assertEquals(login.getString(R.string.activated_account), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertEquals(View.VISIBLE, login.successLayout.getVisibility());

        // The regex replaces everything from token= to the end of the link with a different token,
        // and the launcher must then show code 905 instead of activating.
        login = Program.follow(start(new Intent(Intent.ACTION_VIEW, Uri.parse(link.replaceAll("token=.*", "token=alt")))), LoginActivity.class);
        assertEquals("Die Anfrage wurde vom Server abgelehnt (Fehler 905).", overlay(login));
    }
}
