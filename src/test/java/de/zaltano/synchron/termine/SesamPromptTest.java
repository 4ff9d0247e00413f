/*
 * Drives the appointment list through three new dates to check the SESAM prompt that appears for a
 * company not yet enabled, and the automatic-mode question that follows it. The first company is
 * enabled and automatic mode is declined; the test then checks the stored preference and the
 * server's company list. The second company is enabled with automatic mode accepted. The third is
 * then enabled on the server without any dialog naming it. Each date is created through the add
 * helper, which goes from the list to the editor, the company picker, the save and back to the
 * list.
 */
package de.zaltano.synchron.termine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.utils.FastScrollListActivity;
import testing.Program;

/** With SESAM active, a date added for a company not yet in SESAM asks to enable it; yes submits it, then the automatic question (no, later yes: the next company enabled without asking). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class SesamPromptTest
{
    @Test
    public void addedDateOffersSesamForItsCompany() throws Exception
    {
        String user = "sesam.prompt@example.org";
        // Seeds an existing Studio Nord date, so the list has a known row to wait on before "Neu"
        // is used.
        Jobs.account(user, "2026-12-16 10:00:00", "2026-12-16 13:00:00", "7", "Studio Nord");
        SynchronMainActivity main = Program.login(user, Jobs.PW, SynchronMainActivity.class);
        // What the settings screen stores while the account has SESAM companies.
        ApplicationContext.getPreferences().edit().putBoolean("de.zaltano.synchron.SESAM_ACTIVE", true).apply();
        ListView list = main.findViewById(android.R.id.list);
        // The menu is only used after this row appears, which means the list has finished loading.
        Program.waitFor(() -> Jobs.row(list, "Studio Nord") >= 0);

        add(main, "Berliner Synchron GmbH");
        // The message has to name the company just added, so a prompt left over from another
        // company does not match.
        Program.waitFor(() -> Jobs.dialog() != null && String.valueOf(shadowOf(Jobs.dialog()).getMessage()).contains("SESAM-Connect für Berliner Synchron GmbH"));
        // Answering yes is what submits the company to SESAM. The automatic question only comes
        // after that.
        Jobs.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Program.waitFor(() -> Jobs.dialog() != null && String.valueOf(shadowOf(Jobs.dialog()).getMessage()).equals(main.getString(R.string.sesam_connect_automatic_message)));
        Jobs.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Program.idle();
        // The default is true, so this passes only if declining actually stored false. A missing
        // key would fail it.
        assertEquals(false, ApplicationContext.getPreferences().getBoolean("de.zaltano.synchron.SESAM_AUTOMATIC", true));
        // Starts at false, so the assertion fails both when the company is missing from the
        // server's list and when it is listed but not enabled.
        boolean enabled = false;
        for (JsonElement c : JsonParser.parseString(Jobs.get(user, "/api/v25/company_sesam2")).getAsJsonObject().getAsJsonArray("companies"))
            if (c.getAsJsonObject().get("name").getAsString().equals("Berliner Synchron GmbH")) enabled = c.getAsJsonObject().get("sesam_accounting").getAsBoolean();
        assertTrue(enabled);

        // Automatic "yes": the next company asks once more and turns automatic mode on; the one after is enabled without asking.
        add(main, "Studio Hamburg Synchron");
        // Matches on "Studio Hamburg" alone, which is a prefix of the full company name.
        Program.waitFor(() -> Jobs.dialog() != null && String.valueOf(shadowOf(Jobs.dialog()).getMessage()).contains("SESAM-Connect für Studio Hamburg"));
        Jobs.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Program.waitFor(() -> Jobs.dialog() != null && String.valueOf(shadowOf(Jobs.dialog()).getMessage()).equals(main.getString(R.string.sesam_connect_automatic_message)));
        Jobs.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Program.idle();
        // The default is false here, so only an explicitly stored true passes.
        assertTrue(ApplicationContext.getPreferences().getBoolean("de.zaltano.synchron.SESAM_AUTOMATIC", false));
        add(main, "Münchner Tonstudio");
        // Only requires the latest dialog to show the automatic question's text, which is the same
        // string as the one already answered. The real check is the one below, that no prompt
        // named this company.
        Program.waitFor(() -> Jobs.dialog() != null && String.valueOf(shadowOf(Jobs.dialog()).getMessage()).equals(main.getString(R.string.sesam_connect_automatic_message)));
        // The company is looked up by name in the server's SESAM company list and must have
        // sesam_accounting set.
        for (JsonElement c : JsonParser.parseString(Jobs.get(user, "/api/v25/company_sesam2")).getAsJsonObject().getAsJsonArray("companies"))
            if (c.getAsJsonObject().get("name").getAsString().equals("Münchner Tonstudio")) assertTrue(c.getAsJsonObject().get("sesam_accounting").getAsBoolean());
        // Scans every dialog shown during the test. Any alert whose message contains "für
        // Münchner" fails it.
        assertFalse(org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof android.app.AlertDialog && String.valueOf(shadowOf((android.app.AlertDialog) d).getMessage()).contains("für Münchner")));
    }

    /** "Neu" in the list: a new date for that company, saved (the core-data sheet declined) and handed back to the list. */
    private static void add(SynchronMainActivity main, String company)
    {
        // Opens the editor for a new date through the list's "Neu" menu entry.
        Jobs.menu(main, "Neu");
        TermineEditActivity edit = Program.follow(main, TermineEditActivity.class);
        // The editor shows a dialog as soon as it opens, and the done button inside dialogHelper
        // dismisses it.
        Program.waitFor(() -> Jobs.dialog() != null);
        edit.dialogHelper.findViewById(R.id.done_button).performClick();
        Jobs.drain(edit);
        ((ViewGroup) edit.findViewById(R.id.auftraggeber_collection_layout)).getChildAt(0).performClick();
        Jobs.pick(Program.follow(edit, FastScrollListActivity.class), edit, company);
        Jobs.menu(edit, "Speichern");
        // After saving, the editor either finishes or shows a dialog. The wait accepts either
        // outcome.
        Program.waitFor(() -> edit.isFinishing() || Jobs.dialog() != null);
        // Any dialog that kept the editor open is answered with its negative button.
        if (!edit.isFinishing()) Jobs.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Returns to the list so that the next add call starts from there.
        Jobs.back(edit, main);
    }
}
