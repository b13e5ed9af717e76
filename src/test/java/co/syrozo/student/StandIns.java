/*
 * Starts the local servers once and keeps them in static fields for every test. Each test then
 * calls phone() to grant permissions and set a device id and location, because Robolectric resets
 * that state between tests. The remaining helpers drive the app as the system would: they start
 * the manifest's FCM service, launch the launcher activity, tap the university spinner, and pump
 * the main looper until a condition holds.
 */
package co.syrozo.student;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.PanicServer;
import server.UniversityServer;

/** The stand-in servers, started once for the whole run, and the phone's part. */
final class StandIns {
    static UniversityServer university;
    static PanicServer panic;
    /**
     * The socket is bound, so its port is taken, but no code reads from it.
     */
    static DatagramSocket silent; // a university server that never answers
    static String garbled; // the address of a server whose answers are not JSON

    static synchronized void start() throws Exception {
        // A null panic means nothing has been started yet; synchronized keeps two callers from
        // starting the servers twice.
        if (panic == null) {
            university = new UniversityServer();
            panic = new PanicServer();
            // The list order here is the order the spinner shows, so tests pick by position 0, 1
            // or 2. The first two universities share the university server's port.
            panic.addUniversity("1", "Northfield University", "NF1234", "127.0.0.1", university.port());
            panic.addUniversity("2", "Lakeside College", "LC5678", "127.0.0.1", university.port());
            silent = new DatagramSocket(0, InetAddress.getLoopbackAddress());
            panic.addUniversity("3", "Quiet Institute", "QI0000", "127.0.0.1", silent.getLocalPort());
            // Set before any activity is launched.
            System.setProperty("baseUrl", panic.baseUrl());
            // Port 0 lets the system choose a free port, which getAddress().getPort() reads back
            // below.
            HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            page.createContext("/", exchange -> {
                // Every path gets status 200 with an HTML body, so any URL pointed here gets a
                // successful reply that is not JSON.
                byte[] body = "<html>Service Unavailable</html>".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            page.start();
            garbled = "http://127.0.0.1:" + page.getAddress().getPort() + "/";
        }
    }

    /** Permissions granted, a device id and a location, as a phone gives them. */
    static void phone() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(51.5072);
        location.setLongitude(-0.1276);
        // The provider is enabled and also given a last known location, so both a provider check
        // and a last-location read succeed.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Starts the service that the manifest joins to FCM's intent, as FCM does. */
    static void fcm(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Limits resolution to the app's own manifest.
        intent.setPackage(app.getPackageName());
        // If the manifest declares no service for the action, resolveService returns null and this
        // line throws.
        String service = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
        // create() runs first, then startCommand with flags 0 and start id 1, just as the system
        // delivers the intent.
        Robolectric.buildService(Class.forName(service).asSubclass(Service.class), intent).create().startCommand(0, 1);
    }

    /** Starts the manifest's launcher activity. */
    static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Taps the university spinner, which drops its list down, and picks the item at position in it. */
    static void pick(Activity activity, int position) {
        View spinner = activity.findViewById(R.id.spin_university);
        // A down and an up at (1,1) make a tap, which drops the spinner's list down and fills the
        // popup's list view.
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // The popup is read by reflection from the spinner's mPopup field.
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(spinner, "mPopup")).getListView();
        // The item's view comes from the adapter itself, and position doubles as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Runs the main looper, where the servers' answers land, until the condition holds. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds of 50 ms, about 10 seconds, and it returns without failing if the
        // condition never holds. The sleep gives the server threads time to answer before the next
        // idle.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
