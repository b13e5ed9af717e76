/*
 * Reports whether any network known to the system's ConnectivityManager is currently in the
 * CONNECTED state. On Lollipop and later it uses the per-Network API; on older versions it uses
 * the NetworkInfo array.
 */
package co.syrozo.student;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkChecker {

    public Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true at the first connected network. A network whose info comes back null is
        // skipped, and an empty list falls through to false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] allNetworks = conMgr.getAllNetworks();
            for (Network nw : allNetworks) {
                NetworkInfo nwi = conMgr.getNetworkInfo(nw);
                if (nwi == null) continue;
                NetworkInfo.State state = nwi.getState();
                if (state.equals(NetworkInfo.State.CONNECTED)) return true;
            }
        } else {
            // The older branch null-checks both the manager and the array before looping, so
            // either being null gives false.
            if (conMgr != null) {
                NetworkInfo[] allNetworkInfo = conMgr.getAllNetworkInfo();
                if (allNetworkInfo != null) {
                    for (NetworkInfo nwi : allNetworkInfo) {
                        NetworkInfo.State state = nwi.getState();
                        if (state == NetworkInfo.State.CONNECTED) return true;
                    }
                }
            }
        }
        return false;
    }
}
