/*
 * Handles fingerprint results for the login screen. Every callback first dismisses the prompt
 * dialog it was given. On success the saved password is read from encrypted preferences, put into
 * the password field and sent to performLogin with the tidied email. On error or failure a retry
 * alert appears instead. The two alerts differ only in the listener on their button.
 */
package app.login

import android.app.AlertDialog
import android.hardware.fingerprint.FingerprintManager
import android.util.Log
import de.zaltano.synchron.ApplicationContext
import de.zaltano.synchron.R
import de.zaltano.synchron.login.LoginActivity
import java.util.Locale

class FingerprintAuthCallback(val dialog: AlertDialog, val activity: LoginActivity) : FingerprintManager.AuthenticationCallback() {

    override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult) {
        dialog.dismiss()
        // Lowercases the email and strips its spaces, as LoginClickListener does, so both login
        // paths send the same username form.
        activity.username = activity.emailEditText.text.toString().lowercase().replace(" ", "")
        activity.password = ApplicationContext.encryptedPreferences.getString("de.zaltano.synchron.PASSWORD", "")
        // Filling the field keeps the form matching the credentials that are about to be
        // submitted.
        activity.passwordEditText.setText(activity.password)
        activity.performLogin()
    }

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        Log.i("", "error")
        dialog.dismiss()
        val alertDialog = AlertDialog.Builder(activity)
        // The title is uppercased with German locale rules.
        alertDialog.setTitle(activity.resources.getString(R.string.fingerprintAlertTitle).uppercase(Locale.GERMANY))
        alertDialog.setMessage("Die Authentifizierung ist fehlgeschlagen. Bitte versuche es erneut.")
        alertDialog.setPositiveButton(activity.resources.getString(R.string.fingerprintAlertButton), ResetAlertDismissListener.INSTANCE)
        alertDialog.create().show()
    }

    override fun onAuthenticationFailed() {
        Log.i("", "fail")
        dialog.dismiss()
        val alertDialog = AlertDialog.Builder(activity)
        alertDialog.setTitle(activity.resources.getString(R.string.fingerprintAlertTitle).uppercase(Locale.GERMANY))
        alertDialog.setMessage("Die Authentifizierung ist fehlgeschlagen. Bitte versuche es erneut.")
        alertDialog.setPositiveButton(activity.resources.getString(R.string.fingerprintAlertButton), ResetDismissListener.INSTANCE)
        alertDialog.create().show()
    }

    /**
     * Help messages only close the prompt. No alert follows.
     */
    override fun onAuthenticationHelp(helpCode: Int, helpString: CharSequence) {
        Log.i("", "help")
        dialog.dismiss()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
