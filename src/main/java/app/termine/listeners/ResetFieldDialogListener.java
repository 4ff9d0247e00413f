/*
 * Handles the choice made in a reset dialog of the search screen. The request code given at
 * construction picks one filter: 100 company, 101 director, 102 recording manager, 103 production,
 * 104 role. Choosing item 0 clears that selection, restores the button's default label and reruns
 * the event count.
 */
package app.termine.listeners;

import android.content.DialogInterface;
import android.widget.Button;

import de.zaltano.synchron.R;
import de.zaltano.synchron.termine.TerminSucheActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ResetFieldDialogListener implements DialogInterface.OnClickListener {
    /**
     * One of 100 to 104; it chooses which filter the handler clears.
     */
    public final int requestCode;
    public final TerminSucheActivity activity;

    public ResetFieldDialogListener(int i, TerminSucheActivity terminSucheActivity) {
        this.requestCode = i;
        this.activity = terminSucheActivity;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        int i = this.requestCode;
        TerminSucheActivity terminSucheActivity = this.activity;
        Intrinsics.checkNotNullParameter(terminSucheActivity, "this$0");
        // Only item 0 takes effect; for any other index this handler does nothing at all.
        if (arg1 == 0) {
            Button button;
            // Each case repeats the pattern of the first for a different field and button. For
            // example, code 104 with item 0 clears selectedRole, sets roleButton to its default
            // text and calls loadEventCount.
            switch (i) {
                case 100:
                    // The selection is cleared before loadEventCount so the new search runs without
                    // that filter. When a button is null only its label reset is skipped; the
                    // search still reruns.
                    terminSucheActivity.selectedCompany = null;
                    button = terminSucheActivity.companyButton;
                    if (button != null) {
                        button.setText(terminSucheActivity.getString(R.string.terminsuche_company_button));
                    }
                    terminSucheActivity.loadEventCount();
                    break;
                case 101:
                    terminSucheActivity.selectedDirector = null;
                    button = terminSucheActivity.directorButton;
                    if (button != null) {
                        button.setText(terminSucheActivity.getString(R.string.terminsuche_director_button));
                    }
                    terminSucheActivity.loadEventCount();
                    break;
                case 102:
                    terminSucheActivity.selectedRecordingManager = null;
                    button = terminSucheActivity.recordingManagerButton;
                    if (button != null) {
                        button.setText(terminSucheActivity.getString(R.string.terminsuche_recordingmanager_button));
                    }
                    terminSucheActivity.loadEventCount();
                    break;
                case 103:
                    terminSucheActivity.selectedProduction = null;
                    button = terminSucheActivity.productionButton;
                    if (button != null) {
                        button.setText(terminSucheActivity.getString(R.string.terminsuche_production_button));
                    }
                    terminSucheActivity.loadEventCount();
                    break;
                case 104:
                    terminSucheActivity.selectedRole = null;
                    button = terminSucheActivity.roleButton;
                    if (button != null) {
                        button.setText(terminSucheActivity.getString(R.string.terminsuche_role_button));
                    }
                    terminSucheActivity.loadEventCount();
                    break;
                // An unknown code resets nothing, but the dialog is still dismissed below.
                default:
                    break;
            }
            // Reached for any code once item 0 was chosen, so this handler closes the dialog only
            // on that path.
            arg0.dismiss();
        }
    }
}
