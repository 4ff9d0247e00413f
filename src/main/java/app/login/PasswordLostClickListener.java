/*
 * Opens PasswordLostActivity from the login screen, passing the e-mail field's text as an intent
 * extra with every space removed, so " a b " becomes "ab".
 */
package app.login;

import kotlin.text.StringsKt;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import de.zaltano.synchron.login.LoginActivity;
import de.zaltano.synchron.login.PasswordLostActivity;


/**
 * Listener for click on 'password lost'; passes the entered e-mail address without spaces on.
 */
public final class PasswordLostClickListener implements View.OnClickListener {

    public final LoginActivity activity;

    public PasswordLostClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        LoginActivity loginActivity = this.activity;
        Log.d("LoginActivity", "click password lost");
        Intent intent = new Intent(loginActivity, PasswordLostActivity.class);
        // StringsKt.replace with ignoreCase false removes each plain space, including inner ones;
        // tabs and other whitespace remain.
        intent.putExtra("de.zaltano.synchron.EMAIL",
                StringsKt.replace(loginActivity.emailEditText.getText().toString(), " ", "", false));
        loginActivity.startActivity(intent);
    }
}
