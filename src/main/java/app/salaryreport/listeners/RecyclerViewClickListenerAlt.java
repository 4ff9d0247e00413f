/*
 * Click listener that forwards each click to a two-argument handler. The first argument is an id
 * obtained from UiHelper.getHolderId, and the second is the holder's item view type.
 */
package app.salaryreport.listeners;

import kotlin.jvm.functions.Function2;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ui.helpers.UiHelper;

public final class RecyclerViewClickListenerAlt implements View.OnClickListener {

    public final Function2 handler;
    /**
     * The holder is queried at click time, so a rebound holder reports its current view type
     * rather than the one it had at construction.
     */
    public final RecyclerView.ViewHolder holder;

    public RecyclerViewClickListenerAlt(Function2 handler, RecyclerView.ViewHolder holder) {
        this.handler = handler;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // Same forwarding as RecyclerViewClickListener: the value from UiHelper.getHolderId and
        // holder.getItemViewType() go to handler.
        handler.invoke(UiHelper.getHolderId(handler, "$event", holder, "$this_listen"), holder.getItemViewType());
    }
}
