/*
 * Drives the settings section of the drawer with a fresh account per test. Each screen is opened
 * from the settings fragment, changed, saved and awaited until it finishes. The fragment is then
 * reloaded so its summary icons and texts reflect what was stored. Screens are reopened to check
 * that values survive the round trip, and one test checks that saving one screen keeps another
 * screen's fields. The helpers open, reload and row cover navigation, the reload handshake, and
 * finding a titled row in a list screen.
 */
package de.zaltano.synchron.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.settings.SettingsFragment;
import de.zaltano.synchron.R;
import de.zaltano.synchron.konto.Drawer;
import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.model.ListItemObject;
import de.zaltano.synchron.utils.FastScrollListActivity;
import testing.Program;

/** Settings (drawer row 9): the menu, and each settings screen saved to the replacement and shown again. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
    /**
     * Clicks the fragment's entry, follows the started activity, and lets pending work run before
     * returning it.
     */
    private static <T extends Activity> T open(SynchronMainActivity main, SettingsFragment settings, int row, Class<T> screen)
    {
        settings.getView().findViewById(row).performClick();
        T opened = Program.follow(main, screen);
        Program.idle();
        return opened;
    }

    private static void reload(SettingsFragment settings)
    {
        // The id is reset to -1 before onResume, so the wait below sees a new load finish instead
        // of the positive id left from the previous one.
        settings.settingsData.settingsId = -1;
        settings.onResume();
        Program.waitFor(() -> settings.settingsData.settingsId > 0);
    }

    @Test
    public void searchServiceInvoiceAndGvlSettings() throws Exception
    {
        SynchronMainActivity main = Drawer.login("settings1@example.org");
        SettingsFragment settings = (SettingsFragment) Drawer.open(main, 9);
        // A positive settingsId marks the first load of the settings as finished.
        Program.waitFor(() -> settings.settingsData.settingsId > 0);
        assertEquals(View.GONE, settings.recherchePushActiveIcon.getVisibility());

        SettingsRechercheActivity recherche = open(main, settings, R.id.submenu_recherche, SettingsRechercheActivity.class);
        recherche.pushCheckBox.setChecked(true);
        Drawer.save(recherche);
        Program.waitFor(recherche::isFinishing);
        reload(settings);
        assertEquals(View.VISIBLE, settings.recherchePushActiveIcon.getVisibility());
        assertEquals(View.GONE, settings.rechercheMailActiveIcon.getVisibility());

        // Invoice numbers: the preview follows prefix, start value and digit count as they are typed.
        SettingsInvoiceActivity invoice = open(main, settings, R.id.submenu_invoices, SettingsInvoiceActivity.class);
        // With the account's initial values the preview reads 001.
        assertEquals("001", invoice.previewView.getText().toString());
        invoice.prefixText.setText("RE-");
        invoice.startValueText.setText("42");
        invoice.digitCountView.performClick();
        // Item 4 of the digit-count dialog pads 42 to five digits, giving RE-00042, and reads back
        // later as "5 Stellen".
        shadowOf(Drawer.dialog()).clickOnItem(4);
        assertEquals("RE-00042", invoice.previewView.getText().toString());
        invoice.suffixText.setText("/26");
        assertEquals("RE-00042/26", invoice.previewView.getText().toString());
        invoice.discountPercentText.setText("3,5");
        invoice.locationText.setText("Berlin");
        invoice.smallBusinessBox.setChecked(false);
        invoice.discountTimeSpanText.setText(""); // an empty number is refused with message 950, the screen stays
        Drawer.save(invoice);
        // The error text is compared with ErrorMessages for code 950, and the screen must stay
        // open.
        assertEquals(app.util.ErrorMessages.getErrorMessage(950), invoice.errorTextView.getText().toString());
        assertFalse(invoice.isFinishing());
        invoice.discountTimeSpanText.setText("10");
        invoice.discountMaturityText.setText("30");
        invoice.mailCopyBox.setChecked(false);
        Drawer.save(invoice);
        Program.waitFor(invoice::isFinishing);
        reload(settings);
        SettingsInvoiceActivity again = open(main, settings, R.id.submenu_invoices, SettingsInvoiceActivity.class);
        // The reopened screen reads back, in this order, percent (with its comma kept), time span,
        // maturity, prefix, suffix, start value, digit count and location.
        assertEquals("[3,5, 10, 30, RE-, /26, 42, 5 Stellen, Berlin]", java.util.Arrays.asList(again.discountPercentText.getText().toString(),
                again.discountTimeSpanText.getText().toString(), again.discountMaturityText.getText().toString(), again.prefixText.getText().toString(),
                again.suffixText.getText().toString(), again.startValueText.getText().toString(), again.digitCountView.getText().toString(),
                again.locationText.getText().toString()).toString());
        assertFalse(again.smallBusinessBox.isChecked());
        assertFalse(again.mailCopyBox.isChecked());

        // GVL notifications are a comfort feature: a free account cannot switch them on.
        SettingsGVLActivity gvl = open(main, settings, R.id.submenu_gvl, SettingsGVLActivity.class);
        // The account status is loaded once the progress layout hides; comfortAccount is false for
        // this fresh account.
        Program.waitFor(() -> gvl.progressLayout.getVisibility() != View.VISIBLE);
        assertFalse(gvl.comfortAccount);
        // Ticking the enable box shows the comfort-package notice, and the box is unticked again.
        gvl.enabledCheckBox.setChecked(true);
        assertEquals("Diese Funktion ist nur im Komfort-Paket enthalten.", Drawer.message());
        assertFalse(gvl.enabledCheckBox.isChecked());
        // Switching them off needs no package.
        Drawer.dialog().dismiss();
        gvl.pushCheckBox.setChecked(false);
        gvl.emailCheckBox.setChecked(false);
        Drawer.save(gvl);
        Program.waitFor(gvl::isFinishing);
        reload(settings);
        // 8 is View.GONE and 0 is View.VISIBLE: both notification icons and the left star are
        // hidden, while the right star is shown.
        assertEquals("[8, 8, 8, 0]", java.util.Arrays.toString(new int[]{settings.gvlPushActiveIcon.getVisibility(), settings.gvlMailActiveIcon.getVisibility(),
                settings.gvlComfortPaketLeftIcon.getVisibility(), settings.gvlComfortPaketRightIcon.getVisibility()}));
        settings.gvlComfortPaketRightIcon.performClick();   // the star tells what it means
        assertEquals("Diese Funktion ist nur im Komfort-Paket enthalten.", Drawer.message());
    }

    @Test
    public void comfortAccountSwitchesGvlNotificationsOn() throws Exception
    {
        Program.server();
        Program.register("settings-gvl@example.org", "geheim123");
        // The comfort licence is granted on the server before the first login, so the GVL screen
        // can report a comfort account.
        Program.server().licence("settings-gvl@example.org", "comfort", "2027-12-31 00:00:00");   // the test's own call: behind the licence check
        SynchronMainActivity main = Drawer.login("settings-gvl@example.org");
        SettingsFragment settings = (SettingsFragment) Drawer.open(main, 9);
        Program.waitFor(() -> settings.settingsData.settingsId > 0);
        SettingsGVLActivity gvl = open(main, settings, R.id.submenu_gvl, SettingsGVLActivity.class);
        // comfortAccount turns true only after the account status has loaded, so it is polled.
        Program.waitFor(() -> gvl.comfortAccount);
        gvl.enabledCheckBox.setChecked(true);
        gvl.pushCheckBox.setChecked(true);
        gvl.emailCheckBox.setChecked(true);
        assertTrue(gvl.enabledCheckBox.isChecked() && gvl.pushCheckBox.isChecked() && gvl.emailCheckBox.isChecked());
        Drawer.save(gvl);
        Program.waitFor(gvl::isFinishing);
        reload(settings);
        assertTrue(settings.settingsData.gvlSettings.enabled);
        // The opposite of the free case: the push icon, mail icon and left star are visible, and
        // the right star is gone.
        assertEquals("[0, 0, 0, 8]", java.util.Arrays.toString(new int[]{settings.gvlPushActiveIcon.getVisibility(), settings.gvlMailActiveIcon.getVisibility(),
                settings.gvlComfortPaketLeftIcon.getVisibility(), settings.gvlComfortPaketRightIcon.getVisibility()}));
    }

    private static int row(FastScrollListActivity list, String title)
    {
        // Searches the adapter's items instead of the views, so rows off screen are found too;
        // items of other types are skipped.
        for (int i = 0; i < list.listAdapter.rowItems.size(); i++)
            if (list.listAdapter.rowItems.get(i) instanceof ListItemObject && title.equals(((ListItemObject) list.listAdapter.rowItems.get(i)).getTitle())) return i;
        // A missing title fails the test at once instead of clicking a wrong position.
        throw new AssertionError(title + " not listed");
    }

    @Test
    public void sesamConnectChooseCompaniesAndDisconnect() throws Exception
    {
        Program.server();
        Program.register("settings2@example.org", "geheim123");
        for (int company : new int[]{10, 14})   // the seeded Berliner Synchron and Studio Hamburg
            Program.send("settings2@example.org", "geheim123", "/api/v25/date_details", "{\"datetime_from\":\"2026-11-10 10:00:00\","
                    + "\"datetime_to\":\"2026-11-10 12:00:00\",\"company\":{\"id\":" + company + "}}");
        SynchronMainActivity main = Drawer.login("settings2@example.org");
        SettingsFragment settings = (SettingsFragment) Drawer.open(main, 9);
        Program.waitFor(() -> settings.settingsData.settingsId > 0);
        // A fresh account shows the connection as deactivated. The company total is read from the
        // loaded settings instead of being fixed here.
        assertEquals("deaktiviert", settings.activateSesamText.getText().toString());
        int total = settings.settingsData.sesamSettings.companyTotalCount;

        SettingsSesamActivity sesam = open(main, settings, R.id.submenu_sesam, SettingsSesamActivity.class);
        assertEquals("0 von " + total + " Firmen aktiviert", sesam.companiesTextView.getText().toString());
        sesam.sesamConnectCheckBox.setChecked(true);
        sesam.companiesButtonLayout.performClick();
        FastScrollListActivity list = Program.follow(sesam, FastScrollListActivity.class);
        // The list's adapter exists only after its data has loaded.
        Program.waitFor(() -> list.listAdapter != null);
        // No date with the Münchner Tonstudio: it cannot be chosen.
        list.getListView().performItemClick(null, row(list, "Münchner Tonstudio"), 0);
        // Without a date, this company is refused with a notice instead of being selected.
        assertEquals("Für diesen Auftraggeber gibt es noch keinen Termin.", Drawer.message());
        Drawer.dialog().dismiss();
        for (String company : new String[]{"Berliner Synchron GmbH", "Studio Hamburg Synchron"})
            list.getListView().performItemClick(null, row(list, company), 0);
        Drawer.save(list);
        // Saving the list asks for confirmation, and the positive button confirms it.
        Drawer.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Program.waitFor(list::isFinishing);
        // The list's result code and intent are handed to the company screen through
        // receiveResult, since the result does not come back on its own here.
        shadowOf(sesam).receiveResult(shadowOf(sesam).getNextStartedActivityForResult().intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // The count rises from 0 to the two companies that have dates.
        assertEquals("2 von " + total + " Firmen aktiviert", sesam.companiesTextView.getText().toString());
        sesam.emailCheckBox.setChecked(true);
        sesam.automaticCheckBox.setChecked(true);   // kept on the device only
        Drawer.save(sesam);
        Program.waitFor(sesam::isFinishing);
        reload(settings);
        // The fragment's summary shows the count without the word used in the screen.
        assertEquals("2 von " + total + " Firmen", settings.activateSesamText.getText().toString());
        assertEquals(View.VISIBLE, settings.sesamMailActiveIcon.getVisibility());

        // Disconnecting asks first, then deletes the link on the server and shows the reloaded count.
        SettingsSesamActivity again = open(main, settings, R.id.submenu_sesam, SettingsSesamActivity.class);
        assertTrue(again.sesamConnectCheckBox.isChecked());
        assertTrue(again.automaticCheckBox.isChecked());
        again.sesamConnectCheckBox.setChecked(false);
        // Unticking a connected link asks before anything is deleted.
        assertEquals("Möchtest du die Verbindung zu SESAM wirklich trennen?", Drawer.message());
        Drawer.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The count dropping back to 0 shows that the link was removed and the count reloaded.
        Program.waitFor(() -> again.companiesTextView.getText().toString().equals("0 von " + total + " Firmen aktiviert"));
        assertFalse(again.sesamConnectCheckBox.isChecked());
        // Connected again and unchecked in the same visit: asked again.
        again.sesamConnectCheckBox.setChecked(true);
        again.sesamConnectCheckBox.setChecked(false);
        assertEquals("Möchtest du die Verbindung zu SESAM wirklich trennen?", Drawer.message());
    }

    @Test
    public void coreDataSheetAndDispotoolLinkAreCreatedUpdatedAndDeleted() throws Exception
    {
        SynchronMainActivity main = Drawer.login("settings3@example.org");
        SettingsFragment settings = (SettingsFragment) Drawer.open(main, 9);
        Program.waitFor(() -> settings.settingsData.settingsId > 0);

        SettingsCoreDataActivity core = open(main, settings, R.id.submenu_core_data, SettingsCoreDataActivity.class);
        // On a fresh account core data is off, and the e-mail field is disabled while it is off.
        assertFalse(core.activateCheckBox.isChecked());
        assertFalse(core.emailEditText.isEnabled());
        // The first round creates the entry and the second updates it, with a reopen after each to
        // check both fields. The password is derived from the mail length, e.g. pw-17 for the
        // first address.
        for (String mail : new String[]{"anna@kern.example", "anna.b@kern.example"})
        {
            core.activateCheckBox.setChecked(true);
            core.emailEditText.setText(mail);
            core.passwordEditText.setText("pw-" + mail.length());
            Drawer.save(core);
            Program.waitFor(core::isFinishing);
            // core is reassigned so the code after the loop acts on the latest screen; shown is an
            // effectively final copy for the lambda.
            SettingsCoreDataActivity shown = core = open(main, settings, R.id.submenu_core_data, SettingsCoreDataActivity.class);
            Program.waitFor(() -> shown.activateCheckBox.isChecked());
            assertEquals(mail, core.emailEditText.getText().toString());
            assertEquals("pw-" + mail.length(), core.passwordEditText.getText().toString());
        }
        // Unticking and saving removes the sheet, and a fresh screen shows it off.
        core.activateCheckBox.setChecked(false);
        Drawer.save(core);
        Program.waitFor(core::isFinishing);
        assertFalse(open(main, settings, R.id.submenu_core_data, SettingsCoreDataActivity.class).activateCheckBox.isChecked());

        SettingsDispotoolActivity dispo = open(main, settings, R.id.submenu_dispotool, SettingsDispotoolActivity.class);
        assertFalse(dispo.mActivateCheckBox.isChecked());
        // The same create-update round trip for the dispotool link, e.g. geheim-18 for the first
        // address.
        for (String mail : new String[]{"anna@dispo.example", "anna.b@dispo.example"})
        {
            dispo.mActivateCheckBox.setChecked(true);
            dispo.mDispotoolEmail.setText(mail);
            dispo.mDispotoolPassword.setText("geheim-" + mail.length());
            Drawer.save(dispo);
            Program.waitFor(dispo::isFinishing);
            // dispo is reassigned the same way, and shown serves the lambda.
            SettingsDispotoolActivity shown = dispo = open(main, settings, R.id.submenu_dispotool, SettingsDispotoolActivity.class);
            Program.waitFor(() -> shown.mActivateCheckBox.isChecked());
            assertEquals(mail, dispo.mDispotoolEmail.getText().toString());
            assertEquals("geheim-" + mail.length(), dispo.mDispotoolPassword.getText().toString());
        }
        dispo.mActivateCheckBox.setChecked(false);
        Drawer.save(dispo);
        Program.waitFor(dispo::isFinishing);
        // Unticked and saved, the link reads as off on a fresh screen.
        assertFalse(open(main, settings, R.id.submenu_dispotool, SettingsDispotoolActivity.class).mActivateCheckBox.isChecked());
    }

    @Test
    public void savingOneScreenKeepsWhatAnotherSaved() throws Exception
    {
        SynchronMainActivity main = Drawer.login("settings4@example.org");
        SettingsFragment settings = (SettingsFragment) Drawer.open(main, 9);
        Program.waitFor(() -> settings.settingsData.settingsId > 0);
        SettingsRechercheActivity recherche = open(main, settings, R.id.submenu_recherche, SettingsRechercheActivity.class);
        recherche.emailCheckBox.setChecked(true);
        Drawer.save(recherche);
        Program.waitFor(recherche::isFinishing);
        reload(settings);
        SettingsInvoiceActivity invoice = open(main, settings, R.id.submenu_invoices, SettingsInvoiceActivity.class);
        invoice.locationText.setText("Köln");
        invoice.startValueText.setText("09");   // read as decimal, as the save reads it
        // The preview pads the start value to three digits: 09 gives 009.
        assertEquals("009", invoice.previewView.getText().toString());
        Drawer.save(invoice);
        Program.waitFor(invoice::isFinishing);
        reload(settings);

        SettingsRechercheActivity again = open(main, settings, R.id.submenu_recherche, SettingsRechercheActivity.class);
        // The invoice save left research e-mail on and push off.
        assertEquals("[true, false]", java.util.Arrays.toString(new boolean[]{again.emailCheckBox.isChecked(), again.pushCheckBox.isChecked()}));
        again.pushCheckBox.setChecked(true);
        Drawer.save(again);
        Program.waitFor(again::isFinishing);
        reload(settings);
        SettingsInvoiceActivity shown = open(main, settings, R.id.submenu_invoices, SettingsInvoiceActivity.class);
        // After a later research save, the invoice location is still there, and the start value
        // reads back as 9 without the leading zero.
        assertEquals("[Köln, 9]", java.util.Arrays.asList(shown.locationText.getText().toString(), shown.startValueText.getText().toString()).toString());
    }
}
