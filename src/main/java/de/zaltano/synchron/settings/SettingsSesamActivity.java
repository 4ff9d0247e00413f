/*
 * Lets the user manage the SESAM connection and its notification settings. onCreate rebuilds a
 * SettingsDataObject holding only the SESAM section from the launching Intent; the email and push
 * checkboxes write into it, while the automatic checkbox is kept in shared preferences and not
 * written into settingsData. The connect checkbox unlocks the company picker when checked, and
 * unchecking asks for confirmation before calling deleteSesam; the picker returns the new company
 * count through onActivityResult. Save uploads settingsData for SesamCallback, and
 * handleSubmitError and handleDeleteError turn failed responses into an on-screen message.
 */
package de.zaltano.synchron.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.R;
import de.zaltano.synchron.model.SettingsDataObject;
import de.zaltano.synchron.model.SettingsSESAMDataObject;
import de.zaltano.synchron.utils.FastScrollListActivity;
import de.zaltano.synchron.webservice.Utility;

import androidx.appcompat.app.AppCompatActivity;

import app.settings.SesamCallback;
import app.settings.SesamEnableCallback;

import app.util.ErrorMessages;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class SettingsSesamActivity extends AppCompatActivity {

    /**
     * Holds the settings id and only the SESAM section; checkbox edits and the picker result land
     * here until save sends it.
     */
    public SettingsDataObject settingsData;

    public CheckBox sesamConnectCheckBox;
    public CheckBox emailCheckBox;
    public CheckBox pushCheckBox;
    public CheckBox automaticCheckBox;

    public TextView companiesTextView;
    public RelativeLayout companiesButtonLayout;

    /**
     * Null until onCreateOptionsMenu runs, hence the checks; the save entry has item id 0.
     */
    public Menu optionsMenu;

    public RelativeLayout saveOverlayLayout;
    public RelativeLayout progressLayout;
    public RelativeLayout errorLayout;

    public TextView errorTextView;

    // True while a disconnect confirmed in the dialog is being processed
    public boolean disconnecting = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_sesam);

        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        errorLayout = (RelativeLayout) findViewById(R.id.overlay_error_layout);
        errorTextView = (TextView) findViewById(R.id.overlay_error_text_view);
        progressLayout.setVisibility(View.GONE);
        saveOverlayLayout = (RelativeLayout) findViewById(R.id.overlay_save_layout);

        int settingID = getIntent().getIntExtra("de.zaltano.synchron.SETTINGS_ID", 0);
        String settingsSesam = getIntent().getStringExtra("de.zaltano.synchron.SETTINGS_SESAM");

        // A missing id, an empty string or JSON that fails to parse leaves the SESAM section null,
        // and the setup below reads it directly.
        if ((settingID != 0) && (settingsSesam != null) && (!settingsSesam.equals(""))) {
            settingsData = new SettingsDataObject();
            settingsData.settingsId = settingID;
            settingsData.gvlSettings = null; settingsData.searchServiceSettings = null; settingsData.invoiceSettings = null; // only this screen's section is sent
            try {
                settingsData.sesamSettings = SettingsSESAMDataObject.parseObjectFromJSON(new JSONObject(settingsSesam));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        companiesTextView = (TextView) findViewById(R.id.settings_sesam_companies_text_view);
        // Placeholder of 0 active and 0 total companies until the loaded counts replace it further
        // down.
        companiesTextView.setText(String.format(getString(R.string.sesam_activated_companies),0,0));
        companiesButtonLayout = (RelativeLayout) findViewById(R.id.settings_sesam_companies_button_layout);
        sesamConnectCheckBox = (CheckBox) findViewById(R.id.sesamConnectCheckBox);
        // Set before the listener exists, so this fires nothing.
        sesamConnectCheckBox.setChecked(false);
        sesamConnectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The company picker's click handler is only attached here, so the companies
                // button works only after this branch has run at least once.
                if(isChecked) {
                    companiesButtonLayout.setEnabled(true);
                    companiesButtonLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SettingsSesamActivity.this, FastScrollListActivity.class);
                            intent.putExtra("de.zaltano.synchron.LIST_TYPE", 11);

                            // Request code 6543 is what onActivityResult checks for.
                            startActivityForResult(intent, 6543);
                        }
                    });
                } else {
                    // When disconnecting is true the next uncheck skips the dialog and only clears
                    // the flag.
                    if (!disconnecting) {
                        companiesButtonLayout.setEnabled(false);

                        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsSesamActivity.this);
                        builder.setTitle(SettingsSesamActivity.this.getString(R.string.disconnect_sesam_dialog_title));
                        builder.setMessage(SettingsSesamActivity.this.getString(R.string.disconnect_sesam_dialog_message));

                        builder.setNegativeButton(SettingsSesamActivity.this.getString(R.string.disconnect_sesam_dialog_no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                // Re-checking fires this listener again with true, which
                                // re-enables the button and reattaches its click handler.
                                sesamConnectCheckBox.setChecked(true);
                                companiesButtonLayout.setEnabled(true);
                            }
                        });

                        builder.setPositiveButton(SettingsSesamActivity.this.getString(R.string.disconnect_sesam_dialog_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                // Set before the delete is enqueued; the next unchecked event then
                                // takes the else branch below.
                                disconnecting = true;
                                // Shows the spinner and locks the save item but leaves
                                // saveOverlayLayout hidden, unlike the save path.
                                showSaveProgress();

                                // deleteSesam is asynchronous; SesamEnableCallback receives this
                                // activity.
                                Utility.INSTANCE.createRestAPIObject(true).deleteSesam().enqueue(new SesamEnableCallback(SettingsSesamActivity.this));
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        disconnecting = false;
                    }
                }
            }
        });

        automaticCheckBox = (CheckBox) findViewById(R.id.settings_sesam_automatic_check_box);
        // Read from shared preferences with false as default; this flag is not part of
        // settingsData.
        automaticCheckBox.setChecked(ApplicationContext.preferences.getBoolean("de.zaltano.synchron.SESAM_AUTOMATIC", false));
        automaticCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply stores the value in the background right away, so the change takes effect
                // without pressing save.
                ApplicationContext.preferences.edit().putBoolean("de.zaltano.synchron.SESAM_AUTOMATIC", isChecked).apply();
            }
        });

        emailCheckBox = (CheckBox) findViewById(R.id.settings_sesam_email_check_box);
        // These listeners exist before the setChecked calls below, so loading a true value writes
        // the same value back.
        emailCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsData.sesamSettings.emailNotification = isChecked;
            }
        });

        pushCheckBox = (CheckBox) findViewById(R.id.settings_sesam_push_check_box);
        pushCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsData.sesamSettings.pushNotification = isChecked;
            }
        });

        emailCheckBox.setChecked(settingsData.sesamSettings.emailNotification);
        pushCheckBox.setChecked(settingsData.sesamSettings.pushNotification);

        // Shows companyCount and companyTotalCount as the two values of the format string.
        companiesTextView.setText(String.format(getString(R.string.sesam_activated_companies), settingsData.sesamSettings.companyCount, settingsData.sesamSettings.companyTotalCount));
        companiesButtonLayout.setEnabled(false);
        if(settingsData.sesamSettings.companyCount > 0) {
            companiesButtonLayout.setEnabled(true);
        }

        // The box is still unchecked, so this fires nothing; only the setChecked(true) for a
        // positive company count fires the listener, which enables the button and installs its
        // click handler. With a count of 0 the box stays off and the button has no click handler.
        sesamConnectCheckBox.setChecked(false);
        if(settingsData.sesamSettings.companyCount > 0) {
            sesamConnectCheckBox.setChecked(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item = menu.add("Speichern");
        item.setIcon(R.drawable.ic_save_white_24dp).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getTitle().equals("Speichern")) {
            // Unlike the disconnect path, save also shows saveOverlayLayout, which
            // hideSaveProgress hides again.
            showSaveProgress();
            saveOverlayLayout.setVisibility(View.VISIBLE);

            // Sends settingsData including any company count set by onActivityResult;
            // SesamCallback receives this activity.
            Utility.INSTANCE.createRestAPIObject(true).submitSettings(settingsData).enqueue(new SesamCallback(this));
        }
        return true;
    }

    /**
     * Undoes both showSaveProgress and the save overlay, re-enabling the white save icon.
     */
    public void hideSaveProgress(){
        progressLayout.setVisibility(View.GONE);
        saveOverlayLayout.setVisibility(View.GONE);
        if (optionsMenu != null) {
            optionsMenu.findItem(0).setEnabled(true);
            optionsMenu.findItem(0).setIcon(R.drawable.ic_save_white_24dp);
        }
    }

    public void showSaveProgress(){
        progressLayout.setVisibility(View.VISIBLE);
        if (optionsMenu != null) {
            optionsMenu.findItem(0).setEnabled(false);
            optionsMenu.findItem(0).setIcon(R.drawable.ic_save_grey_24dp);
        }
    }

    /**
     * Only a 404 carries a parsed error: the body must be JSON with an integer "error" field, and
     * only codes 901 to 999 are shown, e.g. 950 shows message 950 while 900 or 1000 show nothing.
     * Any other status shows message 0.
     */
    public void handleSubmitError(Response response) {
        if (response.code() == 404) {
            try {
                // errorBody().string() consumes the body, so it can be read only once here.
                JSONObject json = new JSONObject(response.errorBody().string());
                int code = json.getInt("error");
                if (code > 900 && code < 1000) {
                    Log.d("SettingsSESAM", "error code: " + Integer.toString(code));
                    errorTextView.setText(ErrorMessages.getErrorMessage(code));
                    ApplicationContext.showLayoutTemporarily(errorLayout);
                }
            } catch (JSONException e) {
                Log.e("SettingsSESAM", "error parsing JSON");
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Log.d("SettingsSESAM", "unknown error");
            errorTextView.setText(ErrorMessages.getErrorMessage(0));
            ApplicationContext.showLayoutTemporarily(errorLayout);
        }

    }

    /**
     * Clears the progress state first so the save item is usable again, then shows message 999.
     */
    public void handleDeleteError() {
        hideSaveProgress();
        Log.d("", "unknown error");
        errorTextView.setText(ErrorMessages.getErrorMessage(999));
        ApplicationContext.showLayoutTemporarily(errorLayout);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the picker started with 6543 counts; a missing count extra
        // reads as 0.
        if (requestCode == 6543 && resultCode == RESULT_OK) {
            int companies = data.getIntExtra("de.zaltano.synchron.SESAM_COMPANIES_COUNT",0);
            // Updates the local count and label only; the server gets it with the next save.
            settingsData.sesamSettings.companyCount = companies;
            companiesTextView.setText(String.format(getString(R.string.sesam_activated_companies), settingsData.sesamSettings.companyCount, settingsData.sesamSettings.companyTotalCount));
        }
    }
}
