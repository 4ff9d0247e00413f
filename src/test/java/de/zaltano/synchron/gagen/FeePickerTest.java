package de.zaltano.synchron.gagen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.model.SalaryDataObject;
import de.zaltano.synchron.statistiken.Steps;
import de.zaltano.synchron.termine.TermineEditActivity;
import de.zaltano.synchron.utils.FastScrollListActivity;
import testing.Program;

/** The company fee picker: a role's "add fee" button on a date lists the date company's fees and hands the chosen one back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class FeePickerTest
{
    @Test
    public void aRoleGetsAFeeOfTheDatesCompany() throws Exception
    {
        String user = "fees-pick@example.org";
        Steps.account(user);
        int nord = Steps.company("Studio Nord"), sued = Steps.company("Tonwerk Süd");
        fee(user, "Nord%20Takes", nord);
        fee(user, "Sued%20Takes", sued);
        fee(user, "Standard%20Takes", 0);
        Program.send(user, Steps.PW, "/api/v25/date_details", "{\"datetime_from\":\"2026-12-18 10:00:00\",\"datetime_to\":\"2026-12-18 13:00:00\","
                + "\"company\":{\"id\":" + nord + ",\"name\":\"Studio Nord\"},\"productions\":[{\"id\":9001,\"title_original\":\"Arrival\",\"title_german\":\"Arrival\","
                + "\"editable\":true,\"roles\":[{\"id\":9002,\"name\":\"Louise\",\"editable\":true,\"salaries\":[]}]}]}");
        SynchronMainActivity main = Program.login(user, Steps.PW, SynchronMainActivity.class);
        ListView dates = main.findViewById(android.R.id.list);
        Steps.tap(dates, "Studio Nord", false);
        TermineEditActivity edit = Program.follow(main, TermineEditActivity.class);
        Program.waitFor(() -> Program.texts(edit.getWindow().getDecorView()).contains("Louise"));
        while (shadowOf(edit).getNextStartedActivity() != null) { }
        // The company is chosen once more in its picker (which stores the companies on the device).
        ((android.view.ViewGroup) edit.findViewById(R.id.auftraggeber_collection_layout)).getChildAt(0).performClick();
        FastScrollListActivity companies = Program.follow(edit, FastScrollListActivity.class);
        Steps.tap(companies.getListView(), "Studio Nord", false);
        Steps.back(edit, companies);

        edit.findViewById(R.id.addgage_button).performClick();
        GagenListActivity picker = Program.follow(edit, GagenListActivity.class);
        Fragment fees = picker.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        ListView rows = fees.getView().findViewById(android.R.id.list);
        Program.waitFor(() -> Steps.position(rows, "Standard Takes") > 0);
        assertEquals(-1, Steps.position(rows, "Sued Takes"));
        int p = Steps.position(rows, "Nord Takes");
        rows.getAdapter().getView(p, null, rows).findViewById(R.id.salarylistitem_re_button).performClick();
        Steps.back(edit, picker);

        SalaryDataObject chosen = edit.date.getProductions().get(0).getRoles().get(0).getSalaries().get(0);
        assertEquals("Nord Takes", chosen.getName());
        assertTrue(chosen.getBillingTypeFreelance());
        assertTrue(Program.texts(edit.getWindow().getDecorView()).toString(), Program.texts(edit.getWindow().getDecorView()).contains("Nord Takes"));
    }

    static void fee(String user, String name, int company) throws Exception
    {
        Steps.call(user, "PUT", "/api/v25/salary?name=" + name + "&company_id=" + company + "&production_type_id=" + FeesTest.SERIE
                + "&salary_type_id=1&constant_component=120&variable_component=4&purchase_tax=19", null);
    }
}
