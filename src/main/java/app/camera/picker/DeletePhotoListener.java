/*
 * Asks for confirmation before a photo is deleted. The Yes button hands off to
 * DeletePhotoConfirmListener, which does the removal, and the No button only dismisses the dialog.
 */
package app.camera.picker;

import android.app.AlertDialog;
import android.view.View;

import de.zaltano.synchron.utils.customElements.CustomCameraActivity;

import kotlin.jvm.internal.Intrinsics;

public final class DeletePhotoListener implements View.OnClickListener {
    public final CustomCameraActivity activity;

    public DeletePhotoListener(CustomCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CustomCameraActivity activity = this.activity;

        Intrinsics.checkNotNullParameter(activity, "this$0");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Löschen");
        builder.setMessage("Möchtest du das Foto eirklich löschen?");
        // Yes is placed in the neutral button slot, not the positive one, which decides where the
        // platform lays it out.
        builder.setNeutralButton("Ja", new DeletePhotoConfirmListener(activity));
        builder.setNegativeButton("Nein", DismissClickListener.INSTANCE);
        builder.create().show();
    }
}
