/*
 * Loads the user's finance office and sales tax settings from the REST API, shows them in four
 * text fields and two sets of radio buttons, and saves edits when the "Speichern" menu action is
 * tapped. The server stores a single purchaseTax number, and the client turns it into one "liable"
 * flag and four rate flags. It does this in both directions: the load callback turns the number
 * into flags, and onOptionsItemSelected turns flags back into a number. Click listeners keep the
 * yes/no pair and the four rate buttons mutually exclusive, and show the rate group only while
 * "yes" is checked. The progress and error handling follow the same pattern as the bank account
 * screen, with save results going to FinanceOfficeCallback.
 */
package de.zaltano.synchron.stammdaten;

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

import app.stammdaten.FinanceOfficeCallback;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.R;
import de.zaltano.synchron.model.TaxInfoDataObject;
import de.zaltano.synchron.webservice.Utility;

import androidx.appcompat.app.AppCompatActivity;

import app.util.ErrorMessages;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Members are public because FinanceOfficeCallback, in another package, receives this activity and
 * can reach only public members.
 */
public class FinanceOfficeActivity extends AppCompatActivity {

    public EditText officeEditText;
    public EditText numberEditText;
    public EditText identEditText;
    public EditText ustIdEditText;
    public RadioButton yesRadioButton;
    public RadioButton noRadioButton;
    /**
     * Visible only while the yes button is checked, both after loading and after a click on yes or
     * no.
     */
    public RadioGroup taxRateGroup;
    public RadioButton radio7Button;
    public RadioButton radio19Button;
    public RadioButton radio5Button;
    public RadioButton radio16Button;

    /**
     * Null until onCreateOptionsMenu runs; the progress helpers skip the save item while it is
     * null.
     */
    public Menu menu;
    public RelativeLayout progressLayout;
    public RelativeLayout errorLayout;
    public TextView errorTextView;
    public RelativeLayout saveLayout;

    /**
     * The record from the last successful load, or null; the save path reuses it so that any
     * fields the form does not show are sent back unchanged.
     */
    public TaxInfoDataObject taxInfo;

    @Override
    public boolean onOptionsItemSelected( final MenuItem item ) {
        // The only item added in onCreateOptionsMenu has this title; other items go to the
        // superclass.
        if ( item.getTitle().equals( "Speichern" ) ) {
            if ( taxInfo == null ) {
                taxInfo = new TaxInfoDataObject();
            }
            taxInfo.office = officeEditText.getText().toString();
            taxInfo.number = numberEditText.getText().toString();
            taxInfo.ident = identEditText.getText().toString();
            taxInfo.ustID = ustIdEditText.getText().toString();
            // The flags are read straight from the buttons, so if none of the rate buttons is
            // checked, all four rate flags are false.
            taxInfo.purchaseTaxLiable = yesRadioButton.isChecked();
            taxInfo.purchaseTax7 = radio7Button.isChecked();
            taxInfo.purchaseTax5 = radio5Button.isChecked();
            taxInfo.purchaseTax16 = radio16Button.isChecked();
            taxInfo.purchaseTax19 = radio19Button.isChecked();
            // A "no" answer stores 0 whatever rate button is still checked. Otherwise the first
            // checked flag wins in the order 7, 5, 16, and anything else falls back to 19. For
            // example, yes with 16 checked gives 16, and yes with no rate checked gives 19.
            if ( !taxInfo.purchaseTaxLiable ) {
                taxInfo.purchaseTax = 0;
            } else {
                taxInfo.purchaseTax = taxInfo.purchaseTax7 ? 7 : taxInfo.purchaseTax5 ? 5 :
                                      taxInfo.purchaseTax16 ? 16 : 19;
            }

            showProgress();
            // showProgress does not touch saveLayout, so it is shown here; hideProgress hides it
            // when a response arrives.
            saveLayout.setVisibility( View.VISIBLE );
            Utility.INSTANCE.createRestAPIObject( true ).saveTaxInfo( taxInfo )
                    .enqueue( new FinanceOfficeCallback( this ) );
            return true;
        }
        return super.onOptionsItemSelected( item );
    }

