package app.termine.listeners;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * A listener that ignores the result of the media scan process
 */
public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

    /**
     * The shared instance of this class
     */
    public static final MediaScanListener instance = new MediaScanListener();

    /**
     * @param path The path of the scanned file
     * @param uri The uri of the scanned file
     */
    @Override
    public final void onScanCompleted(String path, Uri uri) {
    }
}
