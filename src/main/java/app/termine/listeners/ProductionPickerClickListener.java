package app.termine.listeners;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.R;
import de.zaltano.synchron.model.DateDataObject;
import de.zaltano.synchron.termine.TermineEditActivity;
import de.zaltano.synchron.utils.PagedListActivity;

/**
 * A listener that launches a {@link PagedListActivity} for the date's company when its {@code OnClick} method is triggered,
 * or shows a hint dialog if the date has no saved company
 */
public final class ProductionPickerClickListener implements View.OnClickListener {

    public final TermineEditActivity activity;

    /**
     * @param activity The listening activity
     */
    public ProductionPickerClickListener(TermineEditActivity activity) {
        this.activity = activity;
    }

    /**
     * @param view The clicked {@link View}
     */
    @Override
    public final void onClick(View view) {
        // A company id of zero or below counts as not saved, so the hint is shown instead of the
        // list.
        if (activity.date.getCompany() == null || activity.date.getCompany().getCompanyId() <= 0) { // No saved company set
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setMessage(R.string.termineedit_dialog_text)
                    .setNeutralButton(R.string.termineedit_dialog_ok, DismissDialogListener.INSTANCE);
            dialogBuilder.create().show();
        } else {
            DateDataObject date = activity.date;
            Intent intent = new Intent(activity, PagedListActivity.class);
            if (date != null) {
                intent.putExtra("de.zaltano.synchron.DATE", date);
            }
            intent.putExtra("de.zaltano.synchron.LIST_TYPE", 5);
            // The result of this list comes back to the activity under request code 105.
            activity.startActivityForResult(intent, 105);
        }
    }
}
