/*
 * Turns each incoming Firebase message into a status-bar notification that opens HomeActivity.
 * onMessageReceived logs whatever parts of the notification and data payloads it can read. It then
 * takes the text from the data map's "body" entry and hands it to showNotification, which builds
 * and posts the notification.
 */
package co.syrozo.student.FCM;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import co.syrozo.student.HomeActivity;
import co.syrozo.student.R;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static String TAG = "----**";

    public MyFirebaseMessagingService() {
    }

    /**
     * Posts under the fixed id 0, so each new message replaces the previous notification instead
     * of adding another. FLAG_ONE_SHOT lets the pending intent fire only once. CLEAR_TOP brings an
     * existing HomeActivity to the front and finishes any activities above it.
     */
    private void showNotification(String messageBody) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .a(R.drawable.btn_blue)
                .a(messageBody)
                .b(messageBody)
                .a(true)
                .setSound(defaultSoundUri)
                .a(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0, notificationBuilder.a());
    }

    /**
     * Each log sits in its own try block. A missing notification payload (getNotification() is
     * null for data-only messages) or unreadable data then only logs the text "catch" and never
     * stops the notification below.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Log.d(TAG, "Notification Message Body: " + remoteMessage.getNotification().a());
        } catch (Exception e) {
            Log.d(TAG, "Notification Message Body: " + "catch");
        }
        try {
            Log.d(TAG, "Notification : " + remoteMessage.getNotification().toString());
        } catch (Exception e) {
            Log.d(TAG, "Notification : " + "catch");
        }
        try {
            Log.d(TAG, "Notification : " + remoteMessage.getData().get("title"));
            Log.d(TAG, "Notification : " + remoteMessage.getData().toString());
        } catch (Exception e) {
            Log.d(TAG, "Notification : " + "catch");
        }

        // An absent or empty "body" falls back to the fixed text, so every received message still
        // posts a notification.
        if(remoteMessage.getData().get("body") != null && !remoteMessage.getData().get("body").equals("")) {
            showNotification(remoteMessage.getData().get("body"));
        } else {
            showNotification("Notification from police");
        }
    }
}
