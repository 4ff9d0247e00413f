/*
 * Turns the main activity's settings overlay on or off with each click; DrawerItemClickListener
 * also hides that overlay when a section is chosen, so both act on the same view.
 */
package app.main;

import android.view.View;

import de.zaltano.synchron.main.SynchronMainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class OpenMainClickListener implements View.OnClickListener {
    public final SynchronMainActivity mainActivity;

    public OpenMainClickListener(SynchronMainActivity synchronMainActivity) {
        this.mainActivity = synchronMainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SynchronMainActivity activity = this.mainActivity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.toggleSettingsOverlay();
    }
}
