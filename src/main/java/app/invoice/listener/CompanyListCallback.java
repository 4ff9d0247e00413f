/*
 * Handles the network reply that fetches companies for the invoice editor. On success it stores
 * the list in the shared database, reloads it from there and opens the company picker. On a failed
 * reply it passes the response to the activity's error handling, and on a transport failure it
 * shows a generic error.
 */
package app.invoice.listener;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.buchhaltung.invoice.InvoiceEditActivity;
import de.zaltano.synchron.model.CompanyDataObject;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback for refreshing list of companies.
 */
public final class CompanyListCallback implements Callback<ArrayList<CompanyDataObject>> {

	public final InvoiceEditActivity activity;

	public CompanyListCallback(final InvoiceEditActivity activity) {
		this.activity = activity;
	}

	/**
	 * Covers transport-level failures, where no response exists; it shows the generic error and
	 * prints the stack trace when one is given.
	 */
	@Override
	public void onFailure(final Call<ArrayList<CompanyDataObject>> call,
						  final Throwable t) {
		Intrinsics.checkNotNullParameter(call, "call");
		activity.showUnknownError();
		if (t != null) {
			t.printStackTrace();
		}
	}

	@Override
	public void onResponse(
			final Call<ArrayList<CompanyDataObject>> call,
			final Response<ArrayList<CompanyDataObject>> response) {
		Intrinsics.checkNotNullParameter(call, "call");
		Intrinsics.checkNotNullParameter(response, "response");
		// The overlay is hidden before branching, so both a successful and an unsuccessful
		// response remove it.
		activity.hideOverlay();
		if (response.isSuccessful()) {
			ArrayList<CompanyDataObject> companies = response.body();
			// A successful response with no body throws here rather than storing null as the
			// company list.
			Intrinsics.checkNotNull(companies);
			activity.companies = companies;
			ApplicationContext.Companion holder = ApplicationContext.Companion;
			// The fetched list is written to the database and then replaced by the database's own
			// list, so the picker shows what the database returns.
			holder.getDatabase().updateCompanies(activity.companies);
			activity.companies = holder.getDatabase().getCompanies();
			activity.openCompanyPicker();
		} else {
			activity.handleError(response);
		}
	}
}
