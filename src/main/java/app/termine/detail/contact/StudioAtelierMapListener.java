/*
 * Click handler that opens a maps search for the address of whichever place the activity shows,
 * studio or atelier, as chosen by its isStudio flag. Both cases build the address the same way
 * before it is encoded and sent as a geo query.
 */
package app.termine.detail.contact;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import de.zaltano.synchron.termine.detailansichten.DetailStudioAtelierActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * special listener for the 'Map' button to be able to perform
 * different actions depending on whether it's a studio or atelier.
 */
public final class StudioAtelierMapListener implements View.OnClickListener {

    /**
     * Read at click time, so whichever of studio or atelier isStudio selects must be non-null by
     * then.
     */
    public final DetailStudioAtelierActivity activity;

    public StudioAtelierMapListener(DetailStudioAtelierActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final Intent geo = new Intent(Intent.ACTION_VIEW);
        final StringBuilder addressBuilder = new StringBuilder();
        // Only the object picked by isStudio is read.
        if (activity.isStudio) {
            // Street S, zip Z and city C give "S, Z C".
            addressBuilder.append(activity.studio.getStreet())
                    .append(", ")
                    .append(activity.studio.getZip())
                    .append(' ')
                    .append(activity.studio.getCity());
        } else {
            addressBuilder.append(activity.atelier.getStreet())
                    .append(", ")
                    .append(activity.atelier.getZip())
                    .append(' ')
                    .append(activity.atelier.getCity());
        }
        try {
            // URLEncoder turns spaces into + and escapes the comma, so the whole address stays one
            // q value.
            final Uri geoData = Uri.parse("geo:0,0?q=" +
                    URLEncoder.encode(addressBuilder.toString(), "utf-8"));
            geo.setData(geoData);
            activity.startActivity(geo);
        } catch (UnsupportedEncodingException e) {
            Log.e("", "error encoding");
            e.printStackTrace();
        }
    }
}
