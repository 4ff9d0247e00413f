package app.salaryreport.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ui.helpers.UiHelper;

/**
 * Forwards a row click to the handler.
 */
public final class EventForwardClickListener implements View.OnClickListener {
    public final j.j.a.a handler;
    public final RecyclerView.z holder;

    public EventForwardClickListener(j.j.a.a handler, RecyclerView.z holder) {
        this.handler = handler;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        j.j.a.a event = this.handler;
        RecyclerView.z viewHolder = this.holder;
        // The id is looked up from the handler and holder at click time, not when the listener is
        // attached.
        Object holderId = UiHelper.getHolderId(event, "$event", viewHolder, "$this_listen");
        event.a(holderId, viewHolder.g_4);
    }
}
