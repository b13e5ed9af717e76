/*
 * Tests of the launcher's university selection screen against the local servers. setUp starts the
 * servers, sets up the phone, launches the screen and waits until the server's list fills the
 * spinner. The tests pick a university, check the code dialog's replies, and register.
 * Registration succeeds only after an FCM token refresh and then starts HomeActivity. Error paths
 * point a ServerConfig URL at a closed port or at the non-JSON server, and restore it in finally.
 */
package co.syrozo.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import co.syrozo.student.FCM.TokenStore;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UniversitySelectionActivityTest {

    private Activity activity;
    private BetterSpinner spinner;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        StandIns.phone();
        activity = StandIns.launch();
        spinner = activity.findViewById(R.id.spin_university);
        // Every test assumes the list has loaded; idleUntil returns after about 10 seconds even if
        // it has not.
        StandIns.idleUntil(() -> spinner.getAdapter().getCount() > 0);
    }

    @Test
    public void picksUniversityFromServerList() throws Exception {
        ListAdapter universities = spinner.getAdapter();
        // The three universities that StandIns.start() added, in that order.
        assertEquals(3, universities.getCount());
        assertEquals("Northfield University", universities.getItem(0).toString());
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // The done button stays hidden until a university is picked.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_done).getVisibility());

        StandIns.pick(activity, 1); // only a list that the tap dropped down takes the pick
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_done).getVisibility());
    }

    @Test
    public void secretCodeIsCheckedByServer() throws Exception {
        // The test relies on the latest dialog after launch being the code dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText code = dialog.findViewById(R.id.etCode);
        TextView error = dialog.findViewById(R.id.tvError);

        dialog.findViewById(R.id.btSend).performClick();
        // An empty code is rejected with a toast before anything is sent.
        assertEquals("Please enter unique code.", ShadowToast.getTextOfLatestToast());

        code.setText("XX99");
        dialog.findViewById(R.id.btSend).performClick();
        StandIns.idleUntil(() -> error.getText().length() > 0);
        // The server's rejection is shown inside the dialog, which stays open for another try.
        assertEquals("Wrong security code", error.getText().toString());
        assertTrue(dialog.isShowing());

        String codeUrl = ServerConfig.checkUniqueCodeUrl;
        ServerConfig.checkUniqueCodeUrl = StandIns.garbled;
        try {
            dialog.findViewById(R.id.btSend).performClick();
            // Send is clickable again once the reply that is not JSON has been handled.
            StandIns.idleUntil(() -> dialog.findViewById(R.id.btSend).isClickable());
            assertTrue(dialog.findViewById(R.id.btSend).isClickable());
            assertEquals("Server side error:", ShadowToast.getTextOfLatestToast());
        } finally {
            ServerConfig.checkUniqueCodeUrl = codeUrl;
        }

        // The code StandIns.start() registered for the second university; on success the dialog
        // closes and the toast names that university.
        code.setText("LC5678");
        dialog.findViewById(R.id.btSend).performClick();
        StandIns.idleUntil(() -> !dialog.isShowing());
        assertFalse(dialog.isShowing());
        assertEquals("Code verified for Lakeside College", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registersWithRefreshedToken() throws Exception {
        StandIns.fcm(new Intent("com.google.firebase.INSTANCE_ID_EVENT")); // a token refresh
        TokenStore tokens = new TokenStore(activity);
        // The token saved on refresh is the one FirebaseInstanceId returns.
        assertEquals(FirebaseInstanceId.getInstance().d(), tokens.getToken());

        StandIns.pick(activity, 0);
        activity.findViewById(R.id.btn_done).performClick();
        StandIns.idleUntil(() -> activity.isFinishing());

        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertNotNull(tokens.getStudentId());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // "1" is the id StandIns.start() gave the first university, and the port is the one given
        // with it.
        assertEquals("1", prefs.getString("client_id", null));
        assertEquals(String.valueOf(StandIns.university.port()), prefs.getString("client_port", null));
    }

    @Test
    public void withoutTokenNothingIsSent() throws Exception {
        // No token refresh runs in this test, and Robolectric clears preferences between tests, so
        // there is no token to register with.
        StandIns.pick(activity, 0);
        activity.findViewById(R.id.btn_done).performClick();

        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("Connectivity Issue."));
        assertEquals(View.VISIBLE, spinner.getVisibility()); // no loader: no request
        assertNull(new TokenStore(activity).getStudentId());
    }

    @Test
    public void serverErrorsShowDialogs() throws Exception {
        StandIns.fcm(new Intent("com.google.firebase.INSTANCE_ID_EVENT"));
        ((Student) spinner.getAdapter().getItem(0)).setClientId("99"); // a university the server no longer has
        StandIns.pick(activity, 0);
        activity.findViewById(R.id.btn_done).performClick();
        // The spinner becomes visible again once the server's answer has been handled.
        StandIns.idleUntil(() -> spinner.getVisibility() == View.VISIBLE);
        ShadowAlertDialog statusError = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Status Error", statusError.getTitle().toString());
        assertEquals("Unknown client", statusError.getMessage().toString());
        // When the status is an error, HomeActivity must not be started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        String clientsUrl = ServerConfig.getClientsUrl;
        // Nothing listens on port 1, so the connection fails and the screen shows its "Error"
        // dialog.
        ServerConfig.getClientsUrl = "http://127.0.0.1:1/panicapp-new/api/GetClients"; // nothing listens
        try {
            Activity unreachable = StandIns.launch();
            StandIns.idleUntil(() -> unreachable.findViewById(R.id.spin_university).getVisibility() == View.VISIBLE);
            assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

            ServerConfig.getClientsUrl = StandIns.garbled;
            Activity garbled = StandIns.launch();
            StandIns.idleUntil(() -> garbled.findViewById(R.id.spin_university).getVisibility() == View.VISIBLE);
            // A list that is not JSON must still bring the spinner back.
            assertEquals(View.VISIBLE, garbled.findViewById(R.id.spin_university).getVisibility());
        } finally {
            ServerConfig.getClientsUrl = clientsUrl;
        }
    }
}
