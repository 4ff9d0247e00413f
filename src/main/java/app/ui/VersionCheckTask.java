package app.ui;

import android.os.AsyncTask;
import android.util.Log;

import de.zaltano.synchron.ApplicationContext;

import java.io.IOException;
import java.util.Iterator;

import ui.helpers.UiHelper;

/**
 * Compares currentVersion with the version shown on the app's Play Store page. The answer is
 * reported to the listener in onPostExecute.
 */
public final class VersionCheckTask extends AsyncTask {
    public final String currentVersion;
    public final VersionListener listener;

    public VersionCheckTask(String str, VersionListener callerVersionListener) {
        this.currentVersion = str;
        this.listener = callerVersionListener;
    }

    // Reads the version text next to "Aktuelle Version" on the app's Play Store page
    @Override
    public Object doInBackground(Object[] params) {
        // This stays null if the request throws IOException or no element matches. onPostExecute
        // then reports no update.
        String str = null;
        try {
            o.b.f.c connection = (o.b.f.c) f.e.a.c.a.f("https://play.google.com/store/apps/details?id="
                    + ApplicationContext.holder.getAppContext().getPackageName() + "&hl=de");
            o.b.f.c.c_2 request = (o.b.f.c.c_2) connection.a_4;
            f.e.a.c.a.O(true, "Timeout milliseconds must be 0 (infinite) or greater");
            // The timeout is 300000 ms, which is five minutes.
            request.e = 300000;
            f.e.a.c.a.Y("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6", "User agent must not be null");
            ((o.b.f.c.b) connection.a_4).f("User-Agent", "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
            f.e.a.c.a.Y("http://www.google.com", "Referrer must not be null");
            ((o.b.f.c.b) connection.a_4).f("Referer", "http://www.google.com");
            o.b.h.g_2 doc = connection.b();
            for (o.b.h.i_2 element : f.e.a.c.a.d(new o.b.j.d_2.m_2("Aktuelle Version"), doc)) {
                element.I();
                Iterator<o.b.h.i_2> iterator = element.I().iterator();
                // If several elements match, the text read last wins.
                while (iterator.hasNext()) {
                    str = iterator.next().J();
                }
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return str;
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(Object text) {
        String s = (String) text;
        super.onPostExecute(s);
        // An update is reported only when both strings are present and the store value parses
        // larger. Float.parseFloat throws NumberFormatException on text that is not numeric.
        if (!(s == null || s.length() == 0) && this.currentVersion != null && Float.parseFloat(f.e.a.c.a.i0(this.currentVersion, ".", "", false, 4)) < Float.parseFloat(f.e.a.c.a.i0(s, ".", "", false, 4))) {
            this.listener.onVersionChecked(true);
        } else {
            this.listener.onVersionChecked(false);
        }
        StringBuilder message = UiHelper.newStringBuilder("Current version ");
        message.append((Object) this.currentVersion);
        message.append("playstore version ");
        message.append((Object) s);
        Log.d("update", message.toString());
    }
}
