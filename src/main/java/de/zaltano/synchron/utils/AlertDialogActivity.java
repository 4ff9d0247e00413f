/*
 * Shows a pushed message as a dialog over an otherwise empty activity and picks the title from a
 * numeric type in the intent.
 */
package de.zaltano.synchron.utils;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import de.zaltano.synchron.R;

/**
 * Shows a push message (FCM_MESSAGE) as a dialog, titled by its FCM_TYPE; closing it ends the activity.
 */
public class AlertDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing FCM_TYPE reads as 0. Types 20 and 21 take their own title resources, type 1
        // gets an empty title, and every other value falls back to Synchron.
        int type = getIntent().getIntExtra("de.zaltano.synchron.FCM_TYPE", 0);
        String title;
        switch (type) {
            case 1:
                title = "";
                break;
            case 20:
                title = getString(R.string.fcm_sesam_sr_dialog_title);
                break;
            case 21:
                title = getString(R.string.fcm_sesam_si_dialog_title);
                break;
            default:
                title = "Synchron";
        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(getIntent().getStringExtra("de.zaltano.synchron.FCM_MESSAGE"))
                .setPositiveButton("OK", null)
                .setOnDismissListener(dialog -> finish())
                .show();
    }
}
