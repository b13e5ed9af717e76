/*
 * Holds a debug flag that gates toasts and log output, and builds simple AlertDialogs for a given
 * Activity.
 */
package co.syrozo.student;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

public class MessageHelper {
    private static String TAG = "----**";
    private boolean debug;

    public MessageHelper(boolean debug) {
        this.debug = debug;
    }

    /**
     * Both buttons have empty listeners, so either one only dismisses the dialog, and the caller
     * can't tell which was pressed. The returned dialog is not shown until the caller calls
     * show().
     */
    public AlertDialog buildTwoButtonDialog(Activity activity, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message).setTitle(title);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        return builder.create();
    }

    public AlertDialog buildMessageDialog(Activity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        return builder.create();
    }

    /**
     * Does nothing unless debug was true at construction. logDebug follows the same rule, so
     * neither toasts nor log lines appear when debug is off.
     */
    public void showToast(Activity activity, String string) {
        if (debug) {
            Toast.makeText(activity, string, Toast.LENGTH_SHORT).show();
        }
    }

    public void logDebug(String string) {
        if (debug) {
            Log.d(TAG, string);
        }
    }
}
