/*
 * Drives the logged-in main screen and the push service against the test backend and checks
 * results on both sides: the app's preferences and views, and the server's own account record read
 * back through account(). One test checks that unread salary reports sent before login are counted
 * on the drawer, and that a purchase stored locally is kept while the server licence stays "free".
 * Another test checks that the push token handed to the token listener reaches the server and is
 * blanked again when the user logs out. The last test sends the same push data twice, and the
 * stored ACTIVE flag decides between a system notification and an in-app alert activity.
 */
package de.zaltano.synchron.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.RemoteMessage;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.main.FcmTokenListener;
import app.ui.AppUtils;
import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.R;
import de.zaltano.synchron.firebase.MessagingService;
import de.zaltano.synchron.login.LoginActivity;
import de.zaltano.synchron.webservice.RestAPI;
import testing.Program;

/** The account status on resume, a stored purchase, the push token and push messages. */
@RunWith(RobolectricTestRunner.class)
public class AccountPushTest
{

    /**
     * Reads the user's account JSON straight from the backend over HTTP, outside the app, so a
     * test can see what the app actually sent. Basic auth uses the MD5 hex of the fixed test
     * password, so this only works for users registered with that password.
     */
    static JSONObject account(String user) throws Exception
    {
        Request get = new Request.Builder().url(Program.server().baseUrl() + "/api/v25/account").header("X-API-KEY", RestAPI.API_KEY)
                .header("Authorization", okhttp3.Credentials.basic(user, AppUtils.md5Hex("geheim123"))).build();
        // Try-with-resources closes the response, and the body is read in full as a string before
        // that happens.
        try (okhttp3.Response r = new OkHttpClient().newCall(get).execute())
        {
            return new JSONObject(r.body().string());
        }
    }

    @Test
    public void resumeShowsNewReportsAndKeepsARefusedPurchase() throws Exception
    {
        // Obtains the test backend before anything is registered on it or sent to it.
        Program.server();
        Program.register("status@example.org", "geheim123");
        // Two unread reports, so the count expected on the drawer and in NEW_SR is 2.
        for (String title : new String[]{"GS Januar", "GS Februar"})
            Program.send("status@example.org", "geheim123", "/api/v30/salary_reports",
                    "{\"title\":\"" + title + "\",\"date\":\"2026-12-01 00:00:00\",\"unread\":true}");
        // The purchase is stored locally before login, so it is present when the main screen
        // resumes; the assertions below expect it to survive while the server licence stays
        // unchanged.
        ApplicationContext.getPreferences().edit().putString("de.zaltano.synchron.PURCHASED_PRODUCT_ID", "de.zaltano.synchron.12monate")
                .putString("de.zaltano.synchron.PURCHASE_DATA", "{\"orderId\":\"GPA.1\"}").apply();

        SynchronMainActivity main = Program.login("status@example.org", "geheim123", SynchronMainActivity.class);
        // The count arrives asynchronously; reading the drawer before NEW_SR reaches 2 would show
        // a stale number.
        Program.waitFor(() -> ApplicationContext.getPreferences().getInt("de.zaltano.synchron.NEW_SR", 0) == 2);
        ListView drawer = main.getDrawerList();
        // Drawer row 1 is the one carrying the count badge; getView builds the row from the
        // adapter's current data.
        assertEquals("2", ((TextView) drawer.getAdapter().getView(1, null, drawer).findViewById(R.id.menu_item_number_text_view)).getText().toString());
        assertEquals("{\"orderId\":\"GPA.1\"}", ApplicationContext.getPreferences().getString("de.zaltano.synchron.PURCHASE_DATA", ""));
        assertEquals("free", account("status@example.org").getString("licence_name"));
    }

    @Test
    public void pushTokenIsRegisteredAndDroppedWithTheDevice() throws Exception
    {
        Program.server();
        Program.register("token@example.org", "geheim123");
        SynchronMainActivity main = Program.login("token@example.org", "geheim123", SynchronMainActivity.class);
        Program.idle();
        // Hands the listener a task that has already completed with a token, so onComplete runs at
        // once on this thread.
        new FcmTokenListener(main).onComplete(Tasks.forResult("fcm-token-1"));
        // Polls the server until it stores the token; a failed request counts as "not yet" rather
        // than failing the test.
        Program.waitFor(() -> { try { return "fcm-token-1".equals(account("token@example.org").getString("devicetoken_android")); } catch (Exception e) { return false; } });

        ListView drawer = main.getDrawerList();
        // Row 11 is the logout row, after the eleven screen rows listed in MainScreenTest.
        drawer.performItemClick(drawer.getAdapter().getView(11, null, drawer), 11, 11);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Program.follow(main, LoginActivity.class);
        // After logout the server keeps the device token as an empty string, not the earlier
        // value.
        assertEquals("", account("token@example.org").getString("devicetoken_android"));
    }

    @Test
    public void pushMessageNotifiesWhenInactiveAndAlertsWhenActive() throws Exception
    {
        Program.server();
        // The service is built and created on its own; no activity is needed to deliver a message.
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        Bundle data = new Bundle();
        data.putString("message", "Neue Gagenabrechnung von Studio Nord");
        data.putString("badge", "3");
        // Alert type 20 comes back below as FCM_TYPE on the notification's tap intent, and the id
        // as FCM_OBJECT_ID on the alert activity.
        data.putString("alert_type", "20");
        data.putString("id", "42");

        // The host's part: a home screen whose launcher takes badge counts.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "org.example.launcher";
        launcher.activityInfo.name = "org.example.launcher.Home";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);

        // ACTIVE false means the app is not in the foreground, so the message must become a
        // notification and a badge update.
        ApplicationContext.getPreferences().edit().putBoolean("de.zaltano.synchron.ACTIVE", false).apply();
        service.onMessageReceived(new RemoteMessage(data));
        // Takes the first broadcast with the badge action; get() throws if the service sent none,
        // which fails the test.
        Intent badge = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())).findFirst().get();
        // The badge string "3" arrives as the integer extra badge_count.
        assertEquals(3, badge.getIntExtra("badge_count", 0));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("Neue Gagenabrechnung von Studio Nord", notification.extras.getString(Notification.EXTRA_TEXT));
        // The notification's channel must exist in the manager, because from Android 8 a
        // notification on an unknown channel is not shown.
        assertTrue(manager.getNotificationChannel(notification.getChannelId()) != null);
        // getSavedIntent unwraps the intent held by the notification's PendingIntent, the one a
        // tap would start.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(20, tap.getIntExtra("de.zaltano.synchron.FCM_TYPE", 0));

        // The same data with ACTIVE true must skip the notification and start the alert activity
        // directly.
        ApplicationContext.getPreferences().edit().putBoolean("de.zaltano.synchron.ACTIVE", true).apply();
        service.onMessageReceived(new RemoteMessage(data));
        Intent alert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("de.zaltano.synchron.utils.AlertDialogActivity", alert.getComponent().getClassName());
        // The string id "42" is passed on as an int extra.
        assertEquals(42, alert.getIntExtra("de.zaltano.synchron.FCM_OBJECT_ID", 0));
    }
}
