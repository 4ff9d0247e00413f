package de.zaltano.synchron.statistiken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.NumberPicker;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.statistics.StatisticsMenuFragment;
import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;
import testing.Program;

/** Drawer "Statistiken": the menu, the filter screen and the result lists the replacement computes. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsWip
{
    @Test
    public void valueTaxOfTheFirstQuarterPerCompany() throws Exception
    {
        String user = "stats-vat@example.org";
        SynchronMainActivity main = Steps.login(user);
        int ost = Steps.company("Studio Ost"), west = Steps.company("Studio West");
        int s1 = Steps.call(user, "PUT", "/api/v25/salary?company_id=" + ost + "&constant_component=100&purchase_tax=19&salary_type_id=1", null).get("id").getAsInt();
        int s2 = Steps.call(user, "PUT", "/api/v25/salary?company_id=" + west + "&constant_component=200&purchase_tax=7&salary_type_id=1", null).get("id").getAsInt();
        int s3 = Steps.call(user, "PUT", "/api/v25/salary?company_id=" + west + "&constant_component=50&purchase_tax=19&salary_type_id=1", null).get("id").getAsInt();
        Steps.call(user, "POST", "/api/v25/invoice?company_id=" + ost + "&invoice_no=1&date=2026-01-15&salaries=" + s1, "{}");
        Steps.call(user, "POST", "/api/v25/invoice?company_id=" + west + "&invoice_no=2&date=2026-02-03&salaries=" + s2, "{}");
        Steps.call(user, "POST", "/api/v25/invoice?company_id=" + west + "&invoice_no=3&date=2026-05-03&salaries=" + s3, "{}");

        StatisticsMenuFragment menu = (StatisticsMenuFragment) Steps.drawer(main, 6, StatisticsMenuFragment.class);
        menu.getView().findViewById(R.id.statistics_menu_value_tax_layout).performClick();
        SearchStatisticsActivity search = Program.follow(main, SearchStatisticsActivity.class);
        assertEquals("Umsatzsteuer", search.getTitle().toString());
        search.findViewById(R.id.statistics_filter_timespan_layout).performClick();
        shadowOf((AlertDialog) Steps.dialog()).clickOnItem(3);
        search.findViewById(R.id.statistics_filter_button).performClick();
        StatisticsListActivity list = Program.follow(search, StatisticsListActivity.class);

        Program.waitFor(() -> Program.texts(list.getWindow().getDecorView()).contains("Studio West"));
        List<String> texts = Program.texts(list.getWindow().getDecorView());
        assertEquals("1. Quartal 2026", list.getTitle().toString());
        assertTrue(texts.toString(), texts.containsAll(List.of("Studio Ost", "19,00 €", "14,00 €", "33.00 €", "19.00 €")));
    }
}
