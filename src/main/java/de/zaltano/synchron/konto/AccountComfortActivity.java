/*
 * Shows the comfort-tier purchase options for the current account and reacts to that account's
 * status. onCreate binds the Play in-app billing service and looks up the views. Every onResume
 * fetches the account status over Retrofit, may wipe the local database and starts the "comfort"
 * product request; for a basic licence with an end date it also shows a one-time alert with the
 * time left. The message handler turns a billing details bundle into purchasedSkus and rebuilds
 * one row per entry of the products field, so products must be set before a what==1 message
 * arrives. Failed requests end in the shared error overlay, through handleErrorResponse or
 * showUnknownError.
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

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.R;
import de.zaltano.synchron.model.AccountStatusDataObject;
import de.zaltano.synchron.model.ProductDataObject;
import de.zaltano.synchron.webservice.Utility;

import androidx.appcompat.app.AppCompatActivity;

import account.ComfortProductClickListener;
import account.ComfortProductsCallback;

import app.ui.AppUtils;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The Class AccountComfortActivity.
 */
public class AccountComfortActivity extends AppCompatActivity {

    /** The progress layout. */
    public RelativeLayout progressLayout;

    /** The options layout. */
    public LinearLayout optionsLayout;

    /** The error layout. */
    public RelativeLayout errorLayout;

    /** The error text. */
    public TextView errorText;

    /** The billing service. */
    public IInAppBillingService billingService;

    /** The account status. */
    public AccountStatusDataObject accountStatus;

    /** The products. */
    public ArrayList<ProductDataObject> products;

    /** The product skus. */
    public ArrayList<String> productSkus = new ArrayList<String>();

    /** The skus from the billing details list. */
    public ArrayList<String> purchasedSkus = new ArrayList<String>();

    /** The upgrade alert shown. */
    public Boolean upgradeAlertShown = false;

