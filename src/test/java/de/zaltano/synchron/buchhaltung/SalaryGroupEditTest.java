/*
 * Builds one June 2025 report group on the test server: a root report with an SV PDF, three
 * follow-ups of which two only suggest the root as parent and one is its child, a SESAM child, a
 * dated salary and a payment on the root. The group screen is then driven through accepting and
 * denying suggestions, opening the payment, the SV PDF and the salary picker, refusing a SESAM
 * delete, deleting one report, marking the root unread and taking another report out of the group.
 * After saving, the stored month is polled until it has three groups, and the first group's
 * reports, unread flag and salaries are checked.
 */
package de.zaltano.synchron.buchhaltung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.view.View;

import java.text.DateFormatSymbols;

import org.junit.Test;
import de.zaltano.synchron.buchhaltung.pdfDetail.PdfViewPagerActivity;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonArray;

import app.accounting.ui.AccountingFragment;
import de.zaltano.synchron.R;
import de.zaltano.synchron.buchhaltung.payment.PaymentEditActivity;
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity;
import de.zaltano.synchron.main.SynchronMainActivity;
import testing.Program;

/** Suggested parents accepted and denied, the payment link, a report marked unread and one taken out of the group, the SV view, a salary from a date, deleting (refused for SESAM). */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h1600dp") // the whole group on one screen
public class SalaryGroupEditTest
{
    @Test
    public void suggestedParentsPaymentUnreadAndRemoval() throws Exception
    {
        String user = "acc-group-edit@example.org";
        int theta = Acc.company("Theta Ton");
        Program.server();
        Program.register(user, Acc.PW);
        // The SV PDF is sent with the root report as a data string under the file name
        // sv_juni.pdf, which the SV viewer check below looks for.
        Program.send(user, Acc.PW, "/api/v30/salary_reports", "{\"company_id\":" + theta + ",\"date\":\"2025-06-03 00:00:00\",\"counter\":1,\"amount_salary_report\":100,"
                + "\"sv_reports\":[{\"sesam_id\":7,\"pdf_filename\":\"sv_juni.pdf\",\"data\":\"255044462d312e34\"}]}");
        // The root's id is read back from the first report of the first June group, so the
        // follow-ups can point at it.
        int root = Acc.get(user, "/api/v25/salary_reports_per_month?year=2025&month=6&company_id=" + theta).get(0).getAsJsonObject().getAsJsonArray("salary_reports").get(0).getAsJsonObject().get("id").getAsInt();
        // For n from 2 to 4 the dates become 2025-06-12, -13 and -14, with counter n and amount
        // 10·n (20, 30, 40). For n 2 and 3 suggested_parent_id is sent, for n 4 parent_id, so only
        // counter 4 starts as a confirmed child.
        for (int n = 2; n <= 4; n++)
            Program.send(user, Acc.PW, "/api/v30/salary_reports", "{\"company_id\":" + theta + ",\"date\":\"2025-06-1" + n + " 00:00:00\",\"counter\":" + n
                    + ",\"amount_salary_report\":" + (10 * n) + (n < 4 ? ",\"suggested_parent_id\":" : ",\"parent_id\":") + root + "}");
        Program.send(user, Acc.PW, "/api/v30/salary_reports", "{\"company_id\":" + theta + ",\"date\":\"2025-06-25 00:00:00\",\"title\":\"SESAM Juni\",\"sesam\":true,\"amount_salary_report\":5,\"parent_id\":" + root + "}");
        // A date on 2025-06-10 with salary 80 gives the salary picker a row labelled 10.06.2025.
        Program.send(user, Acc.PW, "/api/v25/date_details", SalaryPickerTest.date(theta, "Theta Ton", "2025-06-10", 80));
        // The payment names the root report, which gives the root's row a payment link to open.
        Program.send(user, Acc.PW, "/api/v25/payment", "{\"company\":{\"id\":" + theta + "},\"salary_reports\":[{\"id\":" + root
                + "}],\"payment_details\":{\"date\":\"2025-06-30 00:00:00\",\"amount\":100.0,\"purpose\":\"Gage Juni\"}}");
        AccountingFragment menu = Acc.menu(Program.login(user, Acc.PW, SynchronMainActivity.class));
        InvoiceSalaryReportCompanyListActivity companies = Acc.row(menu, R.id.accouting_salary_report_layout, InvoiceSalaryReportCompanyListActivity.class);
        Acc.tap(companies, "Theta Ton");
        InvoiceSalaryReportYearPageViewActivity years = Program.follow(companies, InvoiceSalaryReportYearPageViewActivity.class);
        Acc.tap(years, new DateFormatSymbols().getMonths()[5]);
        // The group is opened through its root, labelled 20250601 for counter 1.
        Acc.tap(years, "20250601");
        SalaryReportGroupActivity group = Program.follow(years, SalaryReportGroupActivity.class);

        // Accepting the suggestion of counter 2 hides that row's accept and deny buttons. Denying
        // counter 3 removes its row from the group.
        Acc.rowOf(group, "20250602").findViewById(R.id.accept_button).performClick();
        assertEquals(View.GONE, Acc.rowOf(group, "20250602").findViewById(R.id.buttons_layout).getVisibility());
        Acc.rowOf(group, "20250603").findViewById(R.id.deny_button).performClick();
        assertFalse(Acc.texts(group).contains("20250603"));

        // The payment editor opened from the root's row shows the stored purpose and is saved back
        // to the group screen.
        Acc.rowOf(group, "20250601").findViewById(R.id.show_payment_relative_layout).performClick();
        PaymentEditActivity payment = Program.follow(group, PaymentEditActivity.class);
        Acc.shows(payment, "Gage Juni");
        Acc.option(payment, "Speichern");
        Acc.back(group, payment);

        // The SV viewer's first page must be a local file named sv_juni.pdf with content, which
        // shows the seeded data was written out under its file name.
        group.findViewById(R.id.show_sv_pdf_image_button).performClick(); // the SV view
        PdfViewPagerActivity sv = Program.follow(group, PdfViewPagerActivity.class);
        Program.waitFor(() -> !sv.getSupportFragmentManager().getFragments().isEmpty());
        app.pdf.dialogs.PdfDetailFragment page = (app.pdf.dialogs.PdfDetailFragment) sv.getSupportFragmentManager().getFragments().get(0);
        assertTrue(page.mUri.getPath(), page.mUri.getPath().endsWith("sv_juni.pdf") && new java.io.File(page.mUri.getPath()).length() > 0);
        sv.onBackPressed();
        Acc.back(group, sv);

        // The 10.06.2025 salary chosen in the picker is saved onto the group and then shown on the
        // group screen.
        Acc.rowOf(group, "Gage aus Termin zuordnen").findViewById(R.id.add_layout).performClick(); // salaries from dates
        de.zaltano.synchron.buchhaltung.salary.SalaryLogListActivity salaries = Program.follow(group, de.zaltano.synchron.buchhaltung.salary.SalaryLogListActivity.class);
        Acc.rowOf(salaries, "10.06.2025").findViewById(R.id.salary_log_layout).performClick();
        Acc.option(salaries, "Speichern");
        Acc.back(group, salaries);
        Acc.shows(group, "10.06.2025");

        Acc.rowOf(group, "SESAM Juni").performLongClick(); // delete: refused for SESAM, done for a typed-in report
        ((android.app.AlertDialog) Acc.dialogWith("Gagenschein löschen?")).getListView().performItemClick(null, 0, 0);
        // The SESAM refusal is dismissed with the negative button. The typed-in counter 2 report
        // is then deleted with item 0 of the same menu, while the SESAM row stays.
        Acc.click(Acc.dialogWith("Über SESAM importierte Gagenscheine können nicht gelöscht werden."), android.content.DialogInterface.BUTTON_NEGATIVE);
        Acc.rowOf(group, "20250602").performLongClick();
        ((android.app.AlertDialog) Acc.dialogWith("Gagenschein löschen?")).getListView().performItemClick(null, 0, 0);
        Program.waitFor(() -> !Acc.texts(group).contains("20250602"));
        assertTrue(Acc.texts(group).contains("SESAM Juni"));

        // Item 0 of the root's menu marks it unread. For counter 4, item 1 of the delete menu
        // takes it out of the group, and idle lets its row go before the check.
        Acc.rowOf(group, "20250601").performLongClick();
        ((android.app.AlertDialog) Acc.dialogWith("Als ungelesen markieren?")).getListView().performItemClick(null, 0, 0);
        Acc.rowOf(group, "20250604").performLongClick();
        ((android.app.AlertDialog) Acc.dialogWith("Gagenschein löschen?")).getListView().performItemClick(null, 1, 1);
        Program.idle();
        assertFalse(Acc.texts(group).contains("20250604"));
        Acc.option(group, "Speichern");
        Program.waitFor(group::isFinishing);

        JsonArray[] stored = new JsonArray[1]; // the denied report is saved on a thread of its own, beside the group
        // The query is repeated until June has three groups, and the last answer is kept in the
        // one-element array because the lambda can only write through an effectively final holder.
        // Checked exceptions are rethrown unchecked because the lambda cannot throw them.
        Program.waitFor(() -> {
            try { return (stored[0] = Acc.get(user, "/api/v25/salary_reports_per_month?year=2025&month=6&company_id=" + theta)).size() == 3; }
            catch (Exception e) { throw new RuntimeException(e); }
        });
        JsonArray groups = stored[0];
        // With counter 2 deleted and counters 3 and 4 outside it, the first group keeps two
        // reports, is unread from the root and holds the one salary added from the date.
        assertEquals(groups.toString(), 2, groups.get(0).getAsJsonObject().getAsJsonArray("salary_reports").size());
        assertEquals(true, groups.get(0).getAsJsonObject().get("unread").getAsBoolean());
        assertEquals(groups.toString(), 1, groups.get(0).getAsJsonObject().getAsJsonArray("salaries").size());
    }
}
