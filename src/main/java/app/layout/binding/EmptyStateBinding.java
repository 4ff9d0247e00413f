/*
 * Keeps only the container and the label of an empty-state layout; the list view and link passed
 * to the constructor are dropped.
 */
package app.layout.binding;

import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class EmptyStateBinding {

    public final RelativeLayout container;
    public final TextView label;

    public EmptyStateBinding(
        RelativeLayout container,
        ListView listView,
        TextView link,
        TextView label
    ) {
        this.container = container;
        this.label = label;
    }
}
