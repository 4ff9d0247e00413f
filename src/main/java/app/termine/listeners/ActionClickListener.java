/*
 * Click handler that loads the company list on first use and opens the company picker once the
 * activity's companies field has been filled.
 */
package app.termine.listeners;

import android.view.View;

import de.zaltano.synchron.termine.TermineEditActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ActionClickListener implements View.OnClickListener {
    public final TermineEditActivity activity;

    public ActionClickListener(TermineEditActivity termineEditActivity) {
        this.activity = termineEditActivity;
    }

    @Override
    public final void onClick(View v) {
        TermineEditActivity termineEditActivity = this.activity;
        Intrinsics.checkNotNullParameter(termineEditActivity, "this$0");
        // A null list means nothing has been loaded yet, so this click only starts the load.
        if (termineEditActivity.companies == null) {
            termineEditActivity.loadCompanies();
        } else {
            termineEditActivity.openCompanyPicker();
        }
    }
}
