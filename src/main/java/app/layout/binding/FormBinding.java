/*
 * Inflates the prebooking edit layout and keeps its root plus two checkboxes found by id. inflate
 * passes null for every other constructor argument. The constructor stores only the container and
 * the first two checkboxes, so the remaining parameters never reach a field. Callers can rely only
 * on the three public fields.
 */
package app.layout.binding;

import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.zaltano.synchron.R;

public final class FormBinding {

    public static FormBinding inflate(LayoutInflater inflater) {
        // No parent and attachToRoot false, so the root is returned detached; the cast needs the
        // layout's root element to be a RelativeLayout or a ClassCastException follows.
        RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.activity_prebooking_edit, null, false);
        // The day and evening boxes are looked up by id and typed as CheckBox through
        // findViewById's generic return; a missing id yields null in that field.
        return new FormBinding(root, root.findViewById(R.id.prebooking_day_box), root.findViewById(R.id.prebooking_evening_box),
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
    }

    public final RelativeLayout container;

    /**
     * Bound to prebooking_day_box by inflate.
     */
    public final CheckBox firstCheckBox;
    /**
     * Bound to prebooking_evening_box by inflate.
     */
    public final CheckBox secondCheckBox;

    public FormBinding(
        RelativeLayout container,

        CheckBox firstCheckBox,
        CheckBox secondCheckBox,

        CheckBox firstCheckBox2,
        CheckBox secondCheckBox2,

        TextView label,

        CheckBox tenthCheck,
        CheckBox eleventhCheck,

        RelativeLayout topLayout,
        RelativeLayout middleLayout,
        RelativeLayout bottomLayout,

        CheckBox thirteenthCheck,
        CheckBox fourteenthCheck,
        CheckBox fifteenthCheck,
        CheckBox sixteenthCheck,
        CheckBox seventeenthCheck,
        CheckBox eigthteenthCheck,

        RelativeLayout footerLayout,


        CheckBox firstFooterCheck,
        CheckBox secondFooterCheck,
        CheckBox thirdFooterCheck,
        CheckBox fourthFooterCheck,

        LinearLayout leftLayout,
        TextView title,
        ImageButton button,
        LinearLayout rightLayout,
        LinearLayout ratingLayout
    ) {
        this.container = container;

        this.firstCheckBox = firstCheckBox;
        this.secondCheckBox = secondCheckBox;
    }
}
