/*
 * Background check of whether the app store lists a newer version than the installed one.
 * doInBackground downloads the app's store page, pulls the version text out of the HTML with a
 * regular expression, and compares it with the installed versionName. onPostExecute then passes
 * the result to the listener on the UI thread. Any failure, including a network error or a page
 * without a version, ends as false.
 */
package app.ui;

import de.zaltano.synchron.webservice.ServerConstants;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateChecker extends AsyncTask<Void, Void, Boolean> {

    public Context context;
    public UpdateListener listener;

    public UpdateChecker(Context ctx, UpdateListener listener){
        this.context = ctx;
        this.listener = listener;
    }
    @Override
    public Boolean doInBackground(Void... aParams){
        try{
            String url = ServerConstants.storeURL() + "/store/apps/details?id=de.zaltano.synchron";
            String html = this.fetchPageHtml(url);
            // Matches softwareVersion"> up to the next '<'. From softwareVersion">  2.10.0 <, the
            // text between '>' and '<' trims to 2.10.0.
            String p = "(softwareVersion\">[^<]*<)";
            Pattern r = Pattern.compile(p );
            Matcher m = r.matcher(html);
            // With no match, only a log entry is written. m.group(0) then throws, and the catch
            // returns false.
            if(!m.find())
                Log.e("CheckForUpdate", "parsing market version 0: "+html);
            String marketVersion = m.group(0).substring(m.group(0).indexOf(">")+1, m.group(0).indexOf("<")).trim();

            PackageInfo pInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            String version           = pInfo.versionName;
            // Compares the dot-separated parts numerically, so "2.10.0" is newer than "2.9.1".
            int cmp = compareVersions(marketVersion, version);
            Log.d("CheckForUpdate", marketVersion+" > "+version+"?");
            if(cmp > 0) {
                return true;
            }else
                return false;

        }catch (Exception e){
            Log.e("CheckForUpdate", "error parsing market version");
            return false;
        }
    }

    /**
     * Each dot-separated part is cut at its first non-digit, so "3-beta" counts as 3 and "rc1" as
     * 0. Missing parts count as 0, so "1.2" equals "1.2.0". Returns 1, -1 or 0.
     */
    static int compareVersions(String a, String b){
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for(int i = 0; i < Math.max(pa.length, pb.length); i++){
            String sa = i < pa.length ? pa[i].trim().replaceAll("\\D.*", "") : "";
            String sb = i < pb.length ? pb[i].trim().replaceAll("\\D.*", "") : "";
            int x = sa.isEmpty() ? 0 : Integer.parseInt(sa);
            int y = sb.isEmpty() ? 0 : Integer.parseInt(sb);
            if(x != y)
                return x > y ? 1 : -1;
        }
        return 0;
    }

    /**
     * Joins all lines without separators. On any error it returns what was read so far, at worst
     * an empty string, and never null.
     */
    public final String fetchPageHtml(String aUrl){
        String html = "";
        BufferedReader reader = null;
        try{
            URL url = new URL(aUrl);
            URLConnection connection;
            connection = url.openConnection();
            // The request is sent with a fixed browser User-Agent header.
            connection.setRequestProperty("User-Agent",
                    "Mozilla/4.0 (compatible; MSIE 5.5; Windows NT 5.0; H010818)" );

            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            while((line=reader.readLine()) != null) {
                html+= line;
            }
        } catch (Exception e) {
            Log.d("CheckForUpdate", "error parsing market version while reading html");
        } finally {
            if(reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.d("CheckForUpdate", "error closing html reader");
                }
            }
        }
        return html;
    }
    @Override
    public void onPostExecute(Boolean needsUpdate) {
        // doInBackground only returns true or false, so the unboxing here never sees null.
        listener.onUpdateChecked(needsUpdate);
    }

    public interface UpdateListener{
        public void onUpdateChecked(boolean needsUpdate);
    }

}
