/*
 * Handles the server reply that carries social-tax entries for StatisticsListActivity. On success
 * it appends the entries to the activity's shared statistics list, rebuilds the list view and
 * fills ten summary labels with totals; on an error status or a transport failure it hands off to
 * the activity's error display. The totals come from StatisticsListActivity.sumSocialTaxValues,
 * which is called again for each label on the same list. Labels are filled in a fixed order, and a
 * label field that is still null stops the chain with an exception, so labels before it keep their
 * new text and later ones stay untouched.
 */
package app.statistics;

import android.widget.TextView;

import de.zaltano.synchron.model.SocialTaxDataObject;
import de.zaltano.synchron.statistiken.StatisticsListActivity;
import de.zaltano.synchron.webservice.ResponseObjects;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit invokes onResponse for every HTTP reply, including non-2xx statuses, and onFailure when
 * no usable reply arrives, such as on a network or conversion error.
 */
public final class SocialTaxCallback implements Callback<ResponseObjects> {
    /**
     * The activity whose statistics list, progress layout and summary labels this callback reads
     * and writes.
     */
    public final StatisticsListActivity activity;

    public SocialTaxCallback(StatisticsListActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onResponse(Call<ResponseObjects> call, Response<ResponseObjects> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // The progress layout is hidden before the status is checked, so it disappears on both the
        // success and the error branch.
        this.activity.hideProgressLayout();
        // isSuccessful is true only for 2xx status codes; any other status goes to
        // handleErrorResponse at the end.
        if (response.isSuccessful()) {
            ResponseObjects body = response.body();
            // A successful reply with no body fails here with a NullPointerException instead of
            // showing an empty list.
            Intrinsics.checkNotNull(body);
            ArrayList<SocialTaxDataObject> socialTax = body.getSocialTax();
            // addAll appends, so entries already in the statistics list stay and are counted in
            // every total below. The list must be complete before setupRecyclerView and the sums
            // run.
            this.activity.statistics.addAll(socialTax);
            // setupRecyclerView runs before any label is written, so the list is shown even if a
            // later label lookup throws.
            StatisticsListActivity.setupRecyclerView(this.activity);
            // The ten labels are nested: each one is written only if every earlier one was
            // non-null. A null label reaches its matching
            // throwUninitializedPropertyAccessException in the else branches below.
            TextView textView = this.activity.bottomSumValueTextView;
            if (textView != null) {
                Object[] args = new Object[1];
                // sumSocialTaxValues receives the whole statistics list and must return at least
                // ten entries, because indices 0 to 9 are read below. A shorter result throws
                // IndexOutOfBoundsException at the first missing index.
                List<Float> sumTaxValues = StatisticsListActivity.sumSocialTaxValues(this.activity, this.activity.statistics);
                // Index 0 is shown with its sign flipped, as are indices 2 to 7, while indices 1,
                // 8 and 9 are shown as returned. For example, a total of -1234.5 is displayed as
                // 1,234.50 € under an English default locale.
                args[0] = -sumTaxValues.get(0).floatValue();
                // "%,.2f" rounds to two decimals and inserts grouping separators. String.format
                // without a Locale uses the device default, so under a German default locale
                // 1234.5 becomes 1.234,50. Arrays.copyOf only copies the one-element argument
                // array.
                String text = String.format("%,.2f", Arrays.copyOf(args, 1));
                Intrinsics.checkNotNullExpressionValue(text, "java.lang.String.format(format, *args)");
                // The euro sign is appended after a space to the formatted number; it is not part
                // of the format pattern.
                textView.setText(text + " €");
                TextView textView2 = this.activity.bottomFirstValueTextView;
                if (textView2 != null) {
                    Object[] args2 = new Object[1];
                    List<Float> sumTaxValues2 = StatisticsListActivity.sumSocialTaxValues(this.activity, this.activity.statistics);
                    // Index 1 is not negated, so its sign is shown exactly as sumSocialTaxValues
                    // returns it.
                    args2[0] = sumTaxValues2.get(1);
                    String text2 = String.format("%,.2f", Arrays.copyOf(args2, 1));
                    Intrinsics.checkNotNullExpressionValue(text2, "java.lang.String.format(format, *args)");
                    textView2.setText(text2 + " €");
                    TextView textView3 = this.activity.bottomSecondValueTextView;
                    if (textView3 != null) {
                        Object[] args3 = new Object[1];
                        List<Float> sumTaxValues3 = StatisticsListActivity.sumSocialTaxValues(this.activity, this.activity.statistics);
                        // Negated like index 0: a returned -50.0 shows as 50.00 €.
                        args3[0] = -sumTaxValues3.get(2).floatValue();
                        String text3 = String.format("%,.2f", Arrays.copyOf(args3, 1));
                        Intrinsics.checkNotNullExpressionValue(text3, "java.lang.String.format(format, *args)");
                        textView3.setText(text3 + " €");
                        // kvValueLabel and the labels after it take indices 3 to 9 in the order
                        // they appear here. Reordering this chain changes which total lands in
                        // which label.
                        TextView textView4 = this.activity.kvValueLabel;
                        if (textView4 != null) {
                            Object[] args4 = new Object[1];
                            List<Float> sumTaxValues4 = StatisticsListActivity.sumSocialTaxValues(this.activity, this.activity.statistics);
                            args4[0] = -sumTaxValues4.get(3).floatValue();
                            String text4 = String.format("%,.2f", Arrays.copyOf(args4, 1));
                            Intrinsics.checkNotNullExpressionValue(text4, "java.lang.String.format(format, *args)");
                            textView4.setText(text4 + " €");
                            TextView textView5 = this.activity.rvValueLabel;
                            if (textView5 != null) {
                                Object[] args5 = new Object[1];
                                List<Float> sumTaxValues5 = StatisticsListActivity.sumSocialTaxValues(this.activity, this.activity.statistics);
                                args5[0] = -sumTaxValues5.get(4).floatValue();
                                String text5 = String.format("%,.2f", Arrays.copyOf(args5, 1));
                                Intrinsics.checkNotNullExpressionValue(text5, "java.lang.String.format(format, *args)");
                                textView5.setText(text5 + " €");
                                TextView textView6 = this.activity.avValueLabel;
                                if (textView6 != null) {
                                    Object[] args6 = new Object[1];
                                    List<Float> sumTaxValues6 = StatisticsListActivity.sumSocialTaxValues(this.activity, this.activity.statistics);
                                    args6[0] = -sumTaxValues6.get(5).floatValue();
                                    String text6 = String.format("%,.2f", Arrays.copyOf(args6, 1));
                                    Intrinsics.checkNotNullExpressionValue(text6, "java.lang.String.format(format, *args)");
                                    textView6.setText(text6 + " €");
                                    TextView textView7 = this.activity.pvValueLabel;
                                    if (textView7 != null) {
                                        Object[] args7 = new Object[1];
                                        List<Float> sumTaxValues7 = StatisticsListActivity.sumSocialTaxValues(this.activity, this.activity.statistics);
                                        args7[0] = -sumTaxValues7.get(6).floatValue();
                                        String text7 = String.format("%,.2f", Arrays.copyOf(args7, 1));
                                        Intrinsics.checkNotNullExpressionValue(text7, "java.lang.String.format(format, *args)");
                                        textView7.setText(text7 + " €");
                                        TextView textView8 = this.activity.pkValueLabel;
                                        if (textView8 != null) {
                                            Object[] args8 = new Object[1];
                                            List<Float> sumTaxValues8 = StatisticsListActivity.sumSocialTaxValues(this.activity, this.activity.statistics);
                                            args8[0] = -sumTaxValues8.get(7).floatValue();
                                            String text8 = String.format("%,.2f", Arrays.copyOf(args8, 1));
                                            Intrinsics.checkNotNullExpressionValue(text8, "java.lang.String.format(format, *args)");
                                            textView8.setText(text8 + " €");
                                            TextView textView9 = this.activity.agaKvTaxValueLabel;
                                            if (textView9 != null) {
                                                Object[] args9 = new Object[1];
                                                List<Float> sumTaxValues9 = StatisticsListActivity.sumSocialTaxValues(this.activity, this.activity.statistics);
                                                // Indices 8 and 9, like index 1, are shown without a
                                                // sign change.
                                                args9[0] = sumTaxValues9.get(8);
                                                String text9 = String.format("%,.2f", Arrays.copyOf(args9, 1));
                                                Intrinsics.checkNotNullExpressionValue(text9, "java.lang.String.format(format, *args)");
                                                textView9.setText(text9 + " €");
                                                TextView textView10 = this.activity.agaPvTaxValueLabel;
                                                if (textView10 != null) {
                                                    Object[] args10 = new Object[1];
                                                    List<Float> sumTaxValues10 = StatisticsListActivity.sumSocialTaxValues(this.activity, this.activity.statistics);
                                                    args10[0] = sumTaxValues10.get(9);
                                                    String text10 = String.format("%,.2f", Arrays.copyOf(args10, 1));
                                                    Intrinsics.checkNotNullExpressionValue(text10, "java.lang.String.format(format, *args)");
                                                    textView10.setText(text10 + " €");
                                                    // Execution reaches this return only after all ten
                                                    // labels have been written.
                                                    return;
                                                }
                                                // Reached when agaPvTaxValueLabel is null.
                                                // throwUninitializedPropertyAccessException raises
                                                // an UninitializedPropertyAccessException whose
                                                // message uses the name passed here rather than the
                                                // Java field name, and the throw null after it is
                                                // never reached.
                                                Intrinsics.throwUninitializedPropertyAccessException("mDetailAgaPvAmountTextView");
                                                throw null;
                                            } else {
                                                Intrinsics.throwUninitializedPropertyAccessException("mDetailAgaKvAmountTextView");
                                                throw null;
                                            }
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("mDetailPkAmountTextView");
                                            throw null;
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("mDetailPvAmountTextView");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("mDetailAvAmountTextView");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("mDetailRvAmountTextView");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mDetailKvAmountTextView");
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
            // Non-2xx replies leave the statistics list and the labels unchanged and pass the
            // whole response to handleErrorResponse.
            StatisticsListActivity.handleErrorResponse(this.activity, response);
        }
    }

    @Override
    public void onFailure(Call<ResponseObjects> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        // Transport or conversion failures get the activity's generic error display, and no list
        // entry or label is changed.
        this.activity.showUnknownError();
    }
}
