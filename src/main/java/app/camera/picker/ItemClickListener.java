/*
 * Forwards a tap on a RecyclerView item to a two-argument callback, passing the holder's adapter
 * position and its item view type.
 */
package app.camera.picker;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ItemClickListener implements View.OnClickListener {
    public final Function2<Integer, Integer, Unit> event;
    public final RecyclerView.ViewHolder viewHolder;

    public ItemClickListener(Function2<Integer, Integer, Unit> event, RecyclerView.ViewHolder viewHolder) {
        this.event = event;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        Function2<Integer, Integer, Unit> event = this.event;
        // The position is read at tap time, so it follows items that have moved since binding; it
        // can be RecyclerView.NO_POSITION (-1) while the holder has no position.
        event.invoke(this.viewHolder.getAdapterPosition(), this.viewHolder.getItemViewType());
    }
}
