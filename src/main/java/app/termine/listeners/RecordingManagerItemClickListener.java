/*
 * Handles a tap in AddRecordingManagerActivity's suggestion list. The suggestion at the tapped
 * position becomes the activity's recordingManager, the overlay is hidden and saveRecordingManager
 * runs. Both suggestions and the overlay must be non-null, or requireNonNull throws
 * NullPointerException.
 */
package app.termine.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import de.zaltano.synchron.model.RecordingManagerDataObject;
import de.zaltano.synchron.termine.regie_aufnahmeleiter.AddRecordingManagerActivity;

import java.util.ArrayList;
import java.util.Objects;

public final class RecordingManagerItemClickListener implements AdapterView.OnItemClickListener {
	public final AddRecordingManagerActivity activity;
	
	public RecordingManagerItemClickListener(AddRecordingManagerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		ArrayList<RecordingManagerDataObject> list = this.activity.suggestions;
		Objects.requireNonNull(list);
		// The position is used directly as the index, so tapping the third row (position 2) picks
		// suggestions.get(2).
		this.activity.recordingManager = list.get(position);
		RelativeLayout layout = this.activity.suggestionOverlayLayout;
		Objects.requireNonNull(layout);
		// The overlay is hidden before the chosen manager is saved.
		layout.setVisibility(View.GONE);
		this.activity.saveRecordingManager();
	}
}
