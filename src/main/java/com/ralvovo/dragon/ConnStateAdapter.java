/*
 * Reacts to connection results delivered through CommandListener. onSuccess updates the static
 * SessionManager flags, refreshes device data and may move from the login screen to the main
 * screen. onError maps the numeric reason to a localized message, then decides whether to
 * disconnect and how to tell the user. The activity is held weakly, so each helper re-reads it and
 * skips UI work once it is gone. UI work is posted with runOnUiThread; the non-Wi-Fi notice runs
 * later on a Timer thread.
 */
package com.ralvovo.dragon;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.ActionDispatcher;
import com.ralvovo.command.CommandListener;
import com.ralvovo.command.CommandSender;
import com.ralvovo.command.SessionManager;
import com.ralvovo.dragon.conference.ConferenceAudioHandler;
import com.ralvovo.nettouch.NettouchManager;
import com.ralvovo.util.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;

public class ConnStateAdapter implements CommandListener {
	private static final String TAG = ConnStateAdapter.class.getSimpleName();
	/**
	 * Set by onError before any notifier call. It is null when the activity is gone, because
	 * resolveString then returns null.
	 */
	protected String errorMessage = null; // only used in onError()
	protected WeakReference activityRef;

	public ConnStateAdapter(Activity act) {
		this.activityRef = new WeakReference(act);
	}

	public void setActivity(Activity act) {
		activityRef.clear();
		activityRef = new WeakReference(act);
	}

