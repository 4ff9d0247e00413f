/*
 * Opens registration prefilled with what the user typed on the login form. The email is tidied the
 * same way as for login, and the password is passed unchanged.
 */
package app.login

import android.content.Intent
import android.view.View
import de.zaltano.synchron.login.LoginActivity
import de.zaltano.synchron.login.RegisterActivity

class LoginRegisterClickListener(val activity: LoginActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        val intent = Intent(activity, RegisterActivity::class.java)
        val username = activity.emailEditText.text.toString().lowercase().replace(" ", "")
        val password = activity.passwordEditText.text.toString()
        intent.putExtra("de.zaltano.synchron.EMAIL", username)
        intent.putExtra("de.zaltano.synchron.PASSWORD", password)
        activity.startActivity(intent)
    }

}
