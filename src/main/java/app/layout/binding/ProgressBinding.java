/*
 * Keeps only the third constructor argument, a RelativeLayout container; the outer layout and the
 * progress bar passed in are dropped.
 */
package app.layout.binding;

import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public final class ProgressBinding {

    public final RelativeLayout container;

    public ProgressBinding(RelativeLayout layout, ProgressBar progressBar, RelativeLayout container) {
        this.container = container;
    }
}
