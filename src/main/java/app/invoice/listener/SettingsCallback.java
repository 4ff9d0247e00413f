/*
 * Handles the reply that loads invoice settings. On success it stores the settings, redraws the
 * form, copies the form back into the invoice and records the invoice hash as the unchanged
 * baseline. On an unsuccessful reply it passes the response to error handling, and a transport
 * failure shows a generic error.
 */
package app.invoice.listener;

import de.zaltano.synchron.buchhaltung.invoice.InvoiceEditActivity;
import de.zaltano.synchron.model.InvoiceDataObject;
import de.zaltano.synchron.model.SettingsInvoiceDataObject;
import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback for loading the invoice settings.
 */
public final class SettingsCallback implements Callback<SettingsInvoiceDataObject> {

	public final InvoiceEditActivity activity;

	public SettingsCallback(final InvoiceEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(final Call<SettingsInvoiceDataObject> call,
						  final Throwable t) {
		Intrinsics.checkNotNullParameter(call, "call");
		activity.showUnknownError();
		if (t != null) {
			t.printStackTrace();
		}
	}

	@Override
	public void onResponse(final Call<SettingsInvoiceDataObject> call,
						   final Response<SettingsInvoiceDataObject>
								   response) {
		Intrinsics.checkNotNullParameter(call, "call");
		Intrinsics.checkNotNullParameter(response, "response");
		// The overlay is hidden on both success and an unsuccessful response.
		activity.hideOverlay();
		if (response.isSuccessful()) {
			SettingsInvoiceDataObject settings = response.body();
			// A successful response without a body throws here instead of storing null settings.
			Intrinsics.checkNotNull(settings);
			activity.settings = settings;
			// Views are filled from the new settings first, and the form is then copied into the
			// invoice, so the invoice matches what is displayed.
			activity.fillViews();
			activity.copyFieldsToInvoice();
			InvoiceDataObject invoiceObject = activity.invoice;
			Intrinsics.checkNotNull(invoiceObject);
			// This hash is the baseline that the save-changes listener compares against, so it
			// must be taken after the copy or an untouched form would look edited.
			activity.invoiceHash =
					activity.computeInvoiceHash(invoiceObject);
		} else {
			activity.handleError(response);
		}
	}
}
