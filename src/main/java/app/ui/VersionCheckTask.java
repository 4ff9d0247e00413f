/*
 * Background task that loads the app's Play Store page with Jsoup and extracts the listed version.
 * It then tells the listener, on the UI thread, whether that version is newer than the installed
 * one. doInBackground returns the store version text, or null when the fetch fails or no label is
 * found. onPostExecute compares it and calls onFlag exactly once.
 */
package app.ui;

import android.os.AsyncTask;
import android.util.Log;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.webservice.ServerConstants;

import java.io.IOException;
import java.util.Iterator;


import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import ui.helpers.UiHelper;

public final class VersionCheckTask extends AsyncTask {
    public final String currentVersion;
    public final FlagCallback listener;

    public VersionCheckTask(String str, FlagCallback callerVersionListener) {
        this.currentVersion = str;
        this.listener = callerVersionListener;
    }

    // Reads the version text next to "Aktuelle Version" on the app's Play Store page
    @Override
    public Object doInBackground(Object[] params) {
        String str = null;
        try {
            // The URL asks for the German page (hl=de) so the "Aktuelle Version" label can be
            // found. The timeout is 300000 ms, which is five minutes.
            Document doc = Jsoup.connect(ServerConstants.storeURL() + "/store/apps/details?id="
                    + ApplicationContext.getContext().getPackageName() + "&hl=de")
                    .timeout(300000)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com")
                    .get();
            // str is overwritten on every pass, so it ends as the text of the last sibling of the
            // last matching element. For siblings [A, B], that is B's text.
            for (Element element : doc.getElementsContainingOwnText("Aktuelle Version")) {
                Iterator<Element> iterator = element.siblingElements().iterator();
                while (iterator.hasNext()) {
                    str = iterator.next().text();
                }
            }
        } catch (IOException exception) {
            // A failed fetch throws before the loop, leaving str null, which onPostExecute reports
            // as no update.
            exception.printStackTrace();
        }
        return str;
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(Object text) {
        String s = (String) text;
        super.onPostExecute(s);
        // An update is reported only when both strings are present and the store version is
        // newer, comparing the dot-separated parts as numbers.
        if (!(s == null || s.length() == 0) && this.currentVersion != null && UpdateChecker.compareVersions(s, this.currentVersion) > 0) {
            // A store version greater than the current one by compareVersions means an update
            // exists.
            this.listener.onFlag(true);
        } else {
            this.listener.onFlag(false);
        }
        // The log line records both values, and a missing store version appears as "null".
        StringBuilder message = UiHelper.startBuilder("Current version ");
        message.append(this.currentVersion);
        message.append("playstore version ");
        message.append(s);
        Log.d("update", message.toString());
    }
}
