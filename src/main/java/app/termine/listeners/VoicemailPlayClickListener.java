/*
 * Plays, pauses and resumes a stored voicemail recording through the activity's single shared
 * MediaPlayer. Each click first points the activity's progress layout and tracker at this row. A
 * click then toggles the player, releases a player loaded with another recording, or builds and
 * starts a new player from the file in the app's external files directory. MediaCompletionListener
 * and MediaInfoLogger are attached to each new player.
 */
package app.termine.listeners;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import de.zaltano.synchron.model.VoicemailDataObject;
import de.zaltano.synchron.termine.TermineEditActivity;

import java.io.File;
import java.io.IOException;

public final class VoicemailPlayClickListener implements View.OnClickListener {
    public final TermineEditActivity activity;

    public final RelativeLayout progressLayout;

    public final ImageButton playButton;

    public final VoicemailDataObject voicemail;

    /**
     * Static, so every listener instance shares it. It names the recording last loaded into the
     * activity's player. Example: tap A and A plays; tap A again and it pauses; tap B and A is
     * released and B loads.
     */
    private static String playerRecording;

    public VoicemailPlayClickListener(TermineEditActivity activity, RelativeLayout progressLayout, ImageButton playButton, VoicemailDataObject voicemail) {
        this.activity = activity;
        this.progressLayout = progressLayout;
        this.playButton = playButton;
        this.voicemail = voicemail;
    }

    @Override
    public final void onClick(View it) {
        // Each click retargets the shared progress layout and tracker, so progress updates follow
        // the most recently tapped row.
        activity.playbackProgressLayout = progressLayout;
        activity.playbackTracker = activity.new PlaybackTracker(playButton, new LayoutWidthHandler(activity));

        String recording = voicemail.getFilename();
        // A non-null player is toggled between pause and play. MediaCompletionListener nulls it
        // after playback ends, so the next click rebuilds it. A player holding another recording
        // is released so that the tapped recording is loaded.
        if (activity.player != null && !TextUtils.equals(recording, playerRecording)) {
            activity.player.release();
            activity.player = null;
        }
        if (activity.player != null) {
            boolean playing = activity.player.isPlaying();

            if (playing) {
                activity.player.pause();
                playButton.setBackgroundResource(2131230851);
            } else {
                activity.player.start();
                playButton.setBackgroundResource(2131230849);
            }
        } else {
            activity.player = new MediaPlayer();
            playerRecording = recording;
            activity.player.setOnCompletionListener(new MediaCompletionListener(activity, playButton));

            activity.player.setOnInfoListener(MediaInfoLogger.INSTANCE);

            try {
                // The file is read from getExternalFilesDir(null) joined with the recording name.
                // The empty-string prefix turns a null directory into the text "null".
                String path = "" + activity.getExternalFilesDir(null) + File.separator + recording;
                activity.player.setDataSource(path);
                activity.player.prepare();

                // The tracker thread starts only after prepare succeeds, so a failed load never
                // leaves a tracker running.
                new Thread(activity.playbackTracker).start();

                activity.player.start();
                playButton.setBackgroundResource(2131230849);
            } catch (IOException e) {
                e.printStackTrace();
                // On a failed load, the player is released and cleared so that the next click
                // tries again with a new player.
                activity.player.release();
                activity.player = null;
            }
        }
    }

}
