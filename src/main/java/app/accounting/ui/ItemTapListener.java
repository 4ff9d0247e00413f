/*
 * Row click handler that passes two things to the stored two-argument callback: the holder's id
 * from UiHelper.getHolderId and the holder's view type.
 */
package app.accounting.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function2;
import ui.helpers.UiHelper;

public final class ItemTapListener implements View.OnClickListener {
    public final Function2 action;
    public final RecyclerView.ViewHolder holder;

    @Override
    public final void onClick(View view) {
        final Function2 eventCallback = action;

        // The view type is read at click time, so it reflects how the holder is currently bound.
        eventCallback.invoke(UiHelper.getHolderId(eventCallback, "$event", this.holder, "$this_listen"), this.holder.getItemViewType());
    }

    public ItemTapListener(Function2 action, RecyclerView.ViewHolder holder) {
        this.action = action;
        this.holder = holder;
    }
}
