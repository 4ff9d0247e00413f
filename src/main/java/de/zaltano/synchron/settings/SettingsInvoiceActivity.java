/*
 * Lets the user edit the invoice section of the account settings and send it to the server.
 * onCreate rebuilds a SettingsDataObject from the settings id and invoice JSON passed in the
 * launching Intent, fills the form from it, and wires the prefix, suffix, start value and
 * digit-count controls to updatePreview so the sample invoice number follows each edit. Pressing
 * the save item copies the form back into that object, refuses unparsable numbers, locks the save
 * item and enqueues the upload, whose InvoiceCallback gets this activity; hideSaveProgress undoes
 * the lock.
 */
package de.zaltano.synchron.settings;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;

import app.util.ErrorMessages;
import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.R;
import de.zaltano.synchron.model.SettingsDataObject;
import de.zaltano.synchron.model.SettingsInvoiceDataObject;
import de.zaltano.synchron.webservice.Utility;

import androidx.appcompat.app.AppCompatActivity;

import app.settings.InvoiceDismissListener;
import app.settings.InvoiceCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsInvoiceActivity extends AppCompatActivity {
    public EditText discountPercentText;
    public EditText discountTimeSpanText;
    public EditText discountMaturityText;

    public EditText prefixText;
    public EditText suffixText;
    public EditText startValueText;
    public TextView digitCountView;
    public TextView previewView;

    public EditText locationText;

    public CheckBox mailCopyBox;
    public CheckBox smallBusinessBox;

    /**
     * Null until onCreateOptionsMenu runs, which is why each use checks it first.
     */
    public Menu optionsMenu;
    /**
     * Item id of the save entry: menu.add(CharSequence) gives its item the id Menu.NONE, which is
     * 0, and findItem looks it up by that id.
     */
    public static final int INDEX_NONE = 0;

    public RelativeLayout saveOverlayLayout;
    public RelativeLayout progressLayout;
    public RelativeLayout errorLayout;

    public TextView errorTextView;

    /**
     * Holds the settings id and only the invoice section; onCreate builds it, save overwrites its
     * invoice fields and sends the whole object.
     */
    public SettingsDataObject settingsData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_invoice);

        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        errorLayout = (RelativeLayout) findViewById(R.id.overlay_error_layout);
        errorTextView = (TextView) findViewById(R.id.overlay_error_text_view);
        saveOverlayLayout = (RelativeLayout) findViewById(R.id.overlay_save_layout);

        progressLayout.setVisibility(View.GONE);
        IconTextView comfortHeader = (IconTextView) findViewById(R.id.settings_invoices_comfort_header);
        comfortHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder;

                builder = new AlertDialog.Builder(SettingsInvoiceActivity.this);
                builder.setTitle(SettingsInvoiceActivity.this.getString(R.string.need_comfort_package_dialog_title));
                builder.setMessage(SettingsInvoiceActivity.this.getString(R.string.need_comfort_package_dialog_message));

                builder.setNeutralButton(getString(R.string.need_comfort_package_dialog_ok),
                        new InvoiceDismissListener(SettingsInvoiceActivity.this));
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        // Both extras are required: the form below reads settingsData.invoiceSettings directly, so
        // a missing id, an empty string or JSON that fails to parse leaves it null before the
        // first read.
        int settingID = getIntent().getIntExtra("de.zaltano.synchron.SETTINGS_ID", 0);
        String settingsInvoice = getIntent().getStringExtra("de.zaltano.synchron.SETTINGS_INVOICE");

        if ((settingID != 0) && (settingsInvoice != null) && (!settingsInvoice.equals(""))) {
            settingsData = new SettingsDataObject();
            settingsData.settingsId = settingID;
            settingsData.gvlSettings = null; settingsData.searchServiceSettings = null; settingsData.sesamSettings = null; // only this screen's section is sent
            try {
                settingsData.invoiceSettings = SettingsInvoiceDataObject.parseObjectFromJSON(new JSONObject(settingsInvoice));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        discountPercentText = (EditText) findViewById(R.id.settings_invoices_skonto_percent_text);
        // The ratio is shown with a comma as decimal separator, e.g. 2.5 becomes "2,5" and 3.0
        // becomes "3,0"; save turns the comma back into a dot.
        discountPercentText.setText(String.valueOf(settingsData.invoiceSettings.discountRatio).replace(".", ","));
        discountTimeSpanText = (EditText) findViewById(R.id.settings_invoices_skonto_time_span_text);
        discountTimeSpanText.setText(String.valueOf(settingsData.invoiceSettings.discountPeriod));
        discountMaturityText = (EditText) findViewById(R.id.settings_invoices_skonto_maturity_text);
        discountMaturityText.setText(String.valueOf(settingsData.invoiceSettings.due_days));

        prefixText = (EditText) findViewById(R.id.settings_invoices_prefix_text);
        // Text is set before the watcher is attached, so filling the form fires no updatePreview;
        // that method reads views looked up further down, which are still unset at this point.
        prefixText.setText(settingsData.invoiceSettings.invoiceNumberPrefix);
        prefixText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change to the prefix, keeping the preview in step with the
                // field.
                updatePreview();
            }
        });
        suffixText = (EditText) findViewById(R.id.settings_invoices_suffix_text);
        suffixText.setText(settingsData.invoiceSettings.invoiceNumberSuffix);
        suffixText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePreview();
            }
        });
        startValueText = (EditText) findViewById(R.id.settings_invoices_start_value_text);
        startValueText.setText(String.valueOf(settingsData.invoiceSettings.invoiceNumberCurrent));
        startValueText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePreview();
            }
        });
        digitCountView = (TextView) findViewById(R.id.settings_invoices_format_count_choose_text_view);
        String[] options = getResources().getStringArray(R.array.anzahl_rechnungsnummern_array);
        // The option at index n stands for n+1 digits, e.g. 4 digits shows options[3]; save and
        // preview read the count back from the text's first character.
        digitCountView.setText(options[settingsData.invoiceSettings.invoiceNumberDigits-1]);
        // The picker holds this activity and the same array, so a chosen entry can be written into
        // digitCountView.
        digitCountView.setOnClickListener(
                new SettingsInvoiceActivity$DigitCountPicker(this, options));
        previewView = (TextView) findViewById(R.id.settings_invoices_format_preview_text_view);

        locationText = (EditText) findViewById(R.id.settings_invoices_location_text);
        locationText.setText(settingsData.invoiceSettings.invoiceLocation);

        mailCopyBox = (CheckBox) findViewById(R.id.settings_invoices_mail_copy_box);
        mailCopyBox.setChecked(settingsData.invoiceSettings.copyToSelf);
        smallBusinessBox = (CheckBox) findViewById(R.id.settings_invoices_small_business_box);
        smallBusinessBox.setChecked(settingsData.invoiceSettings.smallBusiness);
        // Builds the first preview once every view used by updatePreview has been looked up.
        updatePreview();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The title doubles as the key onOptionsItemSelected matches on, so both must change
        // together.
        MenuItem item = menu.add("Speichern");
        item.setIcon(R.drawable.ic_save_white_24dp).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getTitle().equals("Speichern")) {
            // Integer.valueOf and Double.valueOf throw NumberFormatException on empty or
            // non-numeric text; such input is refused with message 950 and nothing is sent.
            try {
            // Undoes the display conversion, e.g. "2,5" becomes 2.5. Fields assigned before a
            // failing parse keep their new values in settingsData even though nothing is sent.
            settingsData.invoiceSettings.discountRatio = Double.valueOf(discountPercentText.getText().
                    toString().replace(",","."));
            settingsData.invoiceSettings.discountPeriod =
                    Integer.valueOf(discountTimeSpanText.getText().toString());
            settingsData.invoiceSettings.due_days =
                    Integer.valueOf(discountMaturityText.getText().toString());

            settingsData.invoiceSettings.invoiceNumberPrefix = prefixText.getText().toString();
            settingsData.invoiceSettings.invoiceNumberSuffix = suffixText.getText().toString();
            settingsData.invoiceSettings.invoiceNumberCurrent = Integer.valueOf(startValueText.getText().toString());
            // Takes only the first character of the chosen option, e.g. an option beginning with 6
            // stores 6 digits.
            settingsData.invoiceSettings.invoiceNumberDigits = Integer.valueOf(String.valueOf(digitCountView.getText().toString().charAt(0)));
            } catch (NumberFormatException e) {
                errorTextView.setText(ErrorMessages.getErrorMessage(950));
                ApplicationContext.showLayoutTemporarily(errorLayout);
                return true;
            }

            // These reads cannot throw, so they stay outside the try.
            settingsData.invoiceSettings.invoiceLocation = locationText.getText().toString();
            settingsData.invoiceSettings.copyToSelf = mailCopyBox.isChecked();
            settingsData.invoiceSettings.smallBusiness = smallBusinessBox.isChecked();

            saveOverlayLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.VISIBLE);

            // Disabling and greying the save item keeps a second upload from being started while
            // this one is pending; hideSaveProgress restores it.
            if (optionsMenu != null) {
                optionsMenu.findItem(INDEX_NONE).setEnabled(false);
                optionsMenu.findItem(INDEX_NONE).setIcon(R.drawable.ic_save_grey_24dp);
            }

            // The call is enqueued and returns at once; the outcome is handled in InvoiceCallback,
            // which receives this activity.
            Utility.INSTANCE.createRestAPIObject(true).submitSettings(settingsData).enqueue(new InvoiceCallback(this));
        }
        return true;
    }

    /**
     * Reverses the save state set in onOptionsItemSelected: hides both overlays and re-enables the
     * white save icon.
     */
    public void hideSaveProgress(){
        progressLayout.setVisibility(View.GONE);
        saveOverlayLayout.setVisibility(View.GONE);
        if (optionsMenu != null) {
            optionsMenu.findItem(INDEX_NONE).setEnabled(true);
            optionsMenu.findItem(INDEX_NONE).setIcon(R.drawable.ic_save_white_24dp);
        }
    }

    // Shows the invoice number built from prefix, zero-padded start value and suffix.
    public final void updatePreview() {

        int startValue = 0;

        if (!startValueText.getText().toString().equals("")) {
            // Read as decimal, as save reads it. An empty field previews as 0.
            startValue = Integer.valueOf(startValueText.getText().toString());
        }


        // Builds the pattern "%0Nd" from the first character N of the digit-count text, e.g. N 4
        // and start 42 give "%04d" and "0042"; a longer value such as 12345 is printed in full,
        // not cut.
        String formattedNumber = String.format(new StringBuilder("%0").append(Character.toString(digitCountView.getText().toString().charAt(0))).append("d").toString(),startValue);

        String prefix = prefixText.getText().toString();
        String suffix = suffixText.getText().toString();

        // A part made only of spaces is left out, e.g. prefix "RE-" with suffix "  " previews
        // "RE-0042"; the fields themselves are saved unchanged.
        if (prefix.replace(" ","").length() > 0 && suffix.replace(" ","").length() > 0) {
            previewView.setText(prefix + formattedNumber + suffix);
        } else if (prefix.replace(" ","").length() > 0) {
            previewView.setText(prefix + formattedNumber);
        } else if (suffix.replace(" ","").length() > 0) {
            previewView.setText(formattedNumber + suffix);
        } else {
            previewView.setText(formattedNumber);
        }
    }
}
