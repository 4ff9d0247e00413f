/*
 * Dialog button listener that reads the code typed into its EditText and the login screen's e-mail
 * field. It sends both to the server and lets ValidationResponseCallback handle the answer for the
 * login activity.
 */
package app.login;

import android.content.DialogInterface;
import android.widget.EditText;

import de.zaltano.synchron.login.LoginActivity;
import de.zaltano.synchron.webservice.Utility;

/**
 * Sends the entered validation code together with the entered e-mail address.
 */

public final class SendValidationCodeListener implements DialogInterface.OnClickListener {
    public final EditText input;
    public final LoginActivity loginActivity;

    public SendValidationCodeListener(EditText input, LoginActivity loginActivity) {
        this.input = input;
        this.loginActivity = loginActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        EditText input = this.input;
        LoginActivity loginActivity = this.loginActivity;
        String code = input.getText().toString();
        // Unlike in PasswordLostClickListener, the e-mail is sent as typed with its spaces, and
        // the code is not trimmed either.
        String email = loginActivity.emailEditText.getText().toString();
        Utility.INSTANCE.createRestAPIObject(false).sendValidationCode(email, code)
                .enqueue(new ValidationResponseCallback(loginActivity));
    }
}
