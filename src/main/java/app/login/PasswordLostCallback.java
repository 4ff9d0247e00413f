/*
 * Handles the server's answer to a password-lost request for PasswordLostActivity, driving that
 * activity's views and navigation. A successful answer clears the stored password, turns off
 * automatic login and hands over to RequestReceivedActivity. An unsuccessful answer or a transport
 * failure fills the activity's error text view and passes the error layout to
 * ApplicationContext.showLayoutTemporarily. The callback keeps no state besides the activity,
 * whose progress, error text and error layout views it reads only when the answer arrives, so the
 * activity must have built them before the request is sent.
 */
package app.login;

import app.util.ErrorMessages;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.login.PasswordLostActivity;
import de.zaltano.synchron.login.RequestReceivedActivity;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.ResponseBody;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;


/**
 * Callback for the password-lost request. Every path first hides the progress layout, then either
 * moves on to RequestReceivedActivity or shows an error layout. progressLayout, errorTextView
 * and errorLayout must already be set, or an UninitializedPropertyAccessException is thrown.
 */
public final class PasswordLostCallback implements Callback<ResponseBody> {
    /**
     * The screen this callback updates; its views are looked up when a response or failure
     * arrives, not when the callback is created.
     */
    public final PasswordLostActivity activity;

    public PasswordLostCallback(PasswordLostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        PasswordLostActivity activity = this.activity;
        RelativeLayout relativeLayout = activity.progressLayout;
        if (relativeLayout != null) {
            // The spinner is gone on every outcome, failures included.
            relativeLayout.setVisibility(View.GONE);
            // Only a 2xx status takes this branch, and its body is never read.
            if (response.isSuccessful()) {
                // The stored password is dropped and automatic login switched off before leaving,
                // so the preferences no longer hold the old password or ask for an automatic
                // login.
                SharedPreferences.Editor edit = ApplicationContext.Companion.getPreferences().edit();
                edit.remove("de.zaltano.synchron.PASSWORD");
                edit.putBoolean("de.zaltano.synchron.AUTOLOGIN", false);
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the next activity already sees both changes.
                edit.apply();
                Intent intent = new Intent(activity, RequestReceivedActivity.class);
                // false tells RequestReceivedActivity that this visit does not follow a
                // registration.
                intent.putExtra("de.zaltano.synchron.IS_REGISTRATION", false);
                this.activity.startActivity(intent);
                // Finishing removes the password-lost screen from the back stack, so Back from the
                // confirmation screen does not return to it.
                this.activity.finish();
            } else {
                // Only a 404 has its body parsed for an error code; every other unsuccessful
                // status goes to the generic message 0 in the else branch.
                if (response.code() == 404) {
                    try {
                        // An OkHttp body can be read only once, so string() is called a single
                        // time; an IOException while reading it lands in the second catch.
                        ResponseBody errorBody = response.errorBody();
                        Intrinsics.checkNotNull(errorBody);
                        String body = errorBody.string();
                        // The body must be a JSON object with an integer "error" field. Otherwise
                        // a JSONException is logged and message 0 is shown.
                        int errorCode = new JSONObject(body).getInt("error");
                        // Codes 901 to 999 are all shown with the message for 950
                        if (901 <= errorCode && errorCode <= 999) {
                            // Example: a body {"error": 923} logs "error code: 923" and shows the
                            // text for 950.
                            Log.d("PasswordLostActivity", Intrinsics.stringPlus("error code: ", Integer.valueOf(errorCode)));
                            TextView textView = activity.errorTextView;
                            if (textView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mErrorTextView");
                                throw null;
                            }
                            textView.setText(ErrorMessages.getErrorMessage(950));
                            ApplicationContext.Companion stateHolder = ApplicationContext.Companion;
                            RelativeLayout errorLayout = activity.errorLayout;
                            if (errorLayout == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mErrorLayout");
                                throw null;
                            }
                            stateHolder.showLayoutTemporarily(errorLayout);
                        }
                    } catch (JSONException e) {
                        Log.e("PasswordLostActivity", "error parsing JSON");
                        e.printStackTrace();
                        activity.errorTextView.setText(ErrorMessages.getErrorMessage(0));
                        ApplicationContext.Companion.showLayoutTemporarily(activity.errorLayout);
                    } catch (IOException e) {
                        e.printStackTrace();
                        activity.errorTextView.setText(ErrorMessages.getErrorMessage(0));
                        ApplicationContext.Companion.showLayoutTemporarily(activity.errorLayout);
                    }
                } else {
                    // Statuses other than 2xx and 404, for example 500 or 401, get message 0
                    // without their body being read.
                    Log.d("PasswordLostActivity", "unknown error");
                    TextView textView = activity.errorTextView;
                    if (textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mErrorTextView");
                        throw null;
                    }
                    textView.setText(ErrorMessages.getErrorMessage(0));
                    ApplicationContext.Companion stateHolder = ApplicationContext.Companion;
                    RelativeLayout errorLayout = activity.errorLayout;
                    if (errorLayout == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mErrorLayout");
                        throw null;
                    }
                    stateHolder.showLayoutTemporarily(errorLayout);
                }
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mProgressLayout");
            throw null;
        }
    }

    /**
     * Called when no HTTP answer is obtained at all, such as a network error; this path shows
     * message 999, which sets it apart from the 0 used for bad server answers.
     */
    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        PasswordLostActivity activity = this.activity;
        RelativeLayout relativeLayout = activity.progressLayout;
        if (relativeLayout != null) {
            relativeLayout.setVisibility(View.GONE);
            Log.d("", "unknown error");
            TextView textView = activity.errorTextView;
            if (textView != null) {
                textView.setText(ErrorMessages.getErrorMessage(999));
                ApplicationContext.Companion stateHolder = ApplicationContext.Companion;
                RelativeLayout relativeLayout2 = activity.errorLayout;
                if (relativeLayout2 != null) {
                    stateHolder.showLayoutTemporarily(relativeLayout2);
                    // The stack trace is printed only after the error is on screen, and the normal
                    // path returns here; the throws below run only when a view is unset.
                    t.printStackTrace();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mErrorLayout");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mErrorTextView");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mProgressLayout");
        throw null;
    }
}
