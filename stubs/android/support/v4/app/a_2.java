// Stand-in for the support library's permission helpers (ContextCompat/ActivityCompat).
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

public final class a_2 {

    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static void a(Activity activity, String[] permissions, int requestCode) {
        // Unlike ActivityCompat, has no fallback below API 23.
        activity.requestPermissions(permissions, requestCode);
    }
}
