package de.zaltano.synchron.utils;

import app.util.ErrorMessages;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import de.zaltano.synchron.ApplicationContext;
import retrofit2.Response;

/**
 * Base of the list screens: shows or hides their progress layout and the error overlay.
 */
public abstract class AppCompatBaseActivity extends AppCompatActivity {

    /** hide = false shows the progress layout, hide = true hides it. */
    public void setProgressVisible(boolean hide, RelativeLayout progressLayout) {
        progressLayout.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /** A 404 with a code from 901 to 999 shows that code's message, anything else the general one. */
    public void showResponseError(Response<?> response, TextView errorTextView, RelativeLayout errorLayout) {
        int code = 0;
        if (response.code() == 404) {
            try {
                int error = new JSONObject(response.errorBody().string()).getInt("error");
                if (error > 900 && error < 1000) code = error;
            } catch (Exception e) {
                Log.d(getClass().getSimpleName(), "unreadable error body", e);
            }
        }
        errorTextView.setText(ErrorMessages.getErrorMessage(code));
        ApplicationContext.showLayoutTemporarily(errorLayout);
    }
}
