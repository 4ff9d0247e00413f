/*
 * Opens an existing payment, linked to a 200 € salary report, from the payments company list and
 * changes it before saving: its date, its amount with the deviation check, its reports, and a look
 * at the company contact. A second report of 50 € in the same month is left unlinked, so the
 * report picker has two to preselect. The final save is checked on the server under the moved
 * date's month, October, with the new amount and the outstanding-consultation flag cleared.
 */
package de.zaltano.synchron.buchhaltung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.CheckBox;

import java.text.DateFormatSymbols;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.accounting.ui.AccountingFragment;
import de.zaltano.synchron.R;
import de.zaltano.synchron.buchhaltung.payment.PaymentEditActivity;
import de.zaltano.synchron.buchhaltung.payment.PaymentsCompanyListActivity;
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportListActivity;
import de.zaltano.synchron.main.SynchronMainActivity;
import testing.Program;

/** The payment editor: the date picker, a deviating amount confirmed, the contact, saved; the report picker's preselection, select none and the sum-mismatch dialog. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h891dp") // a phone's height: the payment chart and the month rows on one screen
public class PaymentEditTest
{
    @Test
    public void dateDeviationAndContactOfAPayment() throws Exception
    {
        String user = "acc-payment-edit@example.org";
        int nyx = Acc.company("Nyx Studio");
        Program.server();
        Program.register(user, Acc.PW);
        Program.send(user, Acc.PW, "/api/v30/salary_reports", "{\"company_id\":" + nyx + ",\"date\":\"2025-09-02 00:00:00\",\"counter\":1,\"amount_salary_report\":200}");
        // The report id comes from the server's month listing: the first entry's "salary_reports"
        // array, first element.
        String report = Acc.get(user, "/api/v25/salary_reports_per_month?year=2025&month=9&company_id=" + nyx).get(0).getAsJsonObject().getAsJsonArray("salary_reports").get(0).getAsJsonObject().get("id").toString();
        Program.send(user, Acc.PW, "/api/v25/payment", "{\"company\":{\"id\":" + nyx + "},\"salary_reports\":[{\"id\":" + report
                + "}],\"payment_details\":{\"date\":\"2025-09-20 00:00:00\",\"amount\":200.0,\"purpose\":\"Gage Sept\"}}");
        Program.send(user, Acc.PW, "/api/v30/salary_reports", "{\"company_id\":" + nyx + ",\"date\":\"2025-09-10 00:00:00\",\"counter\":3,\"amount_salary_report\":50}");
        AccountingFragment menu = Acc.menu(Program.login(user, Acc.PW, SynchronMainActivity.class));
        PaymentsCompanyListActivity companies = Acc.row(menu, R.id.accouting_payment_layout, PaymentsCompanyListActivity.class);
        Acc.tap(companies, "Nyx Studio");
        InvoiceSalaryReportYearPageViewActivity years = Program.follow(companies, InvoiceSalaryReportYearPageViewActivity.class);
        Acc.tap(years, new DateFormatSymbols().getMonths()[8]);
        Acc.tap(years, "20.09.2025");
        PaymentEditActivity editor = Program.follow(years, PaymentEditActivity.class);

        editor.findViewById(R.id.choose_payment_date_textview).performClick();
        DatePickerDialog picker = (DatePickerDialog) Acc.dialog();
        // DatePicker months are 0-based, so "2025 8" means the picker opens on the payment's
        // September date; month 9 then gives 05.10.2025.
        assertEquals("2025 8", picker.getDatePicker().getYear() + " " + picker.getDatePicker().getMonth());
        picker.updateDate(2025, 9, 5);
        Acc.yes(picker);
        Acc.shows(editor, "05.10.2025");

        View amount = editor.findViewById(R.id.pay_amount_textview);
        amount.requestFocus(); // the field already holds the reports' sum: no question
        org.junit.Assert.assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        Acc.type(editor, R.id.pay_amount_textview, "150");
        amount.clearFocus();
        // Typing 150 against the linked 200 shows the deviation row unchecked and marks the
        // payment with an outstanding consultation.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.deviation_layout).getVisibility());
        CheckBox deviation = editor.findViewById(R.id.deviation_radio_button);
        assertTrue(!deviation.isChecked() && editor.payment.isConsultationOutstanding());
        // Focusing again now asks whether the full 200 was received. The expected text uses the
        // same %,.2f pattern, so separators follow the default locale.
        amount.requestFocus();
        Acc.click(Acc.dialogWith("Hast du den Auszahlungsbetrag in Höhe von " + String.format("%,.2f", 200f) + " € vollständig erhalten?"),
                android.content.DialogInterface.BUTTON_NEGATIVE);
        amount.clearFocus();
        // Ticking the deviation box clears the outstanding-consultation flag.
        deviation.performClick();
        assertEquals(Boolean.FALSE, editor.payment.isConsultationOutstanding());

        Acc.tap(editor, "Gagenschein hinzufügen"); // The reports of the month before the payment (September) preselected, sums differ
        SalaryReportListActivity pick = Program.follow(editor, SalaryReportListActivity.class);
        String monthBefore = "20250903";
        Acc.shows(pick, monthBefore);
        // Both September reports are preselected, 200 + 50 = 250, which differs from the payment's
        // 150. Saving therefore brings up the mismatch dialog, and the negative button keeps the
        // picker open.
        Acc.shows(pick, String.format("%,.2f", 250f) + "€");
        Acc.option(pick, "Speichern");
        Acc.click(Acc.dialogWith("Die Summe der Gagenscheine und die Summe der Zahlung stimmen nicht überein."), android.content.DialogInterface.BUTTON_NEGATIVE);
        // After select none the sum is 0; tapping one label selects a single report, and the
        // neutral button accepts the remaining mismatch.
        pick.findViewById(R.id.unselect_all_layout).performClick();
        Acc.shows(pick, String.format("%,.2f", 0f) + "€");
        Acc.tap(pick, "20250901");
        Acc.option(pick, "Speichern");
        Acc.click(Acc.dialogWith("Die Summe der Gagenscheine und die Summe der Zahlung stimmen nicht überein."), android.content.DialogInterface.BUTTON_NEUTRAL);
        Acc.back(editor, pick);
        // One report stays linked, and the other report's label no longer appears in the editor.
        assertEquals(1, editor.payment.getSalaryReports().size());
        assertTrue(!Acc.texts(editor).contains(monthBefore));

        // The call button opens the company's contact details, whose shown text is checked.
        editor.findViewById(R.id.call_button_image_view).performClick();
        Acc.shows(Program.follow(editor, DetailContactActivity.class), "info@nyx.example");
        Acc.option(editor, "Speichern");
        Program.waitFor(editor::isFinishing);
        // The date was moved to October, so the saved payment is read from month 10 with amount
        // 150 and is_consultation_outstanding false.
        String saved = Acc.get(user, "/api/v25/payments_per_month?year=2025&month=10&company_id=" + nyx).toString();
        assertTrue(saved, saved.contains("\"date\":\"2025-10-05 00:00:00\"") && saved.contains("\"amount\":150.0") && saved.contains("\"is_consultation_outstanding\":false"));
    }
}
