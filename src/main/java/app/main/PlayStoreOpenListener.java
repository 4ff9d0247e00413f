/*
 * Opens the store listing of the running app when the dialog button is pressed, built from
 * getPackageName() so the link always matches the installed package. A market: link is tried first
 * and handed to whichever activity handles it. If no activity handles it, the
 * ActivityNotFoundException is caught and a second VIEW intent is sent with the Play Store web
 * address for the same package id.
 */
package app.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import de.zaltano.synchron.main.StartupActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PlayStoreOpenListener implements DialogInterface.OnClickListener {
    public final Activity startupActivity;

    public PlayStoreOpenListener(Activity startupActivity) {
        this.startupActivity = startupActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        Activity activity = this.startupActivity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        try {
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(Intrinsics.stringPlus("market://details?id=", activity.getPackageName()))));
        } catch (ActivityNotFoundException e) {
            // No store app installed, fall back to the web page
            e.printStackTrace();
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(Intrinsics.stringPlus("https://play.google.com/store/apps/details?id=", activity.getPackageName()))));
        }
    }
}
