/*
 * Receives the server's product list for the comfort account screen through Retrofit. On success
 * it stores the list on the activity and rebuilds productSkus from the lowercased identifiers. It
 * then starts a GetSkuDetailsTask with the billing service and package name, which reports to the
 * activity's messageHandler. Unlike the basic screen, it does not make a progress layout visible
 * again. An unsuccessful HTTP status goes to the activity's error handler; a transport failure
 * shows a generic error.
 */
package account;

import android.os.Bundle;

import de.zaltano.synchron.konto.AccountComfortActivity;
import de.zaltano.synchron.model.ProductDataObject;

import java.util.ArrayList;

import app.billing.sku.GetSkuDetailsTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ComfortProductsCallback implements Callback<ArrayList<ProductDataObject>> {
    public final AccountComfortActivity comfortActivity;

    public ComfortProductsCallback(AccountComfortActivity activity) {
        this.comfortActivity = activity;
    }

    @Override
    public void onResponse(Call<ArrayList<ProductDataObject>> call, Response<ArrayList<ProductDataObject>> response) {
        // Progress ends before the status check, covering success and error alike.
        comfortActivity.hideProgress();
        if (response.isSuccessful()) {
            comfortActivity.products = new ArrayList<>();
            comfortActivity.products = response.body();
            AccountComfortActivity activity = comfortActivity;
            ArrayList<ProductDataObject> productDataObjects = activity.products;
            // Emptying the list first means a repeated response replaces the ids rather than
            // adding duplicates; each id is lowercased, e.g. Foo.Bar becomes foo.bar.
            if(activity.productSkus.size() > 0){
                activity.productSkus.clear();
            }
            for(ProductDataObject productDataObject : productDataObjects){
                activity.productSkus.add(productDataObject.productIdentifier.toLowerCase());
            }
            // Fetch the store details of the listed products
            Bundle skuBundle = new Bundle();
            // The same list object is handed to the store query, so later changes to productSkus
            // would also show in the bundle's list.
            skuBundle.putStringArrayList("ITEM_ID_LIST", activity.productSkus);
            GetSkuDetailsTask skuDetailsTask = new GetSkuDetailsTask(activity.messageHandler);
            skuDetailsTask.execute(activity.billingService, activity.getPackageName(), skuBundle);
        }else{
            comfortActivity.handleErrorResponse(response);
        }
    }

    @Override
    public void onFailure(Call<ArrayList<ProductDataObject>> call, Throwable t) {
        // Reached for network errors or failures while building the request or reading the
        // response, not for HTTP error statuses.
        comfortActivity.showUnknownError();
        t.printStackTrace();
    }

}
