/*
 * Drives one activation attempt: it reads the activation type and ids from its intent, and on
 * resume either launches the scanner, sends a reactivation, or starts a Wi-Fi scan. Scanner and
 * manual-entry results send requestActivation with a fresh ActivationListener, which writes busy,
 * uiState, replacePending and lastResultCode straight into this activity. updateState turns
 * uiState into one show method, and each of those posts a Runnable through runOnUiThread, so the
 * listener may call them from any thread. While busy or waitingScan is set, onPause keeps the
 * listener and receiver and back press only shows a toast.
 */
package com.ralvovo.dragon.activation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.ActivationManager;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.OGApplication;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

public class OGActivateActivity extends BaseActivity implements Observer
{
    // Activation type from previous screen
    int activationType;
    
    // Result code from activation response
    int lastResultCode;
    
    // Current UI state
    int uiState;
    
    // Barcode scan result data
    String scanResult;
    
    // Delayed task that reports a successful activation
    TimerTask pendingTask;    
    /**
     * Runs the delayed success tasks the listener schedules; cancelling it in onDestroy also
     * discards any task not yet run.
     */
    Timer timer = new Timer();
    
    // OPU uid, updated by a successful activation
    String opuUid;
    
    // Results of wifi scan
    ArrayList<String> scanResults = new ArrayList<String>();
    
    // Control variables
    boolean waitingScan = false;
    /**
     * True while an activation request is in flight; it keeps the listener and the UI through
     * onPause and blocks back press.
     */
    boolean busy = false;
    /**
     * Carries a replace flow from the request ack to the activation ack; ActivationListener sets
     * and clears it.
     */
    boolean replacePending = false;
    /**
     * Reset to 0 each time startWifiScan starts a scan.
     */
    int scanRetryCount;
    
    // UI elements
    Button activateButton;
    private LinearLayout spinnerLayout;
    TextView activateText, resetWarningText;
    ImageView cloudImage, warningImage;
    AlertDialog dialog;
    
    ActivationManager opuClient;
    SmartConfigTask connectionTask;
    WifiManager wifiManager;
    private ScanReceiver wifiScanReceiver;
    
    private CountDownTimer countdownTimer;
    /**
     * Makes the scanner or Wi-Fi scan launch on the first qualifying resume only, not on each
     * return from a child activity.
     */
    private boolean firstResume;

	private int reactivateType;

	private String reactivateUid;