    /** The message handler. */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {

        // Runs on the looper of the thread that built the activity, so it may touch views
        // directly; messages with any what other than 1 are ignored.
        @Override
        public void handleMessage(Message responseMessage) {
            if (responseMessage.what == 1) {
                Bundle responseBundle = responseMessage.getData();
                // The RESPONSE_CODE and DETAILS_LIST keys follow the Play billing v3 response
                // bundle, where 0 means success.
                int response = responseBundle.getInt("RESPONSE_CODE");
                Log.d("AccountComfortActivity", "response: " + response);

                // On a non-zero code the previous purchasedSkus are kept as they are, but the
                // product rows below are still rebuilt.
                if (response == 0) {
                    ArrayList<String> responseList = responseBundle.getStringArrayList("DETAILS_LIST");
                    // Clearing first means each successful response replaces the list rather than
                    // adding duplicates to it.
                    if (AccountComfortActivity.this.purchasedSkus.size() > 0)
                        AccountComfortActivity.this.purchasedSkus.clear();

                    for (String thisResponse : responseList) {

                        try {
                            // Each entry is a JSON string; one that fails to parse or lacks
                            // productId or price is skipped by the catch. Price is read before the
                            // add, so a missing price also drops that sku.
                            JSONObject object = new JSONObject(thisResponse);
                            String sku = object.getString("productId");
                            String price = object.getString("price");
                            AccountComfortActivity.this.purchasedSkus.add(sku);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                AccountComfortActivity thisActivity = AccountComfortActivity.this;
                // Reads the products field at message time; a null list here would fail the loop,
                // so it must already hold the fetched products.
                final ArrayList<ProductDataObject> products = AccountComfortActivity.this.products;
                // Removing the old rows keeps a second message from stacking a second copy of
                // every option.
                AccountComfortActivity.this.optionsLayout.removeAllViews();

                for (final ProductDataObject product : products) {
                    RelativeLayout productLayout = null;
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Each row gets a 15dp gap below it, converted to pixels for this screen.
                    layoutParams.bottomMargin = (int)AppUtils.dpToPx(ApplicationContext.context, 15.0f);

                    // Only this 24-month identifier, matched ignoring case, gets the highlighted
                    // layout. Its bottom margin is then reset to 0, so it sits flush against the
                    // next row.
                    if (product.productIdentifier.equalsIgnoreCase("de.zaltano.synchron.24monate_komfort")) {
                        productLayout =
                                (RelativeLayout)thisActivity.getLayoutInflater().inflate(R.layout.my_account_item_highlighted, null);

                        layoutParams.bottomMargin = (int)AppUtils.dpToPx(ApplicationContext.context, 0.0f);
                        TextView highlightText = (TextView)productLayout.findViewById(R.id.my_account_duration_option_highlight_description_text);
                        highlightText.setText(AccountComfortActivity.this.getString(R.string.myaccount_highlight_start) + " ");
                        // The highlight line is built in three parts, and only the middle part is
                        // wrapped in a white font tag. For example, start "Spare", white part
                        // "30%", end "jetzt" would read "Spare 30% jetzt" with just "30%" in
                        // white.
                        highlightText.append(Html.fromHtml("<font color='#ffffff'>" + thisActivity.getString(R.string.myaccount_highlight_white) + "</font>"));
                        highlightText.append(" " + thisActivity.getString(R.string.myaccount_highlight_end));
                    } else {
                        productLayout =
                                (RelativeLayout)thisActivity.getLayoutInflater().inflate(R.layout.myaccount_item, null);
                    }


                    TextView productTitle = (TextView)productLayout.findViewById(R.id.my_account_duration_option_text);
                    productTitle.setText(product.title);

                    // An empty subtitle leaves the extra-text view at whatever visibility the
                    // layout gives it; a non-empty one is shown in upper case.
                    if (product.subtitle.length() > 0) {
                        TextView productExtraDescription = (TextView)productLayout.findViewById(R.id.my_account_duration_option_extra_text);
                        productExtraDescription.setText(product.subtitle.toUpperCase());
                        productExtraDescription.setVisibility(View.VISIBLE);
                    }

                    TextView productPrice = (TextView)productLayout.findViewById(R.id.my_account_duration_option_price_text);
                    // Locale.GERMAN makes any numeric conversion in the price pattern use German
                    // separators, such as a decimal comma, whatever the device locale.
                    productPrice.setText(String.format(Locale.GERMAN, thisActivity.getString(R.string.myaccount_price),
                            product.price));
                    // Only the price text is clickable, and it hands both this activity and its
                    // product to the listener.
                    productPrice.setOnClickListener(new ComfortProductClickListener(thisActivity, product));

                    AccountComfortActivity.this.optionsLayout.addView(productLayout, layoutParams);
                }
            }
        }
    };

    /** The billing connection. */
    public ServiceConnection billingConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName cName) {
            // Nulls the service so that onDestroy will not try to unbind a connection that the
            // system has already dropped.
            AccountComfortActivity.this.billingService = null;
        }

        @Override
        public void onServiceConnected(ComponentName cName, IBinder binder) {
            // Converts the raw binder into the billing interface; until this runs, billingService
            // stays null.
            AccountComfortActivity.this.billingService = IInAppBillingService.Stub.asInterface(binder);
        }
    };

    /**
     * Handle error response.
     */
    public void handleErrorResponse(Response<?> response) {

        // Only 404 and 409 responses have their body parsed. Any other status, or a body that
        // cannot be read or parsed as JSON, falls through to the generic message for code 0.
        int errorCode = 0;
        if (response.code() == 404 || response.code() == 409) {
            try {
                // errorBody().string() consumes the body, so it is read once here and parsed from
                // that copy.
                JSONObject errorObject = new JSONObject(response.errorBody().string());
                errorCode = errorObject.getInt("error");
                // Code 1120 shows a dialog built from accountStatus.enddate, so it relies on a
                // prior status response having set accountStatus. Closing the dialog also finishes
                // the activity.
                if (errorCode == 1120) {
                    // Now show alert
                    AlertDialog dialog;
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    SimpleDateFormat fromFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);
                    // The end date is printed as dd.MM.yyyy; for example, 5 March 2025 becomes
                    // "05.03.2025".
                    builder.setMessage(String.format(getString(R.string.buy_multiple_packages_dialog_message), fromFormat.format(accountStatus.enddate)))
                            .setNeutralButton(R.string.buy_multiple_packages_dialog_message_ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface di,
                                                            int id) {
                                            di.dismiss();
                                            AccountComfortActivity.this.finish();
                                        }
                                    });

                    dialog = builder.create();
                    dialog.show();
                }

                // Only codes strictly between 900 and 1000 reach the overlay: 950 is shown, while
                // 900 and 1000 are not. Any other parsed code, 1120 included, returns without
                // showing the overlay.
                if ((errorCode > 900) && (errorCode < 1000)) {
                    Log.d("AccountComfortActivity", "error code: " + errorCode);
                    errorText.setText(ErrorMessages.getErrorMessage(errorCode));
                    ApplicationContext.showLayoutTemporarily(errorLayout);
                }
                // Returning here keeps parsed responses from also showing the unknown-error
                // overlay. If parsing fails, the generic message below is shown.
                return;
            } catch (JSONException e) {
                Log.e("AccountComfortActivity", "error parsing JSON");
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reached for unparsed statuses or parse failures; code 0 selects the generic message.
        Log.d("AccountComfortActivity", "unknown error");
        errorText.setText(ErrorMessages.getErrorMessage(0));
        ApplicationContext.showLayoutTemporarily(errorLayout);

    }

