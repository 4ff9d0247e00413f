/*
 * Turns a network reply carrying episodes into list rows for a FastScrollListActivity. On every
 * path the activity is told first that loading has ended. A failure shows a temporary error
 * overlay, and an unsuccessful response goes to the activity's error handler. A successful,
 * non-empty body is kept in currentItems and mapped to one row per episode, in reply order, before
 * showItems is called.
 */
package app.ui;

import app.util.ErrorMessages;

import android.util.Log;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.model.EpisodeDataObject;
import de.zaltano.synchron.model.ListItemObject;
import de.zaltano.synchron.utils.FastScrollListActivity;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class EpisodeCallback implements Callback<ArrayList<EpisodeDataObject>> {
    public final FastScrollListActivity activity;

    public EpisodeCallback(FastScrollListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call<ArrayList<EpisodeDataObject>> call, Throwable t) {
        // Runs first here, as on the response path, so loading ends whatever the outcome.
        activity.onDataLoaded();

        Log.d("", "unknown error");
        if (activity.overlayErrorText != null)
            activity.overlayErrorText.setText(ErrorMessages.getErrorMessage(999));
        ApplicationContext.Companion.showLayoutTemporarily(activity.overlayErrorLayout);
        t.printStackTrace();
    }

    @Override
    public void onResponse(Call<ArrayList<EpisodeDataObject>> call, Response<ArrayList<EpisodeDataObject>> response) {
        activity.onDataLoaded();
        if (response.isSuccessful()) {
            activity.currentItems = response.body();
            // A null or empty body leaves currentItems set but never calls showItems, so the rows
            // already on screen are not replaced.
            if (activity.currentItems != null && (activity.currentItems == null ? 0 : activity.currentItems.size()) > 0) {
                ArrayList episodes = activity.currentItems;

                ArrayList<ListItemObject> items = new ArrayList<>();
                int v = episodes.size() - 1;
                if (v >= 0) {
                    int i = 0;
                    do {
                        int i1 = i + 1;
                        ListItemObject item = new ListItemObject();
                        item.setId(((EpisodeDataObject) episodes.get(i)).getEpisodeId());
                        item.setTitle(((EpisodeDataObject) episodes.get(i)).getTitleOriginal());
                        item.setSubtitle(((EpisodeDataObject) episodes.get(i)).getTitleGerman());
                        // Season followed by the episode padded to two digits. Season 3, episode 7
                        // gives "307" and season 12, episode 5 gives "1205". An episode of 100 or
                        // more is not padded, so season 1, episode 123 gives "1123". The second
                        // format applies the same rule to the _de season and episode values.
                        String temp = String.format(Locale.GERMANY, "%d%02d", Integer.valueOf(((EpisodeDataObject) episodes.get(i)).getSeason()), Integer.valueOf(((EpisodeDataObject) episodes.get(i)).getEpisode()));
                        item.setSeasonEpisode(temp);
                        temp = String.format(Locale.GERMANY, "%d%02d", Integer.valueOf(((EpisodeDataObject) episodes.get(i)).getSeason_de()), Integer.valueOf(((EpisodeDataObject) episodes.get(i)).getEpisode_de()));
                        item.setSeasonEpisodeDe(temp);
                        items.add(item);
                        i = i1;
                    } while (i <= v);
                }
                activity.showItems(items);
            }
        } else {
            activity.handleErrorResponse(response);
        }
    }
}
