package de.zaltano.synchron.konto;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.R;
import de.zaltano.synchron.model.AccountStatusDataObject;
import de.zaltano.synchron.model.InAppPurchaseDataObject;
import de.zaltano.synchron.model.ProductDataObject;
import de.zaltano.synchron.webservice.Utility;

import e.b.c.j_2;

import billing.tasks.e_2;
import billing.tasks.f_2;
import billing.tasks.g_2;
import billing.tasks.h_2;
import billing.tasks.o_2;
import billing.tasks.p_2;
import billing.tasks.s;
import billing.tasks.t;
import billing.tasks.v;
import billing.tasks.w;

import account.DismissDialogListener;
import account.ExtensionPurchaseClickListener;

import app.ui.AppUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Future;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountExtensionSummaryActivity extends j_2 implements h_2, g_2
{
    public f.a.a.a.a billingClient;
    public ProductDataObject product;
    public AccountStatusDataObject accountStatus;
    public String purchaseToken;
    public ArrayList<String> productIdList;
    public InAppPurchaseDataObject purchaseData;
    public AccountExtensionSummaryActivity activity;

    public RelativeLayout progressLayout;

    public RelativeLayout errorLayout;
    public TextView errorTextView;
    public String productId;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_accountextensionsummary);
        activity = this;

        f.a.a.a.b client = new f.a.a.a.b(null, this, this);
        billingClient = client;
        f.a.a.a.c stateListener = new f.a.a.a.c() {};

        // connect to the billing service
        connect:
        {
            if (client.a()) {
                f.e.a.b.f.h.a.a("BillingClient", "Service connection is valid. No need to re-initialize.");
                e_2 connectedResult = p_2.i;
            } else {
                int state = client.a_4;
                if (state == 1) {
                    f.e.a.b.f.h.a.b("BillingClient",
                            "Client is already in the process of connecting to billing service.");
                    e_2 connectingResult = p_2.c;
                } else if (state == 3) {
                    f.e.a.b.f.h.a.b("BillingClient",
                            "Client was already closed and can't be reused. Please create another instance.");
                    e_2 closedResult = p_2.j;
                } else {
                    // State 1 is set before binding so that a second call takes the "already
                    // connecting" branch. Every failure path below falls through to the reset to
                    // 0.
                    client.a_4 = 1;
                    t broadcastManager = client.d;
                    s receiver = broadcastManager.b;
                    Context context = broadcastManager.a;
                    IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    // The receiver is registered only once per receiver object; the flag is set
                    // right after registering.
                    if (!receiver.b) {
                        context.registerReceiver(receiver.c.b, filter);
                        receiver.b = true;
                    }
                    f.e.a.b.f.h.a.a("BillingClient", "Starting in-app billing setup.");
                    client.g = new o_2(client, stateListener);
                    Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                    serviceIntent.setPackage("com.android.vending");
                    List<ResolveInfo> services = client.e.getPackageManager().queryIntentServices(serviceIntent, 0);
                    if (services != null && !services.isEmpty()) {
                        ServiceInfo serviceInfo = services.get(0).serviceInfo;
                        if (serviceInfo != null) {
                            String packageName = serviceInfo.packageName;
                            String className = serviceInfo.name;
                            String errorMessage;
                            // Only a service from com.android.vending with a class name is bound.
                            // Any other result, or no result at all, leaves the client in state 0.
                            if ("com.android.vending".equals(packageName) && className != null) {
                                ComponentName component = new ComponentName(packageName, className);
                                Intent explicitIntent = new Intent(serviceIntent);
                                explicitIntent.setComponent(component);
                                explicitIntent.putExtra("playBillingLibraryVersion", client.b);
                                // Flag 1 is Context.BIND_AUTO_CREATE. Only a successful bind
                                // leaves the block with state 1 still set.
                                if (client.e.bindService(explicitIntent, client.g, 1)) {
                                    f.e.a.b.f.h.a.a("BillingClient", "Service was bonded successfully.");
                                    break connect;
                                }
                                errorMessage = "Connection to Billing service is blocked.";
                            } else {
                                errorMessage = "The device doesn't have valid Play Store.";
                            }
                            f.e.a.b.f.h.a.b("BillingClient", errorMessage);
                        }
                    }
                    client.a_4 = 0;
                    f.e.a.b.f.h.a.a("BillingClient", "Billing service unavailable on device.");
                    e_2 unavailableResult = p_2.b;
                }
            }
        }

        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        // 8 is View.GONE.
        progressLayout.setVisibility(8);

        errorLayout = (RelativeLayout) findViewById(R.id.overlay_error_layout);
        errorTextView = (TextView) findViewById(R.id.overlay_error_text_view);

        TextView purchasePlanLabel = findViewById(R.id.accountextensionPaket);

        TextView optionTitleLabel = findViewById(R.id.accountextensionOptionTitle);
        TextView optionTitlePriceLabel = findViewById(R.id.accountextensionOptionTitlePrice);

        TextView optionSubTitleLabel = findViewById(R.id.accountextensionOptionSubTitle);
        TextView optionSubTitlePriceLabel = findViewById(R.id.accountextensionOptionSubTitlePrice);

        TextView optionSummaryLabel = findViewById(R.id.accountextensionOptionSummary);
        TextView optionSummaryPriceLabel = findViewById(R.id.accountextensionOptionSummaryPrice);

        TextView durationTextLabel = findViewById(R.id.accountextensionDurationText);
        TextView durationExtendedTextLabel = findViewById(R.id.accountextensionDurationExtendedText);

        TextView tandcLabel = findViewById(R.id.accountextensionTandC);

        Button buyButton = (Button) findViewById(R.id.accountextensionBuyButton);


        Intent intent = getIntent();
        String accountStatusString = intent.getStringExtra("de.zaltano.synchron.ACCOUNT_STATUS");
        String productString = intent.getStringExtra("de.zaltano.synchron.PRODUCT");
        productIdList = intent.getStringArrayListExtra("de.zaltano.synchron.PRODUCT_ID_LIST");

        // If either extra is missing, no label is filled and the buy button gets no listener.
        if(accountStatusString != null && productString != null) {
            try {

                accountStatus = AccountStatusDataObject.parseObjectFromJSON(new JSONObject(accountStatusString));
                product = ProductDataObject.parseObjectFromJSON(new JSONObject(productString));

                purchasePlanLabel.setText(product.licenceTitle.toUpperCase());
                optionTitleLabel.setText(product.title);
                // Locale.GERMAN formats the price with a decimal comma.
                optionTitlePriceLabel.setText(String.format(Locale.GERMAN, getString(R.string.myaccount_price), product.price));

                if(product.subtitle != null && product.subtitle.length() > 0) {
                    optionSubTitleLabel.setText(product.subtitle);
                    optionSubTitlePriceLabel.setVisibility(View.VISIBLE);
                }
                else {
                    optionSubTitleLabel.setText(getString(R.string.accountextension_zero_free));
                    // INVISIBLE keeps the price column's space in the layout, where GONE would
                    // remove it.
                    optionSubTitlePriceLabel.setVisibility(View.INVISIBLE);
                }

                int months = product.months + product.extraMonths;
                String selectedMonth;
                // Only counts above 1 use the plural; 0 and 1 use the singular text.
                if(months>1) {
                    selectedMonth = String.valueOf(months) + " " + getString(R.string.accountextension_months);
                } else {
                    selectedMonth = String.valueOf(months) + " " + getString(R.string.accountextension_month);
                }

                optionSummaryLabel.setText(selectedMonth);
                optionSummaryPriceLabel.setText(String.format(Locale.GERMAN, getString(R.string.myaccount_price), product.price));

                SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);
                durationTextLabel.setText(sdf.format(accountStatus.enddate));

                Date extensionDate = accountStatus.enddate;
                Date today = new Date();
                // An end date already in the past is extended from today, not from the old date.
                // The first label still shows the original end date.
                if(extensionDate.before(today)) {
                    extensionDate = today;
                }

                Calendar c = Calendar.getInstance();
                c.setTime(extensionDate);
                // Calendar is lenient here, so months past December roll into the next year. For
                // example, 15.11.2024 plus 3 months gives MONTH 13, which becomes 15.02.2025. A
                // day that doesn't exist in the target month spills over: 31.01.2025 plus 1 month
                // gives 03.03.2025.
                c.set(Calendar.MONTH, c.get(Calendar.MONTH) + months);

                durationExtendedTextLabel.setText(sdf.format(c.getTime()));

                tandcLabel.setText(AppUtils.htmlWithUnderlinedLinks(this, getString(R.string.accountextension_tandc_html)));
                // make the link clickable
                tandcLabel.setMovementMethod(LinkMovementMethod.getInstance());

                // The listener is set last inside the try. Any parse or format failure above
                // leaves the button without it.
                buyButton.setOnClickListener(new ExtensionPurchaseClickListener(this));

            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    // Handle in-app purchase result
    public void K(e_2 paramBillingResult, List<Purchase> paramList)
    {
        int responseCode = paramBillingResult.a;

        Iterator<Purchase> purchaseIterator = paramList.iterator();
        Purchase purchaseobject;
        String productid;
        String devpayload;
        String token;
        f_2 purchaseInfoObject;

        // Loop through purchased list
        while(purchaseIterator.hasNext())
        {
            purchaseobject = (Purchase) purchaseIterator.next();

            productid = purchaseobject.c.optString("productId");
            // The product id and token fields keep the values of the last purchase in the list. J
            // reads productId from the field, not from its argument.
            productId = productid;
            devpayload = purchaseobject.c.optString("developerPayload");
            token = purchaseobject.c.optString("token", purchaseobject.c.optString("purchaseToken"));
            purchaseToken = token;

            if (token == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }

            purchaseInfoObject = new f_2();
            purchaseInfoObject.a = token;

            e_2 billingResult;
            f.a.a.a.b billingClient = (f.a.a.a.b) this.billingClient;
            if (billingClient.a()) {
                // A non-null future skips J for this purchase. J runs here only when the future is
                // null or the client is not ready.
                Future<?> future = billingClient.e(new v(billingClient, purchaseInfoObject, this), (long) 30000, new w(this, purchaseInfoObject));
                if (future == null) {
                    billingResult = billingClient.c();
                } else {
                    continue;
                }
            } else {
                // This is the same result value the connect step uses for a closed client. Its
                // non-zero code makes J show the error dialog.
                billingResult = p_2.j;
            }

            e_2 consumeBillingResult = billingResult;

            J(consumeBillingResult, purchaseInfoObject.a);
        }
    }

    public void J(e_2 paramBillingResult, String paramString)
    {
        int responseCode = paramBillingResult.a;
        Log.i("billing", "responsecode" + responseCode);

        // Only code 0 submits the purchase to the server. Any other code shows the error dialog
        // and leaves the activity open.
        if(responseCode == 0)
        {
            purchaseData = new InAppPurchaseDataObject();
            purchaseData.productIdentifier = productId;
            purchaseData.receipt = paramString;

            progressLayout.setVisibility(View.VISIBLE);

            final Call<ResponseBody> responseCall = Utility.INSTANCE.createRestAPIObject(true).submitProductPurchased(purchaseData);
            responseCall.enqueue(new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    progressLayout.setVisibility(View.GONE);
                    if(response.isSuccessful()) {
                        JSONObject result = null;

                        try {
                            result = new JSONObject(response.body().string());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not JSON is handled like a non-success reply: the
                            // purchase is saved locally and the activity closes.
                            savePurchaseAndFinish(AccountExtensionSummaryActivity.this);
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }

                        try {
                            String message = result.getString("message");

                            // The check ignores case. Only "success" closes without storing the
                            // purchase locally.
                            if (message.equalsIgnoreCase("success")) {
                                finish();
                            } else {
                                savePurchaseAndFinish(AccountExtensionSummaryActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            savePurchaseAndFinish(AccountExtensionSummaryActivity.this);
                        }
                    } else {
                        savePurchaseAndFinish(AccountExtensionSummaryActivity.this);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // The same code is used for every failure, so the shown text doesn't depend on
                    // the Throwable.
                    int responseCode = 999;

                    progressLayout.setVisibility(View.GONE);

                    Log.d("", "unknown error");
                    errorTextView.setText(f.e.a.c.a.C(responseCode));
                    ApplicationContext.showLayoutTemporarily(errorLayout);
                    t.printStackTrace();
                }
            });
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(getString(R.string.in_app_error_dialog_title));
            builder.setMessage(getString(R.string.in_app_error_dialog_message));
            builder.setPositiveButton(getString(R.string.in_app_error_dialog_ok), new DismissDialogListener(this));
            builder.show();

        }
    }

    /**
     * purchaseData must already be set; this is only called from J after it is assigned. A later
     * call overwrites the two stored values.
     */
    public static void savePurchaseAndFinish(AccountExtensionSummaryActivity activity)
    {
        // get shared preferences object
        SharedPreferences sharedPrefs = activity.getSharedPreferences("de.zaltano.synchron", Context.MODE_PRIVATE);

        // get the editor
        SharedPreferences.Editor editor = sharedPrefs.edit();

        // put purchased product id and receipt
        editor.putString("de.zaltano.synchron.PURCHASED_PRODUCT_ID", activity.purchaseData.productIdentifier);
        editor.putString("de.zaltano.synchron.PURCHASE_DATA", activity.purchaseData.receipt);

        // Commit
        editor.apply();

        activity.finish();
    }
}
