/*
 * Drives the master-data screens through the interface of a logged-in account. Each test opens
 * drawer row 3 as a CoreDataFragment and taps one of its rows to start a screen. It fills the
 * screen's fields and saves, which finishes the screen. It then opens the same screen again from
 * the overview and compares what it reads back. The helper open waits for the progress layout to
 * go before any field is read, and saved waits for the screen to finish before the next one is
 * opened.
 */
package de.zaltano.synchron.stammdaten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.stammdaten.CoreDataFragment;
import app.util.ErrorMessages;
import de.zaltano.synchron.R;
import de.zaltano.synchron.konto.Drawer;
import de.zaltano.synchron.main.SynchronMainActivity;
import testing.Program;

/** Master data (drawer row 3): the overview and its four screens, saved to the replacement and loaded again. */
@RunWith(RobolectricTestRunner.class)
public class MasterDataTest
{
    /**
     * Taps an overview row and returns the activity of the given class that it started. The wait
     * at the end means the fields are read only once the screen's progress layout is no longer
     * visible.
     */
    private static <T extends Activity> T open(SynchronMainActivity main, View row, Class<T> screen)
    {
        row.performClick();
        T opened = Program.follow(main, screen);
        Program.waitFor(() -> opened.findViewById(R.id.progress_layout).getVisibility() != View.VISIBLE);
        return opened;
    }

    /**
     * Saves and blocks until the screen is finishing. It is used only where the input is valid.
     * The error cases call Drawer.save directly, because there the screen has to stay open.
     */
    private static void saved(Activity screen)
    {
        Drawer.save(screen);
        Program.waitFor(screen::isFinishing);
    }

    /**
     * Joins each view's text with a trailing bar, so "Anna" and "Berger" give "Anna|Berger|". An
     * empty field still adds its bar ("||"), so a blank field cannot hide by shifting the others,
     * and no views give "".
     */
    private static String text(TextView... views)
    {
        StringBuilder out = new StringBuilder();
        for (TextView v : views) out.append(v.getText()).append('|');
        return out.toString();
    }

    @Test
    public void personalDataIsCheckedSavedAndLoadedAgain() throws Exception
    {
        SynchronMainActivity main = Drawer.login("stamm1@example.org");
        CoreDataFragment overview = (CoreDataFragment) Drawer.open(main, 3);

        PersonalDataActivity personal = open(main, overview.personalDataLayout, PersonalDataActivity.class);
        // The e-mail field already holds the address the account logged in with, before anything
        // is typed.
        assertEquals("Anna|Berger|+4917612345678|stamm1@example.org|", text(personal.prenameEditText, personal.surnameEditText, personal.mobileEditText, personal.emailEditText));
        // Each field rule in turn: a missing surname (950), a mobile number without country code (951), an e-mail without domain (952).
        String[][] mistakes = {{"", "+4917612345678", "anna@example.org", "950"}, {"Berger", "017612345678", "anna@example.org", "951"},
                {"Berger", "+4917612345678", "anna@", "952"}};
        // Each row sets all three fields, so exactly one of them is wrong at a time. The first row
        // blanks the surname, and the next row restores it while breaking the mobile number. Each
        // case must show its error code's message in the overlay and must leave the screen open.
        for (String[] mistake : mistakes)
        {
            personal.surnameEditText.setText(mistake[0]);
            personal.mobileEditText.setText(mistake[1]);
            personal.emailEditText.setText(mistake[2]);
            Drawer.save(personal);
            assertEquals(ErrorMessages.getErrorMessage(Integer.parseInt(mistake[3])), personal.overlayErrorTextView.getText().toString());
            assertFalse(personal.isFinishing());
        }
        // After the loop the surname and mobile number from the last row are already valid, so
        // only the e-mail needs correcting.
        personal.emailEditText.setText("anna@berger.example");
        personal.aliasEditText.setText("Anni");
        personal.streetEditText.setText("Lindenallee");
        personal.zipEditText.setText("10115");
        personal.cityEditText.setText("Berlin");
        personal.femaleRadioButton.performClick();
        personal.yesRadioButton.performClick();
        personal.dateOfBirthTextView.performClick(); // a new account has no birth date: the picker opens at its default
        // DatePickerDialog months count from zero, so updateDate(1985, 3, 3) means the 3rd of
        // April. That is why the field reads "03.04.1985" after reloading.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1985, 3, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending work so the picked date is in place before the save.
        Program.idle();
        saved(personal);

        // This is a fresh instance, so every value below must come from the stored data and not
        // from the screen that was just closed.
        PersonalDataActivity again = open(main, overview.personalDataLayout, PersonalDataActivity.class);
        assertEquals("Anna|Berger|Anni|Lindenallee|10115|Berlin|+4917612345678|anna@berger.example|03.04.1985|", text(again.prenameEditText, again.surnameEditText,
                again.aliasEditText, again.streetEditText, again.zipEditText, again.cityEditText, again.mobileEditText, again.emailEditText, again.dateOfBirthTextView));
        assertTrue(again.femaleRadioButton.isChecked());
        assertTrue(again.yesRadioButton.isChecked());
        again.dateOfBirthTextView.performClick(); // the stored date opens the picker
        DatePicker stored = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        // The picker reports the zero-based month again: 3 stands for April, matching "03.04.1985"
        // above.
        assertEquals("1985-3-3", stored.getYear() + "-" + stored.getMonth() + "-" + stored.getDayOfMonth());
    }

