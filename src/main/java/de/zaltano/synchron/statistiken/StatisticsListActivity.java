/*
 * Loads value-tax or social-tax statistics for a period given in the intent and shows them as a
 * list of companies with totals below. onCreate reads the type, period and title from the extras,
 * adapts the bottom area to the type and starts the matching request with SocialTaxCallback or
 * ValueTaxCallback. The static helpers work on an activity passed in: they sum loaded items into
 * lists of totals, set up the recycler view over the shared statistics list and show errors.
 * hideProgressLayout and showUnknownError end the loading state.
 */
package de.zaltano.synchron.statistiken;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.statistics.SocialTaxCallback;
import app.statistics.SocialTaxDetailClickListener;
import app.statistics.SocialTaxToggleListener;
import app.statistics.StatisticType;
import app.statistics.ValueTaxCallback;
import app.util.ErrorMessages;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.R;
import de.zaltano.synchron.model.SocialTaxDataObject;
import de.zaltano.synchron.model.TaxDataObject;
import de.zaltano.synchron.webservice.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * Lists the value-tax or social-tax results per company for the period chosen in
 * SearchStatisticsActivity, with the totals below the list.
 */
public class StatisticsListActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;

    public StatisticType statisticType;
    /**
     * Holds the loaded rows, each either a TaxDataObject or a SocialTaxDataObject. The adapter
     * from setupRecyclerView reads this list directly on every bind, so it must be notified after
     * the list changes.
     */
    public ArrayList<Object> statistics = new ArrayList<>();
    public RecyclerView recyclerView;
    public RelativeLayout progressLayout;
    public RelativeLayout errorLayout;
    public TextView errorTextView;
    public RelativeLayout bottomDetailSocialTaxLayout;
    public TextView bottomSumValueTextView, bottomFirstValueTextView, bottomSecondValueTextView;
    public TextView bottom5PercentValueTextView, bottom16PercentValueTextView;
    public TextView kvValueLabel, rvValueLabel, avValueLabel, pvValueLabel, pkValueLabel;
    public TextView agaKvTaxValueLabel, agaPvTaxValueLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_list);
        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        errorLayout = (RelativeLayout) findViewById(R.id.overlay_error_layout);
        errorTextView = (TextView) findViewById(R.id.overlay_error_text_view);
        recyclerView = (RecyclerView) findViewById(R.id.statistics_recycler_view);
        bottomSumValueTextView = (TextView) findViewById(R.id.statistics_bottom_sum_value);
        bottomFirstValueTextView = (TextView) findViewById(R.id.statistics_bottom_first_value);
        bottomSecondValueTextView = (TextView) findViewById(R.id.statistics_bottom_second_value);
        bottom5PercentValueTextView = (TextView) findViewById(R.id.statistics_bottom_5_percent_value);
        bottom16PercentValueTextView = (TextView) findViewById(R.id.statistics_bottom_16_percent_value);
        bottomDetailSocialTaxLayout = (RelativeLayout) findViewById(R.id.statistics_bottom_detail_social_tax_layout);
        kvValueLabel = (TextView) findViewById(R.id.statistics_kv_value);
        rvValueLabel = (TextView) findViewById(R.id.statistics_rv_value);
        avValueLabel = (TextView) findViewById(R.id.statistics_av_value);
        pvValueLabel = (TextView) findViewById(R.id.statistics_pv_value);
        pkValueLabel = (TextView) findViewById(R.id.statistics_pk_value);
        agaKvTaxValueLabel = (TextView) findViewById(R.id.statistics_aga_kv_value);
        agaPvTaxValueLabel = (TextView) findViewById(R.id.statistics_aga_pv_value);
        // Both listeners receive this activity and so can reach its public views.
        findViewById(R.id.statistics_bottom_layout).setOnClickListener(new SocialTaxToggleListener(this));
        bottomDetailSocialTaxLayout.setOnClickListener(new SocialTaxDetailClickListener(this));

        // With no STATISTIC_TYPE extra the type is null, so social is false and the screen runs as
        // a value-tax list.
        statisticType = (StatisticType) getIntent().getSerializableExtra("de.zaltano.synchron.STATISTIC_TYPE");
        Date start = (Date) getIntent().getSerializableExtra("de.zaltano.synchron.STATISTIC_STARTDATE");
        Date end = (Date) getIntent().getSerializableExtra("de.zaltano.synchron.STATISTIC_ENDDATE");
        setTitle(getIntent().getStringExtra("de.zaltano.synchron.STATISTIC_TIMESPAN"));
        // For social tax the percentage breakdown row is hidden and the three captions are
        // relabelled to sum, gross and net; for value tax the layout's own captions stay.
        boolean social = statisticType == StatisticType.SOCIAL_TAX;
        findViewById(R.id.statistics_bottom_value_tax_layout).setVisibility(social ? View.GONE : View.VISIBLE);
        if (social) {
            ((TextView) findViewById(R.id.statistics_bottom_sum_caption)).setText(R.string.statistics_social_tax_sum);
            ((TextView) findViewById(R.id.statistics_bottom_first_caption)).setText(R.string.statistics_social_tax_gross);
            ((TextView) findViewById(R.id.statistics_bottom_second_caption)).setText(R.string.statistics_social_tax_net);
        }

        // Both ends of the period are sent as text in this pattern, with a 24-hour clock and the
        // German locale; the start of a day goes out with time 00:00:00.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMAN);
        // Only hideProgressLayout and showUnknownError hide this again, so the request's outcome
        // has to reach one of them.
        progressLayout.setVisibility(View.VISIBLE);
        if (social) {
            Utility.INSTANCE.createRestAPIObject(true).getStatisticsSocialTax(format.format(start), format.format(end))
                    .enqueue(new SocialTaxCallback(this));
        } else {
            Utility.INSTANCE.createRestAPIObject(true).getStatisticsTax(format.format(start), format.format(end))
                    .enqueue(new ValueTaxCallback(this));
        }
    }

    public void hideProgressLayout() {
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Ends the loading state first, then shows message 999 in the error overlay for a limited
     * time.
     */
    public void showUnknownError() {
        hideProgressLayout();
        errorTextView.setText(ErrorMessages.getErrorMessage(999));
        ApplicationContext.showLayoutTemporarily(errorLayout);
    }

    /** Shows codes 901 to 999 from a 404 body, and message 0 for any other status. */
    public static void handleErrorResponse(StatisticsListActivity activity, Response response) {
        // Trace: a 404 whose body has error 950 shows message 950. Error 900 or 1000, or an
        // unreadable body, returns silently. Any other status shows message 0. The progress layout
        // is not touched here.
        int code = 0;
        if (response.code() == 404) {
            try {
                code = new JSONObject(response.errorBody().string()).getInt("error");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            if (code <= 900 || code >= 1000) {
                return;
            }
        }
        activity.errorTextView.setText(ErrorMessages.getErrorMessage(code));
        ApplicationContext.showLayoutTemporarily(activity.errorLayout);
    }

    /** Sum of the value tax, then the 19 %, 7 %, 5 % and 16 % parts. */
    public static List<Float> sumTaxValues(StatisticsListActivity activity, List<Object> list) {
        // Trace: one item with ust19 10 and ust7 2 and another with ust19 5 give ust19 15, ust7 2,
        // ust5 0 and ust16 0, returned as 17, 15, 2, 0, 0. An empty list gives five zeros.
        float ust19 = 0f, ust7 = 0f, ust5 = 0f, ust16 = 0f;
        for (Object item : list) {
            // Every item must be a TaxDataObject; a social-tax item here throws
            // ClassCastException.
            TaxDataObject tax = (TaxDataObject) item;
            ust19 += tax.getUst19();
            ust7 += tax.getUst7();
            ust5 += tax.getUst5();
            ust16 += tax.getUst16();
        }
        return Arrays.asList(ust19 + ust7 + ust5 + ust16, ust19, ust7, ust5, ust16);
    }

    /**
     * The deductions, the gross and the net amount, then kv, rv, av, pv, pk and the employer's kv
     * and pv shares. SocialTaxCallback shows indices 0 and 2 to 7 negated, so the deductions show as
     * minus and index 2 holds the net amount negated.
     */
    public static List<Float> sumSocialTaxValues(StatisticsListActivity activity, List<Object> list) {
        // Slots 0 to 6 collect the employee's kv, rv, av, pv and pk and then the employer's kv and
        // pv, in the order of the array v below.
        float[] s = new float[8];
        float gross = 0f;
        for (Object item : list) {
            SocialTaxDataObject tax = (SocialTaxDataObject) item;
            gross += tax.getAmountSalaryReport();
            float[] v = {tax.getKvAn(), tax.getRvAn(), tax.getAvAn(), tax.getPvAn(), tax.getPkAn(), tax.getAgaKv(), tax.getAgaPv()};
            for (int i = 0; i < v.length; i++) {
                s[i] += v[i];
            }
        }
        // Only the five employee shares count as deductions; the employer shares in s[5] and s[6]
        // are returned but not subtracted.
        float deductions = s[0] + s[1] + s[2] + s[3] + s[4];
        // Trace: a gross of 3000 with deductions of 600 returns 600, 3000 and -2400 first,
        // followed by the seven share sums. An empty list gives ten zeros.
        return Arrays.asList(deductions, gross, deductions - gross, s[0], s[1], s[2], s[3], s[4], s[5], s[6]);
    }

    /**
     * The anonymous adapter reads activity.statistics itself rather than a copy, so rows added
     * later show after a notify call.
     */
    public static void setupRecyclerView(StatisticsListActivity activity) {
        activity.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        activity.recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // ViewHolder is abstract, so an empty anonymous subclass is needed to wrap the
                // inflated row.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_statistics, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                Object item = activity.statistics.get(position);
                TextView company = holder.itemView.findViewById(R.id.statistics_item_company);
                TextView amount = holder.itemView.findViewById(R.id.statistics_item_amount);
                // The row type is decided per item. A value-tax row shows the sum of its four
                // parts; anything else is cast to SocialTaxDataObject and shows its salary report
                // amount.
                if (item instanceof TaxDataObject) {
                    TaxDataObject tax = (TaxDataObject) item;
                    // A missing company leaves the name empty instead of failing.
                    company.setText(tax.getCompany() != null ? tax.getCompany().getName() : "");
                    // Uses German grouping and decimal marks, so 1234.5 shows as 1.234,50 €.
                    amount.setText(String.format(Locale.GERMAN, "%,.2f €", tax.getUst19() + tax.getUst7() + tax.getUst5() + tax.getUst16()));
                } else {
                    SocialTaxDataObject tax = (SocialTaxDataObject) item;
                    company.setText(tax.getCompany() != null ? tax.getCompany().getName() : "");
                    amount.setText(String.format(Locale.GERMAN, "%,.2f €", tax.getAmountSalaryReport()));
                }
            }

            @Override
            public int getItemCount() {
                return activity.statistics.size();
            }
        });
    }
}
