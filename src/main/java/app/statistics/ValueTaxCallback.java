/*
 * Handles the server reply that carries value-tax entries for StatisticsListActivity, in the same
 * way as the social-tax reply but with five summary labels. On success the entries are appended to
 * the activity's shared statistics list, and the list view is rebuilt. Indices 0 to 4 of
 * StatisticsListActivity.sumTaxValues then fill the labels in a fixed order, each shown as
 * returned with no sign change. Error statuses go to handleErrorResponse and transport failures to
 * showUnknownError.
 */
package app.statistics;

import android.widget.TextView;

import de.zaltano.synchron.model.TaxDataObject;
import de.zaltano.synchron.statistiken.StatisticsListActivity;
import de.zaltano.synchron.webservice.ResponseObjects;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ValueTaxCallback implements Callback<ResponseObjects> {
    public final StatisticsListActivity activity;

    public ValueTaxCallback(StatisticsListActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onResponse(Call<ResponseObjects> call, Response<ResponseObjects> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // The progress layout is hidden before the status check, so both reply branches leave it
        // gone.
        this.activity.hideProgressLayout();
        if (response.isSuccessful()) {
            ResponseObjects body = response.body();
            Intrinsics.checkNotNull(body);
            ArrayList<TaxDataObject> valueTax = body.getValueTax();
            // Appends to whatever the list already holds, so earlier entries are included in the
            // sums.
            this.activity.statistics.addAll(valueTax);
            StatisticsListActivity.setupRecyclerView(this.activity);
            // Labels are written in nesting order. A null label throws
            // UninitializedPropertyAccessException, which leaves that label and all later ones
            // unchanged while earlier ones keep their new text.
            TextView textView = this.activity.bottomSumValueTextView;
            if (textView != null) {
                Object[] args = new Object[1];
                // sumTaxValues must return at least five entries because indices 0 to 4 are read,
                // and it is called again for each label on the same list.
                List<Float> taxValues = StatisticsListActivity.sumTaxValues(this.activity, this.activity.statistics);
                // Unlike the social-tax totals, these values are not negated: a returned 1234.5
                // shows as 1,234.50 € under an English default locale and 1.234,50 € under a
                // German one.
                args[0] = taxValues.get(0);
                String text = String.format("%,.2f", Arrays.copyOf(args, 1));
                Intrinsics.checkNotNullExpressionValue(text, "java.lang.String.format(format, *args)");
                textView.setText(text + " €");
                TextView textView2 = this.activity.bottomFirstValueTextView;
                if (textView2 != null) {
                    Object[] args2 = new Object[1];
                    List<Float> taxValues2 = StatisticsListActivity.sumTaxValues(this.activity, this.activity.statistics);
                    args2[0] = taxValues2.get(1);
                    String text2 = String.format("%,.2f", Arrays.copyOf(args2, 1));
                    Intrinsics.checkNotNullExpressionValue(text2, "java.lang.String.format(format, *args)");
                    textView2.setText(text2 + " €");
                    TextView textView3 = this.activity.bottomSecondValueTextView;
                    if (textView3 != null) {
                        Object[] args3 = new Object[1];
                        List<Float> taxValues3 = StatisticsListActivity.sumTaxValues(this.activity, this.activity.statistics);
                        args3[0] = taxValues3.get(2);
                        String text3 = String.format("%,.2f", Arrays.copyOf(args3, 1));
                        Intrinsics.checkNotNullExpressionValue(text3, "java.lang.String.format(format, *args)");
                        textView3.setText(text3 + " €");
                        // Index 3 fills bottom5PercentValueTextView and index 4 fills
                        // bottom16PercentValueTextView.
                        TextView textView4 = this.activity.bottom5PercentValueTextView;
                        if (textView4 != null) {
                            Object[] args4 = new Object[1];
                            List<Float> taxValues4 = StatisticsListActivity.sumTaxValues(this.activity, this.activity.statistics);
                            args4[0] = taxValues4.get(3);
                            String text4 = String.format("%,.2f", Arrays.copyOf(args4, 1));
                            Intrinsics.checkNotNullExpressionValue(text4, "java.lang.String.format(format, *args)");
                            textView4.setText(text4 + " €");
                            TextView textView5 = this.activity.bottom16PercentValueTextView;
                            if (textView5 != null) {
                                Object[] args5 = new Object[1];
                                List<Float> taxValues5 = StatisticsListActivity.sumTaxValues(this.activity, this.activity.statistics);
                                args5[0] = taxValues5.get(4);
                                String text5 = String.format("%,.2f", Arrays.copyOf(args5, 1));
                                Intrinsics.checkNotNullExpressionValue(text5, "java.lang.String.format(format, *args)");
                                textView5.setText(text5 + " €");
                                // Execution reaches this return only after all five labels have
                                // been written.
                                return;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("mBottom16PercentValueTextView");
                            throw null;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mBottom5PercentValueTextView");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mBottomSecondValueTextView");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mBottomFirstValueTextView");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mBottomSumValueTextView");
                throw null;
            }
        } else {
            // Non-2xx replies change neither the statistics list nor the labels.
            StatisticsListActivity.handleErrorResponse(this.activity, response);
        }
    }

    @Override
    public void onFailure(Call<ResponseObjects> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        // Failures without a usable reply show the activity's generic error display.
        this.activity.showUnknownError();
    }
}
