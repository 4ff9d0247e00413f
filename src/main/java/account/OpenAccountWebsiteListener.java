/*
 * A dialog button listener that opens the account page of the vendor website. It sends a view
 * intent, started from the summary activity, to whichever app handles that https link.
 */
package account;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import de.zaltano.synchron.konto.AccountExtensionSummaryActivity;

public class OpenAccountWebsiteListener implements DialogInterface.OnClickListener {
    public final AccountExtensionSummaryActivity summaryActivity;

    public OpenAccountWebsiteListener(AccountExtensionSummaryActivity summaryActivity) {
        this.summaryActivity = summaryActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // If no installed app handles the view intent, startActivity throws
        // ActivityNotFoundException.
        summaryActivity.startActivity((new Intent("android.intent.action.VIEW", Uri.parse("https://vendor.example/mein-konto.html"))));
    }
}