	@Override
	public void onSuccess() {
		Activity act = (Activity) activityRef.get();
		Log.i(TAG, "ConnStateAdapter::onConnected() " + (act != null ?
				act : ""));

		OGApplication.getInstance().getSessionState();
		// The app may have left the foreground while connecting; setForeground(false) passes that
		// state on to the session.
		if (!SessionManager.isInForeground){
			Log.e(TAG, "FGBG app already went into BG while connecting to server; so we need to disconnect from server now");
			OGApplication.getInstance().getSessionState().setForeground(false);
		}

		// A remote session that just succeeded is recorded as public access. isRemoteSession and
		// the phone-verify flag are then reset, and pendingCode goes back to "0", so these
		// one-shot values do not carry into the next connect.
		if (SessionManager.isRemoteSession)
			SessionManager.isPubAccess = SessionManager.isRemoteSession;
		SessionManager.isSignInFromPhoneVerify = false;
		SessionManager.isRemoteSession = false;
		SessionManager.pendingCode = "0";

		refreshConnectionUi();

		// Device-session refresh and the device-list request only happen for a non-public session.
		if (!SessionManager.isPubAccess) {
			if (act != null) {
				OGApplication.getInstance().getSessionState()
						.refreshDeviceSession(act);
			}

			// ask for the device list again
			ActionDispatcher.getInstance().requestIpdList();	

		}

		String actClassName = (null != act ? act.getClass().getSimpleName()
				: "");
		// After the first sign-in from the login screen, go to the home screen.
		if (OGApplication.getInstance().getSessionState().counter == 1
				&& !OGApplication.getInstance().getSessionState().isBusy
				&& actClassName.equalsIgnoreCase("OGLoginActivity")
				&& act != null) {
			// CLEAR_TOP removes activities above an existing OGFamilyAppActivity instead of
			// stacking a second one.
			Intent intent = new Intent(act, OGFamilyAppActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			act .startActivity(intent);

		}
		// Runs after every successful connect. The notice is scheduled only when the activity
		// still exists, the network is not Wi-Fi and the preference allows it.
		showNonWifiNotice();
	}

	@Override
	public void onError(int reason) {
		Activity act = (Activity) activityRef.get();
		System.out.println("ConnStateAdapter::onDisconnected() " + reason
				+ " m_act=" + (act != null ? act.getLocalClassName() : ""));

		// Default text for any reason not listed, including 0; each case below overrides it.
		// Example: reason 108 gives the socket-timeout string, while reason 7 keeps the
		// unknown-error string.
		errorMessage = resolveString(R.string.connecterr_unknown);
		switch (reason) {
		case 1:
			errorMessage = resolveString(R.string.loginerr_authfail);
			break;
		case 2:
			errorMessage = resolveString(R.string.loginerr_vernotsupported);
			break;
		case 3:
			errorMessage = resolveString(R.string.loginerr_unavail);
			break;
		case 4:
			errorMessage = resolveString(R.string.loginerr_device_id_not_match);
			break;
		case 6:
			errorMessage = resolveString(R.string.loginerr_license_err);
			break;
		case 21:
			errorMessage = resolveString(R.string.loginerr_kickout);
			break;
		case 108:
			errorMessage = resolveString(R.string.connecterr_sockettimeout);
			break;
		case 101:
			errorMessage = resolveString(R.string.connecterr_bind);
			break;
		case 102:
			errorMessage = resolveString(R.string.connecterr_connect);
			break;
		case 103:
			errorMessage = resolveString(R.string.connecterr_mailformedurl);
			break;
		case 104:
			errorMessage = resolveString(R.string.connecterr_noroutetohost);
			break;
		case 105:
			errorMessage = resolveString(R.string.connecterr_portunreachable);
			break;
		case 106:
			errorMessage = resolveString(R.string.connecterr_protocol);
			break;
		case 107:
			errorMessage = resolveString(R.string.connecterr_socket);
			break;
		case 109:
			errorMessage = resolveString(R.string.connecterr_unknownhost);
			break;
		case 110:
			errorMessage = resolveString(R.string.connecterr_unknownservice);
			break;
		case 111:
			errorMessage = resolveString(R.string.connecterr_urisyntax);
			break;
		case 113:
			errorMessage = resolveString(R.string.connecterr_sslhandshakefail);
			break;
		case 112:
			errorMessage = resolveString(R.string.connecterr_nokeepalive);
			break;
		case 114:
			errorMessage = resolveString(R.string.connecterr_dnsresolvetimeout);
		default:
			break;
		}

		SessionManager.isSignInFromPhoneVerify = false;
		SessionManager.isRemoteSession = false;
		refreshConnectionUi();

		String actClassName = (null != act ? act.getClass().getSimpleName()
				: "");

		// Reasons 4, 1 and 2 call disconnect(false) and show a notice, a severe error or an info
		// dialog. Reason 21 calls the no-argument disconnect and shows the toggle. Other non-zero
		// reasons only show errorMessage. Reason 0 disconnects and shows text only while in the
		// foreground.
		if (reason == 4) {
			CommandSender.getInstance().disconnect(false);
			if (act != null) {
				DragonNotifier.showNotice(act);
			}

		} else if (reason == 1) {
			CommandSender.getInstance().disconnect(false);
			if (act != null) {
				DragonNotifier.showSevereError(act);
			}
		} else if (reason == 2) { // version not support
			CommandSender.getInstance().disconnect(false);
			if (act != null) {
				DragonNotifier.showInfo(act);
			}
		} else if (reason == 21) {
			CommandSender.getInstance().disconnect();
			if (act != null) {
				DragonNotifier.showToggle(act, true);
			}
		} else if (reason != 0) {
			try {
				// On the login screen, any audio or meeting still running in the Nettouch manager
				// is stopped first. Failures there are ignored, so the message is still shown.
				if (actClassName.equalsIgnoreCase("OGLoginActivity")) {
					try {
						if (NettouchManager.hasInstance()) {
							NettouchManager nettouchService = NettouchManager.getInstance();
							if (nettouchService.isAudioOn()) {
								ConferenceAudioHandler.getInstance().stop();
							}
							if (nettouchService.isConnecting()
									|| nettouchService.isMeetingOn()) {
								nettouchService.quitMeeting();
							}
						}
					} catch (Throwable t) { }

					if (act != null) {
						DragonNotifier.showText(act, errorMessage);
					}
				} else {
					if (act != null) {
						DragonNotifier.showText(act, errorMessage);
					}
				}

			} catch (Throwable e) {
				e.printStackTrace();

			}

		} else {
			// Reason 0 has no specific text. The login screen gets a null message and other
			// screens get the unknown-error toast, in both cases only while in the foreground.
			try {
				CommandSender.getInstance().disconnect();
				if (SessionManager.isInForeground) {
					if (actClassName.equalsIgnoreCase("OGLoginActivity")) {
						if (act != null) {
							DragonNotifier.showText(act, null);
						}
					} else {
						showMessage(errorMessage);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onStatus(String cam, int status) {
		// do nothing
	}

	@Override
	public void onNotice(String cam, String misc) {
		// do nothing
	}

	@Override
	public void onTimeout(long time) {
		// do nothing
	}

	@Override
	public void onMessage(String type, String src) {
		// do nothing
	}

	/**
	 * Returns null instead of throwing when the activity has been collected, so callers must
	 * accept a null message.
	 */
	private String resolveString(int id) {
		Activity act = (Activity) activityRef.get();
		return act != null ? act.getString(id) : null;
	}

	/* show error message */
	private void showMessage(String message) {
		Activity act = (Activity) activityRef.get();
		// Posted through runOnUiThread, so the toast is built on the activity's UI thread
		// whichever thread called onError.
		if (act != null)
			act.runOnUiThread(new ErrorDialogTask(this, act, message));
	}

	private void refreshConnectionUi() {
		Activity act = (Activity) activityRef.get();
		if (act != null)
			act.runOnUiThread(new ConnRefreshTask(this));
	}

	private void showNonWifiNotice() {
		Activity act = (Activity) activityRef.get();
		if (act != null) {

			// The preference defaults to true, so the notice stays on until the user turns it off.
			boolean notify = PreferenceManager.getDefaultSharedPreferences(act)
					.getBoolean("preferences_non_wifi_network_notification",
							true);

			if (NetworkUtils.isNonWifi(act) && notify) {
				// The 2500 ms delay is handed to a Timer, so the notice fires on the Timer's own
				// thread rather than the UI thread.
				scheduleNonWifiNotice(2500);
			}
		}

	}

	private void scheduleNonWifiNotice(long delay) {
		{
			Timer t = new Timer();
			t.schedule(new NonWifiNoticeTask(this), delay);
		}
	}
}
