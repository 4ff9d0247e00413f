/*
 * Saves the show-production switch state to preferences and tells the date list adapter to redraw,
 * so rows render with the new setting without the list being rebuilt.
 */
package app.main;

import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.main.SynchronMainActivity;

import app.termine.listeners.DateListFragment;

import kotlin.jvm.internal.Intrinsics;

public final class ProductionCheckListener implements CompoundButton.OnCheckedChangeListener {

  public final SynchronMainActivity activity;

  public ProductionCheckListener(SynchronMainActivity activity) {
    this.activity = activity;
  }

  public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
    Intrinsics.checkNotNullParameter(this.activity, "this$0");
    ApplicationContext.Companion.getPreferences().edit().putBoolean("show_production", checked).apply();
    DateListFragment terminlist = this.activity.contentFragment;
    // The fragment and its adapter may both be absent; in that case only the preference is saved.
    if (terminlist != null) {
      BaseAdapter dateAdapter = terminlist.getAdapter();
      if (dateAdapter != null) {
        dateAdapter.notifyDataSetChanged();
      }
    }
  }
}
