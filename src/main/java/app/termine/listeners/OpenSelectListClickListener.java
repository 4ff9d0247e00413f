/*
 * Clicking the view opens the fast-scroll list screen for a result, launched from the held
 * recording manager screen so that screen receives the selection.
 */
package app.termine.listeners;

import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.termine.regie_aufnahmeleiter.AddRecordingManagerActivity;
import de.zaltano.synchron.utils.FastScrollListActivity;

public final class OpenSelectListClickListener implements View.OnClickListener {
	/**
	 * Serves as both the intent's context and the activity that gets the list result.
	 */
	public final AddRecordingManagerActivity activity;
	
	public OpenSelectListClickListener(AddRecordingManagerActivity activity) {
		
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View it) {
		// An explicit intent, so only that list screen class is started.
		Intent intent = new Intent(this.activity, FastScrollListActivity.class);
		// List type 0 goes with request code 0. OpenCityListClickListener uses type 9 with code
		// 1, so results are distinguishable.
		intent.putExtra("de.zaltano.synchron.LIST_TYPE", 0);
		this.activity.startActivityForResult(intent, 0);
	}
}
