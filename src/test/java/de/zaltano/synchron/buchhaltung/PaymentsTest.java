/*
 * Contains two Robolectric tests. The first sends a year of payment sums through a Parcel. The
 * second walks from the payments company list through one company's year pager into the payment
 * editor. The walk's data is created over the API before login: two companies with one payment
 * each, one flagged with an outstanding consultation, plus a salary report and an invoice built
 * from a taxed salary. The walk checks where "Abweichung" appears, the year's paid and unpaid
 * totals, the refusal to save an existing payment, and a new payment for salary reports saved with
 * a method and refund details.
 */
package de.zaltano.synchron.buchhaltung;

import java.text.DateFormatSymbols;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.accounting.ui.AccountingFragment;
import de.zaltano.synchron.R;
import de.zaltano.synchron.buchhaltung.payment.PaymentEditActivity;
import de.zaltano.synchron.buchhaltung.payment.PaymentsCompanyListActivity;
import de.zaltano.synchron.main.SynchronMainActivity;
import testing.Program;

/** Payments per company, a year's totals, months and payments, the payment editor. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h891dp") // a phone's height: the payment chart and the month rows on one screen
public class PaymentsTest
{
    /** A year of payments with its months goes through a parcel, as in an intent, and comes back whole. */
    @Test
    public void paymentYearParcelsWithItsMonths()
    {
        // A year with a single month entry is enough to check that the nested month list survives
        // parceling.
        de.zaltano.synchron.model.PaymentPerYearDataObject year = new de.zaltano.synchron.model.PaymentPerYearDataObject(2026, new java.util.ArrayList<>(java.util.List.of(
                new de.zaltano.synchron.model.PaymentSumPerMonthDataObject(11, new de.zaltano.synchron.model.PaymentGroupDataObject(false, null, 0f, 150f, 1f)))));
        android.os.Parcel parcel = android.os.Parcel.obtain();
        parcel.writeParcelable(year, 0);
        // Writing leaves the position at the end, so without the rewind the read would start past
        // the data.
        parcel.setDataPosition(0);
        // assertEquals relies on equals, so the round trip passes on equality of the read year,
        // not on identity.
        org.junit.Assert.assertEquals(year, parcel.readParcelable(getClass().getClassLoader()));
    }

    @Test
    public void companyYearMonthPaymentOpensEditor() throws Exception
    {
        String user = "acc-payments@example.org";
        int eps = Acc.company("Epsilon Ton"), zeta = Acc.company("Zeta Film");
        Program.server();
        Program.register(user, Acc.PW);
        Program.send(user, Acc.PW, "/api/v30/salary_reports", "{\"company_id\":" + eps + ",\"date\":\"2026-11-03 00:00:00\",\"counter\":4,\"amount_salary_report\":150}");
        // Epsilon's 150 € payment equals the report's amount but is not linked to it.
        Program.send(user, Acc.PW, "/api/v25/payment", "{\"company\":{\"id\":" + eps + "},\"payment_details\":{\"date\":\"2026-11-20 00:00:00\",\"amount\":150.0,\"type\":{\"id\":1},\"purpose\":\"Gage Nov\"}}");
        // Only Zeta's payment carries is_consultation_outstanding, and the company list shows that
        // as "Abweichung".
        Program.send(user, Acc.PW, "/api/v25/payment", "{\"company\":{\"id\":" + zeta + "},\"payment_details\":{\"date\":\"2026-10-05 00:00:00\",\"amount\":90.0,\"purpose\":\"Gage Okt\"},\"is_consultation_outstanding\":true}");
        // The salary is created with the overload that names the HTTP method, PUT; its id then
        // goes into the invoice's salaries parameter.
        String salary = com.google.gson.JsonParser.parseString(Program.send("PUT", user, Acc.PW, "/api/v25/salary?name=Rechnungsgage&constant_component=200&purchase_tax=19&company_id=" + eps, ""))
                .getAsJsonObject().get("id").toString();
        Program.send(user, Acc.PW, "/api/v25/invoice?company_id=" + eps + "&date=2026-11-10&invoice_no=R-7&salaries=[" + salary + "]", "{}"); // open, 200 € at 19 %
        AccountingFragment menu = Acc.menu(Program.login(user, Acc.PW, SynchronMainActivity.class));

        PaymentsCompanyListActivity companies = Acc.row(menu, R.id.accouting_payment_layout, PaymentsCompanyListActivity.class);
        Acc.shows(companies, "Zeta Film");
        org.junit.Assert.assertTrue(Program.texts(Acc.rowOf(companies, "Zeta Film")).stream().anyMatch(t -> t.contains("Abweichung"))); // only Zeta's payment holds a deviation
        org.junit.Assert.assertTrue(Program.texts(Acc.rowOf(companies, "Epsilon Ton")).stream().noneMatch(t -> t.contains("Abweichung")));
        Acc.tap(companies, "Epsilon Ton");
        InvoiceSalaryReportYearPageViewActivity years = Program.follow(companies, InvoiceSalaryReportYearPageViewActivity.class);
        Acc.shows(years, String.format("%,.2f", 150f) + " €");
        // Paid is the 150 € payment. Unpaid is the 150 € report plus the invoice's gross, 200 € ×
        // 1.19 = 238 €, giving 388 €.
        org.junit.Assert.assertEquals(String.format("%,.2f € / %,.2f €", 150f, 388f), // The year's paid / unpaid totals (the report and the invoice, gross, have no payment yet)
                ((android.widget.TextView) years.findViewById(R.id.positive_sum_total_textview)).getText() + " / " + ((android.widget.TextView) years.findViewById(R.id.negative_sum_total_textview)).getText());
        Acc.tap(years, new DateFormatSymbols().getMonths()[10]);
        // Inside November no row shows "Abweichung", matching Epsilon's company row.
        org.junit.Assert.assertTrue(Acc.texts(years).stream().noneMatch(t -> t.contains("Abweichung")));
        Acc.tap(years, "20.11.2026");
        PaymentEditActivity editor = Program.follow(years, PaymentEditActivity.class);
        Acc.shows(editor, "Gage Nov");
        Acc.option(editor, "Speichern");
        // Saving this existing payment is refused with a request to add an invoice first; yes
        // dismisses it.
        Acc.yes(Acc.dialogWith("Bitte füge der Zahlung erst eine Rechnung hinzu."));

        Acc.pick(years, "Neu");
        // The negative button makes the new payment one for salary reports.
        Acc.click(Acc.dialogWith("Für Gagenscheine"), android.content.DialogInterface.BUTTON_NEGATIVE);
        PaymentEditActivity fresh = Program.follow(years, PaymentEditActivity.class);
        Acc.tap(fresh, "Gagenschein hinzufügen");
        de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportListActivity pick =
                Program.follow(fresh, de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportListActivity.class);
        // The November report is listed under this label, and select all then picks it.
        Acc.shows(pick, "20261104");
        pick.findViewById(R.id.select_all_layout).performClick();
        Acc.option(pick, "Speichern");
        Acc.back(fresh, pick);
        Acc.shows(fresh, "20261104");
        fresh.findViewById(R.id.choose_payment_method_textview).performClick();
        ((android.app.AlertDialog) Acc.dialog()).getListView().performItemClick(null, 1, 1);
        Acc.shows(fresh, "Bar");
        ((android.widget.CompoundButton) fresh.findViewById(R.id.repayment_radio_button)).setChecked(true);
        org.junit.Assert.assertEquals(android.view.View.VISIBLE, fresh.findViewById(R.id.repayment_layout).getVisibility());
        Acc.option(fresh, "Speichern");
        // No amount was typed, so saving asks whether the reports' full 150 € was received. After
        // yes, the second save stores amount 150.0.
        Acc.yes(Acc.dialogWith("Es wurde noch kein Betrag eingegeben. Hast du den Auszahlungsbetrag in Höhe von " + String.format("%,.2f", 150f) + " € vollständig erhalten?"));
        Acc.option(fresh, "Speichern");
        Program.waitFor(fresh::isFinishing);
        // The saved payment comes back as JSON in the result intent's extra.
        String saved = org.robolectric.Shadows.shadowOf(fresh).getResultIntent().getStringExtra("de.zaltano.synchron.PAYMENT");
        org.junit.Assert.assertTrue(saved, saved.contains("\"name\":\"Bar\"},\"amount\":150.0") && saved.contains("\"refund_details\":{"));
        PaymentsCompanyListActivity after = Acc.row(menu, R.id.accouting_payment_layout, PaymentsCompanyListActivity.class);
        // The company list then shows 300.00 €, the earlier 150 € payment plus the new one.
        Acc.shows(after, "300.00 €");
    }
}
