/*
 * Does the same setup as the tests, then splits -Dsteps on commas, and each step on its first
 * colon into an action and a value. run performs one step on the current activity. show pumps the
 * main looper, switches to any activity just started, and prints the visible views, the showing
 * dialogs, the newest toast and the active notifications. The activity field always holds the
 * screen the last show() ended on.
 */
package co.syrozo.student;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start (README): the stand-in servers on this machine, the phone's part, then the
 * manifest's launcher activity; prints what the screen shows, then again after each step of
 * -Dsteps: code:CODE, pick:N, done, push, stop, message:BODY. Not run by the test command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private Activity activity;
    /**
     * The number of toasts already printed, so a toast is printed only once.
     */
    private int toasts;

    @Test
    public void start() throws Exception {
        StandIns.start();
        StandIns.phone();
        StandIns.fcm(new Intent("com.google.firebase.INSTANCE_ID_EVENT"));
        activity = StandIns.launch();
        show("start");
        for (String step : System.getProperty("steps", "").split(",")) {
            if (!step.isEmpty()) {
                // Splitting into at most two parts keeps colons inside the value: "message:a:b"
                // gives the action "message" and the value "a:b". A step without a colon gets an
                // empty value.
                run(step.split(":", 2)[0], step.contains(":") ? step.split(":", 2)[1] : "");
                show(step);
            }
        }
    }

    private void run(String action, String value) throws Exception {
        if (action.equals("code")) {
            // Fills the code field of every showing dialog that has one and presses its send
            // button.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(R.id.etCode) != null) {
                    ((EditText) dialog.findViewById(R.id.etCode)).setText(value);
                    dialog.findViewById(R.id.btSend).performClick();
                }
            }
        } else if (action.equals("pick")) {
            // A value that is not a number makes parseInt throw.
            StandIns.pick(activity, Integer.parseInt(value));
        } else if (action.equals("done") || action.equals("push") || action.equals("stop")) {
            View button = activity.findViewById(action.equals("done") ? R.id.btn_done
                    : action.equals("push") ? R.id.btn_push : R.id.btn_stop);
            // isShown also requires every ancestor to be visible, so a button inside a hidden
            // layout counts as absent.
            if (button == null || !button.isShown()) {
                System.out.println("  (no " + action + " button on screen)");
            } else {
                button.performClick();
            }
        } else if (action.equals("message")) {
            // The value becomes the "body" extra, which the messaging service puts in the
            // notification text.
            StandIns.fcm(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("body", value));
        }
    }

    /** Lets the servers answer, follows a started activity, and prints the screen. */
    private void show(String step) throws Exception {
        // About 4 seconds of idling, for the servers' replies to land on the main looper.
        for (int i = 0; i < 40; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(100);
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        // After switching, show() runs again on the new activity, so a chain of started activities
        // is followed and the screen is printed once, for the last one.
        if (next != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            show(step);
            return;
        }
        System.out.println("== after " + step + ": " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("  dialog:");
                print(dialog.getWindow().getDecorView(), "    ");
                // Plain alerts are closed as a user would close them. The code dialog stays for a
                // later code step, and progress dialogs are left to close by themselves.
                if (dialog.findViewById(R.id.etCode) == null && !(dialog instanceof ProgressDialog)) {
                    dialog.dismiss(); // the user taps OK
                }
            }
        }
        // Only the latest toast is printed, even if several appeared since the last step.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (android.service.notification.StatusBarNotification posted : notifications.getActiveNotifications()) {
            System.out.println("  notification: " + posted.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids from the app's own package are named: the top byte of a resource id is its
        // package, and 0x7f is the app's. For example, 0x7f0a0012 >>> 24 == 0x7f, while framework
        // ids start at 0x01 and get no name.
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f
                ? view.getResources().getResourceEntryName(view.getId()) : "";
        // Each university is printed with its index, which is the number a pick:N step takes.
        if (view instanceof BetterSpinner) {
            ListAdapter universities = ((BetterSpinner) view).getAdapter();
            for (int i = 0; i < universities.getCount(); i++) {
                System.out.println(indent + id + " [" + i + "] " + universities.getItem(i));
            }
        } else if (view instanceof TextView && (((TextView) view).getText().length() > 0 || !id.isEmpty())) {
            System.out.println(indent + id + " " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (!id.isEmpty()) {
            System.out.println(indent + id + " " + view.getClass().getSimpleName());
        }
        // A child is printed even when its parent printed nothing, but an invisible parent
        // (checked at the top) cuts off its whole subtree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
