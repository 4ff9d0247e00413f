package app.termine.listeners;

import android.view.View;

import de.zaltano.synchron.model.VoicemailDataObject;
import de.zaltano.synchron.termine.TermineEditActivity;

/**
 * A listener that shows the voicemail options dialog for the given voicemail when its {@code OnLongClick} method is triggered
 */
public final class VoicemailLongClickListener implements View.OnLongClickListener {

    public final TermineEditActivity activity;
    public final VoicemailDataObject voicemail;

    /**
     * @param activity The listening activity
     * @param voicemail The {@link VoicemailDataObject} that this listener operates on
     */
    public VoicemailLongClickListener(TermineEditActivity activity, VoicemailDataObject voicemail) {
        this.activity = activity;
        this.voicemail = voicemail;
    }

    /**
     * @param view The {@link android.view.View} that was long clicked
     */
    @Override
    public final boolean onLongClick(View view) {
        // Kind 5 marks a voicemail, as opposed to kind 6 in the photo long-click listener. The id
        // passed is the voicemail's own.
        this.activity.createItemOptionsDialog(5, this.voicemail.getVoicemailId()).show();
        // Returning true consumes the long press, so the view gets no ordinary click afterwards.
        return true;
    }
}
