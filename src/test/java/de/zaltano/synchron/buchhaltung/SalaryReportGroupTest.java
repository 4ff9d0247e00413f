package de.zaltano.synchron.buchhaltung;

import java.text.DateFormatSymbols;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.accounting.ui.AccountingFragment;
import de.zaltano.synchron.R;
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity;
import de.zaltano.synchron.main.SynchronMainActivity;
import testing.Program;

/** Jobs J, K and P: a report group opens a report and the contact, merges another group and is saved. */
@RunWith(RobolectricTestRunner.class)
public class SalaryReportGroupTest
{
    @Test
    public void groupShowsContactMergesAnotherGroupAndSaves() throws Exception
    {
        String user = "acc-group@example.org";
        int eta = Acc.company("Eta Synchron");
        Program.server();
        Program.register(user, Acc.PW);
        Program.send(user, Acc.PW, "/api/v30/salary_reports", "{\"company_id\":" + eta + ",\"date\":\"2025-05-12 00:00:00\",\"counter\":1,\"amount_salary_report\":120.5}");
        Program.send(user, Acc.PW, "/api/v30/salary_reports", "{\"company_id\":" + eta + ",\"date\":\"2025-05-20 00:00:00\",\"counter\":2,\"amount_salary_report\":79.5}");
        AccountingFragment menu = Acc.menu(Program.login(user, Acc.PW, SynchronMainActivity.class));
        InvoiceSalaryReportCompanyListActivity companies = Acc.row(menu, R.id.accouting_salary_report_layout, InvoiceSalaryReportCompanyListActivity.class);
        Acc.tap(companies, "Eta Synchron");
        InvoiceSalaryReportYearPageViewActivity years = Program.follow(companies, InvoiceSalaryReportYearPageViewActivity.class);
        Acc.tap(years, new DateFormatSymbols().getMonths()[4]);
        Acc.tap(years, "20250501");
        SalaryReportGroupActivity group = Program.follow(years, SalaryReportGroupActivity.class);
        Acc.shows(group, "120.50 €");

        group.findViewById(R.id.group_phone_image_view).performClick();
        DetailContactActivity contact = Program.follow(group, DetailContactActivity.class);
        Acc.shows(contact, "info@eta.example");
        contact.findViewById(R.id.detail_contact_phone_image_button).performClick();
        android.content.Intent dial = org.robolectric.Shadows.shadowOf(contact).getNextStartedActivity();
        org.junit.Assert.assertEquals("android.intent.action.DIAL " + "tel:030 1234", dial.getAction() + " " + dial.getData());
        contact.findViewById(R.id.detail_contact_mail_image_button).performClick();
        android.content.Intent mail = org.robolectric.Shadows.shadowOf(contact).getNextStartedActivity();
        org.junit.Assert.assertEquals("info@eta.example [Synchron-App]", mail.getData().getSchemeSpecificPart() + " " + mail.getStringExtra(android.content.Intent.EXTRA_SUBJECT));

        Acc.tap(group, "20250501");
        de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity report =
                Program.follow(group, de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity.class);
        Acc.shows(report, "Eta Synchron");

        Acc.rowOf(group, "Gagenschein hinzufügen").findViewById(R.id.add_layout).performClick();
        de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupListActivity groups =
                Program.follow(group, de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupListActivity.class);
        Acc.tap(groups, "Mai 2025");
        Acc.tap(groups, "20250502");
        Acc.back(group, groups);
        Acc.shows(group, "79.50 €");
        Acc.shows(group, "200.00 €");
        Acc.option(group, "Speichern");
        Program.waitFor(group::isFinishing);
    }
}
