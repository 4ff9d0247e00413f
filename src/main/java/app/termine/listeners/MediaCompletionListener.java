/*
 * Runs when a voicemail finishes playing. It stops the player, releases and clears the activity's
 * shared player, and resets the play button's background.
 */
package app.termine.listeners;

import android.media.MediaPlayer;
import android.util.Log;
import android.widget.ImageButton;

import de.zaltano.synchron.termine.TermineEditActivity;

public final class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
    public final TermineEditActivity activity;

    public final ImageButton playButton;

    public MediaCompletionListener(TermineEditActivity activity, ImageButton playButton) {
        this.activity = activity;
        this.playButton = playButton;
    }

    @Override
    public final void onCompletion(MediaPlayer it) {
        Log.d("TermineEditActivity", "media player completion");

        it.stop();
        activity.player.release();
        // Clearing the field makes the next play click build a fresh MediaPlayer instead of
        // touching the released one.
        activity.player = null;
        playButton.setBackgroundResource(2131230851);
    }

}
