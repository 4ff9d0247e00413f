/*
 * Lets the user switch the email and push notifications of the search service and send that choice
 * to the server. onCreate rebuilds a SettingsDataObject holding only the search-service section
 * from the settings id and JSON in the launching Intent; each checkbox writes its state straight
 * into that object, so saving needs no copying step. Pressing the save item locks the item, shows
 * the overlays and enqueues the upload for RechercheCallback, and hideSaveProgress undoes that.
 */
package de.zaltano.synchron.settings;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.zaltano.synchron.R;
import de.zaltano.synchron.model.SettingsDataObject;
import de.zaltano.synchron.model.SettingsSearchServiceDataObject;
import de.zaltano.synchron.webservice.Utility;

import androidx.appcompat.app.AppCompatActivity;

import app.settings.RechercheCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsRechercheActivity extends AppCompatActivity {

    public CheckBox emailCheckBox;
    public CheckBox pushCheckBox;
    /**
     * Null until onCreateOptionsMenu runs; the save entry added there has item id 0.
     */
    public Menu optionsMenu;

    public RelativeLayout saveOverlayLayout;
    public RelativeLayout progressLayout;
    public RelativeLayout errorLayout;
    public SettingsDataObject settingsData;

    public TextView errorTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_recherche);

        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        errorLayout = (RelativeLayout) findViewById(R.id.overlay_error_layout);
        errorTextView = (TextView) findViewById(R.id.overlay_error_text_view);
        saveOverlayLayout = (RelativeLayout) findViewById(R.id.overlay_save_layout);

        progressLayout.setVisibility(View.GONE);

        // A missing id, an empty string or JSON that fails to parse leaves settingsData or its
        // search section null, and the checkbox setup below reads it directly.
        int settingID = getIntent().getIntExtra("de.zaltano.synchron.SETTINGS_ID", 0);
        String settingsSearch = getIntent().getStringExtra("de.zaltano.synchron.SETTINGS_RECHERCHE");

        if ((settingID != 0) && (settingsSearch != null) && (!settingsSearch.equals(""))) {
            settingsData = new SettingsDataObject();
            settingsData.settingsId = settingID;
            settingsData.gvlSettings = null; settingsData.sesamSettings = null; settingsData.invoiceSettings = null; // only this screen's section is sent
            try {
                settingsData.searchServiceSettings = SettingsSearchServiceDataObject.parseObjectFromJSON(new JSONObject(settingsSearch));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        emailCheckBox = (CheckBox) findViewById(R.id.settings_recherche_email_check_box);

        // Listeners are attached before the initial setChecked calls below, so loading a true
        // value fires them once and writes the same value back.
        emailCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsData.searchServiceSettings.emailNotification = isChecked;
            }
        });

        pushCheckBox = (CheckBox) findViewById(R.id.settings_recherche_push_check_box);
        pushCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsData.searchServiceSettings.pushNotification = isChecked;
            }
        });

        emailCheckBox.setChecked(settingsData.searchServiceSettings.emailNotification);
        pushCheckBox.setChecked(settingsData.searchServiceSettings.pushNotification);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The title is also what onOptionsItemSelected matches on.
        MenuItem item = menu.add("Speichern");
        item.setIcon(R.drawable.ic_save_white_24dp).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getTitle().equals("Speichern")) {
            progressLayout.setVisibility(View.VISIBLE);
            if (optionsMenu != null) {
                // Greying and disabling the save item blocks a second upload while this one is
                // pending.
                optionsMenu.findItem(0).setEnabled(false);
                optionsMenu.findItem(0).setIcon(R.drawable.ic_save_grey_24dp);
            }

            saveOverlayLayout.setVisibility(View.VISIBLE);

            // Sends settingsData as the checkboxes left it; the request runs asynchronously and
            // RechercheCallback receives this activity.
            Utility.INSTANCE.createRestAPIObject(true).submitSettings(settingsData).enqueue(new RechercheCallback(this));
        }
        return true;
    }

    /**
     * Reverses the save state: hides both overlays and re-enables the white save icon.
     */
    public void hideSaveProgress(){
        progressLayout.setVisibility(View.GONE);
        saveOverlayLayout.setVisibility(View.GONE);
        if (optionsMenu != null) {
            optionsMenu.findItem(0).setEnabled(true);
            optionsMenu.findItem(0).setIcon(R.drawable.ic_save_white_24dp);
        }

    }
}
