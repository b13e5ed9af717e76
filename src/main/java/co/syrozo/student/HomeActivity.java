/*
 * Drives the panic screen: a push tap posts the student id, location and client id over HTTP, and
 * a "success" reply stores the service request id and starts a PanicRequestTask to the looked-up
 * host and port. The task is given HomeHandler, whose codes 0, 1 and 2 route into onPanicResponse,
 * onServerMessage and clearPanicTask; onServerMessage then submits the outcome through
 * ResponseSubmitter, answered in onSubmitResult. At start RecordFetcher fetches the host, port and
 * server client id that the payload builders need, along with location and device id. requestState
 * and responseStatus carry state between these callbacks.
 */
package co.syrozo.student;

import a.a.a.a.e_2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.a.d;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.syrozo.student.FCM.TokenStore;
import co.syrozo.student.api.RecordFetcher;
import co.syrozo.student.api.ResponseSubmitter;
import co.syrozo.student.location.LocationHelper;
import co.syrozo.student.udp.PanicRequestTask;

import com.a.a.a.c;
import com.a.a.a.p;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends d implements ResponseSubmitter.SubmitCallback, RecordFetcher.LookupCallback {

	private String student_id = "";
	private SharedPreferences prefs;
	private ProgressBar progressBar;
	private LocationHelper locationHelper;
	/**
	 * Both stay empty until loadLocation gets a fix; while either is empty the payload builders
	 * return "error".
	 */
	private String latitude = "";
	private String longitude = "";
	/**
	 * Set only by onLookupResult and used in the task payloads, while clientId comes from
	 * preferences and goes to the HTTP push and the lookup.
	 */
	private String serverClientId = "";
	private String deviceId = "";
	private String clientId = "";
	private String lastResponse = "";

	/**
	 * Bound to the creating thread; blinkRunnable is posted in the PANIC reply path and its
	 * pending post is removed in resetPushButton.
	 */
	private Handler uiHandler = new Handler();
	public Runnable blinkRunnable = new Runnable() {
		@Override
		public void run() {
			blinkAnimation.start();
		}
	};
	private static final int REQUEST_PERMISSION_CODE = 8;
	private String[] requiredPermissions = {
			android.Manifest.permission.READ_PHONE_STATE,
			android.Manifest.permission.ACCESS_FINE_LOCATION,
			android.Manifest.permission.ACCESS_COARSE_LOCATION,
			android.Manifest.permission.ACCESS_NETWORK_STATE };

	PanicRequestTask panicTask;
	private ImageView pushButton;
	private TextView notificationText, udpServerMsgText, udpServerUpdateText,
			stopButton;

	private MessageHelper dialogs;
	HomeHandler handler;
	private String serverHost = "";
	private int serverPort;
	private ProgressDialog loadingDialog;
	/**
	 * Written by onPanicResponse and read in onServerMessage; it starts as "", so a server message
	 * handled before any status shows the server-issue dialog.
	 */
	private String responseStatus = "";
	private NetworkChecker networkChecker;

	private RecordFetcher recordFetcher;
	private ResponseSubmitter requestLogger;
	private TokenStore fcmTokenManager;

	private int requestCount = 0;
	/**
	 * Set to "PANIC" by startPanicRequest and to "STOP" by the stop button; onServerMessage
	 * branches on it.
	 */
	private String requestState = "null";
	private String successText = "success";
	private String failureText = "failure";

	/**
	 * Holds the "srid" of the last successful push reply and is sent with each logged outcome.
	 */
	private String serviceRequestId = "";

	private void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}

	private String getDeviceId(Activity context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Needs READ_PHONE_STATE; callers reach this only after checking that permission, or below
		// API 23 where it is granted at install.
		return telephonyManager.getDeviceId();
	}

	/*
	 * Returns true when every given permission is granted, or when runtime
	 * permissions do not apply.
	 */
	public static boolean hasAllPermissions(Context context, String... permissions) {
		// Below API 23, or with a null context or permission list, the loop is skipped and true is
		// returned; otherwise the first denied permission returns false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
			for (String permission : permissions) {
				if (android.support.v4.app.a_2.a(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	// server message handling for the panic request task

	private void onPanicResponse(String status) {
		loadingDialog.dismiss();
		responseStatus = status;

		// Any status other than exactly "received" counts as a server-side problem.
		if (!responseStatus.equals("received")) {
			dialogs.buildMessageDialog(this, "Some issue occured on server side").show();
			dialogs.logDebug("#####Some issue occured on server side");
		}

	}

	private void onServerMessage(String msg) {
		loadingDialog.dismiss();// Hide progress bar.
		dialogs.logDebug("----**Rx msg check : " + msg);

		// An exact match on "no_responce" selects the timeout path, which logs a failure with an
		// empty message.
		if (msg.equals("no_responce")) {
			dialogs.buildMessageDialog(this, "No responce from server side").show();
			dialogs.logDebug("----**Rx msg : " + msg);
			
			showProgress();
			requestLogger.submit(failureText, serviceRequestId, "", "Timeout");
			udpServerMsgText.setText("Time Out");
		} else {
			// Only a PANIC reply logs success, shows the enabled stop button and starts the blink;
			// any other state resets the push button.
			if (requestState.equals("PANIC")) {
				dialogs.logDebug("----**Rx msg PANIC: " + msg);
				lastResponse = msg;
				dialogs.logDebug("----**Rx msg PANIC: " + lastResponse);
				showProgress();
				dialogs.logDebug("----**Rx msg PANIC: log");
				requestLogger.submit(successText, serviceRequestId,msg,"Success");
				udpServerMsgText.setText(msg);
				dialogs.logDebug("----**Rx msg PANIC: log2");
				stopButton.setVisibility(View.VISIBLE);
				stopButton.setEnabled(true);
				uiHandler.post(blinkRunnable);
			} else {
				resetPushButton();
				lastResponse = msg;
			}
			// Checked after either branch, using the status from the latest onPanicResponse.
			if (!responseStatus.equals("received")) {
				dialogs.buildMessageDialog(this,"Some issue occures on server side").show();
				dialogs.logDebug("----**Some issue occures on server side");
			}
		}
	}

	private void startPanicRequest() {
		// Each call rebuilds the payload from the current fields, so the logged, checked and sent
		// strings come from three separate calls.
		dialogs.logDebug("----**panicRequestToLights():" + buildPanicPayload());
		requestState = "PANIC";
		if (buildPanicPayload().equals("error")) {
			dialogs.buildMessageDialog(this, "There must be permissions are not allowed.").show();
			enablePushButton();
			return;
		}
		loadingDialog.show();
		// handler is the HomeHandler whose codes 0 to 2 this screen reacts to.
		panicTask = new PanicRequestTask(buildPanicPayload(), serverHost,
				serverPort, handler);
		panicTask.start();

	}

	private void initLoadingDialog() {
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("Loading...");
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setIndeterminate(true);
		// Not cancelable, so it stays up until a callback dismisses it: onPanicResponse,
		// onServerMessage, clearPanicTask or onLookupResult.
		loadingDialog.setCancelable(false);
	}

	// location methods and permission
	/*
	 * request the required permissions, or load location and device id when
	 * they are already granted
	 */
	private void requestPermissionsIfNeeded() {
		// If any one is missing, all four are requested together and the answer arrives in
		// onRequestPermissionsResult; otherwise location and device id load, each behind its own
		// check.
		if (!hasAllPermissions(this, requiredPermissions)) {
			android.support.v4.app.a_2.a(this, requiredPermissions, REQUEST_PERMISSION_CODE);
		} else {
			if (hasLocationPermission()) loadLocation();
			if (hasPhoneStatePermission())deviceId = getDeviceId(this);
		}
	}

	/**
	 * Used below API 23, so no runtime check is made before reading location or device id.
	 */
	private void initLocationLegacy() {
		loadLocation();
		deviceId = getDeviceId(this);
	}

	private void loadLocation() {
		// A fresh helper is made on each call; when no location is available the old latitude and
		// longitude are kept, which are empty on first use.
		locationHelper = new LocationHelper(this);
		if (locationHelper.isLocationAvailable()) {
			latitude = Double.toString(locationHelper.getLatitude());
			longitude = Double.toString(locationHelper.getLongitude());
		} else {
			locationHelper.promptEnableLocation();
		}
	}

	private boolean hasLocationPermission() {
		return android.support.v4.app.a_2.a(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| android.support.v4.app.a_2.a(this,android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	private boolean hasPhoneStatePermission() {
		return android.support.v4.app.a_2.a(HomeActivity.this,android.Manifest.permission.READ_PHONE_STATE)==PackageManager.PERMISSION_GRANTED;
	}

	private boolean hasNetworkPermission() {
		return android.support.v4.app.a_2.a(HomeActivity.this, android.Manifest.permission.ACCESS_NETWORK_STATE)==PackageManager.PERMISSION_GRANTED;
	}

	/*
	 * hide the stop button and re-enable the push button
	 */
	private void resetPushButton() {
		// Unlike enablePushButton, this also hides and disables the stop button and drops a
		// pending blink post.
		stopButton.setVisibility(View.GONE);
		stopButton.setEnabled(false);
		pushButton.setAlpha(1f);
		pushButton.setEnabled(true);
		uiHandler.removeCallbacks(blinkRunnable);
	}

	private void enablePushButton() {
		pushButton.setAlpha(1f);
		pushButton.setEnabled(true);
	}

	private void disablePushButton() {
		// The dimmed, disabled state blocks a second push while one is in flight; the error paths
		// and onSubmitResult enable it again.
		pushButton.setAlpha(0.7f);
		pushButton.setEnabled(false);
	}

	private String buildPanicPayload() {
		if (!latitude.equals("") && !longitude.equals("")
				&& !serverClientId.equals("") && !deviceId.equals("")) {
			// With lat "12.5", long "77.1", server client id "C9" and device id "D1" this gives
			// "0|1|12.5|77.1|C9|D1"; the stop payload puts those fields first and ends with a 0.
			return 0 + "|" + 1 + "|" + latitude + "|" + longitude + "|"
					+ serverClientId + "|" + deviceId;
		} else {
			return "error";
		}
	}

	/**
	 * Builds a payload for stopping an active panic request.
	 *
	 * If any required information is missing the method returns {@code "error"}.
	 * The payload contains latitude, longitude, the server-assigned client ID
	 * and the device ID.
	 *
	 * @return a formatted stop payload string or {@code "error"} if data is invalid
	 */
	private String buildStopPayload() {
		if (!latitude.equals("") && !longitude.equals("")
				&& !serverClientId.equals("") && !deviceId.equals("")) {
			return latitude + "|" + longitude + "|" + serverClientId + "|"
					+ deviceId + "|" + 0;
		} else {
			return "error";
		}
	}

	/**
	 * Marks the panic task as completed.
	 * Called by HomeHandler when a message with what == 2 is received.
	 */
	private void clearPanicTask() {
		loadingDialog.dismiss();
		panicTask = null;
	}

	private void sendPushToServer() {
		showProgress();

		com.a.a.a.a_2 client = new com.a.a.a.a_2();
		client.a(50000);
		p params = new p();
		params.a("studentid", student_id);
		params.a("lat", latitude);
		params.a("long", longitude);
		params.a("client_id", clientId);
		params.a("response_id", "0");
		params.a("source", "Android");

		dialogs.logDebug("---**STU ID->" + student_id);
		dialogs.logDebug("---**LAT->" + latitude);
		dialogs.logDebug("---**LONG->" + longitude);
		dialogs.logDebug("---**CLI->" + clientId);
		dialogs.logDebug("---**RES->" + lastResponse);

		client.a(ServerConfig.pushUrl, params, new c() {

			@Override
			public void a(int statusCode, e_2[] headers, byte[] responseBody) {
				String response = new String(responseBody);
				dialogs.logDebug("---**Response:" + response);
				hideProgress();
				notificationText.setText(response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// getString throws JSONException when "status", "srid" or "msg" is missing,
					// which lands in the catch and re-enables the button.
					if (jsonObject.getString("status").equals("success")) {
						serviceRequestId = jsonObject.getString("srid");
						dialogs.buildMessageDialog(HomeActivity.this,jsonObject.getString("msg")).show();
						// On this path the push button stays disabled through the panic task and
						// is enabled again by onSubmitResult, resetPushButton or a payload error.
						startPanicRequest();
					} else {
						dialogs.buildMessageDialog(HomeActivity.this,jsonObject.getString("msg")).show();
						enablePushButton();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					enablePushButton();
				}
			}

			@Override
			public void a(int statusCode, e_2[] headers,
					byte[] responseBody, Throwable error) {
				dialogs.logDebug("StatusCode:" + statusCode);
				dialogs.logDebug("Request Count:" + requestCount);
				dialogs.logDebug("Response:" + error.getMessage());
				hideProgress();
				enablePushButton();
				notificationText.setText(error.getMessage() + "\n" + error.getLocalizedMessage());
			}
		});
	}

	private void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSubmitResult(String tag, boolean isSuccess,
			String onUdpResJson) {
		// Runs for every logged outcome, success or not, and always ends the busy state of the
		// push button.
		hideProgress();
		enablePushButton();
		udpServerUpdateText.setText(onUdpResJson);
		dialogs.logDebug("----**onUdpResJson:" + onUdpResJson);
		if (isSuccess) {
			try {
				JSONObject jsonObject = new JSONObject(onUdpResJson);
				// The value is read only to confirm the reply is JSON with a "status" key; a
				// missing key or bad JSON goes to the catch.
				jsonObject.getString("status");
			} catch (JSONException e) {
				dialogs.logDebug("----**onUdpResJson:7" + onUdpResJson);
				dialogs.buildMessageDialog(HomeActivity.this,"Json object exception");
			}
		} else {
			dialogs.buildMessageDialog(HomeActivity.this, onUdpResJson);
		}
	}

	private AnimationDrawable blinkAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// Uses the no-argument Handler constructor, so HomeHandler binds to the looper of the
		// thread running onCreate.
		handler = new HomeHandler(this);

		dialogs = new MessageHelper(ServerConfig.debugEnabled);
		fcmTokenManager = new TokenStore(this);
		networkChecker = new NetworkChecker(this);
		initLoadingDialog();

		// Set layout for UI elements
		stopButton = findViewById(R.id.btn_stop);
		pushButton = findViewById(R.id.btn_push);
		notificationText = findViewById(R.id.tv_notification_msg);
		udpServerMsgText = findViewById(R.id.tv_udp_server_msg);
		udpServerUpdateText = findViewById(R.id.tv_udp_server_update);
		progressBar = findViewById(R.id.progress);

		// Load preferences and initialize services
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		requestLogger = new ResponseSubmitter(this);

		// Retrieve user and server configuration
		student_id = fcmTokenManager.getStudentId();
		clientId = prefs.getString("client_id", null);
		prefs.getString("client_name", null);
		prefs.getString("contact1", null);
		prefs.getString("contact2", null);
		serverHost = prefs.getString("client_server", null);
		// Needs "client_port" stored as a decimal string, for example "5005"; Integer.parseInt
		// throws NumberFormatException on null or non-numeric text.
		serverPort = Integer.parseInt(prefs.getString("client_port", null));

		// Fetch the client's server information
		recordFetcher = new RecordFetcher(this);
		// The lookup answer arrives in onLookupResult, which dismisses the loading dialog shown
		// next.
		recordFetcher.fetchRecord(clientId);
		loadingDialog.show();

		pushButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled before sending so repeated taps cannot start two pushes.
				disablePushButton();
				sendPushToServer();
			}
		});

		stopButton.setOnClickListener(new View.OnClickListener() {// to stop request
			@Override
			public void onClick(View v) {
				notificationText.setText("");

				// Set before the payload check, so the state stays STOP even when the check fails;
				// a later server message then takes the reset branch.
				requestState = "STOP";
				if (buildStopPayload().equals("error")){
					dialogs.buildMessageDialog(HomeActivity.this,"There must be permissions are not allowed.").show();
					return;
				}
				loadingDialog.show();
				panicTask = new PanicRequestTask(buildStopPayload(), serverHost,
						serverPort, handler);
				panicTask.start();
			}
		});

		// Blinking background for the stop button
		blinkAnimation = new AnimationDrawable();
		// Two 800 ms frames alternate, one red-blue cycle every 1600 ms, repeating because the
		// animation is not one-shot.
		blinkAnimation.addFrame(android.support.v4.b.a_2.a(this, R.drawable.btn_bg_red),	800);
		blinkAnimation.addFrame(android.support.v4.b.a_2.a(this, R.drawable.btn_bg_blue), 800);
		blinkAnimation.setOneShot(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			stopButton.setBackground(blinkAnimation);
		} else {
			stopButton.setBackgroundDrawable(blinkAnimation);
		}

		// Request runtime permissions on SDK 23+, else load location and device id directly
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPermissionsIfNeeded();
		} else {
			initLocationLegacy();
		}

		// Log the current panic payload
		dialogs.logDebug(buildPanicPayload());

		// Warn when there is no internet connection
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// On API 23 and above the connectivity check runs only when network-state permission
			// is granted.
			if (hasNetworkPermission() && !networkChecker.isConnected()) {
				dialogs.buildMessageDialog(HomeActivity.this,"No Internet Connected..").show();
			}
		} else {
			if (!networkChecker.isConnected()) {
				dialogs.buildMessageDialog(HomeActivity.this,"No Internet Connected..").show();
			}
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_PERMISSION_CODE:
			// Only the first result decides, and it belongs to READ_PHONE_STATE as the first
			// requested permission; the other three results are not inspected.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				dialogs.showToast(this, "All permission requests are granted..");
				loadLocation();
				deviceId = getDeviceId(this);
			} else {
				dialogs.showToast(this, "All permission requests are not granted..");
				dialogs.buildMessageDialog(HomeActivity.this, ServerConfig.locationPermissionMessage);
				return;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		dialogs.logDebug("onResume");
	}

	@Override
	public void onLookupResult(boolean isSuccess, String msg) {
		loadingDialog.dismiss();
		if (!isSuccess) {
			dialogs.showToast(this, "Server error");
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(msg);
			// A reply whose status is not "success" leaves host, port and server client id
			// unchanged.
			if (jsonObject.getString("status").equals("success")) {
				JSONObject data = jsonObject.getJSONObject("data");
				serverHost = data.getString("hosted_server");
				// The port arrives as a string, so "5005" becomes 5005, and the same string is
				// written back to preferences for the next start.
				serverPort = Integer.parseInt(data.getString("port"));
				serverClientId = data.getString("clientid");
				dialogs.logDebug("----** on refresh : ");
				dialogs.logDebug("----** client host : " + serverHost);
				dialogs.logDebug("----** client port : " + serverPort);
				dialogs.logDebug("----** serverclientid : " + serverClientId);
				prefs.edit().putString("client_server", serverHost).apply()	;
				prefs.edit().putString("client_port", data.getString("port"))
						.apply();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Holds a strong reference to the activity it was built with. Code 0 carries a status string,
	 * code 1 carries a server message string and code 2 carries no payload; obj is cast to String
	 * for codes 0 and 1.
	 */
	public static class HomeHandler extends Handler {
		private HomeActivity activity;

		public HomeHandler(HomeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					activity.onPanicResponse((String) msg.obj);
					break;
				case 1:
					activity.onServerMessage((String) msg.obj);
					break;
				case 2:
					activity.clearPanicTask();
					break;
				default:
					super.handleMessage(msg);
					break;
			}
		}
	}
}