    @Override
    public void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_finance_office );

        progressLayout = ( RelativeLayout )findViewById( R.id.progress_layout );
        errorLayout = ( RelativeLayout )findViewById( R.id.overlay_error_layout );
        errorTextView = ( TextView )findViewById( R.id.overlay_error_text_view );
        saveLayout = ( RelativeLayout )findViewById( R.id.overlay_save_layout );

        officeEditText = ( EditText )findViewById( R.id.finance_office_name_edit_text );
        numberEditText = ( EditText )findViewById( R.id.finance_office_number_edit_text );
        identEditText = ( EditText )findViewById( R.id.finance_office_ident_edit_text );
        ustIdEditText = ( EditText )findViewById( R.id.finance_office_ustid_edit_text );
        // The listeners below use fields that are assigned further down, such as noRadioButton and
        // taxRateGroup; they only run on clicks, after onCreate has assigned every field.
        yesRadioButton = (RadioButton)findViewById(R.id.finance_office_yes_radio_button);
        yesRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Each listener sets both buttons itself, so exclusivity does not depend on how
                // the layout groups the buttons.
                yesRadioButton.setChecked( true );
                noRadioButton.setChecked( false );
                taxRateGroup.setVisibility( View.VISIBLE );
            }
        });
        noRadioButton = (RadioButton)findViewById(R.id.finance_office_no_radio_button);
        noRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                yesRadioButton.setChecked( false );
                noRadioButton.setChecked( true );
                taxRateGroup.setVisibility( View.GONE );
            }
        });
        taxRateGroup = (RadioGroup)findViewById(R.id.finance_office_tax_rate_radio_buttons);
        radio7Button = (RadioButton)findViewById(R.id.finance_office_7_radio_button);
        // Each of the four rate listeners checks its own button and clears the other three, so at
        // most one rate flag can be true when saving.
        radio7Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                radio7Button.setChecked( true );
                radio19Button.setChecked( false );
                radio16Button.setChecked( false );
                radio5Button.setChecked( false );
            }
        });
        radio19Button = (RadioButton)findViewById(R.id.finance_office_19_radio_button);
        radio19Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                radio7Button.setChecked( false );
                radio19Button.setChecked( true );
                radio16Button.setChecked( false );
                radio5Button.setChecked( false );
            }
        });
        radio5Button = (RadioButton)findViewById(R.id.finance_office_5_radio_button);
        radio5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                radio7Button.setChecked( false );
                radio19Button.setChecked( false );
                radio16Button.setChecked( false );
                radio5Button.setChecked( true );
            }
        });
        radio16Button = (RadioButton)findViewById(R.id.finance_office_16_radio_button);
        radio16Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                radio7Button.setChecked( false );
                radio19Button.setChecked( false );
                radio16Button.setChecked( true );
                radio5Button.setChecked( false );
            }
        });

        // If the menu is not built yet, only the progress overlay is shown.
        showProgress();
        Utility.INSTANCE.createRestAPIObject( true ).getTaxInfo()
                .enqueue( new Callback<TaxInfoDataObject>() {
            @Override
            public void onResponse(
                    final Call<TaxInfoDataObject> call,
                    final Response<TaxInfoDataObject> response ) {
                // Runs before the success check, so the screen returns to idle whether or not the
                // response was successful.
                hideProgress();
                if ( response.isSuccessful() ) {
                    taxInfo = response.body();
                    // An empty successful body leaves every control in its layout default and
                    // taxInfo null, so a save then builds a new object.
                    if ( taxInfo != null ) {
                        // Rebuilds the flags that the save path reads, because only the
                        // purchaseTax number is used here. For 0 the record is marked not liable,
                        // but the 7 button is preselected, so switching to yes already shows a
                        // rate. Any value not listed, 19 included, maps to liable with 19 checked.
                        switch ( taxInfo.purchaseTax ) {
                            case 7 :
                                taxInfo.purchaseTaxLiable = true;
                                taxInfo.purchaseTax7 = true;
                                taxInfo.purchaseTax5 = false;
                                taxInfo.purchaseTax16 = false;
                                taxInfo.purchaseTax19 = false;
                                break;
                            case 5 :
                                taxInfo.purchaseTaxLiable = true;
                                taxInfo.purchaseTax7 = false;
                                taxInfo.purchaseTax5 = true;
                                taxInfo.purchaseTax16 = false;
                                taxInfo.purchaseTax19 = false;
                                break;
                            case 16 :
                                taxInfo.purchaseTaxLiable = true;
                                taxInfo.purchaseTax7 = false;
                                taxInfo.purchaseTax5 = false;
                                taxInfo.purchaseTax16 = true;
                                taxInfo.purchaseTax19 = false;
                                break;
                            case 0 :
                                taxInfo.purchaseTaxLiable = false;
                                taxInfo.purchaseTax7 = true;
                                taxInfo.purchaseTax5 = false;
                                taxInfo.purchaseTax16 = false;
                                taxInfo.purchaseTax19 = false;
                                break;
                            default :
                                taxInfo.purchaseTaxLiable = true;
                                taxInfo.purchaseTax7 = false;
                                taxInfo.purchaseTax5 = false;
                                taxInfo.purchaseTax16 = false;
                                taxInfo.purchaseTax19 = true;
                        }
                        officeEditText.setText( taxInfo.office );
                        numberEditText.setText( taxInfo.number );
                        identEditText.setText( taxInfo.ident );
                        ustIdEditText.setText( taxInfo.ustID );
                        // The yes and no buttons are set as a pair so that exactly one of them is
                        // checked after loading.
                        yesRadioButton.setChecked( taxInfo.purchaseTaxLiable );
                        noRadioButton.setChecked( !taxInfo.purchaseTaxLiable );
                        taxRateGroup.setVisibility(
                                taxInfo.purchaseTaxLiable ? View.VISIBLE : View.GONE );
                        radio7Button.setChecked( taxInfo.purchaseTax7 );
                        radio19Button.setChecked( taxInfo.purchaseTax19 );
                        radio5Button.setChecked( taxInfo.purchaseTax5 );
                        radio16Button.setChecked( taxInfo.purchaseTax16 );
                    }
                } else {
                    handleErrorResponse( response );
                }
            }

            @Override
            public void onFailure(
                    final Call<TaxInfoDataObject> call, final Throwable t ) {
                showFailure();
                t.printStackTrace();
            }
        } );
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Menu.add with only a title gives the item id Menu.NONE, which findItem(menu.NONE) uses
        // in the progress helpers.
        menu.add( "Speichern" ).setIcon( 2131230841 ).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW );
        this.menu = menu;
        return true;
    }

    /**
     * Only 404 bodies are parsed, as JSON with an integer "error" field. Values 901 to 999 show
     * their message, while other values and unparseable bodies show nothing. Any other status
     * shows the message for code 0.
     */
    public void handleErrorResponse( final Response response ) {
        if ( response.code() == 404 ) {
            try {
                JSONObject jsonResponse = new JSONObject( response.errorBody().string() );
                int code = jsonResponse.getInt( "error" );
                if ( code > 900 && code < 1000 ) {
                    Log.d( "FinanceOfficeActivity", "error code: " + code );
                    errorTextView.setText( ErrorMessages.getErrorMessage( code ) );
                    ApplicationContext.showLayoutTemporarily( errorLayout );
                }
            } catch( JSONException e ) {
                Log.e( "FinanceOfficeActivity", "error parsing JSON" );
                e.printStackTrace();
            } catch( IOException e ) {
                e.printStackTrace();
            }
        } else {
            Log.d( "FinanceOfficeActivity", "unknown error" );
            errorTextView.setText( ErrorMessages.getErrorMessage( 0 ) );
            ApplicationContext.showLayoutTemporarily( errorLayout );
        }
    }

    /**
     * Re-enables the save item and sets its icon back after a request finishes.
     */
    public void hideProgress() {
        progressLayout.setVisibility( View.GONE );
        saveLayout.setVisibility( View.GONE );
        if ( menu != null ) {
            menu.findItem( menu.NONE ).setEnabled( true );
            menu.findItem( menu.NONE ).setIcon( 2131230841 );
        }
    }

    /**
     * Shows the message for code 999, which is used for transport failures and not for HTTP error
     * statuses.
     */
    public void showFailure() {
        hideProgress();
        Log.d( "", "unknown error" );
        errorTextView.setText( ErrorMessages.getErrorMessage( 999 ) );
        ApplicationContext.showLayoutTemporarily( errorLayout );
    }

    /**
     * Disables the save item while a request is running, which keeps a second save from being sent
     * until hideProgress runs.
     */
    public void showProgress() {
        progressLayout.setVisibility( View.VISIBLE );
        if ( menu != null ) {
            menu.findItem( menu.NONE ).setEnabled( false );
            menu.findItem( menu.NONE).setIcon( 2131230842 );
        }
    }
}
