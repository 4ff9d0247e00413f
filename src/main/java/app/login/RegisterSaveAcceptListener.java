/*
 * Positive-button handler of the keep-data dialog built by RegisterSubmitListener. It passes the
 * captured form values to RegisterActivity.registerUser with the last flag true, then cancels the
 * dialog.
 */
package app.login;

import android.content.DialogInterface;

import de.zaltano.synchron.login.RegisterActivity;

public final class RegisterSaveAcceptListener implements DialogInterface.OnClickListener {
    public final String check;
    public final String email;
    public final String mobile;
    public final String password;
    public final String prename;
    public final String surname;
    public final RegisterActivity activity;

    public RegisterSaveAcceptListener(RegisterActivity activity, String prename, String surname, String email, String mobile, String password, String check) {
        this.activity = activity;
        this.prename = prename;
        this.surname = surname;
        this.email = email;
        this.mobile = mobile;
        this.password = password;
        this.check = check;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        RegisterActivity activity = this.activity;
        String prename = this.prename;
        String surname = this.surname;
        String email = this.email;
        String mobile = this.mobile;
        String password = this.password;
        String check = this.check;

        if (activity != null) {
            // The true flag is the only difference from RegisterSaveDeclineListener, which passes
            // false with the same values. The dialog is cancelled only after registerUser returns.
            activity.registerUser(prename, surname, email, mobile, password, check, true);
            dialogInterface.cancel();
            return;
        }

        // Reached only when no activity was given; it ends the click with a NullPointerException.
        throw null;
    }
}
