/*
 * Scroll listener that asks a paged list activity to load the next page once the last item is in
 * view. It reaches the activity by casting itself to PagedListScrollListener, so every instance
 * must be one.
 */
package app.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.zaltano.synchron.utils.PagedListActivity;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    public final LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    // Loads more items once the end of the list is reached
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int visibleItemCount = this.layoutManager.getChildCount();
        int totalItemCount = this.layoutManager.getItemCount();
        int firstVisibleItem = this.layoutManager.findFirstVisibleItemPosition();
        PagedListActivity pagedListActivity = ((PagedListScrollListener) this).activity;
        // With 10 items, the first visible at 6 and 4 children shown, 6 + 4 >= 10 triggers a load;
        // the isLoading and isLastPage flags stop repeats, and position -1 (nothing laid out) is
        // excluded.
        if (!pagedListActivity.isLoading && !pagedListActivity.isLastPage && visibleItemCount + firstVisibleItem >= totalItemCount && firstVisibleItem >= 0) {
            pagedListActivity.loadData("");
        }
    }
}
