/*
 * Blinks the record button by swapping between two backgrounds on each run. While the activity's
 * hasChanges flag is true, it reposts a fresh copy of itself every 750 ms.
 */
package app.termine.listeners;

import android.util.Log;

import de.zaltano.synchron.termine.TermineEditActivity;

public final class RecordTimerRunnable implements Runnable {
    public final TermineEditActivity activity;

    public RecordTimerRunnable(TermineEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Log.d("TermineEditActivity", "cycling call: " + activity.enabled);
        // Toggles the record button's background to make it blink
        if (activity.enabled) {
            // The activity's enabled field holds the blink phase, so it flips on every run
            // whatever its other uses.
            activity.enabled = false;
            activity.recordVoiceButton.setBackgroundResource(2131230863);
        } else {
            activity.enabled = true;
            activity.recordVoiceButton.setBackgroundResource(2131230858);
        }
        activity.recordVoiceButton.invalidate();
        // Once hasChanges is false, the chain ends after this run and the button keeps whichever
        // background this run set.
        if (activity.hasChanges == true) {
            activity.recordVoiceButton.postDelayed(new RecordTimerRunnable(activity), 750);
        }
    }

}
