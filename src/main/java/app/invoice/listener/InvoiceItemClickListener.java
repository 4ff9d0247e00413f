package app.invoice.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ui.helpers.UiHelperKt;

/**
 * Forwards a row click to the stored action, passing the id from UiHelperKt.getHolderId and
 * holder.g_4.
 */
public final class InvoiceItemClickListener implements View.OnClickListener {

    public final j.j.a.a action;
    public final RecyclerView.z holder;

    public InvoiceItemClickListener(j.j.a.a event, RecyclerView.z viewHolder) {
        this.action = event;
        this.holder = viewHolder;
    }

    @Override
    public final void onClick(View it) {
        final j.j.a.a event = action;
        final RecyclerView.z holder = this.holder;
        event.a(UiHelperKt.getHolderId(event, "$event", holder, "$this_listen"), holder.g_4);
    }
}
