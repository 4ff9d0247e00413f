/*
 * Shows the basic account packages for purchase. onCreate binds the Play in-app billing service
 * and looks up the views; each onResume fetches the account status, clears the local database if
 * the server asks, and then requests the basic product list, which it hands to
 * BasicProductsCallback. billingHandler rebuilds the product rows from the products field and the
 * owned-SKU reply carried in a message, and shows a closing dialog for any other message. REST
 * failures end in handleErrorResponse or showUnknownError, which show a temporary error overlay or
 * a dialog that finishes the activity. The progress layout is shown while a request runs and
 * hidden when a response arrives.
 */
package de.zaltano.synchron.konto;

import app.util.ErrorMessages;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;

import account.BasicProductClickListener;
import account.BasicProductsCallback;

import app.ui.AppUtils;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.R;
import de.zaltano.synchron.model.AccountStatusDataObject;
import de.zaltano.synchron.model.ProductDataObject;
import de.zaltano.synchron.webservice.Utility;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class AccountBasicActivity extends AppCompatActivity {

    /**
     * These views are assigned in onCreate and used by the callbacks and the handler, which rely
     * on onCreate having run first.
     */
    public RelativeLayout progressLayout, overlayErrorLayout;
    public TextView overlayErrorText;

    public LinearLayout optionsLayout;

    /**
     * Set only from a successful account status response; handleErrorResponse reads its enddate
     * when the server reports error 1120.
     */
    public AccountStatusDataObject accountStatus;
    /**
     * billingHandler iterates this list and builds one row for each product in it.
     */
    public ArrayList<ProductDataObject> products;

    /**
     * Set by onServiceConnected and cleared by onServiceDisconnected, so it is non-null only while
     * the billing service is connected.
     */
    public IInAppBillingService billingService;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The service is unbound only when billingService is set, that is, after
        // onServiceConnected has run and before any disconnect.
        if (billingService != null) {
            this.unbindService(billingConnection);
        }
    }

    /**
     * Holds this activity, set in onCreate, and serves as the dialog context inside
     * billingHandler.
     */
    public Context context;

    @Override
    public void onResume() {
        super.onResume();
        // Progress shows on every resume because the account status is fetched again each time the
        // screen returns to the foreground.
        progressLayout.setVisibility(View.VISIBLE);
        retrofit2.Callback<AccountStatusDataObject> accountStatusCallback = new retrofit2.Callback<AccountStatusDataObject>() {
            @Override
            public void onResponse(Call<AccountStatusDataObject> call, Response<AccountStatusDataObject> response) {
                hideProgress();
                if (response.isSuccessful()) {
                    accountStatus = response.body();

                    // When the server sets resetLocalDB, every table of the local database is
                    // cleared before the products are requested.
                    if (accountStatus.resetLocalDB) {
                        ApplicationContext.database.clearAllTables();
                    }

                    // Progress is shown again after hideProgress above because a second request,
                    // for the "basic" products, now starts.
                    progressLayout.setVisibility(View.VISIBLE);
                    Utility.INSTANCE.createRestAPIObject(true).getProducts("basic")
                            .enqueue(new BasicProductsCallback(AccountBasicActivity.this));

                } else {
                    // A non-2xx status goes to handleErrorResponse; network or conversion failures
                    // go to onFailure instead.
                    handleErrorResponse(response);
                }
            }

            @Override
            public void onFailure(Call<AccountStatusDataObject> call, Throwable t) {
                showUnknownError();
                t.printStackTrace();
            }
        };
        Utility.INSTANCE.createRestAPIObject(true).getAccountStatus().enqueue(accountStatusCallback);
    }

    // MARK: - Billing

    public ServiceConnection billingConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // setting the android billing service
            billingService = IInAppBillingService.Stub.asInterface(service);

        }
    };

    public ArrayList<String> originalIds = new ArrayList<String>();
    /**
     * Cleared and refilled from the DETAILS_LIST reply each time a message arrives with response
     * code 0.
     */
    public ArrayList<String> ownedProductIds = new ArrayList<String>();

    @SuppressLint("HandlerLeak")
    public Handler billingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what == 1 carries the billing reply; any other value shows a dialog whose OK button
            // closes the activity.
            if (msg.what == 1) {

                Bundle reply = msg.getData();

                int response = reply.getInt("RESPONSE_CODE");
                Log.d("AccountBasicActivity", "response: " + response);
                // Response code 0 marks a successful billing reply; only then is the owned list
                // rebuilt, while the product rows below are built in either case.
                if (response == 0) {
                    ArrayList<String> ownedSkus = reply.getStringArrayList("DETAILS_LIST");
                    if (ownedProductIds.size() > 0) {
                        ownedProductIds.clear();
                    }
                    for (String skd : ownedSkus) {
                        // Each entry is a JSON string; an entry missing "productId" or "price"
                        // throws, is printed and is skipped, so it is not added to the owned list.
                        try {
                            JSONObject jsonResult = new JSONObject(skd);
                            String productIdentifier = jsonResult.getString("productId");
                            jsonResult.getString("price");
                            ownedProductIds.add(productIdentifier);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }


                    }
                }

                ArrayList<ProductDataObject> newArray = products;
                // Old rows are removed first so that repeated messages do not stack duplicate
                // rows.
                optionsLayout.removeAllViews();


                for (ProductDataObject productResult : newArray) {

                    RelativeLayout productLayout;
                    LinearLayout.LayoutParams productsParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    productsParams.bottomMargin = (int) AppUtils.dpToPx(ApplicationContext.context, 15f);
                    // The product with identifier de.zaltano.synchron.24monate gets the
                    // highlighted layout and no bottom margin; every other product uses the normal
                    // layout with a 15 dp margin.
                    if (productResult.productIdentifier.equalsIgnoreCase("de.zaltano.synchron.24monate")) {
                        // custom styling for highlighted product
                        productLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.my_account_item_highlighted, null);
                        productsParams.bottomMargin = (int) AppUtils.dpToPx(ApplicationContext.context, 0f);

                        TextView descripionText = (TextView) productLayout.findViewById(R.id.my_account_duration_option_highlight_description_text);

                        descripionText.setText(getString(R.string.myaccount_highlight_start) + " ");

                        // Html.fromHtml colours only the middle phrase white; the start and end
                        // text keep the view's own colour.
                        descripionText.append(Html.fromHtml("<font color='#ffffff'>" + getString(R.string.myaccount_highlight_white) + "</font>"));

                        descripionText.append(" " + getString(R.string.myaccount_highlight_end));


                    } else {
                        productLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.myaccount_item, null);
                    }
                    TextView labelText = (TextView) productLayout.findViewById(R.id.my_account_duration_option_text);
                    labelText.setText(productResult.title);

                    // An empty subtitle leaves the extra text view untouched; otherwise the
                    // subtitle is shown upper-cased.
                    if (productResult.subtitle.length() > 0) {
                        TextView extraText = (TextView) productLayout.findViewById(R.id.my_account_duration_option_extra_text);
                        extraText.setText(productResult.subtitle.toUpperCase());
                        extraText.setVisibility(View.VISIBLE);
                    }

                    TextView priceText = (TextView) productLayout.findViewById(R.id.my_account_duration_option_price_text);
                    Double doublePrice = productResult.price;
                    // Formatting with Locale.GERMAN makes decimal values use a comma, e.g. 4.99
                    // under a %.2f pattern prints 4,99.
                    priceText.setText(String.format(Locale.GERMAN, getString(R.string.myaccount_price), doublePrice));
                    // Only the price text is clickable, and the listener receives the product for
                    // this row.
                    priceText.setOnClickListener(new BasicProductClickListener(AccountBasicActivity.this, productResult));
                    optionsLayout.addView(productLayout, productsParams);
                }


            } else {
                // The stored context is used here because this anonymous Handler is not itself a
                // Context.
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);

                alertBuilder.setMessage("Die Pakete konnten nicht abgerufen werden.")
                        .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                AccountBasicActivity.this.finish();
                            }
                        });
                AlertDialog alert = alertBuilder.create();
                alert.show();
            }
            hideProgress();
        }
    };

    // MARK: - Error handling

    public void handleErrorResponse(Response response) {
        // Only a 404 response has its error body parsed for an error code; any other status shows
        // generic message 0.
        if (response.code() == 404) {
            try {
                String stringResponse = response.errorBody().string();
                JSONObject responseJSON = new JSONObject(stringResponse);
                // The error body must be JSON with an integer "error" field; otherwise the
                // JSONException leads to generic message 0.
                int errorCode = responseJSON.getInt("error");
                // Error 1120 shows the account end date formatted as dd.MM.yyyy in a dialog whose
                // OK button closes the activity.
                if (errorCode == 1120) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AccountBasicActivity.this);
                    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);
                    builder.setMessage(String.format(getString(R.string.buy_multiple_packages_dialog_message), sdf.format(accountStatus.enddate)))
                            .setNeutralButton(R.string.buy_multiple_packages_dialog_message_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                    AlertDialog errorDialog = builder.create();
                    errorDialog.show();
                }
                // Codes 901 to 999 show their own ErrorMessages text in the temporary overlay;
                // codes outside that range other than 1120 show nothing.
                if (errorCode > 900 && errorCode < 1000) {
                    Log.d("AccountBasicActivity", "error code: " + errorCode);
                    overlayErrorText.setText(ErrorMessages.getErrorMessage(errorCode));
                    ApplicationContext.showLayoutTemporarily(overlayErrorLayout);
                }
            } catch (JSONException ex) {
                Log.e("AccountBasicActivity", "error parsing JSON");
                ex.printStackTrace();
                overlayErrorText.setText(ErrorMessages.getErrorMessage(0));
                ApplicationContext.showLayoutTemporarily(overlayErrorLayout);
            } catch (IOException e) {
                e.printStackTrace();
                overlayErrorText.setText(ErrorMessages.getErrorMessage(0));
                ApplicationContext.showLayoutTemporarily(overlayErrorLayout);
            }
        } else {
            Log.d("AccountBasicActivity", "unknown error");
            overlayErrorText.setText(ErrorMessages.getErrorMessage(0));
            ApplicationContext.showLayoutTemporarily(overlayErrorLayout);
        }
    }

    public void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }


    /**
     * Called from the account status onFailure; hides progress and shows the ErrorMessages text
     * for code 999 in the overlay.
     */
    public void showUnknownError() {
        hideProgress();
        Log.d("", "unknown error");
        overlayErrorText.setText(ErrorMessages.getErrorMessage(999));
        ApplicationContext.showLayoutTemporarily(overlayErrorLayout);
    }

    // MARK: - Basics

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_basic);

        // The explicit package is set because newer Android versions reject binding to a service
        // with an implicit intent.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // BIND_AUTO_CREATE starts the billing service if needed; billingService is filled in
        // later, asynchronously, by onServiceConnected.
        this.bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE);


        this.context = this;

        progressLayout = (RelativeLayout) this.findViewById(R.id.progress_layout);

        overlayErrorLayout = (RelativeLayout) this.findViewById(R.id.overlay_error_layout);

        overlayErrorText = (TextView) this.findViewById(R.id.overlay_error_text_view);

        optionsLayout = (LinearLayout) this.findViewById(R.id.myaccountOptionsLayout);

        RelativeLayout extraOption = (RelativeLayout) this.findViewById(R.id.my_account_option_highlight_main_layout);

        // extra optional highlight text view

        TextView textView = (TextView) findViewById(R.id.myaccount_textview_extra_text);
        // LinkMovementMethod makes links inside this text view's text clickable.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

    }


}
