/*
 * Stores two bookings for a new user, one today worth 200 and one on 10 June of the previous year
 * worth 100, then opens the earnings screen from the accounting menu. It checks that the current
 * year and week show 200. It then drives the year, month and week pickers: each arrow opens a
 * dialog, onValueChange is called directly with the index to choose, and the neutral button
 * applies it. After each step the test waits for the labels and amounts to change. Finally the
 * Heute option brings the year label back to the current year.
 */
package de.zaltano.synchron.buchhaltung;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.accounting.ui.AccountingFragment;
import de.zaltano.synchron.R;
import de.zaltano.synchron.buchhaltung.verdienst.EarningsActivity;
import de.zaltano.synchron.main.SynchronMainActivity;
import testing.Program;

/** Year, month and week earnings, the year, month and week pickers and "Heute". */
@RunWith(RobolectricTestRunner.class)
public class EarningsTest
{
    /**
     * A date_details body from 10:00 to 13:00 on the given day, for the fixed company Studio Nord,
     * with one production, role and salary whose constant_component is amount.
     */
    static String date(String day, int amount)
    {
        return "{\"datetime_from\":\"" + day + " 10:00:00\",\"datetime_to\":\"" + day + " 13:00:00\",\"company\":{\"id\":7,\"name\":\"Studio Nord\"},"
                + "\"productions\":[{\"id\":1,\"title\":\"Film\",\"roles\":[{\"id\":1,\"name\":\"Rolle\",\"salaries\":[{\"constant_component\":" + amount + "}]}]}]}";
    }

    @Test
    public void totalsPerYearMonthWeekAndYearPicker() throws Exception
    {
        String user = "acc-earnings@example.org";
        Program.server();
        Program.register(user, Acc.PW);
        // Derived from the current date, so the bookings and expected year move with the day the
        // test runs.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        Program.send(user, Acc.PW, "/api/v25/date_details", date(today, 200));
        // One year before today's year, on 10 June, so the year and month steps below find it in
        // June.
        Program.send(user, Acc.PW, "/api/v25/date_details", date((Integer.parseInt(today.substring(0, 4)) - 1) + "-06-10", 100));
        AccountingFragment menu = Acc.menu(Program.login(user, Acc.PW, SynchronMainActivity.class));
        EarningsActivity earnings = Acc.row(menu, R.id.accounting_earnings_layout, EarningsActivity.class);
        // Amounts are compared as German currency strings, so 200.0 must appear exactly as
        // Locale.GERMANY formats it.
        NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.GERMANY);
        String thisYear = today.substring(0, 4);

        Acc.shows(earnings, nf.format(200.0));
        assertEquals(thisYear, earnings.yearTextView.getText().toString());
        // The week shows 200 too, since today's booking falls in the current week.
        assertEquals(nf.format(200.0), earnings.weekAmountTextView.getText().toString());

        Program.waitFor(() -> earnings.startDate != null); // the span of the dates, which the year picker lists
        earnings.yearArrowDown.performClick();
        Acc.dialog();
        // Index 1 chooses the previous year, as the wait below for thisYear minus one shows.
        earnings.onValueChange(null, 0, 1);
        // The neutral button applies the chosen value in each picker dialog.
        Acc.click(Acc.dialog(), android.content.DialogInterface.BUTTON_NEUTRAL);
        Program.waitFor(() -> earnings.yearTextView.getText().toString().equals(String.valueOf(Integer.parseInt(thisYear) - 1)));
        Acc.shows(earnings, nf.format(100.0));

        earnings.monthArrowDown.performClick(); // the month picker: June of that year
        Acc.dialog();
        // Index 5 is June when January is 0, matching the Juni label awaited below.
        earnings.onValueChange(null, 0, 5);
        Acc.click(Acc.dialog(), android.content.DialogInterface.BUTTON_NEUTRAL);
        Program.waitFor(() -> earnings.monthTextView.getText().toString().equals("Juni") && earnings.monthAmountTextView.getText().toString().equals(nf.format(100.0)));
        earnings.weekArrowDown.performClick(); // the week picker: the week of the 15th
        Acc.dialog();
        earnings.onValueChange(null, 0, 2);
        Acc.click(Acc.dialog(), android.content.DialogInterface.BUTTON_NEUTRAL);
        // Passes once the week subtext lies in June and the week total equals that year's 100
        // booking.
        Program.waitFor(() -> earnings.weekSubtextView.getText().toString().contains(".06.") && earnings.weekAmountTextView.getText().toString().equals(nf.format(100.0)));

        // Heute is chosen through the options menu, as the action bar would choose it.
        Acc.option(earnings, "Heute");
        Program.waitFor(() -> earnings.yearTextView.getText().toString().equals(thisYear));
    }
}
