/*
 * Shows a modal dialog whose title, message and button text come from the
 * need_comfort_package_dialog strings of the main activity each time the clicked view is pressed.
 * The dialog cannot be cancelled by Back or an outside touch. Its single button closes it through
 * the shared DismissDialogClickListener instance, and nothing else happens after that click.
 */
package app.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ComfortPackageClickListener implements View.OnClickListener {
    public final SynchronMainActivity mainActivity;

    public ComfortPackageClickListener(SynchronMainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Activity activity = this.mainActivity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.need_comfort_package_dialog_title));
        builder.setMessage(activity.getString(R.string.need_comfort_package_dialog_message));
        builder.setNeutralButton(activity.getString(R.string.need_comfort_package_dialog_ok), DismissDialogClickListener.instance);
        builder.setCancelable(false);
        builder.show();
    }
}
