/*
 * Handles the fingerprint sign-in button of LoginActivity. Without the fingerprint permission, a
 * click only requests it. With the permission, it checks that a fingerprint is enrolled and that a
 * secure lock screen exists, and shows an explanatory alert if either is missing. When both hold,
 * it creates a keystore AES key that needs user authentication, initialises an AES/CBC cipher with
 * it, shows a waiting dialog and starts fingerprint authentication whose result goes to
 * FingerprintAuthCallback. The activity supplies the managers and the cancellation signal, and it
 * receives the key generator and the cipher.
 */
package app.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import de.zaltano.synchron.R;
import de.zaltano.synchron.login.LoginActivity;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Listener for click on 'sign in with fingerprint'.
 */
public final class FingerprintClickListener implements View.OnClickListener {

    /**
     * Supplies the fingerprint and keyguard managers, the cancellation signal and the key lookup,
     * and holds the generated key generator and cipher.
     */
    public final LoginActivity activity;

    public FingerprintClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        LoginActivity loginActivity = this.activity;
        // Request code 1 identifies the answer in the activity's permission result.
        if (ContextCompat.checkSelfPermission(loginActivity, "android.permission.USE_FINGERPRINT") != PackageManager.PERMISSION_GRANTED) {
            // This click does nothing more after asking for the permission.
            ActivityCompat.requestPermissions(loginActivity, new String[]{"android.permission.USE_FINGERPRINT"}, 1);
        } else {
            FingerprintManager fingerprintManager = loginActivity.fingerprintManager;
            AlertDialog.Builder builder;
            String buttonText;
            DialogInterface.OnClickListener buttonListener;
            if (fingerprintManager.hasEnrolledFingerprints()) {
                // Both checks must pass before a key is made; a missing secure lock screen falls
                // through to the alert built below.
                if (loginActivity.keyguardManager.isKeyguardSecure()) {
                    try {
                        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
                        loginActivity.keyGenerator = keyGenerator;
                        // Each successful click generates the key again under the same alias,
                        // replacing any earlier entry. The key is usable only after the user
                        // authenticates, and only with CBC and PKCS7 padding.
                        keyGenerator.init(new KeyGenParameterSpec.Builder("Synchron_Fringerprint", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes("CBC")
                                .setUserAuthenticationRequired(true).setEncryptionPaddings("PKCS7Padding").build());
                        loginActivity.keyGenerator.generateKey();
                        loginActivity.cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                        SecretKey key = loginActivity.getKeyFromKeyStore("Synchron_Fringerprint");
                        // The alias must be the one just generated.
                        loginActivity.cipher.init(Cipher.ENCRYPT_MODE, key);
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(loginActivity);
                        String title = loginActivity.getResources().getString(R.string.fingerprintAlertTitle);
                        alertBuilder.setTitle(title.toUpperCase(Locale.GERMANY));
                        alertBuilder.setMessage(loginActivity.getResources().getString(R.string.fingerprintAlertMessage));
                        AlertDialog dialog = alertBuilder.create();
                        dialog.show();
                        // The cipher is wrapped in a CryptoObject so the authentication unlocks
                        // its key. Flags 0 and a null handler leave the callbacks on the main
                        // thread. FingerprintAuthCallback receives the waiting dialog and the
                        // activity.
                        loginActivity.fingerprintManager.authenticate(new FingerprintManager.CryptoObject(loginActivity.cipher),
                                loginActivity.cancellationSignal, 0, new FingerprintAuthCallback(dialog, loginActivity), null);
                        // Returning here skips the alert code below, which only the failing checks
                        // should reach.
                        return;
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                        return;
                    } catch (NoSuchProviderException e) {
                        e.printStackTrace();
                        return;
                    } catch (InvalidKeyException e) {
                        e.printStackTrace();
                        return;
                    } catch (InvalidAlgorithmParameterException e) {
                        e.printStackTrace();
                        return;
                    } catch (NoSuchPaddingException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                // Reached only when fingerprints are enrolled but the keyguard is not secure; the
                // fixed message asks the user to set up a screen lock first.
                builder = new AlertDialog.Builder(loginActivity);
                String title = loginActivity.getResources().getString(R.string.fingerprintAlertTitle);
                builder.setTitle(title.toUpperCase(Locale.GERMANY));
                builder.setMessage("Du musst zun\u00e4chst eine Displaysperre in den Einstellungen auf deinem Ger\u00e4t einrichten.");
                buttonText = loginActivity.getResources().getString(R.string.fingerprintAlertButton);
                buttonListener = FingerprintAlertDismissListener.INSTANCE;
            } else {
                // With no enrolled fingerprint, the same alert shape carries a message about
                // enrolling a fingerprint first and uses its own dismiss listener.
                builder = new AlertDialog.Builder(loginActivity);
                String title = loginActivity.getResources().getString(R.string.fingerprintAlertTitle);
                builder.setTitle(title.toUpperCase(Locale.GERMANY));
                builder.setMessage("Du musst zun\u00e4chst mindestens einen Fingerabdruck auf deinem Ger\u00e4t einrichten.");
                buttonText = loginActivity.getResources().getString(R.string.fingerprintAlertButton);
                buttonListener = FingerprintEnrollDismissListener.INSTANCE;
            }
            // Both alert branches meet here, so the single button only dismisses the alert.
            builder.setPositiveButton(buttonText, buttonListener);
            builder.create().show();
        }
    }
}
