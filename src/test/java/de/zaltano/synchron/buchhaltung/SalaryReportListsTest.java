/*
 * Drives the salary-report screens from start to end against the server that Program.server()
 * starts. The test posts three reports for two companies, logs in, and then walks from the
 * accounting menu to the company list, the chosen company's year pager, one month's group screen
 * and the editor for a new report. Each screen is reached by tapping a row and then following the
 * activity that tap started, so the steps only work in this order.
 */
package de.zaltano.synchron.buchhaltung;

import java.text.DateFormatSymbols;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.accounting.ui.AccountingFragment;
import de.zaltano.synchron.R;
import testing.Program;

/** The salary-report companies, the year pager, a month's report groups, "Neu". */
@RunWith(RobolectricTestRunner.class)
public class SalaryReportListsTest
{
    @Test
    public void companiesThenYearsThenMonthGroups() throws Exception
    {
        String user = "acc-sr-lists@example.org";
        int alpha = Acc.company("Alpha Synchron"), beta = Acc.company("Beta Ton");
        Program.server();
        Program.register(user, Acc.PW);
        // Only Alpha's first report falls in 2025, while its second report and Beta's are in 2026,
        // so Alpha's year pager needs both a 2025 and a 2026 page.
        Program.send(user, Acc.PW, "/api/v30/salary_reports", "{\"company_id\":" + alpha + ",\"date\":\"2025-05-12 00:00:00\",\"title\":\"GS Mai\",\"counter\":1,\"amount_salary_report\":120.5}");
        Program.send(user, Acc.PW, "/api/v30/salary_reports", "{\"company_id\":" + alpha + ",\"date\":\"2026-03-02 00:00:00\",\"title\":\"GS Maerz\",\"counter\":2,\"amount_salary_report\":80}");
        Program.send(user, Acc.PW, "/api/v30/salary_reports", "{\"company_id\":" + beta + ",\"date\":\"2026-04-02 00:00:00\",\"title\":\"GS Beta\",\"counter\":1,\"amount_salary_report\":50}");
        AccountingFragment menu = Acc.menu(Program.login(user, Acc.PW, de.zaltano.synchron.main.SynchronMainActivity.class));

        InvoiceSalaryReportCompanyListActivity companies = Acc.row(menu, R.id.accouting_salary_report_layout, InvoiceSalaryReportCompanyListActivity.class);
        Acc.shows(companies, "Beta Ton");
        Acc.tap(companies, "Alpha Synchron");
        InvoiceSalaryReportYearPageViewActivity years = Program.follow(companies, InvoiceSalaryReportYearPageViewActivity.class);
        Acc.shows(years, "2025");
        Acc.shows(years, " 2026   ");
        // getMonths() is zero-based, so index 4 is May in the default locale, which is the month
        // of Alpha's first report.
        Acc.tap(years, new DateFormatSymbols().getMonths()[4]);
        Acc.tap(years, "20250501");
        de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity group =
                Program.follow(years, de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity.class);
        // The report's amount of 120.5 is expected with two decimals and the euro sign.
        Acc.shows(group, "120.50 €");
        Acc.shows(group, "Gagenschein hinzufügen");
        Acc.pick(years, "Neu"); // A new report for this company
        // The new-report editor is expected to name the company tapped in the company list, so
        // that choice must carry through the year pager into the editor.
        Acc.shows(Program.follow(years, de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity.class), "Alpha Synchron");
    }
}
