/*
 * Handles clicks on the "new" radio button of a report item. The pair of boolean references is
 * shared with the "update" listener of the same item, and it tracks which of the two is on, so
 * that a second click can clear the group. The resulting button states are passed to the view
 * holder's applyAction.
 */
package app.pdfimport.listener;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import de.zaltano.synchron.buchhaltung.import_.PdfImportActivity;
import kotlin.jvm.internal.Ref.BooleanRef;

/**
 * Listener for "new" radio button in a report item.
 */
public final class RadioSelectListener implements View.OnClickListener {

	/**
	 * Shared with the matching toggle listener, so both listeners see and change the same flags.
	 */
	public final BooleanRef newChecked;

	public final RadioGroup radioGroup;

	public final BooleanRef updateChecked;

	/**
	 * Receives applyAction with the item and both button states after each click.
	 */
	public final PdfImportActivity.ReportAdapter.ReportViewHolder activity;

	public final Object item;

	public final RadioButton newRadioButton;

	public final RadioButton updateRadioButton;

	public RadioSelectListener(final BooleanRef newChecked,
							   final RadioGroup radioGroup,
							   final BooleanRef updateChecked,
							   final PdfImportActivity.ReportAdapter.ReportViewHolder activity,
							   final Object item,
							   final RadioButton newRadioButton,
							   final RadioButton updateRadioButton) {
		this.newChecked = newChecked;
		this.radioGroup = radioGroup;
		this.updateChecked = updateChecked;
		this.activity = activity;
		this.item = item;
		this.newRadioButton = newRadioButton;
		this.updateRadioButton = updateRadioButton;
	}

	@Override
	public void onClick(final View v) {
		// a second click on a checked button unchecks it
		if (newChecked.element) radioGroup.clearCheck();
		// Example: if "new" was on, clearCheck leaves both buttons unchecked, the flag becomes
		// false and applyAction gets false, false; if it was off, the click leaves "new" checked,
		// the flag becomes true and applyAction gets true, false.
		newChecked.element = !newChecked.element;
		// The two buttons are exclusive, so "new" changing always leaves "update" marked off.
		updateChecked.element = false;
		// The button states are read after any clearCheck, so they show the outcome of this click.
		activity.applyAction(item, newRadioButton.isChecked(),
				updateRadioButton.isChecked());
	}
}
