/*
 * Click handler that expands or collapses the activity's informationView by starting an
 * ExpandCollapseAnimation built with 300 and 1.
 */
package app.gvl;

import android.view.View;

import app.ui.ExpandCollapseAnimation;

import de.zaltano.synchron.gvl.GVLMatchingsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class GvlPanelToggleListener implements View.OnClickListener {
  public final GVLMatchingsActivity activity;

  public GvlPanelToggleListener(GVLMatchingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    GVLMatchingsActivity host = activity;
    int infoMenuId = GVLMatchingsActivity.infoMenuId;
    Intrinsics.checkNotNullParameter(host, "this$0");
    // Throws if informationView is still null when the click arrives.
    Intrinsics.checkNotNull(host.informationView);
    // only start a new animation when no animation is running
    if (host.informationView.getAnimation() == null
      || host.informationView.getAnimation().hasEnded()) {
      // Reached only when no animation is attached or the last one has ended, so clicks during a
      // running animation are ignored.
      host.informationView.startAnimation(
        new ExpandCollapseAnimation(host.informationView, 300, 1));
    }
  }
}
