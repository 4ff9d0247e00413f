/*
 * Bridges a RecyclerView row click to a two-argument callback, so the adapter's handler gets the
 * row id and view type instead of the clicked View.
 */
package app.invoice.listener;

import kotlin.jvm.functions.Function2;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ui.helpers.UiHelper;

/**
 * Forwards a row click to the stored action, passing the id from UiHelperKt.getHolderId and
 * holder.getItemViewType().
 */
public final class InvoiceItemClickListener implements View.OnClickListener {

    public final Function2 action;
    /**
     * Read only when a click happens, so the id and view type reflect the holder's binding at
     * click time, not at construction.
     */
    public final RecyclerView.ViewHolder holder;

    public InvoiceItemClickListener(Function2 event, RecyclerView.ViewHolder viewHolder) {
        this.action = event;
        this.holder = viewHolder;
    }

    @Override
    public final void onClick(View it) {
        final Function2 event = action;
        event.invoke(UiHelper.getHolderId(event, "$event", this.holder, "$this_listen"), this.holder.getItemViewType());
    }
}
