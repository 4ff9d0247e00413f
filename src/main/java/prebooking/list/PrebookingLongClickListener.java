/*
 * Starts deletion of a prebooking on a long press in PrebookingDetailListActivity's list. It
 * decodes the pressed row's JSON string into a PrebookingDataObject using the Gson instance from
 * Utility, then shows a confirmation alert. "Abbrechen" only closes the alert, while "OK" hands
 * the decoded prebooking to ShowDeleteDialogListener, which opens DeletePrebookingDialog.
 */
package prebooking.list;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import de.zaltano.synchron.webservice.Utility;

import de.zaltano.synchron.model.PrebookingDataObject;
import de.zaltano.synchron.voranmeldung.PrebookingDetailListActivity;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class PrebookingLongClickListener implements AdapterView.OnItemLongClickListener {

    public final PrebookingDetailListActivity activity;

    public PrebookingLongClickListener(PrebookingDetailListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        try {
            PrebookingDetailListActivity activity = this.activity;
            Intrinsics.checkParameterIsNotNull(activity, "this$0");
            final PrebookingDetailListActivity.EfficientAdapter adapter = activity.adapter;
            Intrinsics.checkNotNull(adapter);
            // The row string must be valid JSON; a JSONException is not handled here but rethrown
            // unchecked through sneakyThrow.
            Object item = adapter.mListItemsAndSections.get(position);
            Intrinsics.checkNotNullExpressionValue(item, "mListItemsAndSections[position]");
            JSONObject jsonObject = new JSONObject((String) item);
            PrebookingDataObject prebooking = Utility.INSTANCE.createGson(true, false).fromJson(jsonObject.toString(), PrebookingDataObject.class);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Löschen");
            builder.setMessage("Wurde Rücksprache mit der Aufnahmeleitung gehalten? Bitte lösche Voranmeldungen nur wenn eine Rücksprache erfolgt ist.");
            DialogInterface.OnClickListener listener = DismissClickListener.instance;
            builder.setNegativeButton("Abbrechen", listener);
            listener = new ShowDeleteDialogListener(activity, prebooking);
            // OK sits in the neutral slot, and its listener is built here so that it captures this
            // row's prebooking.
            builder.setNeutralButton("OK", listener);
            builder.create().show();
            // Returning true marks the long press as consumed, so it is not also treated as an
            // ordinary item click.
            return true;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