    @Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activate);
        
        activateButton = (Button)findViewById(R.id.activateBtn);
        activateButton.setPaintFlags(activateButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    	activateButton.setOnClickListener(new ActivateButtonClickListener(this));
    	
        spinnerLayout = (LinearLayout)findViewById(R.id.activating_spinner_layout);
    	activateText = (TextView)findViewById(R.id.activateText);
    	resetWarningText = (TextView)findViewById(R.id.resetWarningText);
    	cloudImage = (ImageView)findViewById(R.id.cloudImg);
    	warningImage = (ImageView)findViewById(R.id.warningImg);
    	
    	opuClient = ActivationManager.getInstance();
    	
        Intent intent = getIntent();
    	opuUid = intent.getStringExtra("OPUUid");
    	// -1 when the extra is absent, which falls into the final else in onResume and only
    	// redraws.
    	activationType = intent.getIntExtra("ACTIVATION_TYPE", -1);
    	reactivateType = intent.getIntExtra("ReactivateType", -1);
    	reactivateUid = intent.getStringExtra("ReactivateUid");
    	
        firstResume = true;
        uiState = 0;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	log("ActivateActivity::onCreate()");
    }
    
    @Override
	protected void onResume() {
		super.onResume();

        // With the session logged out and the spinner showing, the reset UI is posted directly;
        // uiState 9 matches no branch in updateState, so later refreshes draw nothing.
        if (!OGApplication.getInstance().getSessionState().isLoggedIn) {
        	if (spinnerLayout.getVisibility() == View.VISIBLE) {
        	    uiState = 9;
        		showResetState();
        	}
        }

        log("ActivateActivity::onResume()");
        // Skipped while a request or scan is pending, so coming back to the screen resends or
        // restarts nothing.
        if (!busy && !waitingScan) {
	    	// Types 1 to 4 open the scanner on the first resume only; later resumes just redraw.
	    	if (activationType == 4
	    			|| activationType == 1
	    			|| activationType == 2
	    			|| activationType == 3) {
	    		if (firstResume) {
		    		showRescanPrompt();
		    		firstResume = false;
		    	}
		    	
		    	needsLoginRedirect();
	    	}
	    	else if (activationType == 5) {
	    		// Type 5 reactivates using the ids from the intent with no scan result. busy is
	    		// set before sending so onPause keeps the listener and a resume does not enter
	    		// this branch again while waiting.
	    		uiState = 1;
	    		needsLoginRedirect();
	    		busy = true;
				// The listener is installed before the request so the first callback reaches this
				// activity.
				opuClient.setListener(new ActivationListener(this));
				opuClient.requestActivation(reactivateType, null, reactivateUid, opuUid);
	    	}
	    	else if (activationType == 0) {
		    	// This is a normal activation scenario
		    	needsLoginRedirect();
		    	
		    	if (firstResume) {
		    		startWifiScan();
		    		firstResume = false;
		    	}
	    	}
	    	else {
	    		needsLoginRedirect();
	    	}
        }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		log("ActivateActivity::onPause()");
		try {
			// A pending scan keeps its receiver registered across the pause.
			if (!waitingScan) {
				unregisterScanReceiver();
			}
			// An in-flight request keeps its listener so the result still lands in this activity's
			// fields.
			if (!busy) {
				opuClient.setListener(null);
			}
			if (!waitingScan && !busy) {
				resetUi();
			}
		}
		catch (Exception e) {
			
		}
    	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		log("ActivateActivity::onDestroy()");
		// Unlike onPause, teardown here ignores busy and waitingScan.
		resetUi();
		timer.cancel();
		opuClient.setListener(null);
		unregisterScanReceiver();
	}
	
	@Override
	public void onBackPressed() {
		if (busy || waitingScan) {
			DragonNotifier.showSimpleToast(this, getString(R.string.please_wait), false);
		}
		else {
			if (!isFinishing()) {
				super.onBackPressed();
			}
		}
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    log("ActivateActivity::onActivityResult() requestCode=" + requestCode);
	    // Both request codes end in the same requestActivation call, with the scanned value or the
	    // typed serial as scanResult.
	    if (requestCode == 1) { // Barcode scanner results
	        if (resultCode == RESULT_OK) { 
	            String scanFormat = intent.getStringExtra("SCAN_RESULT_FORMAT");
				scanResult = intent.getStringExtra("SCAN_RESULT");
				log("scanResult=" + scanResult + " scanFormat=" + scanFormat);
				
				// Same order as type 5 in onResume: state 1, redraw, busy, listener, then the
				// request.
				uiState = 1;
				needsLoginRedirect();
				busy = true;
				opuClient.setListener(new ActivationListener(this));
				opuClient.requestActivation(activationType, scanResult, null, opuUid);
	        } 
	        else if (resultCode == 1) {
	        	log("BarCode Scanner Timeout");
	        	// The scanner reports its timeout as result code 1, which posts
	        	// StartSubActivateRunnable.
	        	onScanTimeout();
	        }
	        else if (resultCode == RESULT_CANCELED) {
	        	log("BarCode Scanner Cancelled");
	        	if (activationType == 4 || activationType == 1 || activationType == 2 || activationType == 3) {
	        		finish();
	        	}
	        	else {
	        		finish();
	        	}
	        }
	    }
	    else if (requestCode == 2) { // Manual entry results
          if (resultCode == RESULT_OK) {
              scanResult = intent.getStringExtra("SerialNumber");
              uiState = 1;
              needsLoginRedirect();
              busy = true;
              opuClient.setListener(new ActivationListener(this));
              opuClient.requestActivation(activationType, scanResult, null, opuUid);
          }
          else if (resultCode == RESULT_CANCELED) {
        	  // intent is null on a plain cancel; the Rescan extra, set by OGSubActivateActivity's
        	  // previous action, reopens the scanner instead of finishing.
        	  if (intent != null && intent.getBooleanExtra("Rescan", false)) {
        		  showRescanPrompt();
        	  }
        	  else if (activationType == 4 || activationType == 1 || activationType == 2 || activationType == 3) {
              	finish();
        	  }
        	  else {
        		  finish();
        	  }
          }
	    }
    }
    
	public void onCancelClick(View view) {
	    switch (view.getId()) {
	        case R.id.cda_cancel:
			case R.id.relative_layout_cda_cancel: {
				finish();
	            break;
	        }
	    }
    }
    
    void log(String s) {
		Log.i("ACTIVATE", s);
	}
    
    final void showActivating(boolean showTimer) {
    	cloudImage.setImageResource(R.drawable.cda_activating_cloud);
    	spinnerLayout.setVisibility(View.VISIBLE);
    	if (showTimer) {
    		// 180 seconds, ticking once per second.
    		startCountdown(180);
    	}
    }
    
    final void resetUi() {
    	cloudImage.setImageResource(R.drawable.cda_activate_now_cloud);
    	spinnerLayout.setVisibility(View.GONE);
    	// cancelCountdown checks for null, so this also works with no countdown running.
    	cancelCountdown();
    }
    
    // Refresh the UI for the current state
    public void needsLoginRedirect() {
		updateState(true);
    }

	/**
	 * Each uiState value has exactly one branch; 9 and values above 10 match none, so the call
	 * does nothing for them. Only state 1 receives startupUi, and every branch ends in a
	 * runOnUiThread post.
	 */
	public void updateState(boolean startupUi) {
		if (uiState == 0) {
			showIdleState();
		}
		else if (uiState == 1) {
			showStateUi(startupUi);
		}
		else if (uiState == 2) {
			showWarningState();
		}
		else if (uiState == 3) {
			showRetryState();
		}
		else if (uiState == 4 || uiState == 5) {
			showResetState();
		}
		else if (uiState == 6) {
			openPhoneVerify();
		}
		else if (uiState == 7) {
			finishWithZwaveResult(2);
		}
		else if (uiState == 8) {
			openLogin();
		}
		else if (uiState == 10) {
			showTimeoutState();
		}
	}

	public void openPhoneVerify() {
		runOnUiThread(new ShowCodeDialogRunnable(this));
	}
	
	public void openLogin() {
		runOnUiThread(new TimeoutDialogRunnable(this));
	}

	public void showTimeoutState() {
		runOnUiThread(new ShowFormRunnable(this));
	}
	
	public void showResetState() {
		runOnUiThread(new ShowErrorDialogRunnable(this));
	}

	public void showRetryState() {
		runOnUiThread(new ShowHintRunnable(this));
	}
	
	public void showWarningState() {
		runOnUiThread(new ShowSuccessRunnable(this));
	}

	public void showStateUi(boolean startupUi) {
		runOnUiThread(new ShowStatusRunnable(this, startupUi));
	}
	
	public void showIdleState() {
		runOnUiThread(new ShowFinalStateRunnable(this));
	}

	@Override
	public void update(Observable observable, Object data) {
		
	}
	
	void finishWithResult(final int resultValue) {
		Log.i("ACTIVATE", " OGActi:finishWithResult=" + resultValue);
		runOnUiThread(new FinishWithResultRunnable(this, resultValue));
	}
	
	void showAddDeviceOk(final int messageResId, final String opuId) {
		// A null or empty id shows no message at all.
		if (!org.apache.commons.lang.StringUtils.isEmpty(opuId)) {
			runOnUiThread(new ShowMessageRunnable(this, messageResId, opuId));
		}
	}
	
	private void startCountdown(int wait) {
		// wait is in seconds: 180 becomes 180000 ms with 1000 ms ticks.
		countdownTimer = new ActivationCountDownTimer(this, wait * 1000, 1000L).start();
	}
	
	private void cancelCountdown() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
			// Cleared so a second cancel does nothing.
			countdownTimer = null;
		}
	}

	final void startWifiScan() {
		ConnectivityManager conMan = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// 1 and 0 are ConnectivityManager.TYPE_WIFI and TYPE_MOBILE.
		NetworkInfo wifi = conMan.getNetworkInfo(1);
		NetworkInfo mobile = conMan.getNetworkInfo(0);

		// A scan needs connected Wi-Fi; mobile-only data prompts for wireless setup, and no
		// network shows a toast.
		if (wifi != null && wifi.isConnected()) {
			scanResults.clear();
			wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
			wifiScanReceiver = new ScanReceiver(this);
			// The receiver is registered before startScan so the results broadcast cannot arrive
			// unheard; waitingScan then keeps it through onPause.
			registerReceiver(wifiScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
			waitingScan = true;
			scanRetryCount = 0;
			wifiManager.startScan();

			uiState = 1;
			needsLoginRedirect();
		}
		else if (mobile != null && mobile.isConnected()) {
			showWifiPrompt();
		}
		else {
			DragonNotifier.showSimpleToast(this, "No network connectivity", false);
		}
	}
	
	private void showRescanPrompt() {
		try {
			runOnUiThread(new LaunchScannerRunnable(this));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void onScanTimeout() {
		runOnUiThread(new StartSubActivateRunnable(this));
	}

	final void showWifiPrompt() {
		runOnUiThread(new SetupWirelessRunnable(this));
	}

	final void unregisterScanReceiver() {
		try {
			if (wifiScanReceiver != null) {
				this.unregisterReceiver(wifiScanReceiver);
			}
			// The fields are cleared even when nothing was registered, so repeated calls do
			// nothing.
			wifiScanReceiver = null;
			wifiManager = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	void finishWithZwaveResult(final int resultValue) {
		Log.i("ACTIVATE", "----- OGActi::finishZwave resultValue=" + resultValue);
		runOnUiThread(new ReturnResultRunnable(this, resultValue));
	}
	
	// Cancel the pending connection task, if any
	final void cancelConnection() {
		// The task and its config may both be absent; only an existing config is cancelled.
		if (connectionTask != null && connectionTask.getConfig() != null) {
			connectionTask.getConfig().cancel();
		}
	}
	
	final void resetAfterConflict() {
		runOnUiThread(new StartGuideRunnable(this));
	}
	
	final void showSetupWirelessDialog() {
		// Yes goes to WifiConnectionClickListener, no to Code401ClickListener.
		DragonNotifier.createDialogWithNegativeListener(this, R.string.notic, R.string.set_up_wireless_opu, R.string.yes, R.string.no, new WifiConnectionClickListener(this), new Code401ClickListener(this)).show();
	}
	
	/**
	 * Smart-config sends the credentials of the Wi-Fi the phone is on, so that network needs a name.
	 */
	final void checkWifiSsid(String ssid) {
		if (ssid == null || ssid.length() == 0) {
			showWifiConnectionMessage();
		}
		else {
			showPasswordDialog(ssid);
		}
	}
	
	private void showPasswordDialog(final String ssid) {
    	String message = String.format(getString(R.string.enter_ssid_password), ssid);
    	View content = getLayoutInflater().inflate(R.layout.ssid_password_input, null);
		// The field is passed with the SSID to SmartConfigClickListener as the join action; cancel
		// goes to RetryClickListener.
		final EditText text = (EditText) content.findViewById(R.id.ssid_password);
		AlertDialog dialog = DragonNotifier.createDialogWithNegativeListener(this, R.string.password_required, message, R.string.join, R.string.cancel, new SmartConfigClickListener(this, ssid, text), new RetryClickListener(this));
		dialog.setView(content);
		dialog.show();
	}
	
	final void showWifiConnectionMessage() {
		showMessageDialog(R.string.use_wifi_connection);
	}
	
	final void showCode401Message() {
		showMessageDialog(R.string.cda_code_401);
	}
	
	final void showSystemActivatingMessage() {
		showMessageDialog(R.string.system_is_activating);
	}
	
	private void showMessageDialog(final int messageResId) {
		// No dialog is built once the activity is finishing.
		if (!isFinishing()) {
			DragonNotifier.createDialog(this, R.string.notic, messageResId, R.string.ok, okClickListener).show();
		}
	}
	
	/**
	 * Field initializers run before onCreate, so both listeners exist before any dialog; every
	 * showMessageDialog shares okClickListener.
	 */
	DialogInterface.OnClickListener okClickListener = new FinishClickListener(this);
	SmartConfigCallback activationListener = new ActivationResultListener(this);
}
