package de.zaltano.synchron.buchhaltung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import java.text.DateFormatSymbols;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonArray;

import app.accounting.ui.AccountingFragment;
import de.zaltano.synchron.R;
import de.zaltano.synchron.buchhaltung.payment.PaymentEditActivity;
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity;
import de.zaltano.synchron.main.SynchronMainActivity;
import testing.Program;

/** Job J: suggested parents accepted and denied, the payment link, a report marked unread and one taken out of the group. */
@RunWith(RobolectricTestRunner.class)
public class SalaryGroupEditTest
{
    @Test
    public void suggestedParentsPaymentUnreadAndRemoval() throws Exception
    {
        String user = "acc-group-edit@example.org";
        int theta = Acc.company("Theta Ton");
        Program.server();
        Program.register(user, Acc.PW);
        Program.send(user, Acc.PW, "/api/v30/salary_reports", "{\"company_id\":" + theta + ",\"date\":\"2025-06-03 00:00:00\",\"counter\":1,\"amount_salary_report\":100}");
        int root = Acc.get(user, "/api/v25/salary_reports_per_month?year=2025&month=6&company_id=" + theta).get(0).getAsJsonObject().getAsJsonArray("salary_reports").get(0).getAsJsonObject().get("id").getAsInt();
        for (int n = 2; n <= 4; n++)
            Program.send(user, Acc.PW, "/api/v30/salary_reports", "{\"company_id\":" + theta + ",\"date\":\"2025-06-1" + n + " 00:00:00\",\"counter\":" + n
                    + ",\"amount_salary_report\":" + (10 * n) + (n < 4 ? ",\"suggested_parent_id\":" : ",\"parent_id\":") + root + "}");
        Program.send(user, Acc.PW, "/api/v25/payment", "{\"company\":{\"id\":" + theta + "},\"salary_reports\":[{\"id\":" + root
                + "}],\"payment_details\":{\"date\":\"2025-06-30 00:00:00\",\"amount\":100.0,\"purpose\":\"Gage Juni\"}}");
        AccountingFragment menu = Acc.menu(Program.login(user, Acc.PW, SynchronMainActivity.class));
        InvoiceSalaryReportCompanyListActivity companies = Acc.row(menu, R.id.accouting_salary_report_layout, InvoiceSalaryReportCompanyListActivity.class);
        Acc.tap(companies, "Theta Ton");
        InvoiceSalaryReportYearPageViewActivity years = Program.follow(companies, InvoiceSalaryReportYearPageViewActivity.class);
        Acc.tap(years, new DateFormatSymbols().getMonths()[5]);
        Acc.tap(years, "20250601");
        SalaryReportGroupActivity group = Program.follow(years, SalaryReportGroupActivity.class);

        Acc.rowOf(group, "20250602").findViewById(R.id.accept_button).performClick();
        assertEquals(View.GONE, Acc.rowOf(group, "20250602").findViewById(R.id.buttons_layout).getVisibility());
        Acc.rowOf(group, "20250603").findViewById(R.id.deny_button).performClick();
        assertFalse(Acc.texts(group).contains("20250603"));

        Acc.rowOf(group, "20250601").findViewById(R.id.show_payment_relative_layout).performClick();
        PaymentEditActivity payment = Program.follow(group, PaymentEditActivity.class);
        Acc.shows(payment, "Gage Juni");
        Acc.option(payment, "Speichern");
        Acc.back(group, payment);

        Acc.rowOf(group, "20250601").performLongClick();
        ((android.app.AlertDialog) Acc.dialogWith("Als ungelesen markieren?")).getListView().performItemClick(null, 0, 0);
        Acc.rowOf(group, "20250604").performLongClick();
        ((android.app.AlertDialog) Acc.dialogWith("Gagenschein löschen?")).getListView().performItemClick(null, 1, 1);
        Program.idle();
        assertFalse(Acc.texts(group).contains("20250604"));
        Acc.option(group, "Speichern");
        Program.waitFor(group::isFinishing);

        JsonArray groups = Acc.get(user, "/api/v25/salary_reports_per_month?year=2025&month=6&company_id=" + theta);
        assertEquals(groups.toString(), 3, groups.size());
        assertEquals(groups.toString(), 2, groups.get(0).getAsJsonObject().getAsJsonArray("salary_reports").size());
        assertEquals(true, groups.get(0).getAsJsonObject().get("unread").getAsBoolean());
    }
}
