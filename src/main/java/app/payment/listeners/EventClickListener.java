package app.payment.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ui.helpers.UiHelper;

/**
 * passes the clicked view holder to the given event
 */
public final class EventClickListener implements View.OnClickListener {
    public final j.j.a.a function;
    public final RecyclerView.z view;

    /**
     * Same behaviour as FunctionClickListener and ActionClickListener.
     */
    public EventClickListener(j.j.a.a function, RecyclerView.z view) {
        this.function = function;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        j.j.a.a event = this.function;
        RecyclerView.z holder = this.view;
        // The holder is read when clicked, so values rebound since creation are the ones passed.
        event.a(UiHelper.getHolderId(event, "$event", holder, "$this_listen"), holder.g_4);
    }
}
