/*
 * Reaches the FAQ and legal screens through MainScreenTest's helpers, and launches the main
 * activity with company extras. The FAQ check confirms that the web view loads the support page
 * with the user's credentials in its query string. It then calls the page's WebViewClient
 * directly: mailto and PDF links start another app's activity, and any other link loads in the
 * same web view. The company check confirms that the extras open the accounting screen and then
 * that company's payment list with the same id and name.
 */
package de.zaltano.synchron.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.AppUtils;
import de.zaltano.synchron.R;
import testing.Program;

/** The FAQ page, the legal menu and the company accounting opened from another screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest
{

    @Test
    public void faqLoadsTheSupportPageAndLegalRowsOpenTheirPages() throws Exception
    {
        SynchronMainActivity main = MainScreenTest.main("faq@example.org");
        MainScreenTest.row(main, 8);
        WebView web = main.findViewById(R.id.faq_web_view);
        // The URL carries the username and the MD5 hex of the password, the same hash the app uses
        // elsewhere for this account.
        assertEquals("https://login.portal.example/index.php?username=faq@example.org&password=" + AppUtils.md5Hex("geheim123") + "&is_app=1",
                shadowOf(web).getLastLoadedUrl());
        // Calling shouldOverrideUrlLoading directly triggers the link routing without rendering a
        // page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:support@example.org");
        assertEquals("mailto:support@example.org", shadowOf(main).getNextStartedActivity().getDataString());
        // A PDF goes to another app too; any other link opens in the page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://login.portal.example/tutorial/termine.pdf");
        assertEquals("https://login.portal.example/tutorial/termine.pdf", shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://login.portal.example/faq.php?id=3");
        assertEquals("https://login.portal.example/faq.php?id=3", shadowOf(web).getLastLoadedUrl());
        // An ordinary link starts no activity, so nothing is queued.
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // Row 10 is the legal menu; each of its four entries starts one activity, checked in click
        // order.
        MainScreenTest.row(main, 10);
        List<String> opened = new ArrayList<>();
        for (int id : new int[]{R.id.submenu_terms_of_use, R.id.submenu_privacy, R.id.submenu_consent, R.id.submenu_legal_notice})
        {
            main.findViewById(id).performClick();
            opened.add(shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(List.of("de.zaltano.synchron.rechtliches.TermsOfUseActivity", "de.zaltano.synchron.rechtliches.PrivacyActivity",
                "de.zaltano.synchron.rechtliches.ConsentActivity", "de.zaltano.synchron.rechtliches.LegalNoticeActivity"), opened);
    }

    @Test
    public void companyExtraOpensThatCompanysAccounting() throws Exception
    {
        MainScreenTest.main("firma@example.org");
        Intent fromInvoice = new Intent().putExtra("de.zaltano.synchron.COMPANY", 7).putExtra("de.zaltano.synchron.COMPANY_NAME", "Studio Nord");
        // A new main activity is launched with these extras, separate from the one main() logged
        // in with.
        SynchronMainActivity main = Robolectric.buildActivity(SynchronMainActivity.class, fromInvoice).setup().get();
        // Lets the pending fragment transaction and the follow-up activity start run.
        Program.idle();
        assertEquals("AccountingFragment", main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass().getSimpleName());
        Intent payments = shadowOf(main).getNextStartedActivity();
        assertEquals("de.zaltano.synchron.buchhaltung.payment.PaymentsCompanyListActivity", payments.getComponent().getClassName());
        assertEquals("Studio Nord", payments.getStringExtra("de.zaltano.synchron.COMPANY_NAME"));
        // The company id must arrive as an int extra; a different type would read as the default
        // 0.
        assertTrue(payments.getIntExtra("de.zaltano.synchron.COMPANY", 0) == 7);
    }
}
