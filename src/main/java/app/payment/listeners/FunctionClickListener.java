package app.payment.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ui.helpers.UiHelper;

/**
 * passes the clicked view holder to the given event
 */
public final class FunctionClickListener implements View.OnClickListener {
    public final j.j.a.a function;
    public final RecyclerView.z view;

    /**
     * The holder is kept and its fields are read on each click, not copied at construction.
     */
    public FunctionClickListener(j.j.a.a function, RecyclerView.z view) {
        this.function = function;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        j.j.a.a event = this.function;
        RecyclerView.z holder = this.view;
        // Values are taken at click time, so a holder rebound after creation passes its current
        // state.
        event.a(UiHelper.getHolderId(event, "$event", holder, "$this_listen"), holder.g_4);
    }
}
