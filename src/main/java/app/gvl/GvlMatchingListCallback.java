/*
 * Rebuilds the matchings list of GVLMatchingsActivity from the server's entries. The adapter
 * receives a flat run of header strings and entry objects in up to three sections chosen by
 * statusCode: 0 for new matchings (left out in archive mode), 1 for reports and 2 for dismissed.
 * Each header string starts with its section digit, and a section with no entries still gets a "no
 * entries" header. A null body opens a one-time dialog instead, and error statuses and failures
 * call showError.
 */
package app.gvl;

import android.app.AlertDialog;
import android.widget.ArrayAdapter;

import de.zaltano.synchron.R;
import de.zaltano.synchron.gvl.GVLMatchingsActivity;
import de.zaltano.synchron.model.GVLMatchingListDataObject;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fills the list of the activity with the loaded matchings and reports, grouped by status
 */
public final class GvlMatchingListCallback implements Callback<ArrayList<GVLMatchingListDataObject>> {
  public final GVLMatchingsActivity activity;

  public GvlMatchingListCallback(GVLMatchingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResponse(Call<ArrayList<GVLMatchingListDataObject>> call, Response<ArrayList<GVLMatchingListDataObject>> response) {
    Intrinsics.checkNotNullParameter(call, "call");
    Intrinsics.checkNotNullParameter(response, "response");
    // Runs before the success check, so the info menu is shown for error statuses as well.
    activity.showInfoMenu();
    if (response.isSuccessful()) {
      activity.matchings = response.body();

      Intrinsics.checkNotNull(activity.adapter);
      // Cleared first so that a repeated response replaces the list rather than appending to it;
      // with a null body the list simply stays empty.
      activity.adapter.clear();

      // Retrofit can report success with no body, for instance on an empty response, which leaves
      // matchings null.
      if (activity.matchings == null) {
        GVLMatchingsActivity host = activity;

        // AlertDialog and its elements to prompt User
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(host.context);
        Intrinsics.checkNotNull(host.context);
        alertDialog.setTitle(host.context.getString(R.string.gvl_no_matchings_dialog_title));

        Intrinsics.checkNotNull(host.context);
        alertDialog.setMessage(host.context.getString(R.string.gvl_no_matchings_dialog_message));

        Intrinsics.checkNotNull(host.context);
        alertDialog.setNeutralButton(host.context.getString(R.string.gvl_no_matchings_dialog_button_ok),
          ClosePromptListener.INSTANCE);

        // Show the alert only if it has not been created yet
        if (host.dialog == null) {
          // The dialog kept in host.dialog is not cleared here, so later null responses fail the
          // check and show no second dialog.
          host.dialog = alertDialog.create();
          Intrinsics.checkNotNull(host.dialog);
          host.dialog.show();
        }
      } else {
        // ListView-Items
        if (!activity.archive) {
          // active GVL Matchings

          boolean isAddedHeader = false;

          // add the matchings to the list in the right order
          Intrinsics.checkNotNull(activity.matchings);
          // One pass per section keeps server order within each section. Example in active mode
          // with statuses 1, 0, 2, 0: "1"+new header, entry 2, entry 4, "2"+reports header, entry
          // 1, "3"+dismissed header, entry 3.
          for (GVLMatchingListDataObject matchingDataObject : activity.matchings) {
            if (matchingDataObject.statusCode == 0) { // GVLMatching new
              if (!isAddedHeader) {
                String headerString = activity.getString(R.string.gvl_matchings_header_new_matchings);
                Intrinsics.checkNotNullExpressionValue(headerString, "getString(R.string.gvl_m…ngs_header_new_matchings)");
                Intrinsics.checkNotNull(activity.adapter);
                // The leading digit tags this header as section 1; the reports and dismissed
                // headers use 2 and 3.
                activity.adapter.add("1" + headerString);
                isAddedHeader = true;
              }
              Intrinsics.checkNotNull(activity.adapter);
              activity.adapter.add(matchingDataObject);
            }
          }

          // No status-0 entry was found, so a "no matchings" header with the same digit stands in
          // for the section.
          if (!isAddedHeader) {
            Intrinsics.checkNotNull(activity.adapter);
            activity.adapter.add(
              "1" + activity.getString(R.string.gvl_matchings_header_no_matchings));
          }
        }

        // GVL Reports
        boolean isAddedHeader = false;

        // add the reports to the list in the right order
        Intrinsics.checkNotNull(activity.matchings);
        // This section and the dismissed one are built in archive mode too.
        for (GVLMatchingListDataObject matchingDataObject : activity.matchings) {
          if (matchingDataObject.statusCode == 1) { // GVLReport new
            if (!isAddedHeader) {
              Intrinsics.checkNotNull(activity.adapter);
              activity.adapter.add("2" + activity.getString(R.string.gvl_matchings_header_new_reports));
              isAddedHeader = true;
            }
            Intrinsics.checkNotNull(activity.adapter);
            activity.adapter.add(matchingDataObject);
          }
        }

        if (!isAddedHeader) {
          Intrinsics.checkNotNull(activity.adapter);
          activity.adapter.add(
            "2" + activity.getString(R.string.gvl_matchings_header_no_reports));
        }

        // dismissed GVLMatchings
        isAddedHeader = false;
        // add the dismissed matchings to the list in the right order
        Intrinsics.checkNotNull(activity.matchings);
        for (GVLMatchingListDataObject matchingDataObject : activity.matchings) {
          if (matchingDataObject.statusCode == 2) { // GVLMatching dismissed
            if (!isAddedHeader) {
              Intrinsics.checkNotNull(activity.adapter);
              activity.adapter.add("3" + activity.getString(R.string.gvl_matchings_header_new_dismissed));
              isAddedHeader = true;
            }
            Intrinsics.checkNotNull(activity.adapter);
            activity.adapter.add(matchingDataObject);
          }
        }

        if (!isAddedHeader) {
          Intrinsics.checkNotNull(activity.adapter);
          activity.adapter.add(
            "3" + activity.getString(R.string.gvl_matchings_header_no_dismissed));
        }
        Intrinsics.checkNotNull(activity.adapter);
        // Only the non-null branch ends with this refresh of the list view.
        activity.adapter.notifyDataSetChanged();
      }
    } else {
      // The adapter is left untouched on an error status, since clearing happens only after
      // success.
      activity.showError();
    }
  }

  @Override
  public void onFailure(Call<ArrayList<GVLMatchingListDataObject>> call, Throwable t) {
    Intrinsics.checkNotNullParameter(call, "call");
    Intrinsics.checkNotNullParameter(t, "t");
    activity.showError();
    t.printStackTrace();
  }
}
