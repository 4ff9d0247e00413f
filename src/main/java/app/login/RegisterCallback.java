package app.login;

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

import shared.util.text.messages.ErrorMessages;

/**
 * Callback for register call for account.
 */
public final class RegisterCallback implements Callback<ResponseBody> {
    /**
     * Handles the registration request's response and updates the register screen.
     */
    public final RegisterActivity activity;

    public RegisterCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        RegisterActivity registerActivity = this.activity;
        registerActivity.mProgressLayout.setVisibility(View.GONE);
        // The stored password is removed and autologin is switched off before leaving. The
        // activity is finished so Back cannot return to the filled form.
        if (response.isSuccessful()) {
            SharedPreferences.Editor editor = ApplicationContext.Companion.getPreferences().edit();
            editor.remove("de.zaltano.synchron.PASSWORD");
            editor.putBoolean("de.zaltano.synchron.AUTOLOGIN", false);
            editor.apply();
            Intent intent = new Intent(registerActivity, RequestReceivedActivity.class);
            intent.putExtra("de.zaltano.synchron.IS_REGISTRATION", true);
            registerActivity.startActivity(intent);
            registerActivity.finish();
        } else if (response.code() == 404) {
            try {
                ResponseBody errorBody = response.errorBody();
                // string() consumes the body, so it can be read only once.
                String body = errorBody.string();
                int errorCode = new JSONObject(body).getInt("error");
                if (errorCode >= 901 && errorCode <= 999) {
                    Log.d("RegisterActivity", "error code: " + errorCode);
                    registerActivity.mErrorTextView.setText(ErrorMessages.getMessage(950));
                    ApplicationContext.Companion.showErrorLayout(registerActivity.mErrorLayout);
                }
            } catch (JSONException e) {
                Log.e("RegisterActivity", "error parsing JSON");
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Any other unsuccessful status shows message 0.
            Log.d("RegisterActivity", "unknown error");
            registerActivity.mErrorTextView.setText(ErrorMessages.getMessage(0));
            ApplicationContext.Companion.showErrorLayout(registerActivity.mErrorLayout);
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        RegisterActivity registerActivity = this.activity;
        registerActivity.mProgressLayout.setVisibility(View.GONE);
        Log.d("", "unknown error");
        registerActivity.mErrorTextView.setText(ErrorMessages.getMessage(999));
        ApplicationContext.Companion.showErrorLayout(registerActivity.mErrorLayout);
        t.printStackTrace();
    }
}
