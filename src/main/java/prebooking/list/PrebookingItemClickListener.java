/*
 * Opens the prebooking detail screen when a row of PrebookingListFragment's list is tapped. The
 * row's stored JSON string is decoded into a PrebookingSummaryDataObject with Gson. Its date,
 * formatted by the SimpleDateFormat the fragment supplied, becomes the PREBOOKING_DATE extra, and
 * the fragment starts PrebookingDetailListActivity with it.
 */
package prebooking.list;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;

import de.zaltano.synchron.model.PrebookingSummaryDataObject;
import de.zaltano.synchron.voranmeldung.PrebookingDetailListActivity;

import java.text.SimpleDateFormat;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class PrebookingItemClickListener implements AdapterView.OnItemClickListener {

    public final PrebookingListFragment fragment;
    public final SimpleDateFormat dateFormat;

    public PrebookingItemClickListener(PrebookingListFragment fragment, SimpleDateFormat dateFormat) {
        this.fragment = fragment;
        this.dateFormat = dateFormat;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        PrebookingListFragment fragment = this.fragment;
        SimpleDateFormat dateFormat = this.dateFormat;
        Intrinsics.checkParameterIsNotNull(fragment, "this$0");
        Intrinsics.checkParameterIsNotNull(dateFormat, "$dateFormat");
        try {
            PrebookingListFragment.EfficientAdapter efficientAdapter = fragment.adapter;
            Intrinsics.checkNotNull(efficientAdapter);
            // position indexes the adapter's combined items-and-sections list directly, and each
            // entry is read as a JSON string.
            Object item = efficientAdapter.listItemsAndSections.get(position);
            Intrinsics.checkNotNullExpressionValue(item, "mListItemsAndSections[position]");
            JSONObject jsonObject = new JSONObject((String) item);
            // Parsing into JSONObject first rejects malformed text with JSONException, which is
            // only printed, so such a tap opens nothing; the re-serialised text is what Gson maps.
            PrebookingSummaryDataObject prebooking = new Gson().fromJson(jsonObject.toString(), PrebookingSummaryDataObject.class);
            Intent myIntent = new Intent(fragment.getActivity(), PrebookingDetailListActivity.class);
            myIntent.putExtra("de.zaltano.synchron.PREBOOKING_DATE", dateFormat.format(prebooking.getDate()));
            fragment.startActivity(myIntent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
