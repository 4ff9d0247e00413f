/*
 * Forwards a row click to a Kotlin two-argument handler. It passes an id that UiHelper.getHolderId
 * derives for the stored view holder, plus that holder's current item view type.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function2;

import ui.helpers.UiHelper;

public final class ViewHolderClickListener implements View.OnClickListener {
    public final Function2 handler;
    public final RecyclerView.ViewHolder viewHolder;

    public ViewHolderClickListener(Function2 handler, RecyclerView.ViewHolder viewHolder) {
        this.handler = handler;
        this.viewHolder = viewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Function2 handler = this.handler;
        handler.invoke(UiHelper.getHolderId(handler, "$event", this.viewHolder, "$this_listen"), this.viewHolder.getItemViewType());
    }
}
