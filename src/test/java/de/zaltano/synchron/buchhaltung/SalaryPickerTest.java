/*
 * Seeds two dated salaries for two companies, opens a new invoice from the invoice company list,
 * chooses the first company and then opens the salary picker. Before filtering, the picker lists
 * suggested salaries without the other company's. Its Filter option switches to all companies'
 * salaries, and the 01.12.2026 salary is chosen and saved onto the invoice. Tapping that row opens
 * its date, and a long press with the remove menu takes it off again before the invoice is saved.
 */
package de.zaltano.synchron.buchhaltung;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.accounting.ui.AccountingFragment;
import de.zaltano.synchron.R;
import de.zaltano.synchron.buchhaltung.invoice.InvoiceEditActivity;
import de.zaltano.synchron.buchhaltung.salary.SalaryLogListActivity;
import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.utils.FastScrollListActivity;
import testing.Program;

/** The salary picker of a new invoice suggests the company's salaries; the chosen one goes onto the invoice, opens its date and is taken off. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h891dp")
public class SalaryPickerTest
{
    /**
     * Builds the JSON body for a date_details post: a 10:00 to 13:00 slot on the given day for the
     * company, with one production and one role whose salary carries amount as constant_component.
     * For example, day 2026-12-01 and amount 210 give datetime_from "2026-12-01 10:00:00" and
     * constant_component 210. Name and day are put in unescaped, so they must not contain quotes.
     */
    static String date(int company, String name, String day, int amount)
    {
        return "{\"datetime_from\":\"" + day + " 10:00:00\",\"datetime_to\":\"" + day + " 13:00:00\",\"company\":{\"id\":" + company + ",\"name\":\"" + name + "\"},"
                + "\"productions\":[{\"id\":1,\"title\":\"Film\",\"roles\":[{\"id\":1,\"name\":\"Rolle\",\"salaries\":[{\"constant_component\":" + amount + "}]}]}]}";
    }

    @Test
    public void suggestedSalaryIsChosenForTheInvoice() throws Exception
    {
        String user = "acc-salaries@example.org";
        int theta = Acc.company("Aaron Ton"), iota = Acc.company("Abel Film");
        Program.server();
        Program.register(user, Acc.PW);
        Program.send(user, Acc.PW, "/api/v25/date_details", date(theta, "Aaron Ton", "2026-12-01", 210));
        Program.send(user, Acc.PW, "/api/v25/date_details", date(iota, "Abel Film", "2026-12-02", 95));
        AccountingFragment menu = Acc.menu(Program.login(user, Acc.PW, SynchronMainActivity.class));
        InvoiceSalaryReportCompanyListActivity companies = Acc.row(menu, R.id.accouting_invoice_layout, InvoiceSalaryReportCompanyListActivity.class);
        Acc.option(companies, "Neu");
        InvoiceEditActivity editor = Program.follow(companies, InvoiceEditActivity.class);
        // The invoice's company is chosen first through the fast-scroll picker, which returns to
        // the editor.
        editor.findViewById(R.id.invoice_company_text_view).performClick();
        FastScrollListActivity picker = Program.follow(editor, FastScrollListActivity.class);
        Acc.tap(picker, "Aaron Ton");
        Acc.back(editor, picker);

        editor.findViewById(R.id.addproduction_layout).performClick();
        SalaryLogListActivity salaries = Program.follow(editor, SalaryLogListActivity.class);
        // Before Filter, only suggestions are shown, so Abel Film's date must be absent. Filter
        // switches to salaries of all companies, where the 01.12.2026 row of Aaron Ton is picked.
        Acc.shows(salaries, "vorgeschlagene Gagen");
        org.junit.Assert.assertFalse(Acc.texts(salaries).contains("Abel Film"));
        Acc.option(salaries, "Filter");
        Acc.shows(salaries, "Gagen für alle Auftraggeber");
        Acc.rowOf(salaries, "01.12.2026").findViewById(R.id.salary_log_layout).performClick();
        Acc.option(salaries, "Speichern");
        Acc.back(editor, salaries);
        Acc.shows(editor, "01.12.2026");
        Acc.rowOf(editor, "01.12.2026").performClick(); // The salary's date opens; a long press takes the salary off
        // The activity followed from the editor is the date editor for that salary, and it names
        // the salary's company.
        Acc.shows(Program.follow(editor, de.zaltano.synchron.termine.TermineEditActivity.class), "Aaron Ton");
        Acc.rowOf(editor, "01.12.2026").performLongClick();
        ((android.app.AlertDialog) Acc.dialogWith("Gage entfernen")).getListView().performItemClick(null, 0, 0);
        Program.waitFor(() -> !Acc.texts(editor).contains("01.12.2026"));
        // The row is gone and the invoice object holds no salaries before saving; a successful
        // save finishes the editor.
        org.junit.Assert.assertEquals(0, editor.invoice.getSalaries().size());
        Acc.option(editor, "Speichern");
        Program.waitFor(editor::isFinishing);
    }
}
