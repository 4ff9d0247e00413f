package app.payment.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ui.helpers.UiHelper;

/**
 * passes the clicked view holder to the given event
 */
public final class ActionClickListener implements View.OnClickListener {
    public final j.j.a.a function;
    public final RecyclerView.z view;

    /**
     * Same behaviour as FunctionClickListener; the holder is kept and read on each click.
     */
    public ActionClickListener(j.j.a.a function, RecyclerView.z view) {
        this.function = function;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        j.j.a.a event = this.function;
        RecyclerView.z holder = this.view;
        // The holder's fields are read at click time, so state set after binding is what is
        // passed.
        event.a(UiHelper.getHolderId(event, "$event", holder, "$this_listen"), holder.g_4);
    }
}
