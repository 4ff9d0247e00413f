/*
 * Shows and edits a user's personal and address data on one screen. onCreate binds the views,
 * wires the radio-button pairs and a date picker, then requests the record from the server; a
 * successful response is stored in personalData and copied into the views, while failures go to
 * handleErrorResponse or showLoadFailure. Choosing the save menu item validates the required
 * fields, the mobile number and the email. It then copies every view back into personalData,
 * creating the object and its address if none was loaded, and sends it. showProgress and
 * hideProgress toggle the spinner and the save item around requests, and birth dates move between
 * ISO text in the object and dd.MM.yyyy text on screen.
 */
package de.zaltano.synchron.stammdaten;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.R;
import de.zaltano.synchron.model.AddressDataObject;
import de.zaltano.synchron.model.PersonalDataObject;
import de.zaltano.synchron.webservice.Utility;

import androidx.appcompat.app.AppCompatActivity;

import app.util.ErrorMessages;

import app.stammdaten.SaveResponseCallback;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every field is public and filled in onCreate. The other methods and the anonymous listeners read
 * these fields, so none of them may run before setContentView and the view lookups.
 */
public class PersonalDataActivity extends AppCompatActivity {

    public RelativeLayout progressLayout;
    public RelativeLayout overlayErrorLayout;
    public TextView overlayErrorTextView;
    public RelativeLayout overlaySaveLayout;
    public EditText prenameEditText;
    public EditText surnameEditText;
    public EditText aliasEditText;
    public EditText streetEditText;
    public EditText streetNoEditText;
    public EditText zipEditText;
    public EditText cityEditText;
    public EditText countryEditText;
    public EditText phoneEditText;
    public EditText faxEditText;
    public EditText mobileEditText;
    public EditText emailEditText;
    public EditText websiteEditText;
    public RadioButton maleRadioButton;
    public RadioButton femaleRadioButton;
    public TextView dateOfBirthTextView;
    public EditText placeOfBirthEditText;
    public EditText nationalityEditText;
    public EditText familyStatusEditText;
    public RadioButton yesRadioButton;
    public RadioButton noRadioButton;

    /**
     * germanDateFormat renders and parses the on-screen birth date, and isoDateFormat the value
     * held in personalData. The date listener, the load callback and the save path all share these
     * two instances.
     */
    public SimpleDateFormat germanDateFormat;
    public SimpleDateFormat isoDateFormat;

    /**
     * Stays null until a load succeeds. The save path creates it when still null, so a save after
     * a failed load sends a fresh object.
     */
    public PersonalDataObject personalData;

