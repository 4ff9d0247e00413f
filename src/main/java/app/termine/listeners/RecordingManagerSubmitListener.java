/*
 * Click handler that disables suggestionEmptyTextView and then calls saveRecordingManager without
 * picking a suggestion. The text view must be non-null, or requireNonNull throws
 * NullPointerException.
 */
package app.termine.listeners;

import android.view.View;
import android.widget.TextView;

import de.zaltano.synchron.termine.regie_aufnahmeleiter.AddRecordingManagerActivity;

import java.util.Objects;

public final class RecordingManagerSubmitListener implements View.OnClickListener {
	public final AddRecordingManagerActivity activity;
	
	public RecordingManagerSubmitListener(AddRecordingManagerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		TextView textView = this.activity.suggestionEmptyTextView;
		Objects.requireNonNull(textView);
		textView.setEnabled(false);
		this.activity.saveRecordingManager();
	}
}
