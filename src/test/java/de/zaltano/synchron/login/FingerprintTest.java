/*
 * Runs a fingerprint login end to end under Robolectric. DeviceKeyStore registers a security
 * provider named AndroidKeyStore, so the app's AES key generation and key lookups use keys kept in
 * the static KEYS map. The test sets the shadow fingerprint reader, the keyguard and the
 * permission before building the login screen. A first tap with a failed read must show the retry
 * dialog, and a second tap with a recognised finger must reach the main screen with the password
 * restored into the field. The provider is added at most once per JVM, and KEYS is shared by
 * Generator and Store.
 */
package de.zaltano.synchron.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.hardware.fingerprint.FingerprintManager;
import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadow.api.Shadow;

import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;
import testing.Program;

/** Fingerprint login with the stored password, as the device's fingerprint reader answers. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintTest
{

    /** The device's part: the "AndroidKeyStore" provider that Android has and a JVM lacks (AES keys kept by alias). */
    public static final class DeviceKeyStore extends Provider
    {
        /**
         * A key generated under an alias is what the key store later returns for that alias. The
         * map is static, so it survives across Provider and SPI instances within the JVM.
         */
        static final Map<String, Key> KEYS = new HashMap<>();

        public DeviceKeyStore()
        {
            // AndroidKeyStore is the name the app asks the JCA for; the other two arguments are
            // only version and description.
            super("AndroidKeyStore", "1.0", "device key store");
            // Maps the JCA service names to SPI class names. The JCA builds these classes by
            // reflection through a public no-argument constructor, which is why they are public
            // static nested classes.
            put("KeyGenerator.AES", Generator.class.getName());
            put("KeyStore.AndroidKeyStore", Store.class.getName());
        }

        public static final class Generator extends KeyGeneratorSpi
        {
            String alias;
            @Override protected void engineInit(SecureRandom random) { }
            /**
             * Only this init form records an alias. A key generated after another form is filed
             * under a null alias, and any spec that is not a KeyGenParameterSpec fails this cast.
             */
            @Override protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) { alias = ((KeyGenParameterSpec) spec).getKeystoreAlias(); }
            @Override protected void engineInit(int keysize, SecureRandom random) { }
            /**
             * Makes a 128-bit AES key from 16 random bytes and files it under the alias from init,
             * replacing any earlier key there.
             */
            @Override protected SecretKey engineGenerateKey()
            {
                byte[] raw = new byte[16];
                new SecureRandom().nextBytes(raw);
                SecretKey key = new SecretKeySpec(raw, "AES");
                KEYS.put(alias, key);
                return key;
            }
        }

        public static final class Store extends KeyStoreSpi
        {
            /**
             * Looks up by alias only: the password is ignored, and an unknown alias yields null.
             */
            @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
            /**
             * No certificates are kept, so chains, certificates and creation dates are null, and
             * the byte-array and certificate setters do nothing.
             */
            @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
            @Override public Certificate engineGetCertificate(String alias) { return null; }
            @Override public Date engineGetCreationDate(String alias) { return null; }
            @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
            @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { }
            @Override public void engineSetCertificateEntry(String alias, Certificate cert) { }
            @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
            @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
            @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
            @Override public int engineSize() { return KEYS.size(); }
            @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
            @Override public boolean engineIsCertificateEntry(String alias) { return false; }
            @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
            /**
             * Load and store do nothing, so KeyStore.load succeeds with any stream and the entries
             * live only in KEYS.
             */
            @Override public void engineStore(OutputStream stream, char[] password) { }
            @Override public void engineLoad(InputStream stream, char[] password) { }
        }
    }

    @Test
    public void fingerprintLogsInWithTheStoredPasswordOnlyWhenRecognised() throws Exception
    {
        // The guard stops a second registration when another test already added the provider;
        // addProvider puts it after the existing providers.
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(new DeviceKeyStore());
        Program.server();
        Program.register("finger@example.org", "geheim123");
        // A password login first brings the account into the app; the last assertion expects this
        // same password back after the fingerprint login.
        Program.login("finger@example.org", "geheim123", SynchronMainActivity.class);
        // Hardware, one enrolled fingerprint, a secure keyguard and the permission are all set
        // before the login screen is built, so they hold when it is created.
        ShadowFingerprintManager reader = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        reader.setIsHardwareDetected(true);
        reader.setDefaultFingerprints(1);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.USE_FINGERPRINT");

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_fingerprint_button).performClick();
        // authenticationFails answers the request the tap started, and idle runs the dialog it
        // posts.
        reader.authenticationFails();
        Program.idle();
        assertEquals("Die Authentifizierung ist fehlgeschlagen. Bitte versuche es erneut.",
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

        login.findViewById(R.id.login_fingerprint_button).performClick();
        // After a recognised finger the screen moves to the main activity, and the password field
        // holds the password from the first login.
        reader.authenticationSucceeds();
        Program.follow(login, SynchronMainActivity.class);
        assertEquals("geheim123", login.passwordEditText.getText().toString());
    }
}
