/*
 * Shared, stateless dialog button handler that dismisses its dialog, whichever button triggered
 * it.
 */
package app.pdf.dialogs;

import android.content.DialogInterface;

public final class PdfDismissListener implements DialogInterface.OnClickListener {
    public static final PdfDismissListener INSTANCE = new PdfDismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int n) {
        dialog.dismiss();
    }
}
