/*
 * Reads the login form and starts the login. The email is lowercased and stripped of spaces, and
 * the password is used as typed.
 */
package app.login

import android.view.View
import de.zaltano.synchron.login.LoginActivity

class LoginClickListener(val activity: LoginActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.username = activity.emailEditText.text.toString().lowercase().replace(" ", "")
        activity.password = activity.passwordEditText.text.toString()
        activity.performLogin()
    }
}
