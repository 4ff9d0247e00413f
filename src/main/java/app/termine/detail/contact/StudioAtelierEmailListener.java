package app.termine.detail.contact;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import de.zaltano.synchron.termine.detailansichten.DetailStudioAtelierActivity;

/**
 * special listener for the 'Email' button to be able to perform
 * different actions depending on whether it's a studio or atelier.
 */
public final class StudioAtelierEmailListener implements View.OnClickListener {

    public final DetailStudioAtelierActivity activity;

    public StudioAtelierEmailListener(DetailStudioAtelierActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // SENDTO with a mailto URI limits handlers to mail apps, whereas SEND would also offer
        // messengers and other sharing targets.
        Intent email = new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND!
        String emailAddress;
        // The address comes from the studio or the atelier, never both.
        if (activity.isStudio) {
            emailAddress = activity.studio.getEmail();
        } else {
            emailAddress = activity.atelier.getEmail();
        }
        email.setData(Uri.fromParts("mailto", emailAddress, null));
        email.putExtra(Intent.EXTRA_SUBJECT, "[Synchron-App]");
        try {
            activity.startActivity(email);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