    /**
     * Hide progress.
     */
    public void hideProgress() {
        // GONE rather than INVISIBLE, so the progress view takes up no layout space.
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Show unknown error.
     */
    public void showUnknownError() {
        // Used on network failure; it hides progress first and then shows message 999, not the 0
        // used by handleErrorResponse.
        hideProgress();
        Log.d("", "unknown error");
        errorText.setText(ErrorMessages.getErrorMessage(999));
        ApplicationContext.showLayoutTemporarily(errorLayout);

    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_comfort);

        // Play billing needs an explicit package on this bind intent, because Android rejects
        // implicit service intents. BIND_AUTO_CREATE starts the service when it is not already
        // running.
        Intent iapIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        iapIntent.setPackage("com.android.vending");
        bindService(iapIntent, this.billingConnection, Context.BIND_AUTO_CREATE);

        progressLayout = (RelativeLayout)findViewById(R.id.progress_layout);
        errorLayout = (RelativeLayout)findViewById(R.id.overlay_error_layout);
        errorText = (TextView)findViewById(R.id.overlay_error_text_view);
        optionsLayout = (LinearLayout)findViewById(R.id.myaccountOptionsLayout);

        RelativeLayout thisLayout = (RelativeLayout)findViewById(R.id.my_account_option_highlight_main_layout);

        // Make links in the extra text clickable
        TextView twitterTextView = (TextView)findViewById(R.id.myaccount_textview_extra_text);
        // LinkMovementMethod lets the user tap links inside the extra text instead of only seeing
        // them.
        twitterTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unbinding happens only while a service is held, that is after onServiceConnected and
        // before any disconnect.
        if (this.billingService != null) {
            unbindService(this.billingConnection);
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen, for example after a purchase, shows
        // progress and reloads the status.
        progressLayout.setVisibility(View.VISIBLE);

        // Retrofit call
        Call<AccountStatusDataObject> call =
                Utility.INSTANCE.createRestAPIObject(true).getAccountStatus();
        call.enqueue(new Callback<AccountStatusDataObject>() {

            @Override
            public void onResponse(Call<AccountStatusDataObject> call, Response<AccountStatusDataObject> response) {
                // The status call is finished, but the products request below shows progress again
                // at once.
                hideProgress();
                if (response.isSuccessful()) {
                    accountStatus = response.body();

                    if  (accountStatus != null) {
                        // When the server sets resetLocalDB, every table of the local database is
                        // cleared before anything else happens.
                        if (accountStatus.resetLocalDB) {
                            ApplicationContext.database.clearAllTables();
                        }
                    }

                    AccountComfortActivity.this.progressLayout.setVisibility(View.VISIBLE);
                    Utility.INSTANCE.createRestAPIObject(true).getProducts("comfort")
                            .enqueue(new ComfortProductsCallback(AccountComfortActivity.this));

                    // The basic licence is recognised by comparing the server's name with the
                    // localized basic licence string.
                    if (AccountComfortActivity.this.accountStatus.name.equals(
                            AccountComfortActivity.this.getString(R.string.myaccount_licence_name_basic))) {
                        // The flag is set before the dialog is shown, so later resumes of this
                        // same activity instance skip the alert.
                        if (AccountComfortActivity.this.accountStatus.enddate != null && !AccountComfortActivity.this.upgradeAlertShown) {

                            AccountComfortActivity.this.upgradeAlertShown = true;
                            AlertDialog dialog;
                            AlertDialog.Builder builder = new AlertDialog.Builder(AccountComfortActivity.this);
                            Calendar nowCalendar = Calendar.getInstance();
                            Calendar endCalendar = Calendar.getInstance();
                            endCalendar.setTime(AccountComfortActivity.this.accountStatus.enddate);
                            // Two days are added to the end date before measuring. Example: now 10
                            // March 10:00 and end date 20 April 10:00 give 22 April, a period of 1
                            // month and 12 days.
                            endCalendar.add(Calendar.DATE, 2);

                            DateTime nowDate = new DateTime(nowCalendar);
                            DateTime endDate = new DateTime(endCalendar);

                            // period type without weeks
                            PeriodType periodType = PeriodType.yearMonthDayTime();

                            Period calculator = new Period(nowDate, endDate, periodType);
                            // Only the month and day fields are read. When both are 0, for example
                            // when only hours remain, every placeholder below stays empty.
                            Boolean displayMonths = calculator.getMonths() > 0;
                            Boolean displayDays = calculator.getDays() > 0;

                            String months = "";
                            if (displayMonths) {
                                months = String.valueOf(calculator.getMonths());
                            }

                            String monthText = "";
                            if (displayMonths) {
                                if (calculator.getMonths() == 1)
                                    monthText = AccountComfortActivity.this.getString(R.string.myaccount_comfort_upgrade_alert_month);
                                else
                                    monthText = AccountComfortActivity.this.getString(R.string.myaccount_comfort_upgrade_alert_months);
                            }

                            String andText = "";
                            // The joining word is used only when both parts are shown, such as "1
                            // month and 12 days"; otherwise it is left out.
                            if (displayMonths && displayDays)
                                andText = AccountComfortActivity.this.getString(R.string.myaccount_comfort_upgrade_alert_and);

                            String days = "";
                            if (displayDays) {
                                days = String.valueOf(calculator.getDays());
                            }

                            String dayText = "";
                            if (displayDays) {
                                // Because displayDays needs at least 1, the singular form here
                                // applies only to exactly 1 day.
                                if (calculator.getDays() <= 1)
                                    dayText = AccountComfortActivity.this.getString(R.string.myaccount_comfort_upgrade_alert_day);
                                else
                                    dayText = AccountComfortActivity.this.getString(R.string.myaccount_comfort_upgrade_alert_days);
                            }

                            // The five placeholders are filled in order: month count, month word,
                            // joining word, day count, day word.
                            String message = String.format(AccountComfortActivity.this.getString(R.string.myaccount_comfort_upgrade_alert),
                                    months, monthText, andText, days, dayText);

                            // setCancelable(false) stops back or outside taps from closing the
                            // alert, so only the OK button dismisses it.
                            builder.setMessage(message)
                                    .setNeutralButton(R.string.myaccount_comfort_upgrade_alert_ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface di, int id) {
                                            di.dismiss();
                                        }
                                    }).setCancelable(false);

                            dialog = builder.create();
                            dialog.show();
                        }
                    }
                }
                else
                {
                    // Non-2xx status responses go to handleErrorResponse, which also leaves the
                    // progress hidden as set above.
                    AccountComfortActivity.this.handleErrorResponse(response);
                }
            }

            @Override
            public void onFailure(Call<AccountStatusDataObject> call, Throwable t) {
                // Called when the request could not complete at all, for example with no network,
                // and shows error 999.
                AccountComfortActivity.this.showUnknownError();
                t.printStackTrace();
            }
        });
    }
}
