/*
 * Handles the server's answer to an account registration started from RegisterActivity, and every
 * path first hides the progress overlay. A success clears the stored password, turns auto-login
 * off, opens the request-received screen flagged as a registration, and closes the registration
 * screen. A 404 carries a JSON body whose numeric "error" field picks one of two messages for the
 * temporary error overlay. Every other failure, including unreadable bodies and network errors,
 * shows the message for code 0 or code 999.
 */
package app.login;

import app.util.ErrorMessages;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.login.RegisterActivity;
import de.zaltano.synchron.login.RequestReceivedActivity;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;


/**
 * Callback for register call for account.
 */
public final class RegisterCallback implements Callback<ResponseBody> {
    public final RegisterActivity activity;

    public RegisterCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        RegisterActivity registerActivity = this.activity;
        registerActivity.progressLayout.setVisibility(View.GONE);
        if (response.isSuccessful()) {
            // The edits are written asynchronously with apply before the next screen starts: the
            // stored password is removed and auto-login is set to false.
            SharedPreferences.Editor editor = ApplicationContext.Companion.getPreferences().edit();
            editor.remove("de.zaltano.synchron.PASSWORD");
            editor.putBoolean("de.zaltano.synchron.AUTOLOGIN", false);
            editor.apply();
            Intent intent = new Intent(registerActivity, RequestReceivedActivity.class);
            intent.putExtra("de.zaltano.synchron.IS_REGISTRATION", true);
            registerActivity.startActivity(intent);
            // Calling finish removes the registration screen, so pressing back from the next
            // screen does not return to it.
            registerActivity.finish();
        } else if (response.code() == 404) {
            try {
                ResponseBody errorBody = response.errorBody();
                // Calling string() consumes the error body, so it can be read only once; a read
                // failure lands in the IOException branch.
                String body = errorBody.string();
                // For example, a 404 body of {"error": 905} falls in 901 to 999 and shows message
                // 950, while {"error": 12} shows message 0. A body without an integer error field
                // throws JSONException and also shows message 0.
                int errorCode = new JSONObject(body).getInt("error");
                if (errorCode >= 901 && errorCode <= 999) {
                    Log.d("RegisterActivity", "error code: " + errorCode);
                    registerActivity.errorTextView.setText(ErrorMessages.getErrorMessage(950));
                    ApplicationContext.showLayoutTemporarily(registerActivity.errorLayout);
                } else {
                    registerActivity.errorTextView.setText(ErrorMessages.getErrorMessage(0));
                    ApplicationContext.showLayoutTemporarily(registerActivity.errorLayout);
                }
            } catch (JSONException e) {
                Log.e("RegisterActivity", "error parsing JSON");
                e.printStackTrace();
                registerActivity.errorTextView.setText(ErrorMessages.getErrorMessage(0));
                ApplicationContext.showLayoutTemporarily(registerActivity.errorLayout);
            } catch (IOException e) {
                e.printStackTrace();
                registerActivity.errorTextView.setText(ErrorMessages.getErrorMessage(0));
                ApplicationContext.showLayoutTemporarily(registerActivity.errorLayout);
            }
        } else {
            // Any other non-success status, such as 500, shows message 0 without reading the body.
            Log.d("RegisterActivity", "unknown error");
            registerActivity.errorTextView.setText(ErrorMessages.getErrorMessage(0));
            ApplicationContext.showLayoutTemporarily(registerActivity.errorLayout);
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        RegisterActivity registerActivity = this.activity;
        registerActivity.progressLayout.setVisibility(View.GONE);
        Log.d("", "unknown error");
        // Network or conversion failures use code 999 instead of 0, as AccountStatusCallback does.
        registerActivity.errorTextView.setText(ErrorMessages.getErrorMessage(999));
        ApplicationContext.showLayoutTemporarily(registerActivity.errorLayout);
        t.printStackTrace();
    }
}
