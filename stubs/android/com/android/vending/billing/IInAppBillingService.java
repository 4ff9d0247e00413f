package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the Play Store's in-app billing AIDL interface (v3). No billing service stands
 * behind it: every bound service answers as a store without billing (RESPONSE_CODE 3,
 * BILLING_UNAVAILABLE) and lists no products, so nothing is ever paid. As a real AIDL stub does,
 * asInterface hands back a binder's local interface: only a test that binds its own service
 * (Robolectric's setComponentNameAndServiceForBindService) answers otherwise.
 */
public interface IInAppBillingService extends IInterface {
    int BILLING_UNAVAILABLE = 3;

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    final class Stub {
        private Stub() {
        }

        public static IInAppBillingService asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("com.android.vending.billing.IInAppBillingService");
            if (local instanceof IInAppBillingService) {
                return (IInAppBillingService) local;
            }
            return new IInAppBillingService() {
                public int isBillingSupported(int apiVersion, String packageName, String type) {
                    return BILLING_UNAVAILABLE;
                }

                public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
                    Bundle reply = new Bundle();
                    reply.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
                    return reply;
                }

                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
