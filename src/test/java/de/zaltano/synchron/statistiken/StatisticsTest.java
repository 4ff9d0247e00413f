/*
 * Tests the statistics screens against data seeded directly on the server. Each test creates an
 * account and companies through Steps, then posts salaries with invoices, or salary reports, for
 * chosen dates. It opens a statistics type from the menu on drawer row 6 and picks a year and a
 * time span in the filter dialogs. It then follows the filter button to the list screen. The
 * list's visible texts are compared in order, and the expected sums are worked out by hand from
 * the seeded amounts.
 */
package de.zaltano.synchron.statistiken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.statistics.StatisticsMenuFragment;
import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;
import testing.Program;

/** Drawer "Statistiken": the menu, the filter screen and the result lists the replacement computes. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest
{
    /** This year and the two before it: the filter lists the years back from today. */
    static final int YEAR = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    /**
     * These are strings, so they can be joined straight into the seeded dates and the expected
     * titles. They are computed once, when the class loads.
     */
    static final String Y0 = "" + YEAR, Y1 = "" + (YEAR - 1), Y2 = "" + (YEAR - 2);

    @Test
    public void valueTaxOfTheFirstQuarterPerCompany() throws Exception
    {
        String user = "stats-vat@example.org";
        SynchronMainActivity main = Steps.login(user);
        int ost = Steps.company("Studio Ost"), west = Steps.company("Studio West");
        // Each invoice carries one salary. The tax is amount × rate: Ost 100 at 19 % gives 19,
        // West 200 at 7 % gives 14, West 50 at 19 % gives 9.50, and Ost 100 at 7 % gives 7.
        invoice(user, ost, Y0 + "-01-15", salary(user, ost, 100, 19));
        invoice(user, west, Y0 + "-02-03", salary(user, west, 200, 7));
        invoice(user, west, Y0 + "-05-03", salary(user, west, 50, 19));
        invoice(user, ost, Y0 + "-07-15", salary(user, ost, 100, 7));

        SearchStatisticsActivity search = open(main, R.id.statistics_menu_value_tax_layout);
        assertEquals("Umsatzsteuer", search.getTitle().toString());
        search.findViewById(R.id.statistics_filter_timespan_layout).performClick();
        // Item 3 of the time-span list is the first quarter, as the title checked below shows. It
        // takes in only the January and February invoices.
        shadowOf((AlertDialog) Steps.dialog()).clickOnItem(3);
        search.findViewById(R.id.statistics_filter_button).performClick();
        StatisticsListActivity list = Program.follow(search, StatisticsListActivity.class);

        Program.waitFor(() -> Program.texts(list.getWindow().getDecorView()).contains("Studio West"));
        assertEquals("1. Quartal " + Y0, list.getTitle().toString());
        // First quarter: Ost 19.00 + West 14.00 = 33.00 in total, split as 19.00 at 19 % and 14.00
        // at 7 %, with nothing at 5 % or 16 %. Per-company amounts use a decimal comma, while the
        // totals use a point.
        assertEquals(Arrays.asList("Studio Ost", "19,00 €", "Studio West", "14,00 €", "Umsatzsteuer gesamt", "33.00 €", "davon 19 %", "19.00 €", "davon 7 %", "14.00 €",
                "davon 5 %", "0.00 €", "davon 16 %", "0.00 €"), Program.texts(list.getWindow().getDecorView()).subList(0, 14));

        // The first half-year takes in the May invoice, July alone only the July one.
        String[][] spans = {{"1", "1. Halbjahr " + Y0, "Studio West", "[Studio Ost, 19,00 €, Studio West, 23,50 €, Umsatzsteuer gesamt, 42.50 €, davon 19 %, 28.50 €, davon 7 %, 14.00 €]"},
                {"13", "Juli " + Y0, "Studio Ost", "[Studio Ost, 7,00 €, Umsatzsteuer gesamt, 7.00 €, davon 19 %, 0.00 €, davon 7 %, 7.00 €]"}};
        // Each row holds a list index, the expected title, a name to wait for and the expected
        // leading texts. For the first half-year West gains the May 9.50, giving 23.50, a total of
        // 42.50 and 28.50 at 19 %.
        for (String[] span : spans)
        {
            search.findViewById(R.id.statistics_filter_timespan_layout).performClick();
            shadowOf((AlertDialog) Steps.dialog()).clickOnItem(Integer.parseInt(span[0]));
            search.findViewById(R.id.statistics_filter_button).performClick();
            StatisticsListActivity shown = Program.follow(search, StatisticsListActivity.class);
            // The name waited for differs per span, because July has no West invoice and only Ost
            // appears.
            Program.waitFor(() -> Program.texts(shown.getWindow().getDecorView()).contains(span[2]));
            assertEquals(span[1], shown.getTitle().toString());
            List<String> texts = Program.texts(shown.getWindow().getDecorView());
            // Only as many leading texts are compared as the expected string holds, counted by
            // splitting on ", ". The first span has 10.
            assertEquals(span[3], texts.subList(0, span[3].split(", ").length).toString());
        }
    }

    @Test
    public void socialTaxOfAPickedYearWithItsDetailPanel() throws Exception
    {
        String user = "stats-sv@example.org";
        SynchronMainActivity main = Steps.login(user);
        int ost = Steps.company("Tonstudio Ost"), west = Steps.company("Tonstudio West");
        // This seeds a date two years back. The year picker is checked below to list exactly the
        // current year and the two before it.
        Program.send(user, Steps.PW, "/api/v25/date_details", "{\"datetime_from\":\"" + Y2 + "-05-02 10:00:00\",\"datetime_to\":\"" + Y2 + "-05-02 12:00:00\"}");
        report(user, ost, Y1 + "-03-10", 1000, 73, 8, 16);
        report(user, west, Y1 + "-11-20", 500, 36.5, 4, 8.5);
        // This report is dated in the current year, so picking last year leaves it out and only
        // the first two count.
        report(user, west, Y0 + "-01-20", 800, 60, 6, 13);

        SearchStatisticsActivity search = open(main, R.id.statistics_menu_social_tax_layout);
        assertEquals("Sozialversicherung", search.getTitle().toString());
        // The year layout is tapped only after the search screen's progress layout has gone.
        Program.waitFor(() -> search.progressLayout.getVisibility() == View.GONE);
        search.findViewById(R.id.statistics_filter_year_layout).performClick();
        AlertDialog years = (AlertDialog) Steps.dialog();
        NumberPicker picker = picker(years.getWindow().getDecorView());
        assertEquals(Arrays.asList(Y0, Y1, Y2), Arrays.asList(picker.getDisplayedValues()));
        // NumberPicker.setValue does not notify the listener, so the change from index 0 to 1
        // (last year) is passed to it by hand.
        picker.setValue(1);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 0, 1);
        years.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Program.idle();
        search.findViewById(R.id.statistics_filter_timespan_layout).performClick();
        // Item 0 is the whole year, as the title "ganzes Jahr" checked below confirms.
        shadowOf((AlertDialog) Steps.dialog()).clickOnItem(0);
        search.findViewById(R.id.statistics_filter_button).performClick();
        StatisticsListActivity list = Program.follow(search, StatisticsListActivity.class);

        Program.waitFor(() -> Program.texts(list.getWindow().getDecorView()).contains("Tonstudio West"));
        List<String> texts = Program.texts(list.getWindow().getDecorView());
        assertEquals("ganzes Jahr " + Y1, list.getTitle().toString());
        // For last year: gross 1000 + 500 = 1500. KV and RV are 73 + 36.5 = 109.50 each, AV is 8 +
        // 4 = 12, PV is 16 + 8.5 = 24.50 and PK is 0. The deductions total 255.50, leaving a net
        // of 1244.50. The sequence must appear in one contiguous run, and the whole list is the
        // failure message.
        assertTrue(texts.toString(), texts.containsAll(List.of("1.000,00 €", "500,00 €")) && Collections.indexOfSubList(texts,
                List.of("Abzüge gesamt (antippen für Details)", "-255.50 €", "Brutto", "1,500.00 €", "Netto", "1,244.50 €")) >= 0);
        View detail = list.findViewById(R.id.statistics_bottom_detail_social_tax_layout);
        assertEquals(View.GONE, detail.getVisibility());
        // Tapping the bottom summary opens the detail panel, and tapping the panel itself closes
        // it again.
        list.findViewById(R.id.statistics_bottom_layout).performClick();
        assertEquals(View.VISIBLE, detail.getVisibility());
        // The employer parts repeat the employee KV and PV, because report sends the same numbers
        // as aga_kv and aga_pv.
        assertEquals(Arrays.asList("Krankenversicherung (KV)", "-109.50 €", "Rentenversicherung (RV)", "-109.50 €", "Arbeitslosenversicherung (AV)", "-12.00 €",
                "Pflegeversicherung (PV)", "-24.50 €", "Pensionskasse (PK)", "-0.00 €", "Arbeitgeberanteil KV", "109.50 €", "Arbeitgeberanteil PV", "24.50 €"), Program.texts(detail));
        detail.performClick();
        assertEquals(View.GONE, detail.getVisibility());
    }

    /**
     * Opens the statistics menu from drawer row 6, taps the given row and returns the filter
     * screen it starts.
     */
    static SearchStatisticsActivity open(SynchronMainActivity main, int row)
    {
        StatisticsMenuFragment menu = (StatisticsMenuFragment) Steps.drawer(main, 6, StatisticsMenuFragment.class);
        menu.getView().findViewById(row).performClick();
        return Program.follow(main, SearchStatisticsActivity.class);
    }

    /**
     * The call has a null body, so Steps.call sends an empty one for the PUT. The new salary's id
     * is read from the JSON answer.
     */
    static int salary(String user, int company, int amount, int tax) throws Exception
    {
        return Steps.call(user, "PUT", "/api/v25/salary?salary_type_id=1&company_id=" + company + "&constant_component=" + amount + "&purchase_tax=" + tax, null)
                .get("id").getAsInt();
    }

    /**
     * The salary id also serves as the invoice number, which keeps the numbers distinct. Each
     * invoice lists only that one salary.
     */
    static void invoice(String user, int company, String date, int salary) throws Exception
    {
        Steps.call(user, "POST", "/api/v25/invoice?invoice_no=" + salary + "&company_id=" + company + "&date=" + date + "&salaries=" + salary, "{}");
    }

    /** A salary report with the employee's parts kv (rv the same), av and pv, and the employer's kv and pv. */
    static void report(String user, int company, String date, double amount, double kv, double av, double pv) throws Exception
    {
        // The date gets a midnight time appended. RV is sent equal to KV, and the pension fund
        // part is always 0.
        Program.send(user, Steps.PW, "/api/v30/salary_reports", "{\"company_id\":" + company + ",\"date\":\"" + date + " 00:00:00\",\"amount_salary_report\":" + amount
                + ",\"kv_an\":" + kv + ",\"rv_an\":" + kv + ",\"av_an\":" + av + ",\"pv_an\":" + pv + ",\"pk_an\":0,\"aga_kv\":" + kv + ",\"aga_pv\":" + pv + "}");
    }

    /**
     * Depth-first search that returns the first NumberPicker in the tree, or null when there is
     * none. A leaf that is not a group fails the loop test at once and gives null.
     */
    static NumberPicker picker(View view)
    {
        if (view instanceof NumberPicker) return (NumberPicker) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            NumberPicker p = picker(((ViewGroup) view).getChildAt(i));
            if (p != null) return p;
        }
        return null;
    }
}
