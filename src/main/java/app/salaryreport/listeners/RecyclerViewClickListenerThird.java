package app.salaryreport.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ui.helpers.UiHelper;

public final class RecyclerViewClickListenerThird implements View.OnClickListener {

    public final j.j.a.a handler;
    public final RecyclerView.z holder;

    public RecyclerViewClickListenerThird(j.j.a.a handler, RecyclerView.z holder) {
        this.handler = handler;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // Same forwarding as RecyclerViewClickListener: the value from UiHelper.getHolderId and
        // holder.g_4 go to handler.
        handler.a(UiHelper.getHolderId(handler, "$event", holder, "$this_listen"), holder.g_4);
    }
}
