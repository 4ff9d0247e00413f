/*
 * Handles Firebase Cloud Messaging callbacks: an incoming data message updates the launcher badge
 * and is then either posted as a system notification or opened as a dialog activity, depending on
 * a preference flag that marks the app as active. Both paths put the same three intent extras
 * (alert type, object id, message text) on the intent they start, so the receiving activity can
 * route the message. A new registration token is stored in shared preferences, paired with a
 * per-install UUID created on first use, and uploaded through the REST API, with
 * TokenUploadCallback logging the outcome. The notificationManager field is assigned only on the
 * notification path.
 */
package de.zaltano.synchron.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.utils.AlertDialogActivity;
import de.zaltano.synchron.webservice.Utility;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.UUID;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

public final class MessagingService extends FirebaseMessagingService {
    public NotificationManager notificationManager;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String messageId = message.getMessageId();

        System.out.print("fcm-message id:");
        System.out.print(messageId);
        Map<String, String> data = message.getData();
        // Messages without a data payload are ignored entirely, so a notification-only message
        // produces no badge, notification or dialog here.
        if (!data.isEmpty()) {
            String text = message.getData().get("message");
            String badge = message.getData().get("badge");
            // A missing badge key resets the badge to 0; a present value must be a decimal integer
            // string for parseInt, e.g. "3" shows 3.
            int badgeCount = badge != null ? Integer.parseInt(badge) : 0;

            String alertTypeValue = message.getData().get("alert_type");
            // -1 marks a missing alert_type; it matches no case of the title switch below and so
            // gets the default title "Synchron".
            int alertType = -1;
            if (alertTypeValue != null) {
                alertType = Integer.parseInt(alertTypeValue);
            }

            String objectIdValue = message.getData().get("id");
            int objectId;
            if (objectIdValue != null) {
                objectId = Integer.parseInt(objectIdValue);
            } else {
                objectId = 0;
            }

            try {
                // Launchers without badge support throw ShortcutBadgeException; it is only logged,
                // so the notification or dialog still follows.
                ShortcutBadger.applyCountOrThrow(this.getApplicationContext(), badgeCount);
            } catch (ShortcutBadgeException badgeException) {
                Log.e("FCM-SERVICE", "adding badge failed");
            }

            // The flag defaults to false, so if it was never written the message is treated as
            // arriving while the app is inactive.
            if (!ApplicationContext.Companion.getPreferences().getBoolean("de.zaltano.synchron.ACTIVE", false)) {
                // app is not active: post a notification
                this.notificationManager = (NotificationManager) this.getSystemService("notification");
                Intent intent = new Intent(this, SynchronMainActivity.class);
                intent.putExtra("de.zaltano.synchron.FCM_TYPE", alertType);
                intent.putExtra("de.zaltano.synchron.FCM_OBJECT_ID", objectId);
                intent.putExtra("de.zaltano.synchron.FCM_MESSAGE", text);
                // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier pending intent with
                // the same code, so only the newest extras can reach the activity through a
                // notification tap.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                String title;
                // Example: alert_type "10" and "11" both map to the ss dialog title, "20" to sr,
                // "21" to si, and type 1 gives an empty title.
                switch (alertType) {
                    case 1:
                        title = "";
                        break;
                    case 10:
                    case 11:
                        title = this.getString(R.string.fcm_sesam_ss_dialog_title);
                        break;
                    case 20:
                        title = this.getString(R.string.fcm_sesam_sr_dialog_title);
                        break;
                    case 21:
                        title = this.getString(R.string.fcm_sesam_si_dialog_title);
                        break;
                    default:
                        title = "Synchron";
                }

                // Notification channels exist from API 26 (O); below it the builder ignores the channel id.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this.notificationManager.createNotificationChannel(new android.app.NotificationChannel("synchron", "Synchron", NotificationManager.IMPORTANCE_DEFAULT));
                }
                // The builder uses the same "synchron" id as the channel created above; creating a
                // channel whose id already exists does not add a second channel, so repeating it
                // on every message is harmless.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "synchron");
                builder.setSmallIcon(R.drawable.ic_launcher);
                builder.setContentTitle(title);
                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                // Big text style lets the full message show when the notification is expanded,
                // while setContentText supplies the collapsed single-line view.
                style.bigText(text);
                builder.setStyle(style);
                builder.setContentText(text);
                builder.setContentIntent(pendingIntent);
                NotificationManager manager = this.notificationManager;
                if (manager != null) {
                    // The fixed id 1 makes each new notification replace the previous one, so at
                    // most one message notification is visible.
                    manager.notify(1, builder.build());
                }
            } else {
                // app is active: show the message as a dialog
                Intent intent = new Intent(this.getApplicationContext(), AlertDialogActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity
                // context such as this service.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("de.zaltano.synchron.FCM_TYPE", alertType);
                intent.putExtra("de.zaltano.synchron.FCM_OBJECT_ID", objectId);
                intent.putExtra("de.zaltano.synchron.FCM_MESSAGE", text);
                this.getApplicationContext().startActivity(intent);
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        ApplicationContext.Companion holder = ApplicationContext.Companion;
        // The token is saved before the upload, so it is kept even when the request fails.
        holder.getPreferences().edit().putString("de.zaltano.synchron.FCM_REGISTRATION_ID", token).apply();
        String vendorId = holder.getPreferences().getString("de.zaltano.synchron.UUID", "");
        // The vendor UUID is generated once and persisted, so later token refreshes send the same
        // id with the new token.
        if (vendorId.equals("")) {
            vendorId = UUID.randomUUID().toString();
            holder.getPreferences().edit().putString("de.zaltano.synchron.UUID", vendorId).apply();
        }

        // The request runs asynchronously; TokenUploadCallback only logs the result, and its
        // onFailure does nothing, so a failed upload is not retried here.
        Utility.INSTANCE.createRestAPIObject(true).setDeviceToken(token, Utility.INSTANCE.encode(vendorId))
                .enqueue(new TokenUploadCallback());
    }
}
