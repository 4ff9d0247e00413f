/*
 * Groups the views of a list screen: the root, a header binding, a progress layout, an empty-state
 * text, a RecyclerView and a nested ProgressBinding. The constructor stores each argument
 * unchanged in the field of the same position.
 */
package app.layout.binding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

public final class MainLayoutBinding {

    public final ViewGroup rootLayout;
    public final HeaderBinding summaryBinding;

    public final RelativeLayout progressLayout;
    public final TextView emptyText;
    public final RecyclerView recyclerView;
    /**
     * Gives a second progress group through loadingBinding.container, separate from
     * progressLayout.
     */
    public final ProgressBinding loadingBinding;

    public MainLayoutBinding(
        ViewGroup rootLayout,
        HeaderBinding summaryBinding,
        RelativeLayout progressLayout,
        TextView emptyText,
        RecyclerView recyclerView,
        ProgressBinding loadingBinding
    ) {
        this.rootLayout = rootLayout;
        this.summaryBinding = summaryBinding;
        this.progressLayout = progressLayout;
        this.emptyText = emptyText;
        this.recyclerView = recyclerView;
        this.loadingBinding = loadingBinding;
    }
}
