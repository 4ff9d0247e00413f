/*
 * Saves the show-events-time-up switch state to preferences, then rebuilds the activity's date
 * list from its current dates so the new setting applies at once.
 */
package app.main;

import android.widget.CompoundButton;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.main.SynchronMainActivity;

import app.termine.listeners.DateListFragment;

import kotlin.jvm.internal.Intrinsics;

public final class EventsTimeUpCheckListener implements CompoundButton.OnCheckedChangeListener {

  public final SynchronMainActivity activity;

  public EventsTimeUpCheckListener(SynchronMainActivity activity) {
    this.activity = activity;
  }

  public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
    Intrinsics.checkNotNullParameter(this.activity, "this$0");
    ApplicationContext.Companion.getPreferences().edit().putBoolean("show_events_time_up", checked).apply();
    DateListFragment terminlist = this.activity.contentFragment;
    // Unlike the production switch, this path needs contentFragment to exist; checkNotNull throws
    // if the list fragment is not set yet.
    Intrinsics.checkNotNull(terminlist);
    terminlist.refreshList(terminlist.dates);
  }
}
