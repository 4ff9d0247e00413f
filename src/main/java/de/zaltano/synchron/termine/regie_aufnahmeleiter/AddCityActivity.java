/*
 * Takes a city name from one text field and sends it to the server as a new city. The "Speichern"
 * menu item checks that the field is not empty, copies the name into city, shows the progress and
 * save overlays, disables the menu item and enqueues the add call with a CityResponseCallback that
 * is given this activity. restoreSaveButton undoes those view changes.
 */
package de.zaltano.synchron.termine.regie_aufnahmeleiter;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.R;
import de.zaltano.synchron.model.CityDataObject;
import de.zaltano.synchron.webservice.Utility;

import androidx.appcompat.app.AppCompatActivity;

import app.util.ErrorMessages;

import app.termine.listeners.CityResponseCallback;

public class AddCityActivity extends AppCompatActivity {

    public RelativeLayout saveOverlayLayout;
    public RelativeLayout progressLayout;
    public RelativeLayout errorLayout;

    public EditText cityNameEdit;
    public TextView errorTextView;

    public CityDataObject city;
    public Menu optionsMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_city);

        cityNameEdit = findViewById(R.id.add_city_name_edit_text);

        progressLayout = findViewById(R.id.progress_layout);
        progressLayout.setVisibility(View.GONE);

        errorLayout = findViewById(R.id.overlay_error_layout);
        errorTextView = findViewById(R.id.overlay_error_text_view);
        saveOverlayLayout = findViewById(R.id.overlay_save_layout);

        city = new CityDataObject();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is matched later by its title, and it is found with findItem(0) because
        // menu.add(CharSequence) gives it item id 0.
        menu.add("Speichern").setIcon(2131230841).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getTitle().equals("Speichern")) {

            /* check name */
            if (cityNameEdit.getText().toString().equals("")) {
                errorTextView.setText(ErrorMessages.getErrorMessage(950));
                ApplicationContext.showLayoutTemporarily(errorLayout);
            } else {
                city.setName(cityNameEdit.getText().toString());

                progressLayout.setVisibility(View.VISIBLE);
                if (optionsMenu != null) {
                    // Disabling the item and changing its icon stops the save from being started
                    // again while the request is running.
                    optionsMenu.findItem(0).setEnabled(false);
                    optionsMenu.findItem(0).setIcon(2131230842);
                }
                saveOverlayLayout.setVisibility(View.VISIBLE);
                Utility.INSTANCE.createRestAPIObject(true).addCity(city.getName()).enqueue(new CityResponseCallback(this));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reverses every view change made on save, so the user can try again; it checks optionsMenu
     * for null because the menu may not have been created yet.
     */
    public void restoreSaveButton() {
        progressLayout.setVisibility(View.GONE);
        saveOverlayLayout.setVisibility(View.GONE);
        if (optionsMenu != null) {
            optionsMenu.findItem(0).setEnabled(true);
            optionsMenu.findItem(0).setIcon(2131230841);
        }
    }
}
