/*
 * Builds a settings object from intent extras and lets the user switch its three GVL flags through
 * checkboxes before sending it. onResume asks for the account status through
 * AccountStatusCallback. onCheckedChanged either copies the boxes into the object or, while
 * comfortAccount is false, reverts a switch-on. The save menu item sends the object through
 * GvlCallback behind the save overlay. hideSaveProgress, handleSubmitError and handleDeleteError
 * are the public hooks for showing the outcome.
 */
package de.zaltano.synchron.settings;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.settings.AccountStatusCallback;
import app.settings.GvlCallback;
import app.settings.GvlDismissListener;
import app.util.ErrorMessages;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.R;
import de.zaltano.synchron.model.AccountStatusDataObject;
import de.zaltano.synchron.model.SettingsDataObject;
import de.zaltano.synchron.model.SettingsGVLDataObject;
import de.zaltano.synchron.webservice.Utility;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Edits the GVL-Connect notification flags that arrive as JSON in the intent, and sends the whole
 * settings object on save. Switching a flag on needs the comfort package.
 */
public class SettingsGVLActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    public AccountStatusDataObject accountStatus;
    /**
     * Starts false, so until it is set to true every attempt to tick a box is reverted and
     * answered with the comfort package dialog.
     */
    public boolean comfortAccount = false;
    public SettingsDataObject settingsData;
    public CheckBox enabledCheckBox;
    public CheckBox emailCheckBox;
    public CheckBox pushCheckBox;
    public Menu optionsMenu;

    public RelativeLayout saveOverlayLayout;
    public RelativeLayout progressLayout;
    public RelativeLayout errorLayout;
    public TextView errorTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_gvl);

        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        errorLayout = (RelativeLayout) findViewById(R.id.overlay_error_layout);
        errorTextView = (TextView) findViewById(R.id.overlay_error_text_view);
        saveOverlayLayout = (RelativeLayout) findViewById(R.id.overlay_save_layout);

        settingsData = new SettingsDataObject();
        // A missing SETTINGS_ID extra gives id 0.
        settingsData.settingsId = getIntent().getIntExtra("de.zaltano.synchron.SETTINGS_ID", 0);
        settingsData.gvlSettings = new SettingsGVLDataObject();
        // Nulling the other sections leaves only the GVL part filled in the object that
        // onOptionsItemSelected sends.
        settingsData.searchServiceSettings = null; settingsData.sesamSettings = null; settingsData.invoiceSettings = null; // only this screen's section is sent
        String settingsGvl = getIntent().getStringExtra("de.zaltano.synchron.SETTINGS_GVL");
        // A missing or empty extra keeps the fresh SettingsGVLDataObject; so does malformed JSON,
        // because the assignment inside the try never completes when parsing throws.
        if (settingsGvl != null && !settingsGvl.equals("")) {
            try {
                settingsData.gvlSettings = SettingsGVLDataObject.parseObjectFromJSON(new JSONObject(settingsGvl));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        enabledCheckBox = (CheckBox) findViewById(R.id.settings_gvl_enabled_check_box);
        emailCheckBox = (CheckBox) findViewById(R.id.settings_gvl_email_check_box);
        pushCheckBox = (CheckBox) findViewById(R.id.settings_gvl_push_check_box);
        // The boxes are set before the listeners are attached, so restoring the stored state
        // neither runs onCheckedChanged nor opens the comfort dialog.
        enabledCheckBox.setChecked(settingsData.gvlSettings.enabled);
        emailCheckBox.setChecked(settingsData.gvlSettings.emailNotification);
        pushCheckBox.setChecked(settingsData.gvlSettings.pushNotification);
        enabledCheckBox.setOnCheckedChangeListener(this);
        emailCheckBox.setOnCheckedChangeListener(this);
        pushCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The progress layout is shown and the account status is requested again on every resume;
        // the callback receives this activity.
        progressLayout.setVisibility(View.VISIBLE);
        Utility.INSTANCE.createRestAPIObject(true).getAccountStatus().enqueue(new AccountStatusCallback(this));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Without the comfort package no flag can be switched on.
        if (isChecked && !comfortAccount) {
            // Unticking re-enters onCheckedChanged with isChecked false, which passes the guard
            // and copies all three boxes into gvlSettings, so the stored flags match the reverted
            // box.
            buttonView.setChecked(false);
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.need_comfort_package_dialog_title))
                    .setMessage(getString(R.string.need_comfort_package_dialog_message))
                    .setNeutralButton(getString(R.string.need_comfort_package_dialog_ok), new GvlDismissListener(this))
                    .show();
            return;
        }
        // All three boxes are read, not only buttonView, so the object reflects the whole screen
        // after any change.
        settingsData.gvlSettings.enabled = enabledCheckBox.isChecked();
        settingsData.gvlSettings.emailNotification = emailCheckBox.isChecked();
        settingsData.gvlSettings.pushNotification = pushCheckBox.isChecked();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu.add with only a title gives the item id 0, which is why the save code looks it up
        // with findItem(0). The title string is also what onOptionsItemSelected matches on, so
        // both places must change together.
        MenuItem item = menu.add("Speichern");
        item.setIcon(R.drawable.ic_save_white_24dp).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item, such as the home button, falls through and is still reported as handled.
        if (item.getTitle().equals("Speichern")) {
            progressLayout.setVisibility(View.VISIBLE);
            if (optionsMenu != null) {
                // Disabling and greying the item keeps a second submit from starting while one is
                // pending; hideSaveProgress restores both.
                optionsMenu.findItem(0).setEnabled(false);
                optionsMenu.findItem(0).setIcon(R.drawable.ic_save_grey_24dp);
            }
            saveOverlayLayout.setVisibility(View.VISIBLE);
            Utility.INSTANCE.createRestAPIObject(true).submitSettings(settingsData).enqueue(new GvlCallback(this));
        }
        return true;
    }

    /**
     * Reverses what the save path turned on: both overlays go away and the save item becomes
     * usable again.
     */
    public void hideSaveProgress() {
        progressLayout.setVisibility(View.GONE);
        saveOverlayLayout.setVisibility(View.GONE);
        if (optionsMenu != null) {
            optionsMenu.findItem(0).setEnabled(true);
            optionsMenu.findItem(0).setIcon(R.drawable.ic_save_white_24dp);
        }
    }

    /** Shows a server error: codes 901 to 999 from a 404 body, code 0 for any other status. */
    public void handleSubmitError(Response response) {
        // Trace: a 404 body with error 905 shows message 905. Error 1000, or a body that cannot be
        // read or parsed, returns without showing anything. A 500 keeps code 0 and shows the
        // general message. The save overlays are left as they are.
        int code = 0;
        if (response.code() == 404) {
            try {
                code = new JSONObject(response.errorBody().string()).getInt("error");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            if (code <= 900 || code >= 1000) {
                return;
            }
        }
        errorTextView.setText(ErrorMessages.getErrorMessage(code));
        ApplicationContext.showLayoutTemporarily(errorLayout);
    }

    /** A request that got no answer shows message 999. */
    public void handleDeleteError() {
        // Unlike handleSubmitError, this first hides the save progress and re-enables the save
        // item.
        hideSaveProgress();
        errorTextView.setText(ErrorMessages.getErrorMessage(999));
        ApplicationContext.showLayoutTemporarily(errorLayout);
    }
}
