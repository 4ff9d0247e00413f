/*
 * Validates the registration form and, when every field passes, asks in a dialog whether to keep
 * the entered data. The dialog's buttons route to RegisterSaveAcceptListener or
 * RegisterSaveDeclineListener. The seven fields are read first. The checks then run in a fixed
 * order: first name, surname, email, mobile pattern, password match, password length of at least
 * eight, then the check field. The first failing check sets its message and falls through to the
 * shared error display at the end. Only the dialog path returns early, so the error layout is
 * shown exactly when a check failed.
 */
package app.login;

import app.util.ErrorMessages;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.R;
import de.zaltano.synchron.login.RegisterActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * OnClickListener for the submit button on the register screen
 */
public final class RegisterSubmitListener implements View.OnClickListener {
    public final RegisterActivity activity;

    public RegisterSubmitListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        RegisterActivity a = activity;

        if (a == null) {
            throw null;
        }

        // Any unset field raises Kotlin's uninitialized-property error, which always throws. So
        // the click aborts before any check runs or any message is shown.
        EditText fieldForPrename = a.prename;
        if (fieldForPrename == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPrenameEditText");
            throw null;
        }

        String sequenceForPrename = fieldForPrename.getText().toString();
        EditText fieldForSurname = a.surname;
        if (fieldForSurname == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSurnameEditText");
            throw null;
        }

        String sequenceForSurname = fieldForSurname.getText().toString();
        EditText fieldForEmail = a.email;
        if (fieldForEmail == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mEmailEditText");
            throw null;
        }

        String sequenceForEmail = fieldForEmail.getText().toString();
        EditText fieldForMobile = a.mobile;
        if (fieldForMobile == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mMobileEditText");
            throw null;
        }

        String sequenceForMobile = fieldForMobile.getText().toString();
        EditText fieldForPassword = a.password;
        if (fieldForPassword == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPasswordEditText");
            throw null;
        }

        String sequenceForPassword = fieldForPassword.getText().toString();
        EditText fieldForRepeatedPassword = a.password2;
        if (fieldForRepeatedPassword == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPassword2EditText");
            throw null;
        }

        String sequenceForRepeatedPassword = fieldForRepeatedPassword.getText().toString();
        EditText fieldForCheck = a.check;
        if (fieldForCheck == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCheckEditText");
            throw null;
        }

        String sequenceForCheck = fieldForCheck.getText().toString();
        // Assigned only at the end, after one of the branches below has set the error text.
        ApplicationContext.Companion holder;

        // Only an exactly empty string fails this check; a first name of spaces passes.
        if (sequenceForPrename.equals("")) {
            a.errorTextView.setText("KEIN VORNAME ANGEGEBEN");
        } else {
            if (sequenceForSurname.equals("")) {
                a.errorTextView.setText("KEIN NACHNAME ANGEGEBEN");
            } else {
                if (ErrorMessages.isValidEmail(sequenceForEmail)) {
                    // The number needs "+" or "00", then four digits from 1 to 9, then eight or
                    // nine digits from 0 to 9. For example, "+491701234567" passes (4917 followed
                    // by 01234567). "+49012345678" fails because 4901 contains a 0.
                    Pattern p = Pattern.compile("^((\\+)|(00))[1-9]{4}[0-9]{8,9}$");
                    Matcher m = p.matcher(sequenceForMobile);
                    if (m.matches()) {
                        if (sequenceForPassword.equals(sequenceForRepeatedPassword)) {
                            int len = sequenceForPassword.length();
                            // Exactly 8 characters passes and 7 fails. The length is checked only
                            // after the two passwords matched.
                            if (len >= 8) {
                                // The check field is validated last, so its message appears only
                                // when all other fields are valid.
                                if (sequenceForCheck.equals("")) {
                                    a.errorTextView.setText("KEIN BRANCHENZUGEHÖRIKEITSCHECK ANGEGEBEN");
                                } else {
                                    Resources resources = a.getResources();
                                    String alertTitle = resources.getString(R.string.register_alert_title);
                                    String alertMessage = resources.getString(R.string.register_alert_keep_data_message);
                                    String alertConfirm = resources.getString(R.string.register_alert_ok);
                                    String alertDecline = resources.getString(R.string.register_alert_cancel);
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(a);

                                    // The null branch only ends the click with a
                                    // NullPointerException; no dialog is shown.
                                    if (alertTitle != null) {
                                        // Locale.GERMANY fixes the casing rules, so the title does
                                        // not depend on the device locale.
                                        String alertFinalTitle = alertTitle.toUpperCase(Locale.GERMANY);

                                        alertDialog.setTitle(alertFinalTitle);
                                        alertDialog.setMessage(alertMessage);
                                        // Both buttons receive the same captured values and differ
                                        // only in the keep-data flag their listener passes to
                                        // registerUser.
                                        alertDialog.setPositiveButton(alertConfirm, new RegisterSaveAcceptListener(a,
                                                sequenceForPrename, sequenceForSurname, sequenceForEmail, sequenceForMobile, sequenceForPassword, sequenceForCheck));
                                        alertDialog.setNegativeButton(alertDecline, new RegisterSaveDeclineListener(a,
                                                sequenceForPrename, sequenceForSurname, sequenceForEmail, sequenceForMobile, sequenceForPassword, sequenceForCheck));
                                        // Cancelling the dialog with the back key calls neither
                                        // button listener, so nothing is registered.
                                        alertDialog.setCancelable(true);
                                        alertDialog.create().show();

                                        // Returning skips the error display below, which every
                                        // failing check relies on.
                                        return;
                                    } else {
                                        throw null;
                                    }
                                }
                            } else {
                                a.errorTextView.setText("GIB MIND. 8 ZEICHEN EIN");
                            }
                        } else {
                            a.errorTextView.setText("PASSWÖRTER UNGLEICH");
                        }
                    } else {
                        a.errorTextView.setText("KEINE GÜLTIGE MOBIL-NUMMER");
                    }
                } else {
                    a.errorTextView.setText("KEINE GÜLTIGE E-MAIL-ADRESSE");
                }
            }
        }
        // Every failed check reaches this point with its message already set in errorTextView.
        holder = ApplicationContext.Companion;
        holder.showLayoutTemporarily(a.errorLayout);
    }
}
