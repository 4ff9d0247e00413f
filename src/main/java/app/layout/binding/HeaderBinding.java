/*
 * Keeps a header's inner container and label text view. The first layout argument is not stored,
 * so container is the second argument.
 */
package app.layout.binding;

import android.widget.RelativeLayout;
import android.widget.TextView;

public final class HeaderBinding {

    public final RelativeLayout container;
    public final TextView labelText;

    public HeaderBinding(RelativeLayout layout, RelativeLayout container, TextView labelText) {
        this.container = container;
        this.labelText = labelText;
    }
}
