/*
 * Fetches SKU details from the in-app billing service on a background thread and reports the
 * result to a Handler. doInBackground unpacks its arguments, logs the isBillingSupported code and
 * stores the getSkuDetails reply in skuDetails. onPostExecute then reads that field on the main
 * thread and sends message what 1 with the Bundle as data, or what 0 when nothing was stored.
 */
package app.billing.sku;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import kotlin.jvm.internal.Intrinsics;

public final class GetSkuDetailsTask extends AsyncTask<Object, Object, Object> {
    public final Handler handler;
    /**
     * Written by doInBackground and read by onPostExecute; it stays null when the service argument
     * is missing or the remote call throws.
     */
    public Bundle skuDetails;

    public GetSkuDetailsTask(Handler handler) {
        Intrinsics.checkNotNullParameter(handler, "mHandler");
        this.handler = handler;
    }

    @Override
    public Object doInBackground(Object[] objects) {
        Object[] objects2 = objects;
        Intrinsics.checkNotNullParameter(objects2, "objects");
        // The task expects at least three arguments: the service, a string and a query Bundle. An
        // argument of the wrong type becomes null rather than throwing, but a shorter array
        // throws.
        Object provider = objects2[0];
        String skuId = null;
        IInAppBillingService iInAppBillingService = provider instanceof IInAppBillingService ? (IInAppBillingService) provider : null;
        Object sku = objects2[1];
        if (sku instanceof String) {
            skuId = (String) sku;
        }
        Object skuObj = objects2[2];
        Bundle skuDetailsQuery = skuObj instanceof Bundle ? (Bundle) skuObj : null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("isSupported: ");
            if (iInAppBillingService == null) {
                skuObj = null;
            } else {
                // The returned code is only written to the log; the details request below runs
                // whatever its value.
                skuObj = Integer.valueOf(iInAppBillingService.isBillingSupported(3, skuId, "inapp"));
            }
            sb.append(skuObj);
            Log.d("GetSkuDetailsTask", sb.toString());
            this.skuDetails = iInAppBillingService == null ? null : iInAppBillingService.getSkuDetails(3, skuId, "inapp", skuDetailsQuery);
        } catch (RemoteException e) {
            // A RemoteException leaves skuDetails unset, so onPostExecute sends what 0.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPostExecute(Object skuDetailsList) {
        super.onPostExecute(skuDetailsList);
        Message msg;
        if (this.skuDetails != null) {
            msg = new Message();
            msg.what = 1;
            msg.setData(this.skuDetails);
        } else {
            msg = new Message();
            msg.what = 0;
        }
        this.handler.sendMessage(msg);
    }
}
