/*
 * Handles taps on the studio action button. When the activity already holds studios, the tap opens
 * the studio picker at once. Otherwise it flags the list to be shown and starts loading companies.
 */
package app.termine.listeners;

import android.view.View;

import de.zaltano.synchron.termine.TermineEditActivity;

public final class ActionButtonClickListener implements View.OnClickListener {
    public final TermineEditActivity activity;

    public ActionButtonClickListener(TermineEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        if (activity.studios != null) {
            activity.openStudioPicker();
        } else {
            activity.showStudioList = true;
            activity.loadCompanies();
        }
    }

}
