package de.zaltano.synchron.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.settings.SettingsFragment;
import de.zaltano.synchron.R;
import de.zaltano.synchron.konto.Drawer;
import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.utils.FastScrollListActivity;
import testing.Program;

@RunWith(RobolectricTestRunner.class)
public class SettingsWip
{
    @Test
    public void explore() throws Exception
    {
        SynchronMainActivity main = Drawer.login("settings1@example.org");
        SettingsFragment settings = (SettingsFragment) Drawer.open(main, 9);
        Program.waitFor(() -> settings.settingsData.settingsId > 0);
        System.out.println("MENU " + Program.texts(settings.getView()));

        settings.getView().findViewById(R.id.submenu_recherche).performClick();
        SettingsRechercheActivity recherche = Program.follow(main, SettingsRechercheActivity.class);
        System.out.println("RECH " + recherche.emailCheckBox.isChecked() + recherche.pushCheckBox.isChecked());
        recherche.pushCheckBox.setChecked(true);
        recherche.emailCheckBox.setChecked(false);
        Drawer.save(recherche);
        Program.waitFor(recherche::isFinishing);

        settings.getView().findViewById(R.id.submenu_invoices).performClick();
        SettingsInvoiceActivity invoice = Program.follow(main, SettingsInvoiceActivity.class);
        System.out.println("INV " + Program.texts(invoice.getWindow().getDecorView()));
        invoice.prefixText.setText("RE-");
        invoice.startValueText.setText("42");
        invoice.digitCountView.performClick();
        shadowOf(Drawer.dialog()).clickOnItem(4);
        System.out.println("PREVIEW " + invoice.previewView.getText());
        invoice.locationText.setText("Berlin");
        invoice.smallBusinessBox.setChecked(false);
        Drawer.save(invoice);
        Program.waitFor(invoice::isFinishing);

        settings.onResume();
        Program.waitFor(() -> settings.progressLayout.getVisibility() != 0);
        settings.getView().findViewById(R.id.submenu_invoices).performClick();
        SettingsInvoiceActivity invoice2 = Program.follow(main, SettingsInvoiceActivity.class);
        System.out.println("INV2 " + Program.texts(invoice2.getWindow().getDecorView()));

        settings.getView().findViewById(R.id.submenu_gvl).performClick();
        SettingsGVLActivity gvl = Program.follow(main, SettingsGVLActivity.class);
        Program.idle();
        gvl.pushCheckBox.setChecked(true);
        System.out.println("GVL " + Drawer.message() + gvl.pushCheckBox.isChecked());
        Drawer.dialog().dismiss();

        settings.getView().findViewById(R.id.submenu_sesam).performClick();
        SettingsSesamActivity sesam = Program.follow(main, SettingsSesamActivity.class);
        System.out.println("SESAM " + Program.texts(sesam.getWindow().getDecorView()));
        sesam.sesamConnectCheckBox.setChecked(true);
        sesam.companiesButtonLayout.performClick();
        FastScrollListActivity list = Program.follow(sesam, FastScrollListActivity.class);
        Program.waitFor(() -> list.listAdapter != null);
        System.out.println("LIST " + list.listAdapter.rowItems);
    }
}
