/*
 * Dialog button handler that places a new AccountFragment into the main activity's content_frame
 * and then closes the dialog. FreemiumLimitCallback attaches it to the confirm button of its limit
 * dialog. The transaction replaces whatever fragment is shown and is committed before the dismiss.
 * It is not added to the back stack, so Back does not bring the previous fragment back.
 */
package app.main;

import android.content.DialogInterface;

import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;

import account.AccountFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import kotlin.jvm.internal.Intrinsics;

public final class ReplaceFragmentClickListener implements DialogInterface.OnClickListener {
    public final SynchronMainActivity mainActivity;

    public ReplaceFragmentClickListener(SynchronMainActivity synchronMainActivity) {
        this.mainActivity = synchronMainActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        SynchronMainActivity activity = this.mainActivity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Intrinsics.checkNotNullExpressionValue(transaction, "supportFragmentManager.beginTransaction()");
        transaction.replace(R.id.content_frame, new AccountFragment());
        transaction.commit();
        dialogInterface.dismiss();
    }
}
