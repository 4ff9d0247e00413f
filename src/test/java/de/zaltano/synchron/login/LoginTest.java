/*
 * Exercises the login flows against the backend server that Program.server() provides. A new user
 * fills the registration form field by field, confirms it and validates by SMS code at the first
 * login. A wrong password and a maintenance notice show their messages, and a lost password is
 * reset through the link in the mail held in the server's outbox. Small helpers type into views,
 * read the error overlay, submit the registration form and find the first EditText in a dialog,
 * and each screen change is followed with Program.follow. Every test gets the server first, then
 * reads its outbox, SMS codes and maintenance field directly.
 */
package de.zaltano.synchron.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import de.zaltano.synchron.R;
import de.zaltano.synchron.main.StartupActivity;
import de.zaltano.synchron.main.SynchronMainActivity;
import testing.Program;

/** Registration, SMS validation at the first login, login errors, password lost. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest
{

    /**
     * Works for EditText fields too, since EditText extends TextView.
     */
    static void type(Activity a, int id, String text)
    {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Returns the overlay's text only while the overlay is visible, and the empty string
     * otherwise, so an error-free screen compares equal to "".
     */
    static String error(Activity a)
    {
        return a.findViewById(R.id.overlay_error_layout).getVisibility() == View.VISIBLE
                ? ((TextView) a.findViewById(R.id.overlay_error_text_view)).getText().toString() : "";
    }

    /**
     * Starts at StartupActivity as a fresh launch would and follows it to the login screen it
     * opens.
     */
    static LoginActivity loginScreen()
    {
        return Program.follow(Robolectric.buildActivity(StartupActivity.class).setup().get(), LoginActivity.class);
    }

    @Test
    public void registersValidatesBySmsAndLogsIn() throws Exception
    {
        BackendServer server = Program.server();
        LoginActivity login = loginScreen();
        type(login, R.id.login_email_edit_text, "neu@example.org");
        type(login, R.id.login_password_edit_text, "geheim123");
        // The e-mail typed on the login screen carries over to the registration form, checked
        // below.
        login.findViewById(R.id.login_register_button).performClick();
        RegisterActivity register = Program.follow(login, RegisterActivity.class);
        assertEquals("neu@example.org", register.email.getText().toString());
        // The form's rules, one field after the other.
        assertEquals("KEIN VORNAME ANGEGEBEN", submit(register, R.id.register_prename_edit_text, ""));
        assertEquals("KEIN NACHNAME ANGEGEBEN", submit(register, R.id.register_prename_edit_text, "Nina"));
        type(register, R.id.register_surname_edit_text, "Neumann");
        assertEquals("KEINE GÜLTIGE E-MAIL-ADRESSE", submit(register, R.id.register_email_edit_text, "neu@"));
        type(register, R.id.register_email_edit_text, "neu@example.org");
        // A short number without a country code is refused, and the international number then
        // moves the error on to the passwords.
        assertEquals("KEINE GÜLTIGE MOBIL-NUMMER", submit(register, R.id.register_mobile_edit_text, "0176123"));
        assertEquals("PASSWÖRTER UNGLEICH", submit(register, R.id.register_mobile_edit_text, "+4917612345678"));
        type(register, R.id.register_password_edit_text, "kurz123");
        // Two equal passwords of seven characters still fail the rule of at least eight.
        assertEquals("GIB MIND. 8 ZEICHEN EIN", submit(register, R.id.register_password2_edit_text, "kurz123"));
        type(register, R.id.register_password_edit_text, "geheim123");
        assertEquals("KEIN BRANCHENZUGEHÖRIKEITSCHECK ANGEGEBEN", submit(register, R.id.register_password2_edit_text, "geheim123"));
        // With the industry check filled the form passes and shows a confirmation dialog. Its
        // positive button leads to a second, appcompat dialog, whose positive button opens the
        // request-received screen.
        submit(register, R.id.register_check_edit_text, "Sprecherin");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Program.idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RequestReceivedActivity received = Program.follow(register, RequestReceivedActivity.class);
        // The proof is the mail the server recorded for the new address; the screen's texts serve
        // only as the failure message.
        assertTrue(Program.texts(received.getWindow().getDecorView()).toString(), server.outbox.get("neu@example.org").contains("E-Mail"));
        received.findViewById(R.id.request_received_back_button).performClick();

        login = Program.follow(received, LoginActivity.class);
        type(login, R.id.login_email_edit_text, "neu@example.org");
        type(login, R.id.login_password_edit_text, "geheim123");
        // The first login of an unvalidated account asks for the SMS code in a dialog.
        login.findViewById(R.id.login_login_button).performClick();
        Program.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog wrong = ShadowAlertDialog.getLatestAlertDialog();
        // A wrong code goes into the dialog's first EditText, found by walking its view tree.
        edit(wrong.getWindow().getDecorView()).setText("falsch");
        wrong.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A different latest dialog means the result dialog has replaced the code dialog.
        Program.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != wrong);
        assertEquals("Validierung fehlgeschlagen", shadowTitle());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        // Logging in again asks for the code once more, and this time the server's own code
        // validates the account.
        login.findViewById(R.id.login_login_button).performClick();
        Program.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != failed);
        AlertDialog sms = ShadowAlertDialog.getLatestAlertDialog();
        EditText code = edit(sms.getWindow().getDecorView());
        code.setText(server.smsCode("neu@example.org"));
        sms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Program.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != sms);
        assertEquals("Validierung abgeschlossen", shadowTitle());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Program.follow(login, SynchronMainActivity.class);
        // The account request recorded for this user after the validated login carries keep_data
        // true.
        assertTrue(de.zaltano.synchron.termine.Jobs.get("neu@example.org", "/api/v25/account").contains("\"keep_data\":true"));
        assertTrue(!de.zaltano.synchron.ApplicationContext.getPreferences().getAll().containsValue("geheim123")); // kept encrypted
    }

    /**
     * Types text into one field, presses submit and returns the visible error, or "" when the form
     * passed.
     */
    static String submit(Activity a, int id, String text)
    {
        type(a, id, text);
        a.findViewById(R.id.register_submit_button).performClick();
        return error(a);
    }

    @Test
    public void wrongPasswordAndMaintenanceAreShown() throws Exception
    {
        BackendServer server = Program.server();
        Program.register("fehler@example.org", "geheim123");
        LoginActivity login = loginScreen();
        type(login, R.id.login_email_edit_text, "fehler@example.org");
        type(login, R.id.login_password_edit_text, "falsch");
        login.findViewById(R.id.login_login_button).performClick();
        Program.waitFor(() -> !error(login).isEmpty());
        // A wrong password shows the server's rejection, with its error number, in the overlay
        // rather than in a dialog.
        assertEquals("Die Anfrage wurde vom Server abgelehnt (Fehler 901).", error(login));

        // With maintenance set, the login answers with an Information dialog carrying that text.
        // The finally block clears it, so the value does not outlive this test even when an
        // assertion fails.
        server.maintenance = "Wartungsarbeiten bis 6 Uhr";
        try
        {
            login.findViewById(R.id.login_login_button).performClick();
            Program.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("Information", shadowTitle());
            assertEquals("Wartungsarbeiten bis 6 Uhr", String.valueOf(org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        }
        finally
        {
            server.maintenance = null;
        }
    }

    @Test
    public void lostPasswordIsResetThroughTheMailedLink() throws Exception
    {
        BackendServer server = Program.server();
        Program.register("vergessen@example.org", "geheim123");
        LoginActivity login = loginScreen();
        type(login, R.id.login_email_edit_text, "vergessen@example.org");
        login.findViewById(R.id.login_password_lost_button).performClick();
        PasswordLostActivity lost = Program.follow(login, PasswordLostActivity.class);
        // The lost-password screen applies the same e-mail rule as registration.
        type(lost, R.id.password_lost_email_edit_text, "vergessen@");
        lost.findViewById(R.id.password_lost_submit_button).performClick();
        assertEquals("KEINE GÜLTIGE E-MAIL-ADRESSE", error(lost));
        type(lost, R.id.password_lost_email_edit_text, "vergessen@example.org");
        lost.findViewById(R.id.password_lost_submit_button).performClick();
        Program.follow(lost, RequestReceivedActivity.class);

        String mail = server.outbox.get("vergessen@example.org");
        StartupActivity start = Robolectric.buildActivity(StartupActivity.class,
                new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(mail.substring(mail.indexOf("synchron://"))))).setup().get();
        NewPasswordActivity reset = Program.follow(start, NewPasswordActivity.class);
        type(reset, R.id.new_password_edit_text, "neues-pw1");
        type(reset, R.id.new_password2_edit_text, "neues-pw2");
        reset.findViewById(R.id.new_password_submit_button).performClick();
        assertEquals("PASSWÖRTER UNGLEICH", error(reset));
        type(reset, R.id.new_password2_edit_text, "neues-pw1");
        reset.findViewById(R.id.new_password_submit_button).performClick();
        Program.follow(reset, LoginActivity.class);
        // Logging in with the new password shows the reset reached the server.
        Program.login("vergessen@example.org", "neues-pw1", SynchronMainActivity.class);
    }

    /**
     * Depth-first search that returns the first EditText in v's tree, or null when there is none.
     */
    static EditText edit(View v)
    {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
            {
                EditText e = edit(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }

    /**
     * The latest alert dialog's title as a string, which is "null" when the dialog has no title.
     */
    static String shadowTitle()
    {
        return String.valueOf(org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
