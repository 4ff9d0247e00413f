/*
 * Handles the server's answer to a new-password request sent from NewPasswordActivity. Both paths
 * first hide the activity's progress layout. A 2xx response stores the new password in encrypted
 * preferences and opens the login screen. A network failure or error status sets a message from
 * ErrorMessages in the activity's error text and passes the error layout to showLayoutTemporarily.
 * The password saved is read from the activity's password field, which NewPasswordSubmitListener
 * sets before it enqueues the call.
 */
package app.login;

import app.util.ErrorMessages;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.login.LoginActivity;
import de.zaltano.synchron.login.NewPasswordActivity;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import kotlin.jvm.internal.Intrinsics;

public final class NewPasswordResponseCallback implements Callback<ResponseBody> {
    public final NewPasswordActivity activity;

    public NewPasswordResponseCallback(NewPasswordActivity activity) {
        this.activity = activity;
    }

    /**
     * Retrofit calls this when no HTTP response was obtained. The user sees the generic message
     * for code 999, and the stack trace is printed.
     */
    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(t, "t");

        RelativeLayout relativeLayout = activity.progressLayout;
        if (relativeLayout != null) {
            relativeLayout.setVisibility(View.GONE);
            Log.d("", "unknown error");

            activity.errorTextView.setText(ErrorMessages.getErrorMessage(999));

            ApplicationContext.Companion holder = ApplicationContext.Companion;
            holder.showLayoutTemporarily(activity.errorLayout);

            t.printStackTrace();
        } else {
            // A null progress layout means the activity's view property was never initialised.
            // Kotlin's helper always throws the uninitialized-property error under that name, so
            // the following throw null exists only to satisfy the compiler.
            Intrinsics.throwUninitializedPropertyAccessException("mProgressLayout");
            throw null;
        }

    }

    /**
     * Every HTTP response reaches this method, including error statuses. isSuccessful separates
     * 2xx codes from the rest.
     */
    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(response, "response");

        RelativeLayout relativeLayout = activity.progressLayout;
        if (relativeLayout != null) {
            relativeLayout.setVisibility(View.GONE);
            if (response.isSuccessful()) {
                ApplicationContext.Companion holder = ApplicationContext.Companion;
                // Stores the password the user submitted. apply writes without blocking the main
                // thread before the screen switch.
                SharedPreferences.Editor editor = holder.getEncryptedPreferences().edit();
                editor.putString("de.zaltano.synchron.PASSWORD", activity.password);
                editor.apply();

                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
                // Finishing means back from the login screen does not reopen the new-password
                // form.
                activity.finish();
            } else {
                NewPasswordActivity a = activity;
                int code = response.code();
                // Only a 404 is parsed for a server error code. Any other non-2xx status, such as
                // 500, gets message 0.
                if (code == 404) {
                    // a 404 response carries a JSON body with an "error" code
                    try {
                        ResponseBody errorBody = response.errorBody();
                        // string() consumes the error body, so the body can be read only once.
                        String body = errorBody.string();
                        int errorCode = new JSONObject(body).getInt("error");
                        // Every server code from 901 to 999 inclusive maps to the single message
                        // 950. For example, error 905 shows message 950, while a body with error
                        // 12 falls back to message 0.
                        if (901 <= errorCode && errorCode <= 999) {
                            Log.d("PasswordLostActivity", "error code: " + errorCode);
                            a.errorTextView.setText(ErrorMessages.getErrorMessage(950));
                            ApplicationContext.Companion holder = ApplicationContext.Companion;
                            holder.showLayoutTemporarily(a.errorLayout);
                        } else {
                            a.errorTextView.setText(ErrorMessages.getErrorMessage(0));
                            ApplicationContext.Companion.showLayoutTemporarily(a.errorLayout);
                        }
                    } catch (JSONException e) {
                        // Reached when the body is not JSON or lacks an integer "error" field. It
                        // is then treated like an unknown code.
                        Log.e("PasswordLostActivity", "error parsing JSON");
                        e.printStackTrace();
                        a.errorTextView.setText(ErrorMessages.getErrorMessage(0));
                        ApplicationContext.Companion.showLayoutTemporarily(a.errorLayout);
                    } catch (IOException e) {
                        // Reading the body stream failed; the user gets the same generic message
                        // as for a parse failure.
                        e.printStackTrace();
                        a.errorTextView.setText(ErrorMessages.getErrorMessage(0));
                        ApplicationContext.Companion.showLayoutTemporarily(a.errorLayout);
                    }
                } else {
                    Log.d("PasswordLostActivity", "unknown error");
                    a.errorTextView.setText(ErrorMessages.getErrorMessage(0));
                    ApplicationContext.Companion.showLayoutTemporarily(a.errorLayout);
                }
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mProgressLayout");
            throw null;
        }
    }
}
