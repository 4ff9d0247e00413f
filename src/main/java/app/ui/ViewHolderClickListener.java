package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ui.helpers.UiHelper;

/**
 * Forwards a click on a ViewHolder's view to a two-argument handler, together with values taken
 * from that holder.
 */
public final class ViewHolderClickListener implements View.OnClickListener {
    public final j.j.a.a handler;
    public final RecyclerView.ViewHolder viewHolder;

    public ViewHolderClickListener(j.j.a.a handler, RecyclerView.ViewHolder viewHolder) {
        this.handler = handler;
        this.viewHolder = viewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        j.j.a.a handler = this.handler;
        RecyclerView.ViewHolder viewHolder = this.viewHolder;
        handler.a(UiHelper.getHolderId(handler, "$event", viewHolder, "$this_listen"), viewHolder.g_4);
    }
}
