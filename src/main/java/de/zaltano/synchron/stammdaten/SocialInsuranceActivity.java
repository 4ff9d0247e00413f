/*
 * Lets the user view and edit a social insurance record. onCreate wires the form's views and click
 * listeners, then fetches the record through the REST API and fills the form from it. Pressing the
 * toolbar save item copies the form back into the same SocialInsuranceDataObject and sends it for
 * saving, and SocialInsuranceCallback handles the result. The fetched object is kept in a field
 * that both flows share, and the progress and error overlays are switched through showProgress,
 * hideProgress, handleErrorResponse and showUnknownError. The record's numeric type is translated
 * to and from the two booleans privateInsurance and obligatoryInsurance, which drive the radio
 * buttons.
 */
package de.zaltano.synchron.stammdaten;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.R;
import de.zaltano.synchron.model.SocialInsuranceDataObject;
import de.zaltano.synchron.webservice.Utility;

import androidx.appcompat.app.AppCompatActivity;
import app.util.ErrorMessages;
import app.stammdaten.SocialInsuranceCallback;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SocialInsuranceActivity extends AppCompatActivity
{
    //UI components

    //law insurance
    public RadioButton lawRadioButton;
    public RadioButton privateRadioButton;
    /**
     * Holds the compulsory or voluntary choice and is visible only while the statutory option is
     * chosen, both after loading and after each click on the law or private button.
     */
    public RadioGroup lawRadioGroup;
    public RadioButton compulsoryRadioButton;
    public RadioButton freeRadioButton;
    public EditText healthNameEditText;
    public EditText numberEditText;

    //psk
    public RadioButton yesRadioButton;
    public RadioButton noRadioButton;
    public RadioButton pskYesRadioButton;
    public RadioButton pskNoRadioButton;
    /**
     * Percentage choice that, together with pskNoEditText, is shown while pskYesRadioButton is
     * checked and hidden when the no button is clicked.
     */
    public RadioGroup pskPercentageRadioGroup;
    public RadioButton psk4pRadioButton;
    public RadioButton psk7pRadioButton;
    public EditText pskNoEditText;

    //status
    public TextView statusTextView;

    //loading indicator
    public RelativeLayout progressLayout;
    /**
     * Set in onCreateOptionsMenu and null until then, which is why showProgress and hideProgress
     * check it before touching the save item.
     */
    public Menu optionsMenu;

    //error overlay
    public RelativeLayout errorLayout;
    public TextView errorTextView;

    //layout to be shown during saving
    public RelativeLayout saveLayout;
    //container object
    public SocialInsuranceDataObject socialInsuranceData;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //connect views
        setContentView(R.layout.activity_social_insurance);
        progressLayout =  (RelativeLayout) findViewById(R.id.progress_layout);
        //error
        errorLayout = (RelativeLayout) findViewById(R.id.overlay_error_layout);
        errorTextView = (TextView) findViewById(R.id.overlay_error_text_view);
        //save
        saveLayout = (RelativeLayout) findViewById(R.id.overlay_save_layout);

        lawRadioButton = (RadioButton) findViewById(R.id.social_insurance_law_radio_button);
        // These listeners use fields such as privateRadioButton and lawRadioGroup that are
        // assigned further down. This works because clicks can only arrive after onCreate has
        // finished. Each handler sets both buttons of its pair explicitly, so one stays checked
        // and the other is cleared.
        lawRadioButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                lawRadioButton.setChecked(true);
                privateRadioButton.setChecked(false);
                lawRadioGroup.setVisibility(View.VISIBLE);
            }
        });

        privateRadioButton = (RadioButton) findViewById(R.id.social_insurance_private_radio_button);
        privateRadioButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                lawRadioButton.setChecked(false);
                privateRadioButton.setChecked(true);
                // Hiding the group leaves compulsoryRadioButton as it was. On save it has no
                // effect, because obligatoryInsurance is only taken from it when private is not
                // checked.
                lawRadioGroup.setVisibility(View.GONE);
            }
        });

        lawRadioGroup = (RadioGroup) findViewById(R.id.social_insurance_law_radio_buttons);

        compulsoryRadioButton = (RadioButton) findViewById(R.id.social_insurance_compulsorily_radio_button);
        compulsoryRadioButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                compulsoryRadioButton.setChecked(true);
                freeRadioButton.setChecked(false);
            }
        });

        freeRadioButton = (RadioButton) findViewById(R.id.social_insurance_free_radio_button);
        freeRadioButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                compulsoryRadioButton.setChecked(false);
                freeRadioButton.setChecked(true);
            }
        });

        healthNameEditText = (EditText) findViewById(R.id.social_insurance_health_name_edit_text);
        numberEditText = (EditText) findViewById(R.id.social_insurance_number_edit_text);

        yesRadioButton = (RadioButton) findViewById(R.id.social_insurance_yes_radio_button);
        noRadioButton = (RadioButton) findViewById(R.id.social_insurance_no_radio_button);

        pskYesRadioButton = (RadioButton) findViewById(R.id.social_insurance_psk_yes_radio_button);
        // The percentage group and the number field appear on yes and disappear on no. On save the
        // number is also cleared when no is checked.
        pskYesRadioButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                pskPercentageRadioGroup.setVisibility(View.VISIBLE);
                pskNoEditText.setVisibility(View.VISIBLE);
                Log.d("SocialInsuranceActivity", "MAKE VISIBLE");
            }
        });

        pskNoRadioButton = (RadioButton) findViewById(R.id.social_insurance_psk_no_radio_button);
        pskNoRadioButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                pskPercentageRadioGroup.setVisibility(View.GONE);
                pskNoEditText.setVisibility(View.GONE);
            }
        });

        pskPercentageRadioGroup = (RadioGroup) findViewById(R.id.social_insurance_psk_percentage_radio_buttons);

        psk4pRadioButton = (RadioButton) findViewById(R.id.social_insurance_psk_4p_radio_button);
        psk7pRadioButton = (RadioButton) findViewById(R.id.social_insurance_psk_7p_radio_button);
        pskNoEditText = (EditText) findViewById(R.id.social_insurance_psk_no_edit_text);

        statusTextView = (TextView) findViewById(R.id.social_insurance_status_text_view);
        statusTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //dialog logic
                AlertDialog.Builder builder = new AlertDialog.Builder(SocialInsuranceActivity.this);
                // Loaded from the same array resource that is passed to setItems, so the index
                // which maps to the text the dialog showed.
                final String[] statusTypes =  getResources().getStringArray(R.array.social_insurance_status_types);

                builder.setItems(R.array.social_insurance_status_types, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        statusTextView.setText(statusTypes[which]);
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });


        //load data

        showProgress();
        // The fetch runs asynchronously. Both outcomes clear the progress overlay: onResponse
        // through hideProgress and onFailure through showUnknownError.
        Utility.INSTANCE.createRestAPIObject(true).getSocialInsurance().enqueue(new Callback<SocialInsuranceDataObject>()
        {
            @Override
            public void onResponse(Call<SocialInsuranceDataObject> call, Response<SocialInsuranceDataObject> response)
            {
                // Progress is hidden before the status check, so the overlay goes away for both
                // successful and error responses.
                hideProgress();

                if(response.isSuccessful())
                {
                    socialInsuranceData = response.body();

                    // A successful response with no body leaves the form as the layout set it and
                    // socialInsuranceData null. A later save then builds a new object.
                    if(socialInsuranceData != null)
                    {
                        //check data type and set items accordingly
                        if(socialInsuranceData.type == 0)
                        {
                            // Types map as 0 to private, 1 to statutory compulsory, and any other
                            // value, for example 2, to statutory voluntary. This mirrors the
                            // mapping used when saving.
                            socialInsuranceData.privateInsurance = true;
                            socialInsuranceData.obligatoryInsurance = false;
                        }
                        else if(socialInsuranceData.type == 1)
                        {
                            socialInsuranceData.privateInsurance = false;
                            socialInsuranceData.obligatoryInsurance = true;
                        }
                        else
                        {
                            socialInsuranceData.privateInsurance = false;
                            socialInsuranceData.obligatoryInsurance = false;
                        }

                        // With both flags false, as for type 2, this checks law and free and shows
                        // lawRadioGroup.
                        lawRadioButton.setChecked(!socialInsuranceData.privateInsurance);
                        privateRadioButton.setChecked(socialInsuranceData.privateInsurance);
                        lawRadioGroup.setVisibility(socialInsuranceData.privateInsurance ? View.GONE : View.VISIBLE);
                        compulsoryRadioButton.setChecked(socialInsuranceData.obligatoryInsurance);
                        freeRadioButton.setChecked(!socialInsuranceData.obligatoryInsurance);
                        healthNameEditText.setText(socialInsuranceData.name);
                        numberEditText.setText(socialInsuranceData.number);
                        yesRadioButton.setChecked(socialInsuranceData.ksk);
                        noRadioButton.setChecked(!socialInsuranceData.ksk);
                        pskYesRadioButton.setChecked(socialInsuranceData.pskR);
                        pskNoRadioButton.setChecked(!socialInsuranceData.pskR);
                        psk4pRadioButton.setChecked(socialInsuranceData.percentage);
                        psk7pRadioButton.setChecked(!socialInsuranceData.percentage);
                        pskNoEditText.setText(socialInsuranceData.pskRNo);
                        //check to make visible psk percentage
                        if(pskYesRadioButton.isChecked())
                        {
                            // Only the yes case changes visibility here. When no is loaded, the
                            // PSK fields keep whatever visibility they already have.
                            pskPercentageRadioGroup.setVisibility(View.VISIBLE);
                            pskNoEditText.setVisibility(View.VISIBLE);
                            Log.d("SocialInsuranceActivity", "MAKE VISIBLE");
                        }
                        statusTextView.setText(socialInsuranceData.status);
                    }
                }
                else//not successful
                {
                    //handle error response
                    handleErrorResponse(response);
                }
            }

            // Called when no HTTP response was obtained or it could not be processed. The user
            // sees the message for code 999.
            @Override
            public void onFailure(Call<SocialInsuranceDataObject> call, Throwable t)
            {
                //show unknown error
                showUnknownError();
                t.printStackTrace();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        //add save button to top toolbar
        menu.add("Speichern").setIcon(2131230841).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        // Kept so that showProgress and hideProgress can disable and re-enable the save item. They
        // look it up with findItem(0), the id that menu.add(CharSequence) gives an item, which is
        // Menu.NONE (0).
        optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Matches by title, so this text must stay identical to the one passed to menu.add in
        // onCreateOptionsMenu.
        if (item.getTitle().equals("Speichern"))
        {
            if(socialInsuranceData == null)
            {
                // A fresh object lets the user save even when the fetch failed or returned no
                // body. Otherwise the fetched object is reused, so any of its fields not set below
                // keep their fetched values.
                socialInsuranceData = new SocialInsuranceDataObject();
            }

            socialInsuranceData.privateInsurance = privateRadioButton.isChecked();
            // Compulsory only counts for statutory insurance. With private checked this is false
            // even if compulsoryRadioButton is still checked from before.
            socialInsuranceData.obligatoryInsurance = !socialInsuranceData.privateInsurance && compulsoryRadioButton.isChecked();
            socialInsuranceData.name = healthNameEditText.getText().toString();
            socialInsuranceData.number = numberEditText.getText().toString();
            socialInsuranceData.ksk = yesRadioButton.isChecked();
            socialInsuranceData.pskR = pskYesRadioButton.isChecked();
            socialInsuranceData.pskRNo = pskNoEditText.getText().toString();
            socialInsuranceData.percentage = psk4pRadioButton.isChecked();

            //if no then clear string
            if(pskNoRadioButton.isChecked())
            {
                // Drops the PSK number when no is chosen, so a number typed before switching to no
                // is not sent.
                socialInsuranceData.pskRNo = "";
            }

            //set type
            if(socialInsuranceData.privateInsurance && !socialInsuranceData.obligatoryInsurance)
            {
                // Since obligatoryInsurance is always false when privateInsurance is true, the
                // three outcomes are private to 0, statutory compulsory to 1 and statutory
                // voluntary to 2. The loading code maps these back to the same buttons.
                socialInsuranceData.type = 0;
            }
            else if(!socialInsuranceData.privateInsurance && socialInsuranceData.obligatoryInsurance)
            {
                socialInsuranceData.type = 1;
            }
            else
            {
                socialInsuranceData.type = 2;
            }

            // Takes whatever text the view holds: the loaded status, or the item last picked in
            // the status dialog.
            socialInsuranceData.status = statusTextView.getText().toString();

            progressLayout.setVisibility(View.VISIBLE);
            saveLayout.setVisibility(View.VISIBLE);

            // Besides the overlay, showProgress disables the save item and swaps its icon once the
            // menu exists, so the item cannot be pressed again while the request is pending.
            // hideProgress re-enables it.
            showProgress();
            //show simple saving overlay
            saveLayout.setVisibility(View.VISIBLE);
            // The activity is passed to SocialInsuranceCallback, which receives the outcome of the
            // save request.
            Utility.INSTANCE.createRestAPIObject(true).saveSocialInsurance(socialInsuranceData).enqueue(new SocialInsuranceCallback(SocialInsuranceActivity.this));
            // Returning true marks the item as handled. Any other item goes to the superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only a 404 response has its error body read. The body is parsed as JSON, and its integer
     * "error" picks the message. Any other unsuccessful status shows the message for code 0.
     */
    public void handleErrorResponse(Response response)
    {
        if(response.code() == 404)
        {
            try
            {
                JSONObject json = new JSONObject(response.errorBody().string());
                int errorCode = json.getInt("error");

                //only codes between 900 and 1000 have a message
                if(errorCode > 900 && errorCode < 1000)
                {
                    // The bounds are strict, so only 901 to 999 show a message. For example, 950
                    // shows ErrorMessages.getErrorMessage(950), while 900 or 1000 shows no overlay
                    // at all.
                    Log.d("SocialInsuranceActivity", "error code: " + errorCode);
                    errorTextView.setText(ErrorMessages.getErrorMessage(errorCode));
                    ApplicationContext.showLayoutTemporarily(errorLayout);
                }
            }
            catch (JSONException e)
            {
                // Reached when the body is not JSON or has no integer "error" key. No overlay is
                // shown in that case.
                Log.e("SocialInsuranceActivity", "error parsing JSON");
                e.printStackTrace();
            }
            catch (IOException e)
            {
                // Thrown while reading the error body stream.
                e.printStackTrace();
            }
        }
        else
        {
            Log.d("SocialInsuranceActivity", "unknown error");
            errorTextView.setText(ErrorMessages.getErrorMessage(0));
            ApplicationContext.showLayoutTemporarily(errorLayout);
        }
    }

    /**
     * Hides both the loading and the saving overlay, whichever is showing, and restores the save
     * item's enabled state and icon once the menu exists.
     */
    public void hideProgress()
    {
        progressLayout.setVisibility(View.GONE);
        saveLayout.setVisibility(View.GONE);

        if(optionsMenu != null)
        {
            optionsMenu.findItem(0).setEnabled(true);
            optionsMenu.findItem(0).setIcon(2131230841);
        }
    }

    /**
     * Used for failures without a usable response. It clears progress first, then shows the
     * message for code 999, which also lies inside the range handleErrorResponse accepts.
     */
    public void showUnknownError()
    {
        hideProgress();

        Log.d("", "unknown error");

        errorTextView.setText(ErrorMessages.getErrorMessage(999));
        ApplicationContext.showLayoutTemporarily(errorLayout);
    }

    /**
     * Shows only the loading overlay; the save flow makes saveLayout visible itself. The save item
     * is disabled and given its other icon only once the menu exists, so the call from onCreate
     * changes just the overlay.
     */
    public void showProgress()
    {
        progressLayout.setVisibility(View.VISIBLE);

        if(optionsMenu != null)
        {
            optionsMenu.findItem(0).setEnabled(false);
            optionsMenu.findItem(0).setIcon(2131230842);
        }
    }
}
