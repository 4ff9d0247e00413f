/*
 * A stateless dialog button listener that just dismisses whichever dialog was clicked; the single
 * INSTANCE, built in the static initializer, is meant for reuse.
 */
package app.termine.listeners;

import android.content.DialogInterface;

public final class DismissDialogClickListener implements DialogInterface.OnClickListener {
	public static final DismissDialogClickListener INSTANCE;
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
	static {
		DismissDialogClickListener listener = new DismissDialogClickListener();
		INSTANCE = listener;
	}
}
