/*
 * Shows the summary for one account-extension product and runs its in-app purchase through to the
 * server. onCreate parses the account status and product JSON passed in the intent, fills the
 * labels, works out the new end date and attaches the buy listener. The billing client then
 * reports purchases to onPurchasesUpdated, which consumes each one. onConsumeResponse sends the
 * product id and token to the server. The productId and purchaseData fields carry values from one
 * callback to the next, so a purchase must pass through onPurchasesUpdated before its consume
 * response arrives. If the server reply is not a success message, savePurchaseAndFinish keeps the
 * purchase in shared preferences before the screen closes.
 */
package de.zaltano.synchron.konto;

import app.util.ErrorMessages;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.R;
import de.zaltano.synchron.model.AccountStatusDataObject;
import de.zaltano.synchron.model.InAppPurchaseDataObject;
import de.zaltano.synchron.model.ProductDataObject;
import de.zaltano.synchron.webservice.Utility;

import androidx.appcompat.app.AppCompatActivity;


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

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountExtensionSummaryActivity extends AppCompatActivity implements PurchasesUpdatedListener, ConsumeResponseListener
{
    /**
     * Built in onCreate with this activity as its purchase listener, so purchase results come back
     * to onPurchasesUpdated.
     */
    public BillingClient billingClient;
    public ProductDataObject product;
    public AccountStatusDataObject accountStatus;
    public String purchaseToken;
    public ArrayList<String> productIdList;
    /**
     * Created in onConsumeResponse for each successful consume and read later by
     * savePurchaseAndFinish.
     */
    public InAppPurchaseDataObject purchaseData;
    /**
     * Refers to this same instance; it is assigned in onCreate.
     */
    public AccountExtensionSummaryActivity activity;

    public RelativeLayout progressLayout;

    public RelativeLayout errorLayout;
    public TextView errorTextView;
    /**
     * Set in onPurchasesUpdated and read in onConsumeResponse, because the consume callback gets
     * only the token.
     */
    public String productId;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_accountextensionsummary);
        activity = this;

        // Pending purchases must be enabled before build; the client then reports purchases to
        // this activity.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        // connect to the billing service
        billingClient.startConnection(new BillingClientStateListener() {
            public void onBillingSetupFinished(BillingResult billingResult) {}
            public void onBillingServiceDisconnected() {}
        });

        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        // 8 is View.GONE, so the spinner stays hidden until a consume succeeds.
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

        // If either extra is missing, the labels keep their layout defaults and the buy button
        // gets no listener.
        if(accountStatusString != null && productString != null) {
            // Any parse failure or null field here is printed, and the screen stays partly filled
            // with no purchase listener.
            try {

                accountStatus = AccountStatusDataObject.parseObjectFromJSON(new JSONObject(accountStatusString));
                product = ProductDataObject.parseObjectFromJSON(new JSONObject(productString));

                purchasePlanLabel.setText(product.licenceTitle.toUpperCase());
                optionTitleLabel.setText(product.title);
                // Locale.GERMAN fixes the number format of the price, whatever the device locale
                // is.
                optionTitlePriceLabel.setText(String.format(Locale.GERMAN, getString(R.string.myaccount_price), product.price));

                if(product.subtitle != null && product.subtitle.length() > 0) {
                    optionSubTitleLabel.setText(product.subtitle);
                    optionSubTitlePriceLabel.setVisibility(View.VISIBLE);
                }
                else {
                    optionSubTitleLabel.setText(getString(R.string.accountextension_zero_free));
                    // INVISIBLE keeps the price column's space in the layout, unlike GONE.
                    optionSubTitlePriceLabel.setVisibility(View.INVISIBLE);
                }

                // The shown duration counts bonus months. For example, 3 months plus 1 extra gives
                // 4, so the label reads in the plural form.
                int months = product.months + product.extraMonths;
                String selectedMonth;
                // Only counts above one take the plural label; 1 and 0 both use the singular
                // string.
                if(months>1) {
                    selectedMonth = String.valueOf(months) + " " + getString(R.string.accountextension_months);
                } else {
                    selectedMonth = String.valueOf(months) + " " + getString(R.string.accountextension_month);
                }

                optionSummaryLabel.setText(selectedMonth);
                optionSummaryPriceLabel.setText(String.format(Locale.GERMAN, getString(R.string.myaccount_price), product.price));

                SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);
                // No end date (a free account) shows the unlimited label and extends from today.
                durationTextLabel.setText(accountStatus.enddate == null ? getString(R.string.myaccount_infinit_label) : sdf.format(accountStatus.enddate));

                // The extension starts from the later of the current end date and now. An expired
                // account therefore gains its months from today, not from its old end date.
                Date extensionDate = accountStatus.enddate == null ? new Date() : accountStatus.enddate;
                Date today = new Date();
                if(extensionDate.before(today)) {
                    extensionDate = today;
                }

                Calendar c = Calendar.getInstance();
                c.setTime(extensionDate);
                // Calendar is lenient by default, so a month index past 11 rolls into the next
                // year. For example, index 10 plus 4 gives 14, which becomes index 2 of the
                // following year.
                c.set(Calendar.MONTH, c.get(Calendar.MONTH) + months);

                durationExtendedTextLabel.setText(sdf.format(c.getTime()));

                tandcLabel.setText(AppUtils.htmlWithUnderlinedLinks(this, getString(R.string.accountextension_tandc_html)));
                // make the link clickable
                tandcLabel.setMovementMethod(LinkMovementMethod.getInstance());

                // This is reached only after both objects parsed and every label was set.
                buyButton.setOnClickListener(new ExtensionPurchaseClickListener(this));

            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    // Handle in-app purchase result
    @Override
    public void onPurchasesUpdated(BillingResult paramBillingResult, List<Purchase> paramList)
    {
        // Any code other than OK, such as a user cancel, ends the handler with no consume.
        int responseCode = paramBillingResult.getResponseCode();
        // A cancelled or failed purchase brings no list: nothing to consume or record.
        if (responseCode != BillingClient.BillingResponseCode.OK || paramList == null) {
            return;
        }

        // Loop through purchased list
        for (Purchase purchaseobject : paramList)
        {
            // The product id and token fields keep the values of the last purchase in the list.
            // onConsumeResponse reads productId from the field, not from its argument.
            productId = purchaseobject.getSkus().get(0);
            // Read but not passed on; only the SKU and token go further.
            String devpayload = purchaseobject.getDeveloperPayload();
            purchaseToken = purchaseobject.getPurchaseToken();

            // Consumed before the server sees it; the result goes to onConsumeResponse.
            billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(), this);
        }
    }

    @Override
    public void onConsumeResponse(BillingResult paramBillingResult, String paramString)
    {
        // The consume result arrives on the billing client's callback, after the loop in
        // onPurchasesUpdated has finished.
        int responseCode = paramBillingResult.getResponseCode();
        Log.i("billing", "responsecode" + responseCode);

        // 0 is BillingResponseCode.OK; every other code shows the error dialog below.
        if(responseCode == 0)
        {
            purchaseData = new InAppPurchaseDataObject();
            purchaseData.productIdentifier = productId;
            // paramString is the purchase token that was consumed, and it is sent as the receipt.
            purchaseData.receipt = paramString;

            // The spinner stays up until either Retrofit callback hides it.
            progressLayout.setVisibility(View.VISIBLE);

            final Call<ResponseBody> responseCall = Utility.INSTANCE.createRestAPIObject(true).submitProductPurchased(purchaseData);
            // enqueue runs the request in the background and delivers the result to the callbacks
            // below.
            responseCall.enqueue(new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    progressLayout.setVisibility(View.GONE);
                    // Only a 2xx reply is parsed; any other status stores the purchase locally and
                    // closes the screen.
                    if(response.isSuccessful()) {
                        JSONObject result = null;

                        try {
                            // A body that is not JSON is stored locally as a failed submission. If
                            // reading the body throws IOException, the handler returns without
                            // storing anything or closing.
                            result = new JSONObject(response.body().string());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            savePurchaseAndFinish(AccountExtensionSummaryActivity.this);
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }

                        try {
                            String message = result.getString("message");

                            // Only the message "success", in any letter case, closes the screen
                            // without a local copy. Any other message, or a missing message key,
                            // stores the purchase first.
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
                    // The fixed code 999 is passed to ErrorMessages, which gives the text shown in
                    // the overlay.
                    int responseCode = 999;

                    // On a transport failure nothing is stored and the activity stays open; only
                    // the temporary error overlay appears.
                    progressLayout.setVisibility(View.GONE);

                    Log.d("", "unknown error");
                    errorTextView.setText(ErrorMessages.getErrorMessage(responseCode));
                    ApplicationContext.showLayoutTemporarily(errorLayout);
                    t.printStackTrace();
                }
            });
        }
        else
        {
            // The purchase was not consumed, so nothing is sent to the server and nothing is
            // stored.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(getString(R.string.in_app_error_dialog_title));
            builder.setMessage(getString(R.string.in_app_error_dialog_message));
            // Dismissing the dialog is handled by DismissDialogListener, which receives this
            // activity.
            builder.setPositiveButton(getString(R.string.in_app_error_dialog_ok), new DismissDialogListener(this));
            builder.show();

        }
    }

    /**
     * purchaseData must already be set; this is only called from onConsumeResponse after it is assigned. A later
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
        // The token consumed in onConsumeResponse is stored as the receipt, under the same
        // preferences file as the product id.
        editor.putString("de.zaltano.synchron.PURCHASE_DATA", activity.purchaseData.receipt);

        // Commit
        editor.apply();

        // apply writes to disk in the background, so finish does not wait for the write to
        // complete.
        activity.finish();
    }
}
