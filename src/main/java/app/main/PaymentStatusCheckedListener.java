/*
 * Saves the switch's new state under show_payment_status in the app preferences, then tells the
 * date list's adapter to redraw. apply() updates the in-memory preferences before it returns, so
 * rows rebuilt after notifyDataSetChanged can read the new value. The list is found through
 * contentFragment, which DrawerItemClickListener sets when position 0 is opened; until then, only
 * the preference changes.
 */
package app.main;

import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.main.SynchronMainActivity;

import app.termine.listeners.DateListFragment;

import kotlin.jvm.internal.Intrinsics;

public final class PaymentStatusCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final SynchronMainActivity mainActivity;

    public PaymentStatusCheckedListener(SynchronMainActivity synchronMainActivity) {
        this.mainActivity = synchronMainActivity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        SynchronMainActivity synchronMainActivity = this.mainActivity;
        Intrinsics.checkNotNullParameter(synchronMainActivity, "this$0");
        ApplicationContext.Companion.getPreferences().edit().putBoolean("show_payment_status", z).apply();
        DateListFragment termineListFragment = synchronMainActivity.contentFragment;
        if (termineListFragment != null) {
            BaseAdapter baseAdapter = termineListFragment.getAdapter();
            if (baseAdapter != null) {
                baseAdapter.notifyDataSetChanged();
            }
        }
    }
}
