/*
 * Drives the account screen under Robolectric. Each test logs in through Drawer, opens the account
 * fragment from the drawer, taps the basic or comfort package row, and checks the dialogs, option
 * rows and started activities that follow. store() switches the billing service that bindService
 * hands out. store(true) installs the Store binder, which has a product detail for every requested
 * id, and store(false) resets it to null. Server state such as users, appointments and licences
 * goes through Program.server(), so a licence changes only when a test calls licence() itself.
 * Program.waitFor and Program.idle let background work and the main looper settle before each
 * assertion.
 */
package de.zaltano.synchron.konto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.vending.billing.IInAppBillingService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import account.AccountFragment;
import app.util.ErrorMessages;
import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;
import testing.Program;

/** Account overview, package lists, purchase summary and Buy; the billing service answers unpaid unless a test binds a store, and a licence is paid only by a test's own call. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest
{
    /**
     * A fresh free account: the overview shows the Free licence with no end date, the basic list
     * fails without a bound store, and the comfort list receives two products yet shows no option
     * rows.
     */
    @Test
    public void freeAccountSeesItsLicenceAndThePackagesStayClosed() throws Exception
    {
        // A distinct address per test means Drawer.login registers a new free account here instead
        // of reusing one that other tests changed.
        SynchronMainActivity main = Drawer.login("konto1@example.org");

        // Drawer row 7 shows the account fragment, as the cast requires, and its status field is
        // filled asynchronously, hence the wait before reading its texts.
        AccountFragment account = (AccountFragment) Drawer.open(main, 7);
        Program.waitFor(() -> account.accountStatus != null);
        // The expected list fixes both the texts and their order as collected from the fragment's
        // view.
        assertEquals("[Aktuelles Paket, Free, Gültig bis, unbegrenzt, Free, Basis-Paket, Komfort-Paket]", Program.texts(account.getView()).toString());

        // The stand-in store has no billing: the basic screen says so and closes.
        account.basicPackagesLayout.performClick();
        AccountBasicActivity basic = Program.follow(main, AccountBasicActivity.class);
        // With no Store bound, the basic screen reports in a dialog that it could not load the
        // packages, and the neutral button then finishes the activity.
        assertEquals("Die Pakete konnten nicht abgerufen werden.", Drawer.message());
        Drawer.dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Runs the pending main-looper work so the finish request is visible to isFinishing.
        Program.idle();
        assertTrue(basic.isFinishing());

        // The comfort screen gets both products from the server, lists none, and gives no upgrade notice.
        account.comfortPackagesLayout.performClick();
        AccountComfortActivity comfort = Program.follow(main, AccountComfortActivity.class);
        // The two products arrive asynchronously, so the wait is on the list size. Idle then lets
        // the screen build its rows, so the empty optionsLayout is its settled state and not a
        // race.
        Program.waitFor(() -> comfort.products != null && comfort.products.size() == 2);
        Program.idle();
        assertEquals(0, comfort.optionsLayout.getChildCount());
        // Had the comfort screen raised a notice, it would be the latest dialog and showing; the
        // dialog closed above no longer shows.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** A store that knows the requested products: the test's own binding (the app's stand-in knows none). */
    static final class Store extends Binder implements IInAppBillingService
    {
        /**
         * attachInterface registers this binder under the billing interface descriptor, so
         * queryLocalInterface returns the Store itself and the app's calls reach these methods
         * directly instead of going through a proxy.
         */
        Store() { attachInterface(this, "com.android.vending.billing.IInAppBillingService"); }
        public IBinder asBinder() { return this; }
        /**
         * Answers 0 for every API level, package and type.
         */
        public int isBillingSupported(int api, String pkg, String type) { return 0; }
        /**
         * Sends back one detail for every id under ITEM_ID_LIST, so any product the app asks for
         * is known. A query with two ids yields a DETAILS_LIST of two JSON objects and response
         * code 0.
         */
        public Bundle getSkuDetails(int api, String pkg, String type, Bundle query)
        {
            ArrayList<String> details = new ArrayList<>();
            // Each id is wrapped as-is: sku x becomes {"productId":"x","price":"1,00 €"}, so every
            // product carries the same price.
            for (String sku : query.getStringArrayList("ITEM_ID_LIST")) details.add("{\"productId\":\"" + sku + "\",\"price\":\"1,00 €\"}");
            Bundle reply = new Bundle();
            reply.putInt("RESPONSE_CODE", 0);
            reply.putStringArrayList("DETAILS_LIST", details);
            return reply;
        }
    }

    /**
     * Sets what Robolectric's bindService hands out. bound installs the Store under a component in
     * the com.android.vending package, and unbound resets both to null. Tests switch back to false
     * once a list has loaded, so later billing clients, such as the summary's, bind without the
     * Store.
     */
    private static void store(boolean bound)
    {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                bound ? new ComponentName("com.android.vending", "Store") : null, bound ? new Store() : null);
    }

    /**
     * Finds the option row whose duration text equals title and returns its price view, the view
     * the tests tap to pick that option. It fails with an AssertionError when no row matches.
     */
    private static TextView price(LinearLayout rows, String title)
    {
        for (int i = 0; i < rows.getChildCount(); i++)
        {
            View row = rows.getChildAt(i);
            // Every child of rows is expected to hold the duration text view; a row without it
            // would throw a NullPointerException here instead of being skipped.
            if (((TextView) row.findViewById(R.id.my_account_duration_option_text)).getText().toString().equals(title))
                return row.findViewById(R.id.my_account_duration_option_price_text);
        }
        throw new AssertionError(title + " not listed");
    }

    /**
     * With a Store bound, both package lists load two options each. Some durations are sold only
     * on the website, and Buy through a billing client bound without the Store leaves no purchase
     * recorded.
     */
    @Test
    public void storeListsPackagesSummaryAndBuyStayUnpaid() throws Exception
    {
        SynchronMainActivity main = Drawer.login("konto2@example.org");
        AccountFragment account = (AccountFragment) Drawer.open(main, 7);
        Program.waitFor(() -> account.accountStatus != null);
        // Bound before the tap, so the basic screen's billing client binds to the Store and
        // receives details for its products.
        store(true);
        account.basicPackagesLayout.performClick();
        AccountBasicActivity basic = Program.follow(main, AccountBasicActivity.class);
        // Two option rows mean the product details arrived and the rows were built.
        Program.waitFor(() -> basic.optionsLayout.getChildCount() == 2);
        store(false);   // the summary's billing client meets the app's unpaid stand-in
        // The listed prices differ from the Store's uniform 1,00 €, so the rows take their prices
        // from a source other than the product details.
        assertEquals("[12 Monate, BASIS-PAKET, Preis (zum Auswählen antippen):, 49,99 €, Jetzt 20 % sparen, 24 Monate, BASIS-PAKET, Preis (zum Auswählen antippen):, 89,99 €]",
                Program.texts(basic.optionsLayout).toString());
        // The 24-month basic option is listed, but tapping it only shows the website notice and
        // opens nothing.
        price(basic.optionsLayout, "24 Monate").performClick();
        assertEquals("Dieses Paket ist nur über unsere Webseite erhältlich.", Drawer.message());
        Drawer.dialog().dismiss();

        // Summary of a free account: no end date yet, twelve months from today; Buy buys nothing from an unpaid billing client.
        price(basic.optionsLayout, "12 Monate").performClick();
        AccountExtensionSummaryActivity summary = Program.follow(basic, AccountExtensionSummaryActivity.class);
        // A free account has no end date, so the new end is counted from today: today plus one
        // year, formatted as dd.MM.yyyy like the screen.
        java.util.Calendar year = java.util.Calendar.getInstance();
        year.add(java.util.Calendar.YEAR, 1);
        Date inAYear = year.getTime();
        // The whole text list is also the failure message, so a mismatch prints everything the
        // summary shows. The expected prefix fixes package, duration, price, total, old end and
        // new end.
        assertTrue(Program.texts(summary.getWindow().getDecorView()).toString(), Program.texts(summary.getWindow().getDecorView()).toString()
                .contains("[Paket, BASIS, Gewählte Laufzeit und Preis, 12 Monate, 49,99 €, Basis-Paket, Summe, 12 Monate, 49,99 €, Gültig bis (bisher), unbegrenzt, "
                        + "Gültig bis (nach dem Kauf), " + new SimpleDateFormat("dd.MM.yyyy").format(inAYear)));
        // Buy reaches a billing client bound without the Store, so no activity starts and the
        // summary stays open.
        summary.findViewById(R.id.accountextensionBuyButton).performClick();
        Program.idle();
        assertNull(shadowOf(summary).getNextStartedActivity());
        assertFalse(summary.isFinishing());
        // The store's answer to a cancelled purchase (its result code, no purchase list) records nothing and keeps the summary open.
        summary.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build(), null);
        Program.idle();
        assertFalse(summary.isFinishing());
        assertEquals("", summary.getSharedPreferences("de.zaltano.synchron", 0).getString("de.zaltano.synchron.PURCHASED_PRODUCT_ID", ""));

        // Comfort gets the Store the same way, but here the 12-month option is website-only and
        // the 24-month option opens the summary, the reverse of basic.
        store(true);
        account.comfortPackagesLayout.performClick();
        AccountComfortActivity comfort = Program.follow(main, AccountComfortActivity.class);
        Program.waitFor(() -> comfort.optionsLayout.getChildCount() == 2);
        store(false);
        price(comfort.optionsLayout, "12 Monate").performClick();
        assertEquals("Dieses Paket ist nur über unsere Webseite erhältlich.", Drawer.message());
        Drawer.dialog().dismiss();
        price(comfort.optionsLayout, "24 Monate").performClick();
        AccountExtensionSummaryActivity summary2 = Program.follow(comfort, AccountExtensionSummaryActivity.class);
        // On this summary Buy does not reach billing; it shows a website notice, and the positive
        // button starts a view intent for the account page.
        summary2.findViewById(R.id.accountextensionBuyButton).performClick();
        assertEquals("Dieses Paket kannst du nur auf unserer Webseite kaufen.", Drawer.message());
        Drawer.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Program.idle();
        assertEquals("https://vendor.example/mein-konto.html", shadowOf(summary2).getNextStartedActivity().getDataString());
    }

    /**
     * An account over the free appointment limit with a purchase saved from an earlier run. At
     * login the app cannot verify the purchase and keeps it, and adding an appointment leads
     * through the limit dialog to the account screen.
     */
    @Test
    public void freemiumLimitLeadsToTheAccountAndAStoredPurchaseIsOfferedAgain() throws Exception
    {
        // Appointments go into the current month, days 10 to 19, two hours each, so the account
        // holds ten appointments this month on whatever day the test runs.
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        Program.server();
        Program.register("konto3@example.org", "geheim123");
        for (int day = 10; day < 20; day++)
            Program.send("konto3@example.org", "geheim123", "/api/v25/date_details", "{\"datetime_from\":\"" + month + "-" + day
                    + " 10:00:00\",\"datetime_to\":\"" + month + "-" + day + " 12:00:00\",\"company\":{\"id\":7,\"name\":\"Studio Nord\"}}");
        // The purchase is written before login so it is in place when the app starts. apply writes
        // asynchronously, but the same SharedPreferences instance returns the new values at once.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("de.zaltano.synchron", 0);
        prefs.edit().putString("de.zaltano.synchron.PURCHASED_PRODUCT_ID", "de.zaltano.synchron.12monate")
                .putString("de.zaltano.synchron.PURCHASE_DATA", "token-1").apply();

        SynchronMainActivity main = Drawer.login("konto3@example.org");
        // The replacement has no store to verify the receipt: the app shows the error and keeps the purchase for the next start.
        Program.waitFor(() -> ErrorMessages.getErrorMessage(0).equals(main.getErrorTextView().getText().toString()));
        assertEquals("token-1", prefs.getString("de.zaltano.synchron.PURCHASE_DATA", ""));

        // The item is found by its title, Neu. With the ten appointments above, selecting it
        // raises the limit dialog, whose positive button switches the content frame to the account
        // fragment.
        MenuItem neu = null;
        for (int i = 0; i < main.optionsMenu.size(); i++) if ("Neu".equals(main.optionsMenu.getItem(i).getTitle())) neu = main.optionsMenu.getItem(i);
        main.onOptionsItemSelected(neu);
        assertTrue(Drawer.message().startsWith("Du hast die Anzahl der Termine"));
        Drawer.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Program.idle();
        AccountFragment account = (AccountFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        Program.waitFor(() -> account.accountStatus != null);
        // Still Free: the stored purchase was not applied to the account.
        assertEquals("Free", account.currentPackageText.getText().toString());
    }

    /**
     * Midnight a number of months and then days from now, in the server's yyyy-MM-dd 00:00:00
     * form. Months are added before days, so inDays(3, 3) is three months ahead plus three days.
     */
    private static String inDays(int months, int days)
    {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.MONTH, months);
        c.add(java.util.Calendar.DATE, days);
        return new SimpleDateFormat("yyyy-MM-dd 00:00:00").format(c.getTime());
    }

    /**
     * A paid basic licence gets the upgrade notice on the comfort screen. More than a year left
     * blocks both lists with the end date, and a comfort licence blocks basic already in the
     * fragment.
     */
    @Test
    public void paidLicencesGetTheUpgradeNoticeTheBasicBlockAndError1120() throws Exception
    {
        SynchronMainActivity main = Drawer.login("konto4@example.org");
        // The test's own calls put the account on a paid licence: it begins behind the licence check.
        Program.server().licence("konto4@example.org", "basic", inDays(3, 3));
        AccountFragment account = (AccountFragment) Drawer.open(main, 7);
        Program.waitFor(() -> account.accountStatus != null);
        account.comfortPackagesLayout.performClick();
        Program.follow(main, AccountComfortActivity.class);
        // Only the start of the message is checked, since the notice goes on after the remaining
        // time; the text itself is the failure message.
        assertTrue(Drawer.message(), Drawer.message().startsWith("Dein Basis-Paket läuft noch 3 Monate und 4 Tage."));
        Drawer.dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

        // More than a year left: both package lists answer 1120 with the end date, and OK closes them.
        String end = inDays(24, 0);
        // Reorders yyyy-MM-dd into dd.MM.yyyy by fixed positions: characters 8–9 are the day, 5–6
        // the month and 0–3 the year.
        String shown = end.substring(8, 10) + "." + end.substring(5, 7) + "." + end.substring(0, 4);
        // Twenty-four months left is more than a year, so both list screens refuse with the end
        // date.
        Program.server().licence("konto4@example.org", "basic", end);
        account.basicPackagesLayout.performClick();
        AccountBasicActivity basic = Program.follow(main, AccountBasicActivity.class);
        assertEquals("Du hast bereits ein gültiges Paket bis zum " + shown + ". Ein weiteres Paket kannst du erst danach kaufen.", Drawer.message());
        Drawer.dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Program.idle();
        assertTrue(basic.isFinishing());

        // The comfort licence is set before the row is opened again, so a new AccountFragment
        // loads it. The wait checks the status name, not just that a status exists, so the old
        // basic status cannot pass.
        Program.server().licence("konto4@example.org", "comfort", end);
        AccountFragment again = (AccountFragment) Drawer.open(main, 7);
        Program.waitFor(() -> again.accountStatus != null && "comfort".equals(again.accountStatus.name));
        // Basic is refused inside the fragment itself: a dialog shows, and no activity starts.
        again.basicPackagesLayout.performClick();
        assertEquals("Du hast bereits das Komfort-Paket. Ein Basis-Paket ist nicht verfügbar.", Drawer.message());
        assertNull(shadowOf(main).getNextStartedActivity());
        Drawer.dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        again.comfortPackagesLayout.performClick();
        // Comfort still opens its screen, which then refuses with the same end-date message the
        // basic screen gave.
        AccountComfortActivity comfort = Program.follow(main, AccountComfortActivity.class);
        assertEquals("Du hast bereits ein gültiges Paket bis zum " + shown + ". Ein weiteres Paket kannst du erst danach kaufen.", Drawer.message());
        Drawer.dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Program.idle();
        assertTrue(comfort.isFinishing());
    }
}
