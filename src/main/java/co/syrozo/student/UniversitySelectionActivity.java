package co.syrozo.student;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.a.d;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import co.syrozo.student.FCM.TokenStore;
import co.syrozo.student.api.CodeVerifier;
import co.syrozo.student.api.DeviceRegistrar;
import co.syrozo.student.api.StatusChecker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Flow: load the universities, verify the secret code, pick a university, then Done. Done
 * registers the device, saves the choice and opens HomeActivity.
 */
public class UniversitySelectionActivity extends d implements
		CodeVerifier.VerifyCallback, StatusChecker.StatusCallback, DeviceRegistrar.RegisterCallback {

	private ProgressBar loader;
	private BetterSpinner universitySpinner;
	private Button doneButton;
	private Student selectedUniversity;
	private SharedPreferences prefs;

	private TokenStore fcmTokenManager;
	private AlertDialog secretCodeDialog;
	private Button sendCodeButton;
	private ProgressBar dialogProgressBar;

	private MessageHelper dialogs;
	private StatusChecker universityService;
	private CodeVerifier secretCodeService;
	private DeviceRegistrar registrationService;

	private TextView errorText;
	private ArrayList<Student> universities = new ArrayList<Student>();

	/**
	 * Builds and returns an {@link AlertDialog} used to collect a secret code.
	 *
	 * <p>The dialog contains a text input limited to six characters, a submit button
	 * that triggers code verification through {@link CodeVerifier}, and a progress
	 * indicator that is shown while verification is in progress.
	 *
	 * @param activity the host activity used to inflate the dialog layout
	 * @param msg      this parameter is currently not used in the dialog creation
	 * @return a configured but not shown {@link AlertDialog}
	 */
	private AlertDialog createSecretCodeDialog(final Activity activity, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		LayoutInflater inflater =  activity.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.dilog_secret_code, null);

		final EditText editCode = dialogView.findViewById(R.id.etCode);
		// limit the code to six characters
		editCode.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });

		// These are fields because onVerifyResult updates this button, progress bar and error
		// text.
		sendCodeButton = dialogView.findViewById(R.id.btSend);
		dialogProgressBar = dialogView.findViewById(R.id.progressBar);
		errorText=dialogView.findViewById(R.id.tvError);
		sendCodeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(errorText!=null)
					errorText.setText("");
				// An empty code is never sent to the server.
				if (editCode.getText().toString().equals("")) {
					Toast.makeText(
							UniversitySelectionActivity.this,
							"Please enter unique code.",
							Toast.LENGTH_SHORT).show();
				} else {
					secretCodeService.verify(editCode
							.getText().toString());
					// Stays unclickable until onVerifyResult, so one code is verified at a time.
					sendCodeButton.setClickable(false);
					dialogProgressBar.setVisibility(View.VISIBLE);
				}

			}

		});

		// Not cancelable. The dialog closes only after a verification that returns status
		// "success".
		builder.setCancelable(false);
		builder.setView(dialogView);

		return builder.create();
	}

	/**
	 * Displays the loader UI and hides the university selection spinner.
	 *
	 * This method is used while data (such as the universities list) is being
	 * fetched or a registration is in progress.
	 */
	private void showLoader() {
		loader.setVisibility(View.VISIBLE);
		universitySpinner.setVisibility(View.GONE);
	}

	/**
	 * Displays the university selection spinner and hides the loader UI.
	 *
	 * This method is used after data loading is complete to allow the user
	 * to interact with the spinner for selecting an item.
	 */
	private void showSpinner() {
		loader.setVisibility(View.GONE);
		universitySpinner.setVisibility(View.VISIBLE);
	}

	/*
	 * activity related event call backs
	 */

	@Override
	public void onVerifyResult(boolean isSuccess, String msg) {

		sendCodeButton.setClickable(true);
		if (!isSuccess) {
			Toast.makeText(UniversitySelectionActivity.this,
					"Server side error:" , Toast.LENGTH_SHORT).show();
		} else {

			try {
				JSONObject jsonObject = new JSONObject(msg);
				if (jsonObject.getString("status").equals("success")) {
					// For any other status, the dialog stays open and shows the error text.
					secretCodeDialog.dismiss();
					Toast.makeText(UniversitySelectionActivity.this,
							jsonObject.getString("msg"), Toast.LENGTH_SHORT)
							.show();
				} else {
					dialogProgressBar.setVisibility(View.GONE);
					errorText.setText("Wrong security code");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onStatusResult(boolean isSuccess, String msg) {
		// The spinner is shown whatever the outcome, so the loader never stays up after this
		// callback.
		showSpinner();
		
		if (!isSuccess) {
			dialogs.buildTwoButtonDialog(this,"Error" , msg).show();
		} else {
			JSONArray clients ;
			try {
				JSONObject jsonObject = new JSONObject(msg);
				
				// The status compare here ignores case. The other callbacks compare exactly.
				if (jsonObject.getString("status").equalsIgnoreCase("success")) {
					clients = jsonObject.getJSONArray("data");
					// Clearing first keeps a repeated result from duplicating entries.
					universities.clear();

					for (int i = 0; i < clients.length(); i++) {
						JSONObject clientObject = clients.getJSONObject(i);
						//Populate university with retrived value
						Student university=new Student();
						// A missing key throws inside the loop. The catch then skips setAdapter,
						// and the list stays partly filled and unused.
						university.setClientId(clientObject.getString("ClientID"));
						university.setName(clientObject.getString("ClientName"));
						university.setContact1(clientObject.getString("Contact1"));
						university.setContact2(clientObject.getString("Contact2"));
						university.setHostedServer(clientObject.getString("HostedServer"));
						university.setPort(clientObject.getString("Port"));
						universities.add(university);
					}

					// The adapter items are Student objects, which the item click listener casts
					// to.
					StudentAdapter studentAdapter=new StudentAdapter( this, universities);
					universitySpinner.setAdapter(studentAdapter);

				}

			} catch (Exception e) {
				dialogs.buildMessageDialog(this," Error while fetching university").show();
			}
			showSpinner();
		}
	}

	@Override
	public void onRegisterResult(boolean isSuccess, String msg) {
		doneButton.setVisibility(View.VISIBLE);
		
		showSpinner();
		
		if(!isSuccess){
			dialogs.buildTwoButtonDialog(this,"Error" , msg).show();
		}
		else{
		try {
				JSONObject jsonObject = new JSONObject(msg);
				if (jsonObject.getString("status").equals("success")) {
					String message = jsonObject.getString("msg");
					String studentId = jsonObject.getString("studentid");
					// Saved before HomeActivity starts, because HomeActivity reads it in onCreate.
					fcmTokenManager.saveStudentId(studentId);
					dialogs.showToast(this, message);
					dialogs.logDebug("----**"+fcmTokenManager.getStudentId());
					Intent intent = new Intent(this, HomeActivity.class);
					startActivity(intent);
					// Finishing keeps Back from returning to this screen.
					this.finish();
				} else if (jsonObject.getString("status").equals("error")) {
					dialogs.buildTwoButtonDialog(this,"Status Error" , jsonObject.optString("msg")).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_university_selection);

		dialogs = new MessageHelper(ServerConfig.debugEnabled);
		universityService = new StatusChecker(this);
		secretCodeService = new CodeVerifier(this);
		registrationService = new DeviceRegistrar(this);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		fcmTokenManager = new TokenStore(this);

		loader = findViewById(R.id.progressLoader);
		doneButton = findViewById(R.id.btn_done);
		universitySpinner = findViewById(R.id.spin_university);
		showLoader();
		universityService.checkStatus();

		// Start with an empty adapter until the universities are loaded.
		universitySpinner.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, new String[] {}));
		universitySpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Get selected university from selected item position
				selectedUniversity = (Student) parent.getAdapter().getItem(position);
				doneButton.setVisibility(View.VISIBLE);
			}
		});

		// initialize secret code dialog
		secretCodeDialog = createSecretCodeDialog(this, "Enter Secret Code");
		if (secretCodeDialog != null)
			secretCodeDialog.show();

	}

	/**
	 * Completes the registration flow after a university is selected.
	 *
	 * This method checks the FCM token and the selected university, then triggers
	 * device registration through {@link DeviceRegistrar} when both are present.
	 * Unless the token is missing, the selected university details are then saved
	 * in SharedPreferences for future use.
	 *
	 * If the FCM token is missing, a connectivity message is shown and nothing
	 * else is done.
	 *
	 * @param view the clicked view (Done button)
	 */
	public void onDoneClick(View view) {
		dialogs.logDebug("----**token:" + fcmTokenManager.getToken());
		// selectedUniversity is set only by an item click, so Done needs a prior selection.
		dialogs.logDebug("----**client id:" + selectedUniversity.getClientId());
		
		try {
			if (fcmTokenManager.getToken() == null) {
				dialogs.buildMessageDialog(this,
						"Connectivity Issue.Please check your internet connection. No Notification Token Found.")
						.show();
				return;
			}
		} catch (Exception e) {
			System.out.println("----**Network Issue Catch");
		}
		
		// Empty values show a dialog, but the preferences below are still written.
		if (!fcmTokenManager.getToken().equals("") && !selectedUniversity.getClientId().equals("")) {
			showLoader();
			doneButton.setVisibility(View.GONE);
			registrationService.register(selectedUniversity.getClientId(), fcmTokenManager.getToken());
		} else {
			dialogs.buildMessageDialog(this, "Token or Client is empty")
					.show();
		}

		prefs.edit().putBoolean("is_configure", true).apply();
		prefs.edit().putString("client_id", selectedUniversity.getClientId())
				.apply();
		prefs.edit().putString("client_name", selectedUniversity.getName())
				.apply();
		prefs.edit().putString("contact1", selectedUniversity.getContact1())
				.apply();
		prefs.edit().putString("contact2", selectedUniversity.getContact2())
				.apply();
		prefs.edit().putString("client_server", selectedUniversity.getHostedServer())
				.apply();
		// HomeActivity parses this with Integer.parseInt, so Port must be a numeric string.
		prefs.edit().putString("client_port", selectedUniversity.getPort())
				.apply();

	}
}
