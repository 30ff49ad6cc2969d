/*
 * Hosts the preference screen for choosing backend servers, SSL mode and video options, plus
 * read-only build information. On resume, populatePreferences loads each server list from
 * RelengConfig and selects either the default address or a stored value that matches a listed
 * address. Only after that does the activity register itself as a shared-preference listener, so
 * its own setValue writes do not trigger callbacks. Change callbacks refresh the summary of the
 * edited item. Leaving with back returns to login or phone verification, chosen by an intent
 * extra.
 */
package com.ralvovo.dragon;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.util.Log;

import com.ralvovo.cndragon.R;
import com.ralvovo.util.FpsCounter;
import com.ralvovo.util.RelengConfig;
import com.ralvovo.util.ServerEntry;

import java.util.Map;
import java.util.TreeMap;

public class OGConfigurationActivity extends PreferenceActivity implements
    SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {
    /**
     * Starts true, so back leads to login unless an intent with extras says otherwise.
     */
    private boolean fromLogin = true;

    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.configurations);
            // Intent extras are read after the preferences are inflated, so the FromLogin flag is
            // known before any back press.
            readIntent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each recognized key refreshes its own summary. The listener is unregistered around the
     * update and registered again afterwards, which restores the registration made in onResume.
     * Keys that match no branch are ignored.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        try {
            if (key.equals("c4miserver")) {
                updateListeners(false);
                ListPreference pref = (ListPreference) getPreferenceScreen().findPreference(key);
                if (pref != null) {
                    pref.setSummary(sharedPreferences.getString(key, ""));
                }
                updateListeners(true);
            }
            if (key.equals("c4mislave")) {
                updateListeners(false);
                ListPreference pref = (ListPreference) getPreferenceScreen().findPreference(key);
                if (pref != null) {
                    pref.setSummary(sharedPreferences.getString(key, ""));
                }
                updateListeners(true);
            }
            if (key.equals("c4miweb")) {
                updateListeners(false);
                ListPreference pref = (ListPreference) getPreferenceScreen().findPreference(key);
                if (pref != null) {
                    pref.setSummary(sharedPreferences.getString(key, ""));
                }
                updateListeners(true);
            }
            if (key.equals("c4mi_webstore")) {
                updateListeners(false);
                ListPreference pref = (ListPreference) getPreferenceScreen().findPreference(key);
                if (pref != null) {
                    pref.setSummary(sharedPreferences.getString(key, ""));
                }
                updateListeners(true);
            }
            if (key.equals("c4miapi")) {
                updateListeners(false);
                ListPreference pref = (ListPreference) getPreferenceScreen().findPreference(key);
                if (pref != null) {
                    pref.setSummary(sharedPreferences.getString(key, ""));
                }
                updateListeners(true);
            }
            if (key.equals("c4mi_device")) {
                updateListeners(false);
                ListPreference pref = (ListPreference) getPreferenceScreen().findPreference(key);
                if (pref != null) {
                    pref.setSummary(sharedPreferences.getString(key, ""));
                }
                updateListeners(true);
            }
            if (key.equals("c4missl")) {
                updateListeners(false);
                ListPreference pref = (ListPreference) getPreferenceScreen().findPreference(key);
                if (pref != null) {
                    // SSL falls back to "0" when no value is stored, and the summary shows that
                    // raw value.
                    String ssl = sharedPreferences.getString(key, "0");
                    Log.i("Config", "onChanged ssl=" + ssl);
                    pref.setSummary(ssl + "");
                }
                updateListeners(true);
            }
            if (key.equals("video_encode_bitrate")) {
                updateListeners(false);
                updateBitrateSummary(sharedPreferences, key);
                updateListeners(true);
            }
            if (key.equals("video_statistics")) {
                updateListeners(false);
                SwitchPreference pref = (SwitchPreference) getPreferenceScreen().findPreference(key);
                if (pref != null) {
                    // Stats are switched on or off only when the switch exists on this screen,
                    // using false as the default.
                    FpsCounter.setEnabled(sharedPreferences.getBoolean(key, false));
                }
                updateListeners(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning true marks any preference click routed here as handled.
     */
    public boolean onPreferenceClick(Preference preference) {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Populating comes before registering the listener because ListPreference.setValue
        // persists the value, which would otherwise fire onSharedPreferenceChanged for every list.
        populatePreferences();
        updateListeners(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering in onPause mirrors the registration in onResume, so callbacks arrive only
        // while the screen is in the foreground.
        updateListeners(false);
        // An empty editor is committed synchronously as the screen leaves the foreground.
        PreferenceManager.getDefaultSharedPreferences(this).edit().commit();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * true registers this activity as the change listener and false unregisters it; callers pair
     * them around any code that should not produce callbacks.
     */
    private void updateListeners(boolean b) {
        if (b) {
            getPreferenceScreen().getSharedPreferences()
                    .registerOnSharedPreferenceChangeListener(this);
        } else {
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(
                this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * All the server lists follow one pattern: display names and addresses from a map are placed
     * in parallel arrays at the same index, then a value is selected. Release builds always select
     * the default address without setting a summary. Other builds keep the stored value when it
     * matches a listed address and fall back to the default otherwise. An exception aborts the
     * rest of the method, so later items keep whatever values they had.
     */
    private void populatePreferences() {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            RelengConfig releng = RelengConfig.getInstance();
            boolean isReleaseBuild = releng.isReleaseBuild();

            ListPreference serverList = (ListPreference) getPreferenceScreen().findPreference("c4miserver");
            if (serverList != null) {
                Log.i("Config", "find serverList");
                Map<String, ServerEntry> list = releng.getControlServers();
                String nameList[] = new String[list.size()];
                String urlList[] = new String[list.size()];

                int index = 0;
                // Order follows the map's iteration order, and index i in nameList labels the
                // address at index i in urlList.
                for (Map.Entry<String, ServerEntry> entry : list.entrySet()) {
                    nameList[index] = entry.getKey();
                    urlList[index] = entry.getValue().address;
                    index++;
                }

                serverList.setEntries(nameList);
                serverList.setEntryValues(urlList);

                Log.i("Config", "nameList size=" + nameList.length + "; urlList size=" + urlList.length);

                if (isReleaseBuild) {
                    // set default
                    serverList.setValue(releng.getControlServerAddress());
                } else {
                    // With nothing stored, the default address is checked against the list like
                    // any other value.
                    String curServer = prefs.getString("c4miserver",
                            releng.getControlServerAddress());

                    // The match ignores case, so a stored "Host-A" is accepted when the list holds
                    // "host-a". In that case the stored casing, not the list's, is what setValue
                    // keeps.
                    if (containsIgnoreCase(urlList, curServer)) {
                        serverList.setValue(curServer);
                        serverList.setSummary(curServer);
                    } else {
                        // set default
                        serverList.setValue(releng.getControlServerAddress());
                        serverList.setSummary(releng.getControlServerAddress());
                    }
                }
            }

            ListPreference slaveList = (ListPreference) getPreferenceScreen().findPreference("c4mislave");
            if (slaveList != null) {
                Log.i("Config", "find slaveList");
                Map<String, ServerEntry> list = releng.getSlaveServers();
                String nameList[] = new String[list.size()];
                String urlList[] = new String[list.size()];

                int index = 0;
                for (Map.Entry<String, ServerEntry> entry : list.entrySet()) {
                    nameList[index] = entry.getKey();
                    urlList[index] = entry.getValue().address;
                    index++;
                }

                slaveList.setEntries(nameList);
                slaveList.setEntryValues(urlList);

                Log.i("Config", "nameList size=" + nameList.length + "; urlList size=" + urlList.length);

                if (isReleaseBuild) {
                    // set default
                    slaveList.setValue(releng.getSlaveServerAddress());
                } else {
                    String curServer = prefs.getString("c4mislave",
                            releng.getSlaveServerAddress());

                    if (containsIgnoreCase(urlList, curServer)) {
                        slaveList.setValue(curServer);
                        slaveList.setSummary(curServer);
                    } else {
                        // set default
                        slaveList.setValue(releng.getSlaveServerAddress());
                        slaveList.setSummary(releng.getSlaveServerAddress());
                    }
                }
            }

            ListPreference webList = (ListPreference) getPreferenceScreen().findPreference("c4miweb");
            if (webList != null) {
                Log.i("Config", "find webList");
                Map<String, ServerEntry> list = releng.getWebServers();
                String nameList[] = new String[list.size()];
                String urlList[] = new String[list.size()];

                int index = 0;
                for (Map.Entry<String, ServerEntry> entry : list.entrySet()) {
                    nameList[index] = entry.getKey();
                    urlList[index] = entry.getValue().address;
                    index++;
                }

                webList.setEntries(nameList);
                webList.setEntryValues(urlList);

                if (isReleaseBuild) {
                    // set default
                    webList.setValue(releng.getWebServerAddress());
                } else {
                    String webServer = prefs.getString("c4miweb", releng.getWebServerAddress());

                    if (containsIgnoreCase(urlList, webServer)) {
                        webList.setValue(webServer);
                        webList.setSummary(webServer);
                    } else {
                        // set default
                        webList.setValue(releng.getWebServerAddress());
                        webList.setSummary(releng.getWebServerAddress());
                    }
                }
            }

            // entries sorted by name
            ListPreference webstoreList = (ListPreference) getPreferenceScreen().findPreference("c4mi_webstore");
            if (webstoreList != null)
            {
                // Copying into a TreeMap sorts the webstore names in natural String order, which
                // is case-sensitive, so uppercase names come before lowercase ones.
                Map<String, ServerEntry> m = new TreeMap<String, ServerEntry>(releng.getWebstoreServers());
                String nameList[] = new String[m.size()];
                String urlList[] = new String[m.size()];

                int index = 0;
                for(Map.Entry<String, ServerEntry> entry : m.entrySet()) {
                    nameList[index]   = entry.getKey();
                    urlList[index] = entry.getValue().address;
                    index++;
                }

                webstoreList.setEntries(nameList);
                webstoreList.setEntryValues(urlList);

                if (isReleaseBuild)
                {
                    // set default
                    webstoreList.setValue(releng.getWebstoreServerAddress());
                }
                else
                {
                    String curWebstoreServer = prefs.getString("c4mi_webstore", releng.getWebstoreServerAddress());

                    if (containsIgnoreCase(urlList, curWebstoreServer))
                    {
                        webstoreList.setValue(curWebstoreServer);
                        webstoreList.setSummary(curWebstoreServer);
                    }
                    else
                    {
                        // set default
                        webstoreList.setValue(releng.getWebstoreServerAddress());
                        webstoreList.setSummary(releng.getWebstoreServerAddress());
                    }
                }
            }

            ListPreference apiList = (ListPreference) getPreferenceScreen().findPreference("c4miapi");
            if (apiList != null) {
                Log.i("Config", "find apiList");
                Map<String, ServerEntry> list = releng.getApiServers();
                String nameList[] = new String[list.size()];
                String urlList[] = new String[list.size()];

                int index = 0;
                for (Map.Entry<String, ServerEntry> entry : list.entrySet()) {
                    nameList[index] = entry.getKey();
                    urlList[index] = entry.getValue().address;
                    index++;
                }

                apiList.setEntries(nameList);
                apiList.setEntryValues(urlList);

                if (isReleaseBuild) {
                    // set default
                    apiList.setValue(releng.getApiServerAddress());
                } else {
                    String apiServer = prefs.getString("c4miapi", releng.getApiServerAddress());

                    if (containsIgnoreCase(urlList, apiServer)) {
                        apiList.setValue(apiServer);
                        apiList.setSummary(apiServer);
                    } else {
                        // set default
                        apiList.setValue(releng.getApiServerAddress());
                        apiList.setSummary(releng.getApiServerAddress());
                    }
                }
            }

            ListPreference deviceList = (ListPreference) getPreferenceScreen().findPreference("c4mi_device");
            if (deviceList != null) {
                Map<String, ServerEntry> list = releng.getDeviceServers();
                String nameList[] = new String[list.size()];
                String urlList[] = new String[list.size()];

                int index = 0;
                for (Map.Entry<String, ServerEntry> entry : list.entrySet()) {
                    nameList[index] = entry.getKey();
                    urlList[index] = entry.getValue().address;
                    index++;
                }

                deviceList.setEntries(nameList);
                deviceList.setEntryValues(urlList);

                // The default is read once and reused in both the release branch and the fallback
                // branch.
                String defaultAddress = releng.getDeviceServerAddress();
                if (isReleaseBuild) {
                    // set default
                    deviceList.setValue(defaultAddress);
                } else {
                    String deviceServer = prefs.getString("c4mi_device", defaultAddress);

                    if (containsIgnoreCase(urlList, deviceServer)) {
                        deviceList.setValue(deviceServer);
                        deviceList.setSummary(deviceServer);
                    } else {
                        // set default
                        deviceList.setValue(defaultAddress);
                        deviceList.setSummary(defaultAddress);
                    }
                }
            }

            // SSL choices come from resource arrays rather than RelengConfig, and outside release
            // builds the stored value is applied without checking it against those arrays.
            ListPreference sslList = (ListPreference) getPreferenceScreen().findPreference("c4missl");
            if (sslList != null) {
                Log.i("Config", "find sslList");
                sslList.setEntries(R.array.ssl_name_array);
                sslList.setEntryValues(R.array.ssl_value_array);

                if (isReleaseBuild) {
                    // set default
                    sslList.setValue("0");
                } else {
                    String curSSL = prefs.getString("c4missl", "0");
                    sslList.setValue(curSSL);
                    sslList.setSummary(curSSL);
                }
            }

            // The bitrate summary is refreshed here as well, so it is correct even before any
            // change callback.
            updateBitrateSummary(prefs, "video_encode_bitrate");

            // The API, device and SSL lists remain editable even in release builds; only the four
            // lists below are disabled.
            if (isReleaseBuild) {
                // server lists cannot be changed in release builds
                if (serverList != null) serverList.setEnabled(false);
                if (slaveList != null) slaveList.setEnabled(false);
                if (webList != null) webList.setEnabled(false);
                if (webstoreList != null) webstoreList.setEnabled(false);
            }

            // Version, revision and build id are shown only as summaries; each is skipped if its
            // item is not on the screen.
            Preference version = getPreferenceScreen().findPreference("version");
            if (version != null) {
                version.setSummary(releng.getFullVersion());
            }

            Preference revision = getPreferenceScreen().findPreference("revision");
            if (revision != null) {
                revision.setSummary(releng.getRevision());
            }

            Preference buildid = getPreferenceScreen().findPreference("buildid");
            if (buildid != null) {
                buildid.setSummary(releng.getBuildId());
            }

            releng.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear scan that stops at the first case-insensitive match; it returns false for an empty
     * array, and also for a null item, since equalsIgnoreCase(null) is false.
     */
    private boolean containsIgnoreCase(String[] array, String item) {
        boolean found = false;

        for (int i = 0; i < array.length; i++) {
            String value = array[i];

            if (value.equalsIgnoreCase(item)) {
                found = true;
                break;
            }
        }

        return found;
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // The new intent must be stored with setIntent first, because readIntent reads getIntent.
        setIntent(newIntent);
        readIntent();
    }

    /**
     * fromLogin changes only when the intent carries extras: with extras but no FromLogin key it
     * becomes false, and with no extras it keeps its previous value.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extra = intent.getExtras();
            if (extra != null) {
                fromLogin = extra.getBoolean("FromLogin", false);
                extra.remove("FromLogin");
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent();
        // Login is reopened with AutoSignIn set to false, so returning from the settings screen
        // does not sign in automatically.
        if (fromLogin) {
            intent.setClass(this, OGLoginActivity.class);
            intent.putExtra("AutoSignIn", false);
        } else {
            intent.setClass(this, OGPhoneVerifyActivity.class);
        }
        // CLEAR_TOP reuses an existing instance of the target activity and finishes any activities
        // above it on the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Shows the stored bitrate followed by " bps", using "96000" when nothing is stored, so an
     * unset value reads "96000 bps".
     */
    private void updateBitrateSummary(SharedPreferences prefs, String key) {
        ListPreference list = (ListPreference) getPreferenceScreen().findPreference(key);
        if (list != null) {
            String bitrate = prefs.getString(key, "96000") + " bps";
            list.setSummary(bitrate);
        }
    }
}
