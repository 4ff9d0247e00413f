package app.pdfimport.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ui.helpers.a;
import j.j.a.Function2;

/**
 * Listener for clicking on RecyclerView item.
 */
public final class ItemClickListener implements View.OnClickListener {

	public final Function2 action;

	public final RecyclerView.z holder;

	public ItemClickListener(final Function2 action,
							 final RecyclerView.z holder) {
		this.action = action;
		this.holder = holder;
	}

	@Override
	public void onClick(final View v) {
		// holder.g_4 is read at click time, so a rebound holder passes its current value, not the
		// one from construction.
		action.invoke(a.w(action, "$event", holder, "$this_listen"),
				holder.g_4);
	}
}
