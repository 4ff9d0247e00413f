/*
 * Dialog button handler that starts syncing the given photos. It dismisses the dialog, hides the
 * action bar and shows the fragment's progress layout. It then starts a DispoPhotoFillThread with
 * the first photo and the whole list.
 */
package app.termine.listeners;

import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;

import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.model.DispophotoDataObject;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class MissingPhotosDialogListener implements DialogInterface.OnClickListener {
    public final DateListFragment fragment;
    public final ArrayList missingPhotos;

    public MissingPhotosDialogListener(DateListFragment dateListFragment, ArrayList arrayList) {
        this.fragment = dateListFragment;
        this.missingPhotos = arrayList;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        DateListFragment dateListFragment = this.fragment;
        ArrayList arrayList = this.missingPhotos;
        Intrinsics.checkNotNullParameter(dateListFragment, "this$0");
        Intrinsics.checkNotNullParameter(arrayList, "$missingDispoPhotosOnDevice");
        arg0.dismiss();
        // The fragment's host must be a SynchronMainActivity, or the cast throws. A detached
        // fragment yields null, and the action bar step is then skipped.
        SynchronMainActivity synchronMainActivity = (SynchronMainActivity) dateListFragment.getActivity();
        if (synchronMainActivity != null) {
            ActionBar actionBar = synchronMainActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
        RelativeLayout relativeLayout = dateListFragment.progressLayout;
        if (relativeLayout != null) {
            relativeLayout.setVisibility(View.VISIBLE);
        }
        // The list must not be empty, since get(0) throws on an empty list.
        Object obj = arrayList.get(0);
        Intrinsics.checkNotNullExpressionValue(obj, "missingDispoPhotosOnDevice[0]");
        new DispoPhotoFillThread((DispophotoDataObject) obj, dateListFragment, arrayList).start();
    }
}
