/*
 * Starts the messaging service with a message intent, as FCM does, and checks the notification it
 * posts. The content intent must open HomeActivity, and the text is the "body" extra, or a fixed
 * text when that extra is missing.
 */
package co.syrozo.student;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private static CharSequence receive(Intent message) throws Exception {
        StandIns.fcm(message.setAction("com.google.firebase.MESSAGING_EVENT"));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the first active notification; if the service posted none, the empty array makes
        // this throw.
        Notification notification = notifications.getActiveNotifications()[0].getNotification();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    @Test
    public void postsNotificationThatOpensHome() throws Exception {
        assertEquals("Stay inside, help is coming", receive(new Intent().putExtra("body", "Stay inside, help is coming")).toString());
        assertEquals("Notification from police", receive(new Intent()).toString());
    }
}
