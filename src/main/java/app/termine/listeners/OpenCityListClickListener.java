/*
 * Starts the fast-scroll list screen for a result and sends it no list items, only the list type.
 */
package app.termine.listeners;

import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.termine.regie_aufnahmeleiter.AddRecordingManagerActivity;
import de.zaltano.synchron.utils.FastScrollListActivity;

public final class OpenCityListClickListener implements View.OnClickListener {
	/**
	 * Held so the chosen entry comes back to this activity's onActivityResult.
	 */
	public final AddRecordingManagerActivity activity;
	
	public OpenCityListClickListener(AddRecordingManagerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View it) {
		Intent intent = new Intent(this.activity, FastScrollListActivity.class);
		// List type 9 goes with request code 1. OpenSelectListClickListener uses type 0 with code
		// 0, so results are distinguishable.
		intent.putExtra("de.zaltano.synchron.LIST_TYPE", 9);
		this.activity.startActivityForResult(intent, 1);
	}
}
