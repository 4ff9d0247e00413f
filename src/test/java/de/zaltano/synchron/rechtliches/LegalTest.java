/*
 * Opens the legal section of the drawer and checks its four menu entries. Each of the three text
 * pages must show its title and a link in its text. Both consents are then flipped and saved, and
 * the consent screen is reopened to check that the opposite values load back. The helper open
 * performs every menu click and waits for the resulting screen.
 */
package de.zaltano.synchron.rechtliches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import androidx.fragment.app.Fragment;

import de.zaltano.synchron.R;
import de.zaltano.synchron.konto.Drawer;
import de.zaltano.synchron.main.SynchronMainActivity;
import testing.Program;

/** Legal (drawer row 10): the three pages and the consents loaded from the account status and saved. */
@RunWith(RobolectricTestRunner.class)
public class LegalTest
{
    /**
     * Clicks the menu entry, follows the started activity, and lets pending work run before
     * returning the new screen.
     */
    private static <T extends Activity> T open(SynchronMainActivity main, Fragment menu, int row, Class<T> screen)
    {
        menu.getView().findViewById(row).performClick();
        T opened = Program.follow(main, screen);
        Program.idle();
        return opened;
    }

    @Test
    public void pagesAndConsents() throws Exception
    {
        SynchronMainActivity main = Drawer.login("legal1@example.org");
        Fragment menu = Drawer.open(main, 10);
        assertEquals("[Nutzungsbedingungen, Datenschutzerklärung, Einwilligungen, Impressum]", Program.texts(menu.getView()).toString());

        // Each row holds the menu id, the expected activity class and the expected title, in the
        // order the loop's casts rely on.
        Object[][] pages = {{R.id.submenu_terms_of_use, TermsOfUseActivity.class, "Nutzungsbedingungen"},
                {R.id.submenu_privacy, PrivacyActivity.class, "Datenschutz"}, {R.id.submenu_legal_notice, LegalNoticeActivity.class, "Impressum"}};
        for (Object[] page : pages)
        {
            @SuppressWarnings("unchecked") Activity shown = open(main, menu, (Integer) page[0], (Class<Activity>) page[1]);
            assertEquals(page[2], shown.getTitle().toString());
            assertTrue(((TextView) shown.findViewById(R.id.legal_page_text)).getText().toString().contains("vendor.example/"));
        }

        // The registration kept the data-keeping consent and left analytics on.
        ConsentActivity consent = open(main, menu, R.id.submenu_consent, ConsentActivity.class);
        // The progress layout hides once the consents are loaded; before that, the boxes do not
        // show the account's values.
        Program.waitFor(() -> consent.progressLayout.getVisibility() != android.view.View.VISIBLE);
        assertFalse(consent.disableAnalyticsCheckBox.isChecked());
        assertTrue(consent.keepDataCheckBox.isChecked());
        // Both boxes are flipped, so the reopened screen must show the opposite of the initial
        // state.
        consent.disableAnalyticsCheckBox.performClick();
        consent.keepDataCheckBox.performClick();
        Drawer.save(consent);
        Program.waitFor(consent::isFinishing);
        // A fresh screen is opened so the values come from loading, not from the old screen's
        // views.
        ConsentActivity again = open(main, menu, R.id.submenu_consent, ConsentActivity.class);
        Program.waitFor(() -> again.progressLayout.getVisibility() != android.view.View.VISIBLE);
        assertTrue(again.disableAnalyticsCheckBox.isChecked());
        assertFalse(again.keepDataCheckBox.isChecked());
    }
}
