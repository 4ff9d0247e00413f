/*
 * Forwards a click on a RecyclerView row to a two-argument callback. The callback receives an id
 * obtained from UiHelper.getHolderId for the stored view holder, together with that holder's view
 * type.
 */
package app.salaryreport.listeners;

import kotlin.jvm.functions.Function2;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ui.helpers.UiHelper;

public final class EventForwardClickListener implements View.OnClickListener {
    public final Function2 handler;
    public final RecyclerView.ViewHolder holder;

    public EventForwardClickListener(Function2 handler, RecyclerView.ViewHolder holder) {
        this.handler = handler;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        Function2 event = this.handler;
        RecyclerView.ViewHolder viewHolder = this.holder;
        Object holderId = UiHelper.getHolderId(event, "$event", viewHolder, "$this_listen");
        // The view type is read at click time, not when the listener is created.
        event.invoke(holderId, viewHolder.getItemViewType());
    }
}
