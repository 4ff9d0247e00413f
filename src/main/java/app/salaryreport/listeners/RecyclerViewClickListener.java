package app.salaryreport.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ui.helpers.UiHelper;

/**
 * Forwards each click on the holder's view to handler; the clicked view itself is not passed on.
 */
public final class RecyclerViewClickListener implements View.OnClickListener {

    public final j.j.a.a handler;
    public final RecyclerView.z holder;

    public RecyclerViewClickListener(j.j.a.a handler, RecyclerView.z holder) {
        this.handler = handler;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        handler.a(UiHelper.getHolderId(handler, "$event", holder, "$this_listen"), holder.g_4);
    }
}
