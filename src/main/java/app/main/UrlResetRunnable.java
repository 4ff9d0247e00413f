/*
 * Takes a link held in a shared reference and reads its reset_token and username query values. It
 * stores both in the app preferences and then opens NewPasswordActivity in place of the startup
 * screen. Only the ObjectRef is kept, not the string, so the link is read when run() executes; the
 * creator may still set element after building this runnable.
 */
package app.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.UrlQuerySanitizer;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.login.NewPasswordActivity;
import de.zaltano.synchron.main.StartupActivity;

import java.net.URL;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class UrlResetRunnable implements Runnable {
    public final Ref.ObjectRef<String> uriString;
    public final StartupActivity startupActivity;

    public UrlResetRunnable(Ref.ObjectRef<String> uriString, StartupActivity startupActivity) {
        this.uriString = uriString;
        this.startupActivity = startupActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            Ref.ObjectRef<String> uriString = this.uriString;
            Activity activity = this.startupActivity;
            Intrinsics.checkNotNullParameter(uriString, "$uriString");
            Intrinsics.checkNotNullParameter(activity, "this$0");
            // A malformed link makes new URL throw MalformedURLException, which lands in the catch
            // below and leaves run() through sneakyThrow.
            URL url = new URL((String) uriString.element);
            String value = new UrlQuerySanitizer(url.toString()).getValue("reset_token");
            String value2 = new UrlQuerySanitizer(url.toString()).getValue("username");
            SharedPreferences.Editor edit = ApplicationContext.Companion.getPreferences().edit();
            edit.putString("de.zaltano.synchron.USER", value2);
            // The token is stored under NONCE and the user name under USER, and apply() makes both
            // visible in memory before NewPasswordActivity starts.
            edit.putString("de.zaltano.synchron.NONCE", value);
            edit.apply();
            activity.startActivity(new Intent(activity, NewPasswordActivity.class));
            activity.finish();
        } catch (Throwable thrown) {
            // The throw keyword only satisfies the compiler: sneakyThrow never returns, so a
            // checked exception can leave run() even though Runnable declares none.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable unchanged, checked ones included
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
