package app.accounting.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function2;
import ui.helpers.UiHelper;

/**
 * Forwards a click to the action with the holder's position and item view type.
 */
public final class ReportRowClickListener implements View.OnClickListener {
    public final Function2 action;
    public final RecyclerView.ViewHolder holder;

    @Override
    public final void onClick(View view) {
        final Function2 eventCallback = action;

        // The position is looked up at click time, not at bind time, so it reflects the holder's
        // current place in the list.
        eventCallback.invoke(UiHelper.getHolderId(eventCallback, "$event", this.holder, "$this_listen"), this.holder.getItemViewType());
    }

    public ReportRowClickListener(Function2 action, RecyclerView.ViewHolder holder) {
        this.action = action;
        this.holder = holder;
    }
}
