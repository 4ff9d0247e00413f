/*
 * Closes the social-tax detail panel at the bottom of StatisticsListActivity when tapped. It acts
 * only while the screen shows the SOCIAL_TAX statistic, and for any other type the click changes
 * nothing.
 */
package app.statistics;

import android.view.View;
import android.widget.RelativeLayout;

import de.zaltano.synchron.statistiken.StatisticsListActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SocialTaxDetailClickListener implements View.OnClickListener {
    public final StatisticsListActivity activity;

    public SocialTaxDetailClickListener(StatisticsListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        StatisticsListActivity activity = this.activity;
        int defaultValue;
        RelativeLayout layout;
        StatisticType statisticType;
        defaultValue = StatisticsListActivity.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        statisticType = activity.statisticType;
        // A statisticType that is still null throws UninitializedPropertyAccessException rather
        // than being ignored.
        if (statisticType != null) {
            if (statisticType == StatisticType.SOCIAL_TAX) {
                layout = activity.bottomDetailSocialTaxLayout;
                if (layout != null) {
                    // GONE also frees the panel's space in the layout.
                    layout.setVisibility(View.GONE);
                } else {
                    // With the SOCIAL_TAX type, a panel reference that was never set throws in the
                    // same way.
                    Intrinsics.throwUninitializedPropertyAccessException("mBottomDetailSocialTaxLayout");
                }
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mStatisticType");
        }

    }
}
