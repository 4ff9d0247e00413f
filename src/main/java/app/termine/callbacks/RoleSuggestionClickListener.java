/*
 * Item click handler for role suggestions: the tapped match becomes the activity's role, is logged
 * by name, the overlay is hidden when present, and the role is saved.
 */
package app.termine.callbacks;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import de.zaltano.synchron.termine.produktion_rolle.AddRoleActivity;

public final class RoleSuggestionClickListener implements AdapterView.OnItemClickListener {

    /**
     * reference to the parent Activity.
     */
    public final AddRoleActivity activity;

    public RoleSuggestionClickListener(AddRoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // position is an index into activity.matches, whose order must match the list shown.
        activity.role = activity.matches.get(position);
        // A null entry logs as null instead of throwing.
        Log.d("AddRoleActivity", "selected from suggestion list: "
                + (activity.role == null ? null : activity.role.getName()));
        // selection made, the suggestion list can be hidden
        if (activity.suggestOverlay != null) {
            activity.suggestOverlay.setVisibility(View.GONE);
        }
        activity.saveRole();
    }
}
