package app.main;

import android.content.DialogInterface;

import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;

import account.AccountFragment;

import e.k.b.c0;

import kotlin.jvm.internal.Intrinsics;

/**
 * Positive button of the freemium limit dialog. It leads to the account screen.
 */
public final class ReplaceFragmentClickListener implements DialogInterface.OnClickListener {
    public final SynchronMainActivity mainActivity;

    public ReplaceFragmentClickListener(SynchronMainActivity synchronMainActivity) {
        this.mainActivity = synchronMainActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        SynchronMainActivity activity = this.mainActivity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        c0 fragmentManager = activity.y();
        e.k.b.a transaction = new e.k.b.a(fragmentManager);
        Intrinsics.checkNotNullExpressionValue(transaction, "supportFragmentManager.beginTransaction()");
        // A new AccountFragment is created on every click. The title and drawer highlight stay
        // unchanged.
        transaction.d(R.id.content_frame, new AccountFragment());
        transaction.g();
        // Dismissed last, after the transaction has been set up.
        dialogInterface.dismiss();
    }
}
