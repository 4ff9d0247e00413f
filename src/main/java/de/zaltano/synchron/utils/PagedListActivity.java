/*
 * Shows productions in a list that grows one server page at a time and lets the user pick one.
 * loadData asks for the page after the last one received, appends the results to the adapter and
 * updates isLoading and isLastPage. PagedListScrollListener receives this activity and the layout
 * manager, and so can read those public flags and call loadData. Row clicks go through
 * ViewHolderClickListener to ProductionPickLambda with this adapter, and the icon gets its own
 * listener for each bound production.
 */
package de.zaltano.synchron.utils;

import app.util.ErrorMessages;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.ui.PagedListScrollListener;
import app.ui.PagedProductionClickListener;
import app.ui.ProductionPickLambda;
import app.ui.ViewHolderClickListener;
import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.R;
import de.zaltano.synchron.model.ProductionDataObject;
import de.zaltano.synchron.model.ProductionList;
import de.zaltano.synchron.webservice.Utility;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Production picker (LIST_TYPE 5): loads the productions page by page while scrolling; a tapped
 * row goes back as PRODUCTION with RESULT_OK.
 */
public class PagedListActivity extends AppCompatActivity {
    public static final int NO_VALUE = -1;
    /**
     * Number of productions asked for per request.
     */
    private static final int PAGE_SIZE = 30;

    public boolean isLoading;
    public boolean isLastPage;
    /**
     * Last page number the server reported; it is 0 until the first answer, so the first request
     * asks for page 1.
     */
    private int page;
    private ProductionAdapter adapter;
    private RelativeLayout progressLayout;
    private RelativeLayout errorLayout;
    private TextView errorTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paged_list);
        progressLayout = findViewById(R.id.progress_layout);
        errorLayout = findViewById(R.id.overlay_error_layout);
        errorTextView = findViewById(R.id.overlay_error_text_view);
        RecyclerView recyclerView = findViewById(R.id.paged_list_recycler_view);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        adapter = new ProductionAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new PagedListScrollListener(this, llm));
        // The first page loads with an empty search text.
        loadData("");
    }

    public void loadData(String search) {
        // Set before the request and cleared in both callbacks, so a failed request does not block
        // the next load.
        isLoading = true;
        progressLayout.setVisibility(View.VISIBLE);
        // Trace: after the server reported page 2, the next call asks for page 3 with 30 items.
        // The page only advances when an answer arrives, so repeated calls before that ask for the
        // same page.
        Utility.INSTANCE.createRestAPIObject(true).getProductions(page + 1, PAGE_SIZE, false, search).enqueue(new Callback<ProductionList>() {
            @Override
            public void onResponse(Call<ProductionList> call, Response<ProductionList> response) {
                isLoading = false;
                progressLayout.setVisibility(View.GONE);
                ProductionList list = response.body();
                if (response.isSuccessful() && list != null) {
                    // The page comes from the server's answer, not from a local counter.
                    // isLastPage turns true once that page reaches the last one, for example page
                    // 4 of a last page 4.
                    page = list.getCurrentPage();
                    isLastPage = page >= list.getLastPage();
                    // Results are appended, so earlier pages stay in the list.
                    adapter.productions.addAll(list.getProductions());
                    adapter.notifyDataSetChanged();
                } else {
                    errorTextView.setText(ErrorMessages.getErrorMessage(0));
                    ApplicationContext.showLayoutTemporarily(errorLayout);
                }
            }

            @Override
            public void onFailure(Call<ProductionList> call, Throwable t) {
                isLoading = false;
                progressLayout.setVisibility(View.GONE);
                // No answer at all shows message 999; page stays as it was, so a later call asks
                // for the same page again.
                errorTextView.setText(ErrorMessages.getErrorMessage(999));
                ApplicationContext.showLayoutTemporarily(errorLayout);
            }
        });
    }

    /**
     * Being static, the adapter reaches the activity through an explicit field; productions is the
     * only data it shows.
     */
    public static class ProductionAdapter extends RecyclerView.Adapter<ProductionAdapter.ProductionViewHolder> {
        public final ArrayList<ProductionDataObject> productions = new ArrayList<>();
        public final PagedListActivity activity;

        public ProductionAdapter(PagedListActivity activity) {
            this.activity = activity;
        }

        @NonNull
        @Override
        public ProductionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_fast_scroll_production, parent, false);
            ProductionViewHolder holder = new ProductionViewHolder(view);
            // The row listener is attached once per holder, at creation, and is given the holder
            // rather than a position.
            view.setOnClickListener(new ViewHolderClickListener(new ProductionPickLambda(this), holder));
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ProductionViewHolder holder, int position) {
            ProductionDataObject production = productions.get(position);
            holder.title.setText(production.getBestTitle());
            holder.subtitle.setText(production.getSubtitle());
            // The icon listener is replaced on each bind because a recycled holder shows a
            // different production.
            holder.icon.setOnClickListener(new PagedProductionClickListener(holder, production));
        }

        @Override
        public int getItemCount() {
            return productions.size();
        }

        public static class ProductionViewHolder extends RecyclerView.ViewHolder {
            public final Context context;
            final TextView title;
            final TextView subtitle;
            final ImageView icon;

            ProductionViewHolder(View view) {
                super(view);
                context = view.getContext();
                title = view.findViewById(R.id.fslistitem_text);
                subtitle = view.findViewById(R.id.fslistitem_subtitle_text_view);
                icon = view.findViewById(R.id.fslistitem_production_image);
            }
        }
    }
}
