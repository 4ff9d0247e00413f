package app.camera.picker;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ui.helpers.UiHelper;

public final class ItemClickListener implements View.OnClickListener {
    public final j.j.a.a event;
    public final RecyclerView.z viewHolder;

    public ItemClickListener(j.j.a.a event, RecyclerView.z viewHolder) {
        this.event = event;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        j.j.a.a event = this.event;
        RecyclerView.z viewHolder = this.viewHolder;
        // Both values are read from the holder at click time, so a rebound holder reports its
        // current data.
        event.a(UiHelper.getHolderId(event, "$event", viewHolder, "$this_listen"), viewHolder.g_4);
    }
}
