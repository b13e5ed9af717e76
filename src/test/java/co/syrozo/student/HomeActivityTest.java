/*
 * Robolectric tests of the home screen. Each test registers through the launcher's university
 * selection screen and opens HomeActivity with the intent that screen started. It then waits for
 * the home screen's progress dialog to close, pushes the panic button, and checks the datagram
 * text the university server received and the views the reply fills. Error cases swap a
 * ServerConfig URL for the server at StandIns.garbled and restore it in finally, clear the last
 * known location, or replace the networks.
 */
package co.syrozo.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import co.syrozo.student.FCM.TokenStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The latitude and longitude that StandIns.phone() sets, joined by "|" as they appear inside
     * the datagrams.
     */
    private static final String PLACE = "51.5072|-0.1276";
    /**
     * The device id that StandIns.phone() gives the telephony shadow.
     */
    private static final String DEVICE = "356938035643809";

    private HomeActivity home;
    /**
     * The servers are shared by every test in the run, so received keeps growing across tests.
     * This test's first datagram sits at this index; for example, if earlier tests left 3
     * datagrams, it is at index 3.
     */
    private int datagrams;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        StandIns.phone();
        // Without a refreshed token, the selection screen sends no registration (see
        // withoutTokenNothingIsSent), so register() would never finish.
        StandIns.fcm(new Intent("com.google.firebase.INSTANCE_ID_EVENT"));
        datagrams = StandIns.university.received.size();
    }

    /** Registers with the university at position through the selection screen, and gives the intent it starts. */
    private Intent register(int position) throws Exception {
        Activity selection = StandIns.launch();
        // The list comes from the server asynchronously; picking before any items arrive would
        // find nothing to click.
        StandIns.idleUntil(() -> ((BetterSpinner) selection.findViewById(R.id.spin_university)).getAdapter().getCount() > 0);
        StandIns.pick(selection, position);
        selection.findViewById(R.id.btn_done).performClick();
        // The selection screen finishes only after the server accepts the registration, and only
        // then does the shadow hold the HomeActivity intent.
        StandIns.idleUntil(() -> selection.isFinishing());
        // a stale port, which the home screen's lookup is to replace
        PreferenceManager.getDefaultSharedPreferences(selection).edit().putString("client_port", "0").apply();
        // getNextStartedActivity hands out each started intent once, so a second call would return
        // nothing.
        return shadowOf(selection).getNextStartedActivity();
    }

    /** Opens the home screen and waits for its server lookup. */
    private void open(Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume, which is where the lookup
        // begins.
        home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // idleUntil gives up silently after its rounds run out, so the assertions that follow are
        // what report a lookup that never ends.
        StandIns.idleUntil(() -> !loading());
    }

    private TextView text(int id) {
        return home.findViewById(id);
    }

    /** Pushes the panic button and waits until the condition holds. */
    private void push(Callable<Boolean> until) throws Exception {
        home.findViewById(R.id.btn_push).performClick();
        StandIns.idleUntil(until);
    }

    /**
     * getShownDialogs keeps every dialog shown during the test, including closed ones, so only a
     * progress dialog that is still showing counts as loading.
     */
    private static boolean loading() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** The messages of the dialogs on screen. */
    private static List<String> messages() {
        List<String> messages = new ArrayList<String>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // ProgressDialog is a subclass of AlertDialog, so it has to be excluded explicitly.
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
                // String.valueOf turns a null message into "null" instead of throwing.
                messages.add(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()));
            }
        }
        return messages;
    }

    @Test
    public void startLooksUpUniversityServer() throws Exception {
        open(register(0));
        assertEquals(String.valueOf(StandIns.university.port()),
                PreferenceManager.getDefaultSharedPreferences(home).getString("client_port", null));
        assertEquals("127.0.0.1", PreferenceManager.getDefaultSharedPreferences(home).getString("client_server", null));
        // An empty list means the lookup raised no alert.
        assertEquals("[]", messages().toString());

        LocationManager locations = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        // With all networks removed and an unknown network id added, the home screen must report
        // no connection at the same time as the missing location.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE))
                .addNetwork(ShadowNetwork.newInstance(7), null); // gone before its info is read
        open(register(0));
        assertTrue(messages().contains("Location is not available. Please turn on location."));
        assertTrue(messages().contains("No Internet Connected.."));

        String infoUrl = ServerConfig.clientInfoUrl;
        ServerConfig.clientInfoUrl = StandIns.garbled;
        try {
            open(register(0));
            // A reply that is not JSON must still close the progress dialog.
            assertFalse(loading());
        } finally {
            ServerConfig.clientInfoUrl = infoUrl;
        }
    }

    @Test
    public void panicReachesUniversityServer() throws Exception {
        open(register(0));
        // The update text is filled only after the university server replies.
        push(() -> text(R.id.tv_udp_server_update).length() > 0);
        assertEquals("0|1|" + PLACE + "|1|" + DEVICE, StandIns.university.received.get(datagrams));
        String responseId = text(R.id.tv_udp_server_msg).getText().toString();
        // The response id shown is all digits and is repeated in the saved-response text.
        assertTrue(responseId.matches("\\d+"));
        assertTrue(text(R.id.tv_udp_server_update).getText().toString()
                .contains("Response " + responseId + " (Success) saved"));
        TextView stop = text(R.id.btn_stop);
        assertEquals(View.VISIBLE, stop.getVisibility());
        assertTrue(stop.isEnabled());
        assertTrue(((AnimationDrawable) stop.getBackground()).isRunning());
    }

    @Test
    public void stopResetsPushButton() throws Exception {
        open(register(1));
        // The second university shares the university server's port, so the push and the stop
        // datagrams both land in the same received list.
        push(() -> text(R.id.btn_stop).getVisibility() == View.VISIBLE);
        text(R.id.btn_stop).performClick();
        StandIns.idleUntil(() -> text(R.id.btn_stop).getVisibility() == View.GONE);
        // The stop datagram is this test's second datagram, one after the push, and its fields
        // come in a different order from the push's.
        assertEquals(PLACE + "|2|" + DEVICE + "|0", StandIns.university.received.get(datagrams + 1));
        assertEquals(View.GONE, text(R.id.btn_stop).getVisibility());
        assertTrue(home.findViewById(R.id.btn_push).isEnabled());
    }

    @Test
    public void panicErrors() throws Exception {
        // The third university's port belongs to StandIns.silent, which never replies, so the push
        // times out.
        open(register(2)); // its UDP server never answers
        push(() -> text(R.id.tv_udp_server_update).length() > 0);
        assertEquals("Time Out", text(R.id.tv_udp_server_msg).getText().toString());
        assertTrue(text(R.id.tv_udp_server_update).getText().toString().contains("(Timeout) saved"));
        assertTrue(messages().contains("No responce from server side"));

        Intent intent = register(0);
        // Saved after registration so that it replaces the id registration stored, before the home
        // screen reads it on open.
        new TokenStore(home).saveStudentId("999"); // a student the server does not know
        open(intent);
        push(() -> messages().contains("Unknown student"));
        assertTrue(messages().contains("Unknown student"));
        // The timed-out datagram above went to the silent socket, so an unchanged count shows that
        // nothing reached the university server.
        assertEquals(datagrams, StandIns.university.received.size());
        assertTrue(home.findViewById(R.id.btn_push).isEnabled());

        String pushUrl = ServerConfig.pushUrl;
        ServerConfig.pushUrl = StandIns.garbled;
        try {
            open(register(0));
            // After an answer that is not JSON, the push button must be enabled again.
            push(() -> home.findViewById(R.id.btn_push).isEnabled());
            assertTrue(home.findViewById(R.id.btn_push).isEnabled());
        } finally {
            ServerConfig.pushUrl = pushUrl;
        }

        LocationManager locations = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        // The location stays cleared for the register and open that follow, so the push has no
        // location to send.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        open(register(0));
        push(() -> messages().contains("There must be permissions are not allowed."));
        assertTrue(messages().contains("There must be permissions are not allowed."));
        assertEquals(datagrams, StandIns.university.received.size());
        assertTrue(home.findViewById(R.id.btn_push).isEnabled());
        // The network is untouched here, so only the location problem is reported.
        assertFalse(messages().contains("No Internet Connected.."));
    }
}