    @Test
    public void bankSocialInsuranceAndTaxOfficeAreSavedAndLoadedAgain() throws Exception
    {
        SynchronMainActivity main = Drawer.login("stamm2@example.org");
        CoreDataFragment overview = (CoreDataFragment) Drawer.open(main, 3);

        // Bank details are set, saved and read back from a new instance in the same field order.
        BankaccountActivity bank = open(main, overview.bankDataLayout, BankaccountActivity.class);
        bank.holderEditText.setText("Anna Berger");
        bank.bankNameEditText.setText("Berliner Bank");
        bank.ibanEditText.setText("DE89370400440532013000");
        bank.bicEditText.setText("COBADEFFXXX");
        saved(bank);
        bank = open(main, overview.bankDataLayout, BankaccountActivity.class);
        assertEquals("Anna Berger|Berliner Bank|DE89370400440532013000|COBADEFFXXX|", text(bank.holderEditText, bank.bankNameEditText, bank.ibanEditText, bank.bicEditText));

        // Social insurance: statutory and voluntary, KSK member, PSK with number, a status from the list; then private.
        SocialInsuranceActivity insurance = open(main, overview.socialInsuranceLayout, SocialInsuranceActivity.class);
        insurance.lawRadioButton.performClick();
        insurance.freeRadioButton.performClick();
        insurance.healthNameEditText.setText("TK");
        insurance.numberEditText.setText("A123456789");
        insurance.yesRadioButton.performClick();
        insurance.pskYesRadioButton.performClick();
        insurance.pskNoEditText.setText("PSK-77");
        insurance.statusTextView.performClick();
        // Item 1 of the status list is the one that reads "Selbstständig" after the reload.
        shadowOf(Drawer.dialog()).clickOnItem(1);
        saved(insurance);
        insurance = open(main, overview.socialInsuranceLayout, SocialInsuranceActivity.class);
        assertEquals("TK|A123456789|PSK-77|Selbstständig|", text(insurance.healthNameEditText, insurance.numberEditText, insurance.pskNoEditText, insurance.statusTextView));
        // Law and private, and compulsory and free, are pairs of alternatives. Here statutory with
        // voluntary is expected, and the KSK "yes" is expected to be kept.
        assertEquals("[true, false, true, true]", Arrays.toString(new boolean[]{insurance.lawRadioButton.isChecked(), insurance.compulsoryRadioButton.isChecked(),
                insurance.freeRadioButton.isChecked(), insurance.yesRadioButton.isChecked()}));
        // Switching to private must survive a reload and must hide the whole statutory group.
        insurance.privateRadioButton.performClick();
        saved(insurance);
        insurance = open(main, overview.socialInsuranceLayout, SocialInsuranceActivity.class);
        assertTrue(insurance.privateRadioButton.isChecked());
        assertEquals(View.GONE, insurance.lawRadioGroup.getVisibility());
        // Back to statutory, now compulsory.
        insurance.lawRadioButton.performClick();
        insurance.compulsoryRadioButton.performClick();
        saved(insurance);
        insurance = open(main, overview.socialInsuranceLayout, SocialInsuranceActivity.class);
        // Coming back from private, the statutory choice and "compulsory" replace the earlier
        // "voluntary".
        assertEquals("[true, true, false]", Arrays.toString(new boolean[]{insurance.lawRadioButton.isChecked(), insurance.compulsoryRadioButton.isChecked(), insurance.freeRadioButton.isChecked()}));
        assertEquals(View.VISIBLE, insurance.lawRadioGroup.getVisibility());
        insurance.privateRadioButton.performClick(); // from compulsory straight to private
        saved(insurance);
        insurance = open(main, overview.socialInsuranceLayout, SocialInsuranceActivity.class);
        // From compulsory, private must win too, and the statutory button must end unchecked.
        assertEquals("[true, false]", Arrays.toString(new boolean[]{insurance.privateRadioButton.isChecked(), insurance.lawRadioButton.isChecked()}));

        // Tax office: liable at 7 %, then not liable.
        FinanceOfficeActivity tax = open(main, overview.financeDataLayout, FinanceOfficeActivity.class);
        tax.officeEditText.setText("Finanzamt Mitte");
        tax.numberEditText.setText("30/123/45678");
        tax.yesRadioButton.performClick();
        // The 7 % button has no field on the activity, so it is looked up by its view id here and
        // again after the reload.
        tax.findViewById(R.id.finance_office_7_radio_button).performClick();
        saved(tax);
        tax = open(main, overview.financeDataLayout, FinanceOfficeActivity.class);
        assertEquals("Finanzamt Mitte|30/123/45678|", text(tax.officeEditText, tax.numberEditText));
        assertTrue(tax.yesRadioButton.isChecked());
        assertTrue(((RadioButton) tax.findViewById(R.id.finance_office_7_radio_button)).isChecked());
        tax.noRadioButton.performClick();
        saved(tax);
        tax = open(main, overview.financeDataLayout, FinanceOfficeActivity.class);
        assertTrue(tax.noRadioButton.isChecked());
        // Once the office is marked as not liable, the tax-rate group must be hidden after
        // loading.
        assertEquals(View.GONE, tax.taxRateGroup.getVisibility());
    }
}
