/*
 * Concrete endless-scroll listener that holds the paged list activity that the base class casts to
 * when deciding whether to load another page.
 */
package app.ui;

import androidx.recyclerview.widget.LinearLayoutManager;

import de.zaltano.synchron.utils.PagedListActivity;

public final class PagedListScrollListener extends EndlessScrollListener {
    public final PagedListActivity activity;

    public PagedListScrollListener(PagedListActivity pagedListActivity, LinearLayoutManager llm) {
        super(llm);
        this.activity = pagedListActivity;
    }
}
