/*
 * Seeds two May 2025 reports for one company on the test server, a titled one flagged sesam and a
 * typed-in one with counter 3, then opens the company's May page from the accounting menu. A
 * confirmed delete on the SESAM row only brings up a notice and leaves the page open. On the
 * typed-in row the delete closes the page. Reopening the company and the month afterwards shows
 * the SESAM group but not the deleted one.
 */
package de.zaltano.synchron.buchhaltung;

import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;

import java.text.DateFormatSymbols;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.accounting.ui.AccountingFragment;
import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;
import testing.Program;

/** The month list's delete rule for report groups: a group sent over SESAM stays; a typed-in one is deleted. */
@RunWith(RobolectricTestRunner.class)
public class SalaryGroupDeleteTest
{
    @Test
    public void sesamGroupIsKeptAndOwnGroupDeleted() throws Exception
    {
        String user = "acc-group-delete@example.org";
        int kappa = Acc.company("Kappa Ton");
        Program.server();
        Program.register(user, Acc.PW);
        Program.send(user, Acc.PW, "/api/v30/salary_reports", "{\"company_id\":" + kappa + ",\"date\":\"2025-05-12 00:00:00\",\"title\":\"SESAM Mai\",\"sesam\":true,\"amount_salary_report\":60}");
        Program.send(user, Acc.PW, "/api/v30/salary_reports", "{\"company_id\":" + kappa + ",\"date\":\"2025-05-20 00:00:00\",\"counter\":3,\"amount_salary_report\":40}");
        AccountingFragment menu = Acc.menu(Program.login(user, Acc.PW, SynchronMainActivity.class));
        InvoiceSalaryReportCompanyListActivity companies = Acc.row(menu, R.id.accouting_salary_report_layout, InvoiceSalaryReportCompanyListActivity.class);
        Acc.tap(companies, "Kappa Ton");
        InvoiceSalaryReportYearPageViewActivity years = Program.follow(companies, InvoiceSalaryReportYearPageViewActivity.class);
        // Index 4 of the months array is May because the array counts from zero, matching the
        // 2025-05 dates seeded above.
        Acc.tap(years, new DateFormatSymbols().getMonths()[4]);

        Acc.rowOf(years, "SESAM Mai").performLongClick();
        Acc.click(Acc.dialogWith("Möchtest du die Gagenscheingruppe löschen?"), DialogInterface.BUTTON_POSITIVE);
        // The delete is refused for the SESAM group with a notice, and the page stays open, so
        // isFinishing is still false.
        Acc.yes(Acc.dialogWith("Gagenscheine die per SESAM-Connect übermittelt wurden, können nicht manuell gelöscht werden."));
        assertFalse(years.isFinishing());

        // The typed-in group is found by its label 20250503, which reads as year 2025, month 05
        // and counter 3 of the seeded report.
        Acc.rowOf(years, "20250503").performLongClick();
        Acc.click(Acc.dialogWith("Möchtest du die Gagenscheingruppe löschen?"), DialogInterface.BUTTON_POSITIVE);
        // A successful delete closes the year page. The company list is therefore opened anew from
        // the menu to see the state after the delete.
        Program.waitFor(years::isFinishing);
        InvoiceSalaryReportCompanyListActivity after = Acc.row(menu, R.id.accouting_salary_report_layout, InvoiceSalaryReportCompanyListActivity.class);
        Acc.tap(after, "Kappa Ton");
        InvoiceSalaryReportYearPageViewActivity again = Program.follow(after, InvoiceSalaryReportYearPageViewActivity.class);
        Acc.tap(again, new DateFormatSymbols().getMonths()[4]);
        Acc.shows(again, "SESAM Mai");
        assertFalse(Acc.texts(again).contains("20250503"));
    }
}
