/*
 * Reads the control and slave server addresses and the saved login from the default shared
 * preferences, then hands the connection to the CommandSender singleton. After that it saves the
 * address and credentials, loads the user's devices and sets frame statistics from a preference.
 * Release builds ignore the preference overrides: they always use the RelengConfig addresses and
 * set SessionManager.state to 0. The store is a lazily created singleton with no state of its own
 * beyond the log tag.
 */
package com.ralvovo.command;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ralvovo.push.PushManager;
import com.ralvovo.util.FpsCounter;
import com.ralvovo.util.NetworkUtils;
import com.ralvovo.util.RelengConfig;

import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;

public class AccountStore {
	
	private String tag = AccountStore.class.getSimpleName();
	
	private static AccountStore instance;
	
	private AccountStore() {
	}
	
	public static AccountStore getInstance() {
		if(instance == null)
			instance = new AccountStore();
		return instance;
	}
	
	public void connect(Context context) {
		connect(context, null, null, false);
	}
	
	/**
	 * Connects only when both the saved user name and the saved password are non-blank. A missing
	 * key, an empty value or a whitespace-only value skips the connection.
	 */
	public void autoLogin(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String uname = preferences.getString("uname", null);
		String pwd = preferences.getString("pwd", null);
		if (StringUtils.isNotBlank(uname) && StringUtils.isNotBlank(pwd)) {
			connect(context, uname, pwd);
		}
	}
	
	public void connect(Context context, String user, String pwd) {
		connect(context, user, pwd, false);
	}
	
	/**
	 * Passes empty strings together with the anonymous flag. As a result, saveCredentials leaves
	 * any previously saved user name and password in place.
	 */
	public void connectAnonymously(Context context) {
		connect(context, "", "", true);
	}
	
	public void connect(Context context, String user, String pwd, boolean anonymously) {
		try {
			String serverHost = "gateway.host.example";
			String serverPort = "443";
			String slaveHost = "gateway.host.example";
			String slavePort = "443";
			
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			String	serverIP = preferences.getString("c4miserver", RelengConfig.getInstance().getControlServerAddress()).trim();
			if(RelengConfig.getInstance().isReleaseBuild())
			{
				serverIP = RelengConfig.getInstance().getControlServerAddress().trim();
			}
			// StringTokenizer skips empty tokens, so ":443" yields one token and the defaults are
			// kept. When more than two tokens come back, only the first two are used.
			StringTokenizer	st = new StringTokenizer(serverIP, ":");
			if (st.countTokens() >= 2) {
				serverHost= st.nextToken().trim();
				serverPort= st.nextToken().trim();
			}
			
			String savedSlaveIP = preferences.getString("c4mislave", RelengConfig.getInstance().getSlaveServerAddress()).trim();
			if(RelengConfig.getInstance().isReleaseBuild())
			{
				savedSlaveIP = RelengConfig.getInstance().getSlaveServerAddress().trim();
			}
			st = new StringTokenizer(savedSlaveIP, ":");
			if (st.countTokens() >= 2) {
				slaveHost = st.nextToken().trim();
				slavePort = st.nextToken().trim();
			}
			String ssl = preferences.getString("c4missl", "0");
			if(RelengConfig.getInstance().isReleaseBuild()){
				// connectToHost later reads SessionManager.state. When the state is 0, it passes
				// true as the second CxClient argument.
				SessionManager.state=0;
			}else{
				SessionManager.state = Integer.parseInt(ssl);
			}
			
			// The network type is passed as the fifth argument of CommandSender.connect, which
			// stores it as its retries value.
			int network = NetworkUtils.getNetworkType(context);
			// SessionManager.isPending decides between the slave address and the master address.
			if(SessionManager.isPending) {
				Log.e(tag, "connect to the Slave server:"+slaveHost+",port:"+slavePort);
				CommandSender.getInstance().connect(slaveHost, Integer.parseInt(slavePort), user, pwd, network, anonymously);
			} else {
				Log.e(tag, "connect to the Master server:"+serverHost+",port:"+serverPort);
				CommandSender.getInstance().connect(serverHost, Integer.parseInt(serverPort), user, pwd, network, anonymously);
			}
			
			SharedPreferences.Editor editor = preferences.edit();
			// The full "host:port" string is saved, not the split parts. This save runs as soon as
			// CommandSender.connect returns; with a host name, DNS resolution and the socket work
			// continue on other threads, so the save happens whether or not the connection
			// succeeds.
			saveCredentials(editor, serverIP, user, pwd, anonymously);
			
			DeviceManager.getInstance().loadDevices(context, user);
			FpsCounter.setEnabled(preferences.getBoolean("video_statistics", false));
			
		}
		catch (Throwable e) {
		}
	}
	
	/**
	 * commit writes synchronously. When the connection is anonymous, only the server address is
	 * written.
	 */
	private void saveCredentials(SharedPreferences.Editor editor, String serverIP, String user, String pwd, boolean anonymously) {
		editor.putString("c4miserver", serverIP);
		if (!anonymously) {
			editor.putString("uname", user);
			editor.putString("pwd", pwd);
		}
		editor.commit();
	}
	
	/**
	 * Returns "" when no ID is stored. It also returns "" when the stored "registered_app_version"
	 * value differs from what PushManager.getRegistrationId returns for this context.
	 */
	public String getGcmRegistrationId(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String registrationId = preferences.getString("gcmregid", "");
		if (registrationId.isEmpty()) {
			Log.i(tag, "Registration not found.");
			return "";
		}
		// Check if app was updated; if so, the stored registration ID is discarded.
		String registeredVersion = preferences.getString("registered_app_version", "");
		if (!registeredVersion.equals(PushManager.getInstance().getRegistrationId(context))) {
			Log.i(tag, "App version changed.");
			return "";
		}
		return registrationId;
	}
	
}
