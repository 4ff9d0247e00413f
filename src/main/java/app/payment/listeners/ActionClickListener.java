/*
 * Forwards a click on a RecyclerView row to a two-argument callback. The callback gets an id from
 * UiHelper.getHolderId, which is given the callback and the held view holder, plus that holder's
 * item view type.
 */
package app.payment.listeners;

import kotlin.jvm.functions.Function2;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ui.helpers.UiHelper;

/**
 * passes the clicked view holder to the given event
 */
public final class ActionClickListener implements View.OnClickListener {
    public final Function2 function;
    public final RecyclerView.ViewHolder view;

    /**
     * Both the callback and the holder are fixed when the listener is created, so each row needs
     * its own listener instance.
     */
    public ActionClickListener(Function2 function, RecyclerView.ViewHolder view) {
        this.function = function;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        Function2 event = this.function;
        RecyclerView.ViewHolder holder = this.view;
        // The view type is read when the click happens, so a recycled holder reports its current
        // binding.
        event.invoke(UiHelper.getHolderId(event, "$event", holder, "$this_listen"), holder.getItemViewType());
    }
}
