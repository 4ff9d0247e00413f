package app.pdfimport.listener;

import kotlin.jvm.functions.Function2;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ui.helpers.UiHelper;

/**
 * Listener for clicking on RecyclerView item.
 */
public final class ItemClickListener implements View.OnClickListener {

	public final Function2 action;

	public final RecyclerView.ViewHolder holder;

	public ItemClickListener(final Function2 action,
							 final RecyclerView.ViewHolder holder) {
		this.action = action;
		this.holder = holder;
	}

	@Override
	public void onClick(final View v) {
		// holder.getItemViewType() is read at click time, so a rebound holder passes its current value, not the
		// one from construction.
		action.invoke(UiHelper.getHolderId(action, "$event", holder, "$this_listen"),
				holder.getItemViewType());
	}
}
