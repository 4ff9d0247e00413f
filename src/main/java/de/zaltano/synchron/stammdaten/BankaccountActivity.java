/*
 * Loads the user's bank account details from the REST API into six text fields when the screen
 * opens, and sends the edited values back when the "Speichern" menu action is tapped. Both
 * requests run asynchronously through Retrofit's enqueue. showProgress shows the progress overlay
 * and disables the save item before each request, and hideProgress restores both once a response
 * arrives. Load results are handled inline here, while save results go to BankaccountCallback,
 * which receives this activity. The bankAccount field links the two paths: a save reuses the
 * object loaded earlier, or a new one if nothing was loaded.
 */
package de.zaltano.synchron.stammdaten;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.stammdaten.BankaccountCallback;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.R;
import de.zaltano.synchron.model.BankAccountDataObject;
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
 * Fields and helpers are public because BankaccountCallback lives in another package and can reach
 * only public members of the activity it is handed.
 */
public class BankaccountActivity extends AppCompatActivity {

    public EditText bankCodeEditText;
    public EditText accountEditText;
    public EditText bankNameEditText;
    public EditText holderEditText;
    public EditText ibanEditText;
    public EditText bicEditText;

    /**
     * Set only in onCreateOptionsMenu, so it stays null until the options menu is built; the
     * progress helpers check for that.
     */
    public Menu menu;
    public RelativeLayout progressLayout;
    public RelativeLayout errorLayout;
    public TextView errorTextView;
    public RelativeLayout saveLayout;

    /**
     * Holds the record from the last successful load, or null if the load failed or returned no
     * body.
     */
    public BankAccountDataObject bankAccount;

    @Override
    public boolean onOptionsItemSelected( final MenuItem item ) {
        // onCreateOptionsMenu adds only this one titled item, so a title match identifies the save
        // action; any other item goes to the superclass.
        if ( item.getTitle().equals( "Speichern" ) ) {
            // After a failed or empty load the field is still null, so a fresh object is filled
            // entirely from the form.
            if ( bankAccount == null ) {
                bankAccount = new BankAccountDataObject();
            }
            bankAccount.blz = bankCodeEditText.getText().toString();
            bankAccount.konto = accountEditText.getText().toString();
            bankAccount.kreditinstitut = bankNameEditText.getText().toString();
            bankAccount.inhaber = holderEditText.getText().toString();
            bankAccount.iban = ibanEditText.getText().toString();
            bankAccount.bic = bicEditText.getText().toString();

            showProgress();
            // showProgress leaves saveLayout alone, so the save overlay is shown here explicitly;
            // hideProgress hides it again.
            saveLayout.setVisibility( View.VISIBLE );
            // The callback is a separate class given this activity instance, so it can only work
            // through the public overlays and helpers.
            Utility.INSTANCE.createRestAPIObject( true ).saveBankAccount( bankAccount )
                    .enqueue( new BankaccountCallback( this ) );
            return true;
        }
        return super.onOptionsItemSelected( item );
    }

    @Override
    public void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_bank_account );

        progressLayout = ( RelativeLayout )findViewById( R.id.progress_layout );
        errorLayout = ( RelativeLayout )findViewById( R.id.overlay_error_layout );
        errorTextView = ( TextView )findViewById( R.id.overlay_error_text_view );
        saveLayout = ( RelativeLayout )findViewById( R.id.overlay_save_layout );

        bankCodeEditText = ( EditText )findViewById( R.id.bankaccount_bank_code_edit_text );
        accountEditText = ( EditText )findViewById( R.id.bankaccount_account_edit_text );
        bankNameEditText = ( EditText )findViewById( R.id.bankaccount_bank_edit_text );
        holderEditText = ( EditText )findViewById( R.id.bankaccount_holder_bank_edit_text );
        ibanEditText = ( EditText )findViewById( R.id.bankaccount_iban_edit_text );
        bicEditText = ( EditText )findViewById( R.id.bankaccount_bic_edit_text );

        // If the menu is not built yet, this only shows the overlay, because showProgress skips
        // the menu while it is null.
        showProgress();
        Utility.INSTANCE.createRestAPIObject( true ).getBankaccount()
                .enqueue( new Callback<BankAccountDataObject>() {
            @Override
            public void onResponse(
                    final Call<BankAccountDataObject> call,
                    final Response<BankAccountDataObject> response ) {
                // Runs before the success check, so every response, successful or not, leaves the
                // screen idle again.
                hideProgress();
                if ( response.isSuccessful() ) {
                    bankAccount = response.body();
                    // A successful response can still carry no body; the fields then stay empty
                    // and bankAccount stays null for the save path.
                    if ( bankAccount != null ) {
                        bankCodeEditText.setText( bankAccount.blz );
                        accountEditText.setText( bankAccount.konto );
                        bankNameEditText.setText( bankAccount.kreditinstitut );
                        holderEditText.setText( bankAccount.inhaber );
                        ibanEditText.setText( bankAccount.iban );
                        bicEditText.setText( bankAccount.bic );
                    }
                } else {
                    handleErrorResponse( response );
                }
            }

            @Override
            public void onFailure(
                    final Call<BankAccountDataObject> call, final Throwable t ) {
                // Reached for transport-level failures, where no HTTP response exists; showFailure
                // also calls hideProgress.
                showFailure();
                t.printStackTrace();
            }
        } );
    }

    @Override
    public boolean onCreateOptionsMenu( final Menu menu ) {
        // Menu.add with only a title gives the item the id Menu.NONE, which is how showProgress
        // and hideProgress find it again with findItem.
        menu.add( "Speichern" ).setIcon( 2131230841 ).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW );
        this.menu = menu;
        return true;
    }

    /**
     * Only 404 responses have their body parsed, as a JSON object with an integer "error" field. A
     * value of 950 shows its message, but a value outside 901 to 999, or a body that fails to
     * parse, shows nothing. Any other status, for example 500, shows the message for code 0.
     */
    public void handleErrorResponse( final Response response ) {
        if ( response.code() == 404 ) {
            try {
                JSONObject jsonResponse = new JSONObject( response.errorBody().string() );
                int code = jsonResponse.getInt( "error" );
                if ( code > 900 && code < 1000 ) {
                    Log.d( "BankaccountActivity", "error code: " + code );
                    errorTextView.setText( ErrorMessages.getErrorMessage( code ) );
                    ApplicationContext.showLayoutTemporarily( errorLayout );
                }
            } catch( JSONException e ) {
                Log.e( "BankaccountActivity", "error parsing JSON" );
                e.printStackTrace();
            } catch( IOException e ) {
                e.printStackTrace();
            }
        } else {
            Log.d( "BankaccountActivity", "unknown error" );
            errorTextView.setText( ErrorMessages.getErrorMessage( 0 ) );
            ApplicationContext.showLayoutTemporarily( errorLayout );
        }
    }

    /**
     * Hides the save overlay as well as the progress overlay, so it closes both the load and the
     * save states.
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
     * Uses message code 999, which is separate from code 0 used for non-404 HTTP errors in
     * handleErrorResponse.
     */
    public void showFailure() {
        hideProgress();
        Log.d( "", "unknown error" );
        errorTextView.setText( ErrorMessages.getErrorMessage( 999 ) );
        ApplicationContext.showLayoutTemporarily( errorLayout );
    }

    public void showProgress() {
        progressLayout.setVisibility( View.VISIBLE );
        if ( menu != null ) {
            menu.findItem( menu.NONE ).setEnabled( false );
            menu.findItem( menu.NONE).setIcon( 2131230842 );
        }
    }
}
