/*
 * Builds a company with a November payment of 80 € and three invoices, two in December 2026 and
 * one a month before today. It then starts a new payment for invoices from the payments company
 * list. It checks what the invoice picker preselects, that select none and select all change the
 * selection, and that a sum mismatch can either keep the picker open or be accepted. It ends by
 * deleting the pre-existing payment and confirming on the server that November holds no payment.
 */
package de.zaltano.synchron.buchhaltung;

import java.text.DateFormatSymbols;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.accounting.ui.AccountingFragment;
import de.zaltano.synchron.R;
import de.zaltano.synchron.buchhaltung.invoice.InvoiceListActivity;
import de.zaltano.synchron.buchhaltung.payment.PaymentEditActivity;
import de.zaltano.synchron.buchhaltung.payment.PaymentsCompanyListActivity;
import de.zaltano.synchron.main.SynchronMainActivity;
import testing.Program;

/** A new payment for invoices takes the company's open invoices (preselection, select none, sum-mismatch dialog); a payment deleted. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h891dp") // a phone's height: the payment chart and the month rows on one screen
public class InvoicePickTest
{
    @Test
    public void openInvoicesAreAllTakenIntoThePayment() throws Exception
    {
        String user = "acc-invoice-pick@example.org";
        int lambda = Acc.company("Lambda Studios");
        Program.server();
        Program.register(user, Acc.PW);
        // This payment, linked to no invoice, is the one deleted at the end.
        Program.send(user, Acc.PW, "/api/v25/payment", "{\"company\":{\"id\":" + lambda + "},\"payment_details\":{\"date\":\"2026-11-20 00:00:00\",\"amount\":80.0}}");
        Program.send(user, Acc.PW, "/api/v25/invoice?company_id=" + lambda + "&date=2026-12-01&invoice_no=R-101", "{}");
        Program.send(user, Acc.PW, "/api/v25/invoice?company_id=" + lambda + "&date=2026-12-02&invoice_no=R-102", "{}");
        // Joda-Time gives a date one month before today, so this invoice moves with the run date;
        // the picker is expected to preselect it.
        Program.send(user, Acc.PW, "/api/v25/invoice?company_id=" + lambda + "&date=" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new org.joda.time.DateTime().minusMonths(1).toDate()) + "&invoice_no=R-103", "{}");
        AccountingFragment menu = Acc.menu(Program.login(user, Acc.PW, SynchronMainActivity.class));
        PaymentsCompanyListActivity companies = Acc.row(menu, R.id.accouting_payment_layout, PaymentsCompanyListActivity.class);
        Acc.tap(companies, "Lambda Studios");
        InvoiceSalaryReportYearPageViewActivity years = Program.follow(companies, InvoiceSalaryReportYearPageViewActivity.class);
        // getMonths index 10 is November, the month of the existing payment.
        Acc.shows(years, new DateFormatSymbols().getMonths()[10]);
        Acc.pick(years, "Neu");
        // Yes makes the new payment one for invoices; in PaymentsTest, the negative button gives
        // one for salary reports instead.
        Acc.yes(Acc.dialogWith("Für Rechnungen"));
        PaymentEditActivity payment = Program.follow(years, PaymentEditActivity.class);
        android.view.View amount = payment.findViewById(R.id.pay_amount_textview);
        amount.requestFocus();
        Acc.type(payment, R.id.pay_amount_textview, "80");
        amount.clearFocus();
        Acc.tap(payment, "Rechnung hinzufügen");
        InvoiceListActivity invoices = Program.follow(payment, InvoiceListActivity.class);
        Acc.shows(invoices, "R-101");
        Acc.shows(invoices, "R-102");
        org.junit.Assert.assertTrue(invoices.selectedInvoices.stream().anyMatch(i -> "R-103".equals(i.getInvoiceNo()))); // of the month before the new payment's
        invoices.findViewById(R.id.unselect_all_layout).performClick();
        // Select none empties the picker's selection list itself, not only the checkboxes.
        org.junit.Assert.assertTrue(invoices.selectedInvoices.isEmpty());
        invoices.findViewById(R.id.select_all_layout).performClick();
        // Select all has chosen all three invoices, whose sum of 0 € differs from the typed 80 €.
        Acc.option(invoices, "Speichern"); // 80 € against invoices of 0 €
        // The negative button keeps the picker open, as the next assertion checks.
        Acc.click(Acc.dialogWith("Die Summe der Rechnungen und die Summe der Zahlung stimmen nicht überein."), android.content.DialogInterface.BUTTON_NEGATIVE);
        org.junit.Assert.assertTrue(!invoices.isFinishing());
        Acc.option(invoices, "Speichern");
        // The neutral button accepts the mismatch; going back then shows the three invoices in the
        // new payment.
        Acc.click(Acc.dialogWith("Die Summe der Rechnungen und die Summe der Zahlung stimmen nicht überein."), android.content.DialogInterface.BUTTON_NEUTRAL);
        Acc.back(payment, invoices);
        Acc.shows(payment, "R-102");
        org.junit.Assert.assertEquals(3, payment.payment.getInvoices().size());

        Acc.tap(years, new DateFormatSymbols().getMonths()[10]); // The payment deleted
        // The existing payment's row is found by its date; the neutral button in the delete dialog
        // removes it, the year pager finishes, and the server then lists nothing for November
        // 2026.
        Acc.rowOf(years, "20.11.2026").performLongClick();
        Acc.click(Acc.dialogWith("Zahlung löschen"), android.content.DialogInterface.BUTTON_NEUTRAL);
        Program.waitFor(years::isFinishing);
        org.junit.Assert.assertEquals(0, Acc.get(user, "/api/v25/payments_per_month?year=2026&month=11&company_id=" + lambda).size());
    }
}
