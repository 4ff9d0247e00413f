package app.termine.listeners;

import android.content.DialogInterface;

import de.zaltano.synchron.ApplicationContext;

/** No in the SESAM automatic question: later companies are asked for again. */
public final class SesamAutomaticOffListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ApplicationContext.getPreferences().edit().putBoolean("de.zaltano.synchron.SESAM_AUTOMATIC", false).apply();
    }
}
