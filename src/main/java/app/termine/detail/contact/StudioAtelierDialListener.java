package app.termine.detail.contact;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import de.zaltano.synchron.termine.detailansichten.DetailStudioAtelierActivity;

/**
 * special listener for the 'Dial' button to be able to perform
 * different actions depending on whether it's a studio or atelier.
 */
public final class StudioAtelierDialListener implements View.OnClickListener {

    public final DetailStudioAtelierActivity activity;

    public StudioAtelierDialListener(DetailStudioAtelierActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        String phoneNumber;
        // Only the object chosen by isStudio is read, so the other one is never touched.
        if (activity.isStudio) {
            phoneNumber = activity.studio.getPhone();
        } else {
            phoneNumber = activity.atelier.getPhone();
        }
        intent.setData(Uri.parse("tel:" + phoneNumber));
        activity.startActivity(intent);
    }
}
