/*
 * Receives the server's product list for the basic account screen through Retrofit. On success it
 * stores the list on the activity and shows the progress layout again. It then rebuilds the
 * activity's originalIds from the lowercased product identifiers. Finally it starts a
 * GetSkuDetailsTask with the billing service and package name, which reports to the activity's
 * billingHandler. An unsuccessful HTTP status goes to the activity's error handler; a transport
 * failure shows a generic error.
 */
package account;

import android.os.Bundle;
import android.view.View;

import de.zaltano.synchron.konto.AccountBasicActivity;
import de.zaltano.synchron.model.ProductDataObject;

import java.util.ArrayList;

import app.billing.sku.GetSkuDetailsTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BasicProductsCallback implements Callback<ArrayList<ProductDataObject>> {
    public final AccountBasicActivity basicActivity;

    public BasicProductsCallback(AccountBasicActivity activity) {
        this.basicActivity = activity;
    }

    @Override
    public void onResponse(Call<ArrayList<ProductDataObject>> call, Response<ArrayList<ProductDataObject>> response) {
        // Progress is hidden before the status check, so it ends on both the success and the error
        // path.
        basicActivity.hideProgress();
        if (response.isSuccessful()) {
            basicActivity.products = new ArrayList<>();
            // The fresh list from the line above is overwritten at once; products ends up as the
            // response body as returned.
            basicActivity.products = response.body();
            ArrayList<ProductDataObject> productDataObjects = basicActivity.products;
            AccountBasicActivity activity = basicActivity;
            // Progress is shown again on a separate layout while the store details are being
            // fetched.
            activity.progressLayout.setVisibility(View.VISIBLE);
            // The id list is reused in place and emptied first, so a second response replaces the
            // ids instead of appending duplicates; each id is lowercased, e.g. Foo.Bar becomes
            // foo.bar.
            if(activity.originalIds.size() > 0){
                activity.originalIds.clear();
            }
            for(ProductDataObject productDataObject : productDataObjects){
                activity.originalIds.add(productDataObject.productIdentifier.toLowerCase());
            }
            // Fetch the store details of the listed products
            Bundle skuBundle = new Bundle();
            // The store query reads the ids under this key, so they must match the lowercased form
            // used here.
            skuBundle.putStringArrayList("ITEM_ID_LIST", activity.originalIds);
            GetSkuDetailsTask skuDetailsTask = new GetSkuDetailsTask(activity.billingHandler);
            skuDetailsTask.execute(activity.billingService, activity.getPackageName(), skuBundle);
        }else{
            basicActivity.handleErrorResponse(response);
        }
    }

    @Override
    public void onFailure(Call<ArrayList<ProductDataObject>> call, Throwable t) {
        // Retrofit calls this for network errors or a failure while building the request or
        // reading the response, not for HTTP error statuses.
        basicActivity.showUnknownError();
        t.printStackTrace();
    }

}
