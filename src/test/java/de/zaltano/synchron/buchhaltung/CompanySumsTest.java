/*
 * Creates two companies in the global master data and stores three salary reports for the user:
 * two for Lambda Ton and one unread for My Synchron. It then opens the salary-report company list
 * from the accounting menu. It waits until both rows' chart progress bars are invisible, meaning
 * their sums have arrived. It then checks the no-salary counts held in companySectionObjects and
 * that only the company with the unread report shows its dot.
 */
package de.zaltano.synchron.buchhaltung;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.accounting.ui.AccountingFragment;
import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.model.SalaryReportPerCompanyDataObject;
import testing.Program;

/** The salary-report companies get their sums one after another once the list shows, and unread dots. */
@RunWith(RobolectricTestRunner.class)
public class CompanySumsTest
{
    @Test
    public void sumsLoadAfterTheListAndUnreadCompaniesAreDotted() throws Exception
    {
        String user = "acc-sums@example.org";
        // Both are created before the user registers; company returns the id the server assigned,
        // used as company_id below.
        int lambda = Acc.company("Lambda Ton"), my = Acc.company("My Synchron");
        Program.server();
        Program.register(user, Acc.PW);
        // The expected no-salary counts follow the number of reports per company: two for Lambda
        // Ton, one for My Synchron.
        Program.send(user, Acc.PW, "/api/v30/salary_reports", "{\"company_id\":" + lambda + ",\"date\":\"2025-02-03 00:00:00\",\"counter\":1,\"amount_salary_report\":70}");
        Program.send(user, Acc.PW, "/api/v30/salary_reports", "{\"company_id\":" + lambda + ",\"date\":\"2025-03-03 00:00:00\",\"counter\":1,\"amount_salary_report\":30}");
        // Only this report carries unread true, so only My Synchron's row should show the dot.
        Program.send(user, Acc.PW, "/api/v30/salary_reports", "{\"company_id\":" + my + ",\"date\":\"2025-04-01 00:00:00\",\"counter\":1,\"amount_salary_report\":20,\"unread\":true}");
        AccountingFragment menu = Acc.menu(Program.login(user, Acc.PW, SynchronMainActivity.class));
        InvoiceSalaryReportCompanyListActivity companies = Acc.row(menu, R.id.accouting_salary_report_layout, InvoiceSalaryReportCompanyListActivity.class);

        // rowOf waits until each name shows, so both rows exist before their progress bars are
        // watched.
        View first = Acc.rowOf(companies, "Lambda Ton"), second = Acc.rowOf(companies, "My Synchron");
        // Sums load one company after another once the list shows, so both bars must be invisible
        // before any sum is read.
        Program.waitFor(() -> first.findViewById(R.id.chart_progress_bar).getVisibility() == View.INVISIBLE
                && second.findViewById(R.id.chart_progress_bar).getVisibility() == View.INVISIBLE);
        // Index 0 holds Lambda Ton's two reports and index 1 My Synchron's one.
        assertEquals(2, ((SalaryReportPerCompanyDataObject) companies.companySectionObjects.get(0)).getReportSumData().getNoSalaryObjects());
        assertEquals(1, ((SalaryReportPerCompanyDataObject) companies.companySectionObjects.get(1)).getReportSumData().getNoSalaryObjects());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.unread_dot).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.unread_dot).getVisibility());
    }
}
