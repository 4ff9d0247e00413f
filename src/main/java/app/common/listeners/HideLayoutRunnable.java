/*
 * Runnable that hides the given layout with GONE, which also frees the layout's space, unlike
 * INVISIBLE.
 */
package app.common.listeners;

import android.view.View;
import android.widget.RelativeLayout;

public final class HideLayoutRunnable implements Runnable {
    public final RelativeLayout layout;

    @Override
    public final void run() {
        layout.setVisibility(View.GONE);
    }

    public HideLayoutRunnable(RelativeLayout layout) {
        this.layout = layout;
    }
}
