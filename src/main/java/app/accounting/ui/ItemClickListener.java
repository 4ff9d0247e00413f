/*
 * Click handler for a RecyclerView row. It passes the callback an id that UiHelper.getHolderId
 * works out from the callback and the holder, together with the holder's view type.
 */
package app.accounting.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ui.helpers.UiHelper;
import kotlin.jvm.functions.Function2;

public final class ItemClickListener implements View.OnClickListener {
    public final Function2 callback;

    public final RecyclerView.ViewHolder holder;

    public ItemClickListener(Function2 callback, RecyclerView.ViewHolder holder) {
        this.callback = callback;
        this.holder = holder;
    }

    @Override
    public  final void onClick(final View view) {
        Function2 callback = this.callback;
        RecyclerView.ViewHolder holder = this.holder;
        // The view type is read at click time, so it matches the holder's current binding rather
        // than its binding when the listener was created.
        callback.invoke(UiHelper.getHolderId(callback, "$event", holder, "$this_listen"), holder.getItemViewType());
    }


}
