/*
 * Checks the email typed on the password-lost screen with ErrorMessages.isValidEmail. A valid
 * address shows the progress layout and asks the server to send a reset link, and
 * PasswordLostCallback handles the answer.
 */
package app.login;

import app.util.ErrorMessages;

import android.view.View;
import android.widget.EditText;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.login.PasswordLostActivity;
import de.zaltano.synchron.webservice.Utility;

import kotlin.jvm.internal.Intrinsics;

/**
 * OnClickListener for the submit button on the password lost screen
 */
public final class PasswordLostSubmitListener implements View.OnClickListener {
    public final PasswordLostActivity activity;

    public PasswordLostSubmitListener(PasswordLostActivity passwordLostActivity) {
        this.activity = passwordLostActivity;
    }

    @Override
    public final void onClick(View view) {
        PasswordLostActivity a = activity;

        if (a == null) {
            throw null;
        }

        EditText fieldForEmail = a.emailEditText;
        if (fieldForEmail != null) {
            String textForEmail = fieldForEmail.getText().toString();

            if (!ErrorMessages.isValidEmail(textForEmail)) {
                a.errorTextView.setText("KEINE G\u00dcLTIGE E-MAIL-ADRESSE");
                ApplicationContext.Companion.showLayoutTemporarily(a.errorLayout);
                // Returning here sends no request and leaves the progress layout hidden.
                return;
            }
            a.progressLayout.setVisibility(View.VISIBLE);

            Utility.INSTANCE.createRestAPIObject(true).sendPasswordResetLink(textForEmail).
                    enqueue(new PasswordLostCallback(a));
        } else {
            // An unset email field raises Kotlin's uninitialized-property error, which always
            // throws. The throw null only satisfies the compiler.
            Intrinsics.throwUninitializedPropertyAccessException("mEmailEditText");
            throw null;
        }
    }
}
