package app.termine.callbacks;

import android.view.View;

import androidx.appcompat.app.AlertController;

import de.zaltano.synchron.termine.produktion_rolle.AddRoleActivity;

import e.b.c.g_2;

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
        g_2.a builder = new g_2.a(activity);
        AlertController.b params = builder.a;
        // title, message and positive button of the dialog
        params.d = "Rolle";
        params.f = "";
        // The dialog's only button clears the role's actor.
        RoleClearActorListener clearActorListener = new RoleClearActorListener(activity);
        params.k = "Schauspieler entfernen";
        params.l = clearActorListener;
        builder.a().show();
        // Returning true consumes the long press, so no ordinary click fires afterwards.
        return true;
    }
}
