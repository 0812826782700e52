/*
 * Receives Firebase Cloud Messaging events for the app. A new token is stored in PushTokenManager.
 * Each received message becomes one notification; tapping it restarts MainActivity in a fresh task
 * with the RemoteMessage under the extra key "MainActivity". The notification id and the request
 * code are both 0, so a newer message replaces the shown notification, and FLAG_UPDATE_CURRENT
 * swaps in its extras.
 */
package push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.bookfastpos.yolofit.R;
import com.galdetia.doraemon.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * The app's Firebase Cloud Messaging service: keeps the device's token for the login and the home tab,
 * and posts each message as a notification whose tap opens MainActivity with the message (handleNotificationExtras).
 */
public class PushMessagingService extends FirebaseMessagingService {
    private static final String CHANNEL_ID = "push";

    @Override
    public void onNewToken(String token) {
        PushTokenManager.getInstance().setToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // RemoteMessage is Parcelable, so the whole message travels in the intent. CLEAR_TASK
        // together with NEW_TASK discards the existing task when the notification is tapped.
        Intent open = new Intent(this, MainActivity.class).putExtra("MainActivity", message)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_IMMUTABLE is required for PendingIntents from API 31.
        PendingIntent tap = PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from API 26 (O). Creating a channel whose id already exists does
            // not make a second one, so this can run for every message.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Data-only messages have no notification part. The title then falls back to the app name
        // and the text is left empty.
        RemoteMessage.Notification shown = message.getNotification();
        manager.notify(0, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(shown != null ? shown.getTitle() : getString(R.string.app_name))
                .setContentText(shown != null ? shown.getBody() : null)
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build());
    }
}