    /**
     * Set by onCreateOptionsMenu. The progress methods check it for null because the load request
     * can start, and even finish, before the menu exists.
     */
    public Menu menu;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data);

        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        overlayErrorLayout = (RelativeLayout) findViewById(R.id.overlay_error_layout);
        overlayErrorTextView = (TextView) findViewById(R.id.overlay_error_text_view);
        overlaySaveLayout = (RelativeLayout) findViewById(R.id.overlay_save_layout);
        prenameEditText = (EditText) findViewById(R.id.personal_data_prename_edit_text);
        surnameEditText = (EditText) findViewById(R.id.personal_data_surname_edit_text);
        aliasEditText = (EditText) findViewById(R.id.personal_data_alias_edit_text);
        streetEditText = (EditText) findViewById(R.id.personal_data_street_edit_text);
        streetNoEditText = (EditText) findViewById(R.id.personal_data_street_no_edit_text);
        zipEditText = (EditText) findViewById(R.id.personal_data_zip_edit_text);
        cityEditText = (EditText) findViewById(R.id.personal_data_city_edit_text);
        countryEditText = (EditText) findViewById(R.id.personal_data_country_edit_text);
        phoneEditText = (EditText) findViewById(R.id.personal_data_phone_edit_text);
        faxEditText = (EditText) findViewById(R.id.personal_data_fax_edit_text);
        mobileEditText = (EditText) findViewById(R.id.personal_data_mobile_edit_text);
        emailEditText = (EditText) findViewById(R.id.personal_data_email_edit_text);
        websiteEditText = (EditText) findViewById(R.id.personal_data_website_edit_text);

        maleRadioButton = (RadioButton) findViewById(R.id.personal_data_male_radio_button);
        // Clicking one gender button checks it and unchecks its partner, so these listeners keep
        // the pair mutually exclusive. The yes/no pair below works the same way.
        maleRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maleRadioButton.setChecked(true);
                femaleRadioButton.setChecked(false);
            }
        });

        femaleRadioButton = (RadioButton) findViewById(R.id.personal_data_female_radio_button);
        femaleRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maleRadioButton.setChecked(false);
                femaleRadioButton.setChecked(true);
            }
        });

        dateOfBirthTextView = (TextView) findViewById(R.id.personal_data_date_of_birth_text_view);
        dateOfBirthTextView.setOnClickListener(new View.OnClickListener() {
            public DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // GregorianCalendar takes the same zero-based month the picker reports.
                    // Picking 14 March 1985 (monthOfYear 2) therefore shows "14.03.1985" and
                    // stores "1985-03-14".
                    GregorianCalendar calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                    dateOfBirthTextView.setText(germanDateFormat.format(calendar.getTime()));
                    // no data object exists yet if loading failed; the text view is read again on save
                    if (personalData != null) {
                        personalData.date_of_birth = isoDateFormat.format(calendar.getTime());
                    }
                }
            };

            @Override
            public void onClick(View v) {
                // The stored date is "yyyy-MM-dd", and the picker takes zero-based months.
                // "1985-03-14" opens the picker at year 1985, month 2, day 14. The defaults apply
                // while no data object has been loaded or it has no date yet (a new account).
                int year = 2000, month = 1, day = 1;
                // Without a stored date, the defaults open the picker at 1 February 2000, because
                // month 1 is zero-based. The substrings expect the exact yyyy-MM-dd layout;
                // shorter or non-numeric text makes substring or parseInt throw.
                if (personalData != null && personalData.date_of_birth != null) {
                    year = Integer.parseInt(personalData.date_of_birth.substring(0, 4));
                    month = Integer.parseInt(personalData.date_of_birth.substring(5, 7))-1;
                    day = Integer.parseInt(personalData.date_of_birth.substring(8, 10));
                    Log.d("PersonalDataActivity", "day / month / year" + day + " / " + month + " / " + year);
                }
                new DatePickerDialog(PersonalDataActivity.this, onDateSetListener, year, month, day).show();
            }
        });

        placeOfBirthEditText = (EditText) findViewById(R.id.personal_data_place_of_birth_edit_text);
        nationalityEditText = (EditText) findViewById(R.id.personal_data_nationality_edit_text);
        familyStatusEditText = (EditText) findViewById(R.id.personal_data_family_status_edit_text);
        yesRadioButton = (RadioButton) findViewById(R.id.personal_data_yes_radio_button);
        yesRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yesRadioButton.setChecked(true);
                noRadioButton.setChecked(false);
            }
        });

        noRadioButton = (RadioButton) findViewById(R.id.personal_data_no_radio_button);
        noRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yesRadioButton.setChecked(false);
                noRadioButton.setChecked(true);
            }
        });

        // These are created after the listeners are attached but before the request below is
        // enqueued, so the response callback can use them. The listeners only run on later clicks.
        germanDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMAN);

        // retrieve personal data from server
        showProgress();
        // getPersonalData runs asynchronously, and Retrofit on Android delivers these callbacks on
        // the main thread, so they may update views directly.
        Utility.INSTANCE.createRestAPIObject(true).getPersonalData().enqueue(new Callback<PersonalDataObject>() {
            @Override
            public void onResponse(Call<PersonalDataObject> call, Response<PersonalDataObject> response) {
                hideProgress();
                // On a non-2xx status the views keep their layout defaults and personalData stays
                // null.
                if (response.isSuccessful()) {
                    personalData = response.body();
                    // convert date from ISO to German format
                    Date date = null;
                    try {
                        // A null date stays null. A malformed date is logged and also leaves date
                        // null, so the field shows empty text.
                        date = personalData.date_of_birth == null ? null : isoDateFormat.parse(personalData.date_of_birth);
                    } catch (ParseException e) {
                        Log.e("PersonalDataActivity", "error formatting date");
                        e.printStackTrace();
                    }
                    // update UI
                    prenameEditText.setText(personalData.prename);
                    surnameEditText.setText(personalData.surname);
                    aliasEditText.setText(personalData.stagename);
                    // Any gender other than "male", including null, checks the female button.
                    maleRadioButton.setChecked("male".equals(personalData.gender));
                    femaleRadioButton.setChecked(!"male".equals(personalData.gender));
                    dateOfBirthTextView.setText(date == null ? "" : germanDateFormat.format(date));
                    placeOfBirthEditText.setText(personalData.place_of_birth);
                    nationalityEditText.setText(personalData.nationality);
                    familyStatusEditText.setText(personalData.family_status);
                    // Exactly one of yes/no is checked, following hasChildren.
                    yesRadioButton.setChecked(personalData.hasChildren);
                    noRadioButton.setChecked(!personalData.hasChildren);
                    streetEditText.setText(personalData.address.getStreet());
                    streetNoEditText.setText(personalData.address.getStreetNo());
                    zipEditText.setText(personalData.address.getZip());
                    cityEditText.setText(personalData.address.getCity());
                    countryEditText.setText(personalData.address.getCountry());
                    phoneEditText.setText(personalData.address.getPhone());
                    faxEditText.setText(personalData.address.getFax());
                    mobileEditText.setText(personalData.address.getMobile());
                    emailEditText.setText(personalData.address.getEmail());
                    websiteEditText.setText(personalData.address.getWebsite());
                } else {
                    handleErrorResponse(response);
                }
            }

            @Override
            public void onFailure(Call<PersonalDataObject> call, Throwable t) {
                // Network or conversion failures arrive here. showLoadFailure also hides the
                // spinner.
                showLoadFailure();
                t.printStackTrace();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu.add(title) gives the item id 0, which showProgress and hideProgress look up with
        // findItem(0). The title also identifies the item in onOptionsItemSelected.
        MenuItem saveMenuItem = menu.add("Speichern");
        saveMenuItem.setIcon(2131230841).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem selectedMenuItem) {
        // The item is matched by title, so this string must stay equal to the one added in
        // onCreateOptionsMenu.
        if (selectedMenuItem.getTitle().equals("Speichern")) {
            // error(s) present
            if (prenameEditText.getText().toString().equals("")
                    || surnameEditText.getText().toString().equals("")
                    || mobileEditText.getText().toString().equals("")
                    || emailEditText.getText().toString().equals("")) {
                // show error message and abort
                overlayErrorTextView.setText(ErrorMessages.getErrorMessage(950));
                // Each validation failure returns true before anything is copied into
                // personalData, so a rejected save leaves the object as it was. Empty prename,
                // surname, mobile or email gives message 950.
                ApplicationContext.showLayoutTemporarily(overlayErrorLayout);
                return true;
            }
            // The mobile number must start with "+" or "00", then have four digits 1-9, then eight
            // or nine digits 0-9. "+4915112345678" passes: prefix "+", then "4915", then the nine
            // digits "112345678". "015112345678" fails because it lacks the prefix.
            String phoneNumber = mobileEditText.getText().toString();
            Pattern pattern = Pattern.compile("^((\\+)|(00))[1-9]{4}[0-9]{8,9}$");
            Matcher matcher = pattern.matcher(phoneNumber);
            boolean matchFound = matcher.matches();  // returns true if match is found
            if (!matchFound) {
                /* show error message */
                overlayErrorTextView.setText(ErrorMessages.getErrorMessage(951));
                ApplicationContext.showLayoutTemporarily(overlayErrorLayout);
                return true;
            }
            // email needs to be checked also
            if (!ErrorMessages.isValidEmail(emailEditText.getText().toString())) {
                /* show error message */
                overlayErrorTextView.setText(ErrorMessages.getErrorMessage(952));
                // Whether the email is valid is decided by ErrorMessages.isValidEmail; a rejected
                // address shows message 952.
                ApplicationContext.showLayoutTemporarily(overlayErrorLayout);
                return true;
            }

            // convert date from German to ISO format
            Date date = null;
            try {
                // Empty or non-matching date text throws ParseException, which leaves date null.
                date = germanDateFormat.parse(dateOfBirthTextView.getText().toString());
            } catch (ParseException e) {
                Log.e("PersonalDataActivity", "error formatting date");
                e.printStackTrace();
            }
            // personalData is null here if the load failed. A new object is created so the save
            // can still go ahead.
            if (personalData == null) {
                personalData = new PersonalDataObject();
            }
            personalData.prename = prenameEditText.getText().toString();
            personalData.surname = surnameEditText.getText().toString();
            personalData.stagename = aliasEditText.getText().toString();
            personalData.gender = (maleRadioButton.isChecked() ? "male" : "female");
            // an unparsable date leaves the stored value untouched
            if (date != null) {
                personalData.date_of_birth = isoDateFormat.format(date);
            }
            personalData.place_of_birth = placeOfBirthEditText.getText().toString();
            personalData.nationality = nationalityEditText.getText().toString();
            personalData.family_status = familyStatusEditText.getText().toString();
            personalData.hasChildren = yesRadioButton.isChecked();
            // The address object is created only when missing, so a loaded address is updated in
            // place.
            if (personalData.address == null) {
                personalData.address = new AddressDataObject();
            }
            personalData.address.setStreet(streetEditText.getText().toString());
            personalData.address.setStreetNo(streetNoEditText.getText().toString());
            personalData.address.setZip(zipEditText.getText().toString());
            personalData.address.setCity(cityEditText.getText().toString());
            personalData.address.setCountry(countryEditText.getText().toString());
            personalData.address.setPhone(phoneEditText.getText().toString());
            personalData.address.setFax(faxEditText.getText().toString());
            personalData.address.setMobile(mobileEditText.getText().toString());
            personalData.address.setEmail(emailEditText.getText().toString());
            personalData.address.setWebsite(websiteEditText.getText().toString());
            // show progress
            showProgress();
            // Both overlays stay visible until hideProgress runs. SaveResponseCallback is given
            // this activity so it can act on the result.
            overlaySaveLayout.setVisibility(View.VISIBLE);
            Utility.INSTANCE.createRestAPIObject(true).savePersonalData(personalData).enqueue(new SaveResponseCallback(this));

            return true;
        }
        // Any other menu item falls through to the default handling.
        return super.onOptionsItemSelected(selectedMenuItem);
    }

    /**
     * Hides both the spinner and the save overlay, then re-enables the save item and restores the
     * icon set in onCreateOptionsMenu. showProgress is its counterpart.
     */
    public void hideProgress() {
        progressLayout.setVisibility(RelativeLayout.GONE);
        overlaySaveLayout.setVisibility(RelativeLayout.GONE);
        if (menu != null) {
            menu.findItem(0).setEnabled(true);
            menu.findItem(0).setIcon(2131230841);
        }
    }

    /**
     * Shows only the spinner; the save path shows the save overlay separately. A disabled menu
     * item cannot be selected, so no second save can start while the item is off.
     */
    public void showProgress() {
        progressLayout.setVisibility(RelativeLayout.VISIBLE);
        if (menu != null) {
            menu.findItem(0).setEnabled(false);
            menu.findItem(0).setIcon(2131230842);
        }
    }

    /**
     * Does not touch the progress views; the load callback hides them before calling this.
     */
    public void handleErrorResponse(Response response) {
        // Only a 404 is read for an app error code. The error body is parsed as JSON, and its
        // "error" integer is shown when it lies between 901 and 999. {"error": 951} shows message
        // 951. A code of 1002 shows nothing. A body without "error" makes getInt throw
        // JSONException, which is logged.
        if (response.code() == 404) {
            try {
                JSONObject errorObj = new JSONObject(response.errorBody().string());
                int errorCode = errorObj.getInt("error");
                if ((errorCode > 900) && (errorCode < 1000)) {
                    Log.d("PersonalDataActivity", "error code: " + errorCode);
                    overlayErrorTextView.setText(ErrorMessages.getErrorMessage(errorCode));
                    ApplicationContext.showLayoutTemporarily(overlayErrorLayout);
                }
            } catch (JSONException e) {
                Log.e("PersonalDataActivity", "error parsing JSON");
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Every other unsuccessful status shows the generic message 0.
            Log.d("PersonalDataActivity", "unknown error");
            overlayErrorTextView.setText(ErrorMessages.getErrorMessage(0));
            ApplicationContext.showLayoutTemporarily(overlayErrorLayout);
        }
    }

    public void showLoadFailure() {
        // Progress is hidden first so the save item becomes usable again. Message 999 then appears
        // through the temporary error overlay.
        hideProgress();

        Log.d("", "unknown error");
        overlayErrorTextView.setText(ErrorMessages.getErrorMessage(999));
        ApplicationContext.showLayoutTemporarily(overlayErrorLayout);

    }
}
