/*
 * Dialog button that turns the automatic Sesam setting on by writing true under the
 * SESAM_AUTOMATIC key in the app's shared preferences.
 */
package app.termine.listeners;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import de.zaltano.synchron.ApplicationContext;

public final class SesamAutomaticListener implements DialogInterface.OnClickListener {

    public static final SesamAutomaticListener INSTANCE = new SesamAutomaticListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SharedPreferences prefs = ApplicationContext.getPreferences();
        SharedPreferences.Editor prefsEditor = prefs.edit();
        SharedPreferences.Editor editor = prefsEditor.putBoolean("de.zaltano.synchron.SESAM_AUTOMATIC", true);
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background. Reads right after this click therefore already see true.
        editor.apply();
    }
}
