/*
 * Click handler in StatisticsListActivity that shows or hides the social-tax detail layout. It
 * does nothing while the activity displays any other statistic type.
 */
package app.statistics;

import android.view.View;
import android.widget.RelativeLayout;

import de.zaltano.synchron.statistiken.StatisticsListActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SocialTaxToggleListener implements View.OnClickListener {
    public final StatisticsListActivity activity;

    public SocialTaxToggleListener(StatisticsListActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View view) {
        StatisticsListActivity this$0 = this.activity;
        int DEFAULT_VALUE = StatisticsListActivity.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        StatisticType statisticType = this$0.statisticType;
        // The activity's statisticType must be set before any click; a null value throws
        // UninitializedPropertyAccessException.
        if (statisticType == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mStatisticType");
            throw null;
        }
        // toggle layout visibility
        if (statisticType == StatisticType.SOCIAL_TAX) {
            RelativeLayout relativeLayout =
                    this$0.bottomDetailSocialTaxLayout;
            if (relativeLayout != null) {
                // getVisibility() returns 0 for View.VISIBLE, so a visible layout becomes GONE,
                // and an INVISIBLE or GONE one becomes VISIBLE.
                int visibility = relativeLayout.getVisibility() == 0 ? View.GONE : View.VISIBLE;
                relativeLayout.setVisibility(visibility);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mBottomDetailSocialTaxLayout");
                throw null;
            }
        }
    }
}
