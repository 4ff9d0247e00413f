/*
 * Checks how the date editor treats salaries that are already billed. A company, a production with
 * one role and a date holding two salaries are created through the server API. The salaries differ
 * only in the freelance billing flag. The first salary is then put on an invoice and the second
 * into a salary-report group, using the same requests as the accounting screens. In the editor,
 * deleting the role or the production must be refused, and each salary's second long-press option
 * must open the screen of its own invoice or report group. Salary ids are read back from the saved
 * date, which ties the billing on the server to the rows the editor shows.
 */
package de.zaltano.synchron.termine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.zaltano.synchron.buchhaltung.invoice.InvoiceEditActivity;
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity;
import de.zaltano.synchron.main.SynchronMainActivity;
import testing.Program;

/** The salary options of billed salaries: the invoice and the salary-report group they belong to are opened; their role and production are not removed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class SalaryOptionsTest
{
    @Test
    public void openTheInvoiceAndTheReportGroupOfASalary() throws Exception
    {
        String user = "salary.options@example.org";
        Jobs.account(user);
        // The stored company is returned with its id, which the date, the invoice and the report
        // group all refer to.
        int company = Program.server().put("company", JsonParser.parseString("{\"id\":0,\"name\":\"Tonwerk Ost\",\"short_name\":\"TWO\",\"address\":{\"id\":0},"
                + "\"studios\":[],\"local_branches\":[],\"disable\":false}").getAsJsonObject()).get("id").getAsInt();
        // The production comes first because the role request needs its id.
        JsonObject production = JsonParser.parseString(Program.send(user, Jobs.PW, "/api/v30/productions",
                "{\"title_original\":\"Eisgang\",\"title_german\":\"Eisgang\",\"production_type_id\":1}")).getAsJsonObject();
        JsonObject role = JsonParser.parseString(Program.send(user, Jobs.PW, "/api/v30/roles", "{\"production_id\":" + production.get("id") + ",\"name\":\"Fährmann\"}")).getAsJsonObject();
        // The salaries are attached to the returned role object, and that role is then embedded in
        // the production; the date request below carries the whole tree.
        role.add("salaries", JsonParser.parseString("[" + salary("Rechnungsgage", true) + "," + salary("Scheingage", false) + "]"));
        production.add("roles", JsonParser.parseString("[" + role + "]"));
        JsonObject date = JsonParser.parseString(Program.send(user, Jobs.PW, "/api/v25/date_details", "{\"datetime_from\":\"2026-12-19 10:00:00\",\"datetime_to\":\"2026-12-19 13:00:00\","
                + "\"company\":{\"id\":" + company + ",\"name\":\"Tonwerk Ost\"},\"productions\":[" + production + "]}")).getAsJsonObject();
        // Salaries are found by path: first production, first role, its salaries array. The code
        // takes the first as invoiced and the second as reported, so it relies on the server
        // keeping the order they were sent in.
        String salaries = date.getAsJsonArray("productions").get(0).getAsJsonObject().getAsJsonArray("roles").get(0).getAsJsonObject().getAsJsonArray("salaries").toString();
        int invoiced = JsonParser.parseString(salaries).getAsJsonArray().get(0).getAsJsonObject().get("id").getAsInt();
        int reported = JsonParser.parseString(salaries).getAsJsonArray().get(1).getAsJsonObject().get("id").getAsInt();
        // The accounting screens' requests: an invoice with the first salary, a salary-report group with the second.
        Program.send(user, Jobs.PW, "/api/v25/invoice?company_id=" + company + "&invoice_no=R-2612&date=2026-12-20&salaries=[" + invoiced + "]", "{}");
        Program.send("PUT", user, Jobs.PW, "/api/v25/salary_report_group", "{\"salary_reports\":[{\"company_id\":" + company
                + ",\"date\":\"2026-12-20 00:00:00\",\"counter\":1,\"title\":\"GS Eisgang\"}],\"salaries\":[{\"id\":" + reported + "}]}");

        SynchronMainActivity main = Program.login(user, Jobs.PW, SynchronMainActivity.class);
        TermineEditActivity edit = Jobs.open(main, "Tonwerk Ost");
        // Waiting for the second salary's name ensures the role's salary rows are laid out before
        // rows are searched.
        Program.waitFor(() -> Jobs.shown(edit.getWindow().getDecorView()).contains("Scheingage"));

        // Neither the role nor the production holding billed salaries is removed.
        for (String item : new String[]{"Fährmann", "Eisgang"})
        {
            // Jobs.find yields the view showing the text; the loop climbs to the first
            // long-clickable ancestor, the row that carries the menu.
            android.view.View roleRow = Jobs.find(edit.getWindow().getDecorView(), item);
            while (!roleRow.isLongClickable()) roleRow = (android.view.View) roleRow.getParent();
            roleRow.performLongClick();
            // Item 0 is the option whose refusal dialog is asserted next.
            shadowOf(Jobs.dialog()).clickOnItem(0);
            assertEquals(edit.getString(de.zaltano.synchron.R.string.termineedit_dialog_del_not_possible_title), String.valueOf(shadowOf(Jobs.dialog()).getTitle()));
            Jobs.dialog().dismiss();
            // The refused item must still be on screen after the dialog is dismissed.
            assertTrue(Jobs.shown(edit.getWindow().getDecorView()).contains(item));
        }

        // The freelance-billed salary leads to the invoice editor, which is awaited by the invoice
        // number sent above.
        InvoiceEditActivity invoice = open(edit, "Rechnungsgage", "Rechnung öffnen", InvoiceEditActivity.class);
        Program.waitFor(() -> Jobs.shown(invoice.getWindow().getDecorView()).contains("R-2612"));
        assertTrue(Jobs.shown(invoice.getWindow().getDecorView()).contains("Fährmann"));
        SalaryReportGroupActivity group = open(edit, "Scheingage", "Gagenschein öffnen", SalaryReportGroupActivity.class);
        Program.waitFor(() -> Jobs.shown(group.getWindow().getDecorView()).contains("80.00 €")); // the group's own salary (its reports show no title)
        assertTrue(Jobs.shown(group.getWindow().getDecorView()).contains("Fährmann"));
    }

    /**
     * Builds one salary's JSON; invoice sets billing_type_freelance, and the fixed 80 constant
     * component is the amount the group screen is awaited by.
     */
    private static String salary(String name, boolean invoice)
    {
        return "{\"name\":\"" + name + "\",\"salary_type_id\":1,\"production_type_id\":1,\"constant_component\":80,\"editable\":true,\"billing_type_freelance\":" + invoice + "}";
    }

    /** Long-press on the salary, the option with that text, the screen it starts. */
    private static <T extends Activity> T open(TermineEditActivity edit, String salary, String option, Class<T> expected)
    {
        Jobs.drain(edit);
        Jobs.find(edit.getWindow().getDecorView(), salary).performLongClick(); // a billed salary's title (its row is locked)
        // The option text is checked before clicking, so a changed menu fails here and not on a
        // wrong screen type.
        assertEquals(option, shadowOf(Jobs.dialog()).getItems()[1].toString());
        shadowOf(Jobs.dialog()).clickOnItem(1);
        return Program.follow(edit, expected);
    }
}
