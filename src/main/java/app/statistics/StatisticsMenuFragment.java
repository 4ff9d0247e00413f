/*
 * Fragment that inflates the statistics menu and makes each of its two entries open the search
 * screen for one statistic type.
 */
package app.statistics;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import de.zaltano.synchron.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * A simple {@link Fragment} subclass.
 */
public final class StatisticsMenuFragment extends Fragment {
    /**
     * Constant 0, read by both open listeners when they are clicked.
     */
    public static final int defaultFlag;

    static {
        defaultFlag = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Inflating with a null parent drops the layout parameters of the root of
        // fragment_statistics_menu; the lint warning about this is suppressed.
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.fragment_statistics_menu, null);
        ((RelativeLayout)view.findViewById(R.id.statistics_menu_value_tax_layout)).setOnClickListener(new ValueTaxOpenListener(this));
        ((RelativeLayout)view.findViewById(R.id.statistics_menu_social_tax_layout)).setOnClickListener(new SocialTaxOpenListener(this));
        return view;
    }
}
