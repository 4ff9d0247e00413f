/*
 * Submit handler for the new-password screen. It requires both password fields to match and the
 * password to have at least eight characters, then sends a reset request and hands the answer to
 * NewPasswordResponseCallback. The username and a nonce token come from the plain preferences, and
 * a missing value is sent as an empty string. A failed check only sets the error text and passes
 * the error layout to showLayoutTemporarily.
 */
package app.login;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.login.NewPasswordActivity;
import de.zaltano.synchron.webservice.RestAPI;
import de.zaltano.synchron.webservice.Utility;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.ResponseBody;

import retrofit2.Call;

public final class NewPasswordSubmitListener implements View.OnClickListener {
    public final NewPasswordActivity activity;

    public NewPasswordSubmitListener(NewPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        NewPasswordActivity a = activity;

        if (a == null) {
            throw null;
        }

        EditText editText = a.passwordEditText;
        if (editText != null) {
            String str = editText.getText().toString();
            // Kept on the activity so NewPasswordResponseCallback can save it after a successful
            // reset.
            a.password = str;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
            throw null;
        }

        EditText editText2 = a.password2EditText;
        if (editText2 != null) {
            // The match is checked before the length. So "abc" against "abd" reports the mismatch,
            // not the short length.
            if (Intrinsics.areEqual(a.password, editText2.getText().toString())) {
                int len = a.password.length();
                // Exactly 8 characters passes and 7 fails.
                if (len >= 8) {
                    ApplicationContext.Companion holder = ApplicationContext.Companion;
                    String username = holder.getPreferences().getString("de.zaltano.synchron.USER", null);
                    String token = holder.getPreferences().getString("de.zaltano.synchron.NONCE", null);
                    Log.v("test", Intrinsics.stringPlus("username:", username));

                    // Stays visible until NewPasswordResponseCallback hides it on response or
                    // failure.
                    a.progressLayout.setVisibility(View.VISIBLE);

                    RestAPI x = Utility.INSTANCE.createRestAPIObject(true);
                    Call<ResponseBody> call;

                    // Both fields are read again here. The match check above guarantees the second
                    // field equals a.password at this point.
                    call = x.resetPasswordForUser((username != null ? username : ""), a.passwordEditText.getText().toString(),
                            a.password2EditText.getText().toString(),
                            (token != null ? token : ""));
                    call.enqueue(new NewPasswordResponseCallback(activity));
                } else {
                    a.errorTextView.setText("GIB MIND. 8 ZEICHEN EIN");
                    ApplicationContext.Companion holder = ApplicationContext.Companion;
                    holder.showLayoutTemporarily(a.errorLayout);
                }
            } else {
                a.errorTextView.setText("PASSW\u00d6RTER UNGLEICH");
                ApplicationContext.Companion.showLayoutTemporarily(a.errorLayout);
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mPassword2EditText");
            throw null;
        }
    }
}
