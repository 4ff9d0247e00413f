/*
 * Seeds May 2025 reports for one company: counters 1 and 2, a PDF-connect report with counter 3 as
 * a child of counter 1, and a date salary linked to counter 1. It also stores two SESAM companies
 * with ids 21 and 13. The group of counter 1 is opened from the month page and driven through the
 * contact screen's dial and mail intents, a storno edit, the company picker of the PDF-connect
 * report, merging the group of counter 2 and removing the salary. Saving finishes the group, after
 * which the first May group on the server must have no salaries.
 */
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

/** A report group opens a report and the contact, merges another group and is saved; a report cancelled (storno) and saved, a PDF-connect report's company picker. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h1600dp") // the group's salaries on the screen too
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
        // Each company is put straight into the server's company store with the same minimal JSON
        // shape, differing only in id, name and short name.
        for (int sesam : new int[]{21, 13}) // the SESAM companies the report editor knows by id
            Program.server().put("company", com.google.gson.JsonParser.parseString("{\"id\":" + sesam + ",\"name\":\"Sesam " + sesam
                    + "\",\"short_name\":\"S" + sesam + "\",\"address\":{\"id\":0},\"studios\":[],\"local_branches\":[],\"disable\":false}").getAsJsonObject());
        // The id of counter 1 is searched across every May group and report. It stays "0" if none
        // has counter 1, and the parent_id and salary_report_id below would then carry that value.
        String first = "0";
        for (com.google.gson.JsonElement g : Acc.get(user, "/api/v25/salary_reports_per_month?year=2025&month=5&company_id=" + eta))
            for (com.google.gson.JsonElement r : g.getAsJsonObject().getAsJsonArray("salary_reports"))
                if (r.getAsJsonObject().get("counter").getAsInt() == 1) first = r.getAsJsonObject().get("id").getAsString();
        Program.send(user, Acc.PW, "/api/v30/salary_reports", "{\"company_id\":" + eta + ",\"date\":\"2025-05-25 00:00:00\",\"counter\":3,\"pdf_connect\":true,\"parent_id\":" + first + "}");
        // The date helper's JSON contains "60}" once, after the salary amount. Replacing it adds
        // salary_report_id inside the salary object, binding the salary to the counter 1 report.
        Program.send(user, Acc.PW, "/api/v25/date_details", SalaryPickerTest.date(eta, "Eta Synchron", "2025-05-14", 60).replace("60}", "60,\"salary_report_id\":" + first + "}"));
        AccountingFragment menu = Acc.menu(Program.login(user, Acc.PW, SynchronMainActivity.class));
        InvoiceSalaryReportCompanyListActivity companies = Acc.row(menu, R.id.accouting_salary_report_layout, InvoiceSalaryReportCompanyListActivity.class);
        Acc.tap(companies, "Eta Synchron");
        InvoiceSalaryReportYearPageViewActivity years = Program.follow(companies, InvoiceSalaryReportYearPageViewActivity.class);
        Acc.tap(years, new DateFormatSymbols().getMonths()[4]);
        Acc.tap(years, "20250501");
        SalaryReportGroupActivity group = Program.follow(years, SalaryReportGroupActivity.class);
        // The group shows counter 1's amount 120.5 with two decimals and a point, as 120.50 €.
        Acc.shows(group, "120.50 €");

        // The contact screen opened from the group's phone icon shows the company's mail address.
        // Its phone and mail buttons start a DIAL intent for tel:030 1234 and a mail intent with
        // subject [Synchron-App], each read back from the shadow as the next started activity.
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
        report.stornoCheckBox.performClick(); // Storno turns the amounts negative; the edit is saved back to the group
        Acc.option(report, "Speichern");
        Acc.back(group, report);
        // After storno, counter 1 shows its amount negated as -120.50 €.
        Acc.shows(group, "-120.50 €");
        Acc.tap(group, "20250503"); // A PDF-connect report may only move to the SESAM companies
        // Leaving the changed group for another report asks whether to save. The negative button
        // goes on to the PDF-connect report of counter 3 without saving.
        Acc.click(Acc.dialogWith("Möchtest du deine Änderungen an dieser Gruppe speichern?"), android.content.DialogInterface.BUTTON_NEGATIVE);
        de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity connect =
                Program.follow(group, de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity.class);
        connect.findViewById(R.id.invoice_salary_report_company_text_view).performClick(); // no companies stored yet: all are fetched and stored
        de.zaltano.synchron.utils.FastScrollListActivity all = Program.follow(connect, de.zaltano.synchron.utils.FastScrollListActivity.class);
        // The full list is closed unused. On the second open, the LIST_ITEMS extra must hold only
        // the two SESAM companies, checked once the adapter is set.
        all.finish();
        Acc.back(connect, all);
        connect.findViewById(R.id.invoice_salary_report_company_text_view).performClick();
        de.zaltano.synchron.utils.FastScrollListActivity only = Program.follow(connect, de.zaltano.synchron.utils.FastScrollListActivity.class);
        Program.waitFor(() -> only.listAdapter != null);
        org.junit.Assert.assertEquals(2, only.getIntent().getParcelableArrayListExtra("de.zaltano.synchron.LIST_ITEMS").size());
        Acc.shows(only, "Sesam 21");

        // Add report opens the list of groups. Tapping Mai 2025 loads that month's reports and
        // hides the progress layout, and tapping 20250502 merges the group of counter 2 in.
        Acc.rowOf(group, "Gagenschein hinzufügen").findViewById(R.id.add_layout).performClick();
        de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupListActivity groups =
                Program.follow(group, de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupListActivity.class);
        Acc.tap(groups, "Mai 2025");
        Acc.shows(groups, "20250502"); // the month's reports loaded, the spinner gone
        org.junit.Assert.assertEquals(android.view.View.GONE, groups.mProgressLayout.getVisibility());
        Acc.tap(groups, "20250502");
        Acc.back(group, groups);
        // After the merge, the group shows 79.50 € for counter 2 and a total of -41.00 €, which is
        // -120.50 plus 79.50.
        Acc.shows(group, "79.50 €");
        Acc.shows(group, "-41.00 €");
        Acc.rowOf(group, "14.05.2025").performLongClick(); // the salary taken off the group stays off once saved
        Acc.yes(Acc.dialogWith("Möchtest du diese Gage aus dem Gagenschein entfernen?"));
        Acc.option(group, "Speichern");
        Program.waitFor(group::isFinishing);
        // The server is read only after the group is finishing, so the save has run. The first May
        // group must have no salaries left.
        org.junit.Assert.assertEquals(0, Acc.get(user, "/api/v25/salary_reports_per_month?year=2025&month=5&company_id=" + eta).get(0).getAsJsonObject().getAsJsonArray("salaries").size());
    }
}
