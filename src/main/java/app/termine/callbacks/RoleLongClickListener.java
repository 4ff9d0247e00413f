/*
 * Long-press handler that shows a role dialog whose single neutral button, through
 * RoleClearActorListener, removes the actor from the role.
 */
package app.termine.callbacks;

import android.view.View;


import de.zaltano.synchron.termine.produktion_rolle.AddRoleActivity;

import androidx.appcompat.app.AlertDialog;

public final class RoleLongClickListener implements View.OnLongClickListener {

    /**
     * reference to the parent Activity.
     */
    public final AddRoleActivity activity;

    public RoleLongClickListener(AddRoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // title, message and neutral button of the dialog
        builder.setTitle("Rolle");
        builder.setMessage("");
        // A new clear listener is created on each long press, bound to the same activity.
        RoleClearActorListener clearActorListener = new RoleClearActorListener(activity);
        builder.setNeutralButton("Schauspieler entfernen", clearActorListener);
        builder.create().show();
        // Returning true consumes the long press, so no normal click is delivered for it.
        return true;
    }
}
