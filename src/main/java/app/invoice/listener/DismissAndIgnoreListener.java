/*
 * Handles a dialog button press by only dismissing the dialog.
 */
package app.invoice.listener;

import android.content.DialogInterface;

public final class DismissAndIgnoreListener implements DialogInterface.OnClickListener {

	/**
	 * Holds no state, so the one shared instance serves every dialog.
	 */
	public static final DismissAndIgnoreListener INSTANCE =
			new DismissAndIgnoreListener();

	@Override
	public final void onClick(final DialogInterface dialogInterface,
							  final int i) {
		dialogInterface.dismiss();
	}
}
