/*
 * Click listener that calls a two-argument handler with an id and a view type. The id comes from
 * UiHelper.getHolderId, which derives it from the handler and the view holder. The view type is
 * the holder's current item view type.
 */
package app.salaryreport.listeners;

import kotlin.jvm.functions.Function2;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ui.helpers.UiHelper;

public final class RecyclerViewClickListener implements View.OnClickListener {

    public final Function2 handler;
    public final RecyclerView.ViewHolder holder;

    public RecyclerViewClickListener(Function2 handler, RecyclerView.ViewHolder holder) {
        this.handler = handler;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        handler.invoke(UiHelper.getHolderId(handler, "$event", holder, "$this_listen"), holder.getItemViewType());
    }
}
