/*
 * Handles a dialog button press by only dismissing the dialog.
 */
package app.invoice.listener;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

	/**
	 * Holds no state, so the one shared instance is reused.
	 */
	public static final DismissDialogListener INSTANCE =
			new DismissDialogListener();

	@Override
	public final void onClick(final DialogInterface dialogInterface,
							  final int i) {
		dialogInterface.dismiss();
	}
}
