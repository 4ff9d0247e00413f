/*
 * Click handler from StatisticsMenuFragment that opens SearchStatisticsActivity with the
 * SOCIAL_TAX statistic type attached as an intent extra.
 */
package app.statistics;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.statistiken.SearchStatisticsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SocialTaxOpenListener implements View.OnClickListener {
    public final StatisticsMenuFragment fragment;

    public SocialTaxOpenListener(StatisticsMenuFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View view) {
        StatisticsMenuFragment this$0 = this.fragment;
        int defaultFlag = StatisticsMenuFragment.defaultFlag;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intent intent;
        Context context = this$0.getContext();
        // A fragment without a context is not attached to an activity. In that case no intent is
        // built, and the second getContext check below also skips startActivity.
        if (context == null) {
            intent = null;
        } else {
            StatisticType type = StatisticType.SOCIAL_TAX;
            Intrinsics.checkNotNullParameter(context, "<this>");
            Intrinsics.checkNotNullParameter(type, "type");
            intent = new Intent(context, SearchStatisticsActivity.class);
            // StatisticType is an enum and therefore Serializable, so putExtra stores it under
            // this key to be read back with the same key.
            intent.putExtra("de.zaltano.synchron.STATISTIC_TYPE", type);
        }
        Context startContext = this$0.getContext();
        if (startContext != null) {
            startContext.startActivity(intent);
        }
    }
}
