/*
 * Handles the reply to a production lookup made from AddProductionActivity. Every outcome first
 * hides the activity's progress layout. A successful body is appended to the activity's
 * suggestions. If the list is non-empty, it is shown in meintestDuListView through a
 * SuggestAdapter, and the meintestDu layout is revealed. If it is empty, saveProduction runs at
 * once. An unsuccessful HTTP status or a transport failure shows error message 0 in the error
 * layout for a while.
 */
package app.termine.callbacks;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.ErrorMessages;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.R;
import de.zaltano.synchron.model.ProductionDataObject;
import de.zaltano.synchron.model.ProductionList;
import de.zaltano.synchron.termine.produktion_rolle.AddProductionActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ProductionResponseCallback implements Callback<ProductionList> {
	public final AddProductionActivity activity;
	
	public ProductionResponseCallback(AddProductionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResponse(Call<ProductionList> call, Response<ProductionList> response) {
		// The progress layout is hidden before any branch, so it disappears whether the call
		// succeeded or not; the null check tolerates a layout that was never set.
		RelativeLayout progressLayout = activity.progressLayout;
		if (progressLayout != null) {
			progressLayout.setVisibility(View.GONE);
		}
		
		if (response.isSuccessful()) {
			ProductionList productions = response.body();
			// A successful response with no body ends here, with only the progress layout hidden.
			if (productions != null) {
				if (activity.suggestions != null) {
					// addAll appends, so suggestions already in the list stay and are shown
					// alongside the new ones.
					activity.suggestions.addAll(productions.getProductions());
				}
				if (activity.suggestions.size() > 0) {
					ArrayList<ProductionDataObject> list = activity.suggestions;
					AddProductionActivity.SuggestAdapter adapter = new AddProductionActivity.SuggestAdapter(activity,
							R.layout.list_item_meintest_du_production, list);
					activity.meintestDuListView.setAdapter(adapter);
					activity.meintestDuNoView.setEnabled(true);
					activity.meintestDuLayout.setVisibility(View.VISIBLE);
				} else {
					activity.saveProduction();
				}
			}
		} else {
			TextView errorTextView = activity.errorTextView;
			if (errorTextView != null) {
				errorTextView.setText(ErrorMessages.getErrorMessage(0));
			}
			ApplicationContext.showLayoutTemporarily(activity.errorLayout);
		}
	}
	
	/**
	 * Mirrors the unsuccessful branch of onResponse and also prints the stack trace.
	 */
	@Override
	public void onFailure(Call<ProductionList> call, Throwable t) {
		RelativeLayout progressLayout = activity.progressLayout;
		if (progressLayout != null) {
			progressLayout.setVisibility(View.GONE);
		}
		TextView errorTextView = activity.errorTextView;
		if (errorTextView != null) {
			errorTextView.setText(ErrorMessages.getErrorMessage(0));
		}
		ApplicationContext.showLayoutTemporarily(activity.errorLayout);
		t.printStackTrace();
	}
}
