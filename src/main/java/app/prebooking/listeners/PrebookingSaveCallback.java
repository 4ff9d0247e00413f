/*
 * Handles the server's reply to saving a prebooking. Either way the progress indicator is hidden
 * first. A successful response closes the editor. Every other outcome leaves the editor open and
 * briefly shows an error message in its overlay. A transport failure shows message 999. A 404
 * whose body carries an error code from 901 to 999 shows message 950. Any other non-2xx status
 * shows message 0.
 */
package app.prebooking.listeners;

import android.util.Log;

import app.util.ErrorMessages;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.prebookings.PrebookingEditActivity;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class PrebookingSaveCallback implements Callback<ResponseBody> {
    public final PrebookingEditActivity activity;

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // The progress is hidden before the error is shown, so the overlay is not covered.
        this.activity.hideProgress();
        Log.d("", "unknown error");
        // A transport failure (no HTTP response at all) always maps to message 999, whatever the
        // throwable is.
        this.activity.mOverlayErrorTextView.setText(ErrorMessages.getErrorMessage(999));
        ApplicationContext.showLayoutTemporarily(this.activity.mOverlayErrorLayout);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        this.activity.hideProgress();
        // isSuccessful() covers all 2xx codes, and finish() leaves the editor without reading the
        // body.
        if (response.isSuccessful()) {
            this.activity.finish();
        } else {
            int code = response.code();
            if (code == 404) {
                try {
                    // A 404 whose code lies outside 901..999 shows no message; one whose body
                    // can't be read or parsed shows message 0.
                    String body = response.errorBody().string();
                    // getInt throws a JSONException when "error" is missing or not a number, and
                    // that lands in the catch below.
                    int error = new JSONObject(body).getInt("error");
                    // server error codes 901..999 are shown as a single message
                    if (901 <= error && error <= 999) {
                        // All codes in the range show one message. For example, error 905 and
                        // error 999 both display message 950.
                        this.activity.mOverlayErrorTextView.setText(ErrorMessages.getErrorMessage(950));
                        ApplicationContext.showLayoutTemporarily(this.activity.mOverlayErrorLayout);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON, or that has no numeric "error" field, gets
                    // the generic message 0.
                    this.activity.mOverlayErrorTextView.setText(ErrorMessages.getErrorMessage(0));
                    ApplicationContext.showLayoutTemporarily(this.activity.mOverlayErrorLayout);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failure while reading the error body stream gets the same generic message
                    // as bad JSON.
                    this.activity.mOverlayErrorTextView.setText(ErrorMessages.getErrorMessage(0));
                    ApplicationContext.showLayoutTemporarily(this.activity.mOverlayErrorLayout);
                }
            } else {
                // Non-404 failures such as 400 or 500 all show message 0, with no look at the
                // body.
                this.activity.mOverlayErrorTextView.setText(ErrorMessages.getErrorMessage(0));
                ApplicationContext.showLayoutTemporarily(this.activity.mOverlayErrorLayout);
            }
        }
    }

    public PrebookingSaveCallback(PrebookingEditActivity activity) {
        this.activity = activity;
    }
}
