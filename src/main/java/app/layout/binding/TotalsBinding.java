/*
 * Keeps a totals row's container, its title text and the sum text view as valueText. The sum
 * layout, button and second layout passed to the constructor are not stored.
 */
package app.layout.binding;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class TotalsBinding {

    public final RelativeLayout container;
    public final TextView titleText;
    public final TextView valueText;

    public TotalsBinding(RelativeLayout container, TextView title, RelativeLayout sumLayout, Button addtionalRecBtn, RelativeLayout recLayout, TextView sumText) {
        this.container = container;
        this.titleText = title;
        this.valueText = sumText;
    }
}
