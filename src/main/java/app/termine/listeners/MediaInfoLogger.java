/*
 * Stateless info listener, shared through one instance, that logs each MediaPlayer info code. It
 * returns false, so the event counts as not handled.
 */
package app.termine.listeners;

import android.media.MediaPlayer;
import android.util.Log;

public final class MediaInfoLogger implements MediaPlayer.OnInfoListener {
    public static final MediaInfoLogger INSTANCE = new MediaInfoLogger();

    @Override
    public final boolean onInfo(MediaPlayer mp, int what, int extra) {
        Log.d("TermineEditActivity", "media player info: " + what);
        return false;
    }

}
