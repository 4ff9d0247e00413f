package account;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;

import de.zaltano.synchron.konto.AccountExtensionSummaryActivity;

import billing.tasks.c0;
import billing.tasks.d0;
import billing.tasks.p_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives store details for the chosen product and launches a purchase flow for each entry whose
 * SKU matches it.
 */
public final class PurchaseFlowLauncher {
    public final AccountExtensionSummaryActivity activity;

    public PurchaseFlowLauncher(AccountExtensionSummaryActivity activity) {
        this.activity = activity;
    }

    public final void onSkuDetailsResponse(f.a.a.a.e_2 billingResult, List skuDetailsList) {

        AccountExtensionSummaryActivity summaryActivity = activity;
        // Failed queries deliver no details
        if (skuDetailsList == null) {
            return;
        }
        // Every matching entry starts its own flow, so duplicate entries in the list would launch
        // more than once.
        for (SkuDetails skuItem : (List<SkuDetails>) skuDetailsList) {
            // getSku() must equal the lowercased identifier exactly, so a store SKU containing
            // capitals never matches.
            if (skuItem.getSku().equals(summaryActivity.product.productIdentifier.toLowerCase())) {
                ArrayList<SkuDetails> skuList = new ArrayList<>();
                skuList.add(skuItem);
                // Validate the billing flow parameters
                if (skuList.isEmpty()) {
                    throw new IllegalArgumentException("SkuDetails must be provided.");
                }
                int skuCount = skuList.size();
                for (int index = 0; index < skuCount; index++) {
                    if (skuList.get(index) == null) {
                        throw new IllegalArgumentException("SKU cannot be null.");
                    }
                }
                // Type and package checks run only for more than one SKU, and a play_pass_subs SKU
                // is exempt from both. With the single-item list built above they never run.
                if (skuList.size() > 1) {
                    SkuDetails firstSku = skuList.get(0);
                    String firstType = firstSku.getType();
                    int typeCheckCount = skuList.size();
                    for (int index = 0; index < typeCheckCount; index++) {
                        SkuDetails otherSku = skuList.get(index);
                        if (!firstType.equals("play_pass_subs") && !otherSku.getType().equals("play_pass_subs")
                                && !firstType.equals(otherSku.getType())) {
                            throw new IllegalArgumentException("SKUs should have the same type.");
                        }
                    }
                    String firstPackage = firstSku.c();
                    int packageCheckCount = skuList.size();
                    for (int index = 0; index < packageCheckCount; index++) {
                        SkuDetails otherSku = skuList.get(index);
                        if (!firstType.equals("play_pass_subs") && !otherSku.getType().equals("play_pass_subs")
                                && !firstPackage.equals(otherSku.c())) {
                            throw new IllegalArgumentException("All SKUs must have the same package name.");
                        }
                    }
                }
                // Only a and g get non-default values: a is true when c() is non-empty, and g
                // holds the SKU list. Below, b, c, d and e are null, f is 0 and h is false.
                f.a.a.a.d_2 flowParams = new f.a.a.a.d_2();
                flowParams.a = !skuList.get(0).c().isEmpty();
                flowParams.b = null;
                flowParams.e = null;
                flowParams.c = null;
                flowParams.d = null;
                flowParams.f = 0;
                flowParams.g = skuList;
                flowParams.h = false;
                f.a.a.a.a billingClient = summaryActivity.billingClient;
                Activity launchActivity = summaryActivity.activity;
                f.a.a.a.b clientImpl = (f.a.a.a.b) billingClient;
                f.a.a.a.e_2 result;
                if (!clientImpl.a()) {
                    result = p_2.j;
                } else {
                    ArrayList<SkuDetails> purchaseSkus = new ArrayList<>();
                    purchaseSkus.addAll(flowParams.g);
                    SkuDetails firstDetails = purchaseSkus.get(0);
                    String skuType = firstDetails.getType();
                    if (skuType.equals("subs") && !clientImpl.h) {
                        f.e.a.b.f.h.a.b("BillingClient", "Current client doesn't support subscriptions.");
                        result = p_2.l;
                    } else {
                        // c is null here, so the update check never fails and the legacy path
                        // always picks i_2 over d0.
                        String skuToReplace = flowParams.c;
                        if (skuToReplace != null && !clientImpl.i) {
                            f.e.a.b.f.h.a.b("BillingClient", "Current client doesn't support subscriptions update.");
                            result = p_2.m;
                        } else if ((flowParams.h || flowParams.b != null || flowParams.e != null || flowParams.f != 0 || flowParams.a)
                                && !clientImpl.k) {
                            f.e.a.b.f.h.a.b("BillingClient",
                                    "Current client doesn't support extra params for buy intent.");
                            result = p_2.f;
                        } else {
                            // More than one SKU needs clientImpl.p; otherwise the code falls
                            // through to p_2.n.
                            if (purchaseSkus.size() <= 1 || clientImpl.p) {
                                // Joins String.valueOf of each SKU with ", ", e.g. "A, B" for two
                                // and "A" for one. The text is used in the log and timeout
                                // messages.
                                String skuListText = "";
                                for (int index = 0; index < purchaseSkus.size(); index++) {
                                    String prefix = String.valueOf(skuListText);
                                    String item = String.valueOf(purchaseSkus.get(index));
                                    int prefixLength = prefix.length();
                                    int itemLength = item.length();
                                    skuListText = new StringBuilder(prefixLength + itemLength).append(prefix).append(item)
                                            .toString();
                                    if (index < purchaseSkus.size() - 1) {
                                        skuListText = String.valueOf(skuListText).concat(", ");
                                    }
                                }
                                int textLength = String.valueOf(skuListText).length();
                                int typeLength = skuType.length();
                                // 41 covers the fixed text: 28 chars of "Constructing buy intent
                                // for " plus 13 of ", item type: ". It is only an initial
                                // capacity.
                                f.e.a.b.f.h.a.a("BillingClient",
                                        new StringBuilder(textLength + 41 + typeLength).append("Constructing buy intent for ")
                                        .append(skuListText).append(", item type: ").append(skuType).toString());
                                f.a.a.a.e_2 launchResult;
                                launch: {
                                    Callable callable;
                                    // With k, the request carries the extras Bundle through c0.
                                    // Without it, d0 or i_2 is used and none of these extras are
                                    // sent.
                                    if (clientImpl.k) {
                                        boolean supportsApi9 = clientImpl.l;
                                        boolean pendingPurchasesEnabled = clientImpl.q;
                                        String libraryVersion = clientImpl.b;
                                        Bundle extraParams = new Bundle();
                                        extraParams.putString("playBillingLibraryVersion", libraryVersion);
                                        int prorationMode = flowParams.f;
                                        if (prorationMode != 0) {
                                            extraParams.putInt("prorationMode", prorationMode);
                                        }
                                        if (!TextUtils.isEmpty(flowParams.b)) {
                                            extraParams.putString("accountId", flowParams.b);
                                        }
                                        if (!TextUtils.isEmpty(flowParams.e)) {
                                            extraParams.putString("obfuscatedProfileId", flowParams.e);
                                        }
                                        if (flowParams.h) {
                                            extraParams.putBoolean("vr", true);
                                        }
                                        if (!TextUtils.isEmpty(flowParams.c)) {
                                            extraParams.putStringArrayList("skusToReplace",
                                                    new ArrayList<>(Arrays.asList(new String[]{flowParams.c})));
                                        }
                                        if (!TextUtils.isEmpty(flowParams.d)) {
                                            extraParams.putString("oldSkuPurchaseToken", flowParams.d);
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            extraParams.putString("oldSkuPurchaseId", null);
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            extraParams.putString("paymentsPurchaseParams", null);
                                        }
                                        // enablePendingPurchases is sent only when both l and q
                                        // are true.
                                        if (supportsApi9 && pendingPurchasesEnabled) {
                                            extraParams.putBoolean("enablePendingPurchases", true);
                                        }
                                        ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                        ArrayList<String> offerIdTokens = new ArrayList<>();
                                        ArrayList<String> offerIds = new ArrayList<>();
                                        ArrayList<Integer> offerTypes = new ArrayList<>();
                                        int detailsCount = purchaseSkus.size();
                                        boolean hasOfferIdToken = false;
                                        boolean hasOfferId = false;
                                        boolean hasOfferType = false;
                                        for (int index = 0; index < detailsCount; index++) {
                                            SkuDetails details = purchaseSkus.get(index);
                                            // skuDetailsTokens skips empty tokens, but the three
                                            // offer lists get one entry per SKU, empty or zero
                                            // included, so their positions stay aligned with
                                            // purchaseSkus.
                                            if (!details.b.optString("skuDetailsToken").isEmpty()) {
                                                skuDetailsTokens.add(details.b.optString("skuDetailsToken"));
                                            }
                                            String originalJson = details.a;
                                            String offerIdToken = "";
                                            // Unparsable JSON in details.a leaves the token as "".
                                            try {
                                                offerIdToken = new JSONObject(originalJson).optString("offer_id_token");
                                            } catch (JSONException e) {}
                                            String offerId = details.b.optString("offer_id");
                                            // optInt gives 0 for a missing key, and 0 does not set
                                            // hasOfferType.
                                            int offerType = details.b.optInt("offer_type");
                                            offerIdTokens.add(offerIdToken);
                                            hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                                            offerIds.add(offerId);
                                            hasOfferId |= !TextUtils.isEmpty(offerId);
                                            offerTypes.add(Integer.valueOf(offerType));
                                            hasOfferType |= offerType != 0;
                                        }
                                        // Each offer list is put only when at least one of its
                                        // entries is non-empty or non-zero.
                                        if (!skuDetailsTokens.isEmpty()) {
                                            extraParams.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                        }
                                        if (hasOfferIdToken) {
                                            // An offer id token without clientImpl.n stops the
                                            // launch with p_2.g, which is reported through
                                            // onPurchasesUpdated.
                                            if (!clientImpl.n) {
                                                launchResult = p_2.g;
                                                break launch;
                                            }
                                            extraParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                        }
                                        if (hasOfferId) {
                                            extraParams.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                                        }
                                        if (hasOfferType) {
                                            extraParams.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                                        }
                                        boolean hasSkuPackageName;
                                        if (!TextUtils.isEmpty(firstDetails.c())) {
                                            extraParams.putString("skuPackageName", firstDetails.c());
                                            hasSkuPackageName = true;
                                        } else {
                                            hasSkuPackageName = false;
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            extraParams.putString("accountName", null);
                                        }
                                        int purchaseCount = purchaseSkus.size();
                                        int additionalIndex = 1;
                                        if (purchaseCount > 1) {
                                            // The first SKU travels as firstDetails, and these
                                            // lists carry the rest from index 1. Three SKUs give
                                            // two entries each.
                                            ArrayList<String> additionalSkus = new ArrayList<>(purchaseSkus.size() - 1);
                                            ArrayList<String> additionalSkuTypes = new ArrayList<>(purchaseSkus.size() - 1);
                                            for (; additionalIndex < purchaseSkus.size(); additionalIndex++) {
                                                additionalSkus.add(purchaseSkus.get(additionalIndex).getSku());
                                                additionalSkuTypes.add(purchaseSkus.get(additionalIndex).getType());
                                            }
                                            extraParams.putStringArrayList("additionalSkus", additionalSkus);
                                            extraParams.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                        }
                                        // The proxy package comes from the launching activity's
                                        // own intent. If the package manager cannot find it, the
                                        // version is sent as "package not found".
                                        if (!TextUtils.isEmpty(launchActivity.getIntent().getStringExtra("PROXY_PACKAGE"))) {
                                            String proxyPackage = launchActivity.getIntent().getStringExtra("PROXY_PACKAGE");
                                            extraParams.putString("proxyPackage", proxyPackage);
                                            try {
                                                extraParams.putString("proxyPackageVersion",
                                                        clientImpl.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                                            } catch (PackageManager.NameNotFoundException e) {
                                                extraParams.putString("proxyPackageVersion", "package not found");
                                            }
                                        }
                                        // Buy intent API version depends on the client's supported features
                                        int apiVersion = clientImpl.o && hasSkuPackageName ? 15 : clientImpl.l ? 9 : flowParams.h ? 7 : 6;
                                        // Order: o with non-empty c() gives 15, else l gives 9,
                                        // else h gives 7, else 6. h is false here, so the last
                                        // step always yields 6.
                                        callable = new c0(clientImpl, apiVersion, firstDetails, skuType, flowParams, extraParams);
                                    } else {
                                        callable = skuToReplace != null ? new d0(clientImpl, flowParams, firstDetails)
                                                : new f.a.a.a.i_2(clientImpl, firstDetails, skuType);
                                    }
                                    // The call is scheduled and then waited on with the same 5000
                                    // ms bound.
                                    Future future = clientImpl.e(callable, 5000L, null);
                                    try {
                                        Bundle responseBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                        // A nonzero code goes to clientImpl.d instead of
                                        // onPurchasesUpdated, and the loop moves to the next
                                        // entry.
                                        int responseCode = f.e.a.b.f.h.a.d(responseBundle, "BillingClient");
                                        f.e.a.b.f.h.a.e(responseBundle, "BillingClient");
                                        if (responseCode != 0) {
                                            // 52 is the 41 chars of "Unable to buy item, Error
                                            // response code: " plus up to 11 for an int such as
                                            // -2147483648.
                                            f.e.a.b.f.h.a.b("BillingClient",
                                                    new StringBuilder(52)
                                                    .append("Unable to buy item, Error response code: ").append(responseCode)
                                                    .toString());
                                            f.a.a.a.e_2 errorResult = new f.a.a.a.e_2();
                                            errorResult.a = responseCode;
                                            clientImpl.d(errorResult);
                                            continue;
                                        }
                                        // On code 0 the returned BUY_INTENT is handed to
                                        // ProxyBillingActivity, started from
                                        // summaryActivity.activity.
                                        Intent intent = new Intent(launchActivity, ProxyBillingActivity.class);
                                        intent.putExtra("BUY_INTENT",
                                                (PendingIntent) responseBundle.getParcelable("BUY_INTENT"));
                                        launchActivity.startActivity(intent);
                                    } catch (TimeoutException | CancellationException e) {
                                        // 68 is the fixed text, 50 chars before the SKU list and
                                        // 18 after. The next message uses 69 because "Exception"
                                        // is one char longer than "Time out".
                                        int textLength2 = String.valueOf(skuListText).length();
                                        f.e.a.b.f.h.a.b("BillingClient",
                                                new StringBuilder(textLength2 + 68)
                                                .append("Time out while launching billing flow: ; for sku: ").append(skuListText)
                                                .append("; try to reconnect").toString());
                                        launchResult = p_2.k;
                                        break launch;
                                    } catch (Exception e) {
                                        int textLength2 = String.valueOf(skuListText).length();
                                        f.e.a.b.f.h.a.b("BillingClient",
                                                new StringBuilder(textLength2 + 69)
                                                .append("Exception while launching billing flow: ; for sku: ")
                                                .append(skuListText).append("; try to reconnect").toString());
                                        launchResult = p_2.j;
                                        break launch;
                                    }
                                    f.a.a.a.e_2 okResult = p_2.i;
                                    // A started flow skips both onPurchasesUpdated calls below, so
                                    // no outcome is reported from here.
                                    continue;
                                }
                                ((AccountExtensionSummaryActivity) clientImpl.d.b.a_4).onPurchasesUpdated(launchResult, null);
                                // Skips the bottom onPurchasesUpdated so a launch-block result is
                                // reported only once.
                                continue;
                            }
                            f.e.a.b.f.h.a.b("BillingClient", "Current client doesn't support multi-item purchases.");
                            result = p_2.n;
                        }
                    }
                }
                ((AccountExtensionSummaryActivity) clientImpl.d.b.a_4).onPurchasesUpdated(result, null);
            }
        }
    }
}
