/*
 * Keeps one process-wide link between the phone app's device managers and a paired watch, using
 * the Google Play services Wearable message and data APIs. getInstance builds the singleton and a
 * worker HandlerThread. initialize then collects the manager singletons, connects the
 * GoogleApiClient and adds the message and data listeners. Results from MessageBroker arrive in
 * onResult and drive teardown and reconnect, and the inner listeners and Runnable tasks call back
 * into the package-private fields and methods. Outbound traffic goes two ways: the status and list
 * methods turn fresh device copies into JSON text messages, and sendSnapshot pushes JPEG bytes as
 * data items. The initialized flag gates most work, and clearSessionData wipes the shared caches
 * and request queues.
 */
package com.ralvovo.dragon.wearable.sync;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.WindowManager;
import android.widget.EditText;

import com.ralvovo.command.AccountStore;
import com.ralvovo.command.ActionDispatcher;
import com.ralvovo.command.CommandListener;
import com.ralvovo.command.CommandSender;
import com.ralvovo.command.DeviceCommands;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.EventManager;
import com.ralvovo.command.SensorControlManager;
import com.ralvovo.command.SessionManager;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.adapter.EventListAdapter;
import com.ralvovo.dragon.cache.SnapshotCache;
import com.ralvovo.dragon.util.BoxLogger;
import com.ralvovo.dragon.util.EventType;
import com.ralvovo.dragon.util.MessageBroker;
import com.ralvovo.dragon.util.ResultCode;
import com.ralvovo.dragon.util.ResultListener;
import com.ralvovo.dragon.util.Utils;
import com.ralvovo.model.DeviceRecord;
import com.ralvovo.model.OpuEvent;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.model.SensorInfo;
import com.ralvovo.protocol.command.ProtocolKeys;
import com.ralvovo.util.DateUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResultListener so MessageBroker can deliver connection results, and Runnable so the
 * worker handler can run initialize on its own thread.
 */
public class WearableCore implements ResultListener, Runnable
{
    /**
     * The one shared instance. getInstance assigns it under the class lock, and nothing in this
     * class sets it back to null.
     */
    private static WearableCore instance;
    /**
     * Appended to each worker thread name, so every start gets a distinct name: the first start
     * uses suffix 0, the second suffix 1.
     */
    private static int startCount = 0;

    static final String TAG = WearableCore.class.getSimpleName();
    static BoxLogger log = BoxLogger.getLogger(TAG, 3);

    /**
     * getInstance starts a new one each time it creates an instance, and its looper backs
     * workerHandler.
     */
    private static HandlerThread workerThread;

    // Local Context
    final Context context;

    // Handler
    Handler messageHandler;
    /**
     * The constructor assigns it and registers this object under the class simple name, which is
     * how onResult gets called.
     */
    private MessageBroker messageBroker;

    // Manager
    OGApplication app;
    private SessionManager account;
    EventManager opuManager;
    DeviceManager armManager;
    CommandSender sessionManager;
    SensorControlManager autoManager;
    DeviceCommands videogramManager;
    ActionDispatcher sensorDataManager;
    AccountStore settingsManager;

    // Wear related
    private com.google.android.gms.common.api.GoogleApiClient apiClient;
    /**
     * The node list from the last connected-nodes query. isWearAvailable treats a missing list as
     * no watch, and setWearAvailable(false) clears it.
     */
    List<com.google.android.gms.wearable.Node> connectedNodes;
    /**
     * Read only through getNodeId, which turns an absent id into an empty string.
     */
    String nodeId;
    com.google.android.gms.wearable.Node node;
    private boolean nodesAvailable;
    boolean wearAppInstalled;
    /**
     * Set from the result of initManagers. Most public entry points do nothing while it is false.
     */
    private boolean initialized;
    /**
     * Each listener is built once per instance, so registerWearListeners and disconnectWear add
     * and remove the same object references.
     */
    private com.google.android.gms.wearable.MessageApi.MessageListener messageListener = new WearMessageListener(this);
    private com.google.android.gms.wearable.DataApi.DataListener dataListener = new DataListener(this);
    private com.google.android.gms.common.api.ResultCallback connectionCallbacks = new NodeResultCallback(this);

    // Observers and tasks
    private final Observer modelObserver = new EventObserver(this);
    /**
     * Registered with the session manager under the class simple name. unregisterObservers removes
     * it by that same name.
     */
    private CommandListener sessionListener = new ConnectionListener(this);
    /**
     * These tasks each wrap this instance and are posted to messageHandler or workerHandler by
     * field. That is why the same objects are reused for every post instead of being created per
     * call.
     */
    Runnable videogramTask = new HeartbeatTask(this);
    Runnable autoTask = new RefreshTask(this);
    Runnable sensorTask = new HelloSender(this);
    Runnable nodeTask = new PendingAckRetry(this);
    private Runnable snapshotTask = new StatusPoller(this);
    Runnable missingSnapshotTask = new SnapshotQueueDrainer(this);
    Runnable missingVideogramTask = new SnapshotPoller(this);
    Runnable disconnectTask = new LoginTask(this);
    Runnable reconnectTask = new StartTask(this);

    // Device Caches
    ArrayList videogramDevices;
    /**
     * Holds the last copy made by loadArmDevices. It is null after clearSessionData until a load
     * method runs again.
     */
    ArrayList armDevices;
    private ArrayList autoDevices;
    
    // Snapshot
    SnapshotCache videogramStore;
    /**
     * All three queues below live for the whole instance and are cleared in place by
     * clearSessionData, never replaced.
     */
    ArrayList pendingSensors = new ArrayList();
    /**
     * Holds "opUid-key" strings for snapshots that could be found neither on disk nor in the
     * manager. sendSnapshot adds each key at most once.
     */
    ArrayList missingSnapshotKeys = new ArrayList();
    /**
     * Holds event ids whose snapshots are incomplete. getVideogramDevices adds each id at most
     * once.
     */
    ArrayList videogramRequestKeys = new ArrayList();
    /**
     * While this is true, sendSnapshot stops posting missingSnapshotTask. videogramRequested plays
     * the same role for missingVideogramTask. clearSessionData resets both to false.
     */
    boolean snapshotRequested;
    boolean videogramRequested;

    // Connection
    private boolean debuggable = true;
    /**
     * clearSessionData zeroes this counter along with retryCount, videogramCount and the two
     * timestamps below.
     */
    int pendingCount;
    int retryCount;
    long timestamp;
    int connectAttempts;
    int disconnectCount;
    long lastAutoTime;
    long lastVideogramTime;
    /**
     * Throttles checkLoginState's resume call to one every 10000 ms. resetState sets it to 0, so
     * the next check fires at once.
     */
    private long lastLoginTime;
    /**
     * uninitialize stamps it. initialize ignores calls made within 2000 ms of that stamp. It
     * starts at 0, so the first call always passes the time test.
     */
    private long lastInitTime;
    ConnectionState connectionState = ConnectionState.DISCONNECTED;
    EventType pendingEvent;
    /**
     * Opened privately under the class simple name in the constructor.
     */
    private SharedPreferences preferences;

    int videogramCount;
    boolean autoSent;

    /**
     * Sets up only what needs no managers: logger context, preferences, debug flag, broker
     * registration and the snapshot cache. Managers and the watch connection wait for initialize.
     */
    private WearableCore(Context context) {
        BoxLogger.setContext(context);
        this.context = context;
        this.preferences = context.getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE);
        // For example, if the flags contain FLAG_DEBUGGABLE, the masked value is non-zero and
        // debuggable becomes true. A release build gives 0 and false.
        this.debuggable = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        // messageBroker is still null on a fresh object, so the broker registration runs once per
        // instance.
        if(!Utils.isPresent(messageBroker)) {
            messageBroker = MessageBroker.getInstance();
            messageBroker.registerReceiver(getClass().getSimpleName(), this);
        }

        // Built once. Later resets clear it instead of replacing it, so holders of this reference
        // keep seeing current data.
        videogramStore = new SnapshotCache(context);

    }

    /**
     * Returns the existing instance if there is one. Otherwise, under the class lock, it starts a
     * new worker thread and handler and creates the instance. It then both posts the instance to
     * the worker and calls run on the caller's thread. Both paths reach initialize, whose
     * synchronized guard decides whether the second call does any work.
     */
    public static WearableCore getInstance(Context context) {
        if(Utils.isPresent(instance)) {
            log.logMessage("Continue WearableCore Service");
        } else {
            synchronized(WearableCore.class) {
                workerThread = new HandlerThread("Thread" + TAG+startCount);
                workerThread.start();
                workerHandler = new Handler(workerThread.getLooper());

                instance = new WearableCore(context);
                // isSupported returns true in this class, so this returns null only if that method
                // changes.
                if(!instance.isSupported()) return null;
                workerHandler.post(instance);
                // Incremented after the thread was named, so the name used the value from before
                // this start.
                startCount++;
                instance.run();
                log.logMessage("Start New WearableCore Service");
            }
        }
        return instance;
    }

    /**
     * Runs when workerHandler handles the posted instance, and also when getInstance calls it
     * directly.
     */
    @Override
    public void run() {
        initialize();
    }

    @Override
    public void onResult(int resultCode, Bundle resultData) {
        // The broker sends the result code as an ordinal, and fromOrdinal maps it back to the enum
        // constant.
        ResultCode result = ResultCode.fromOrdinal(resultCode);
        log.setStackDepth(0).debug("START")
                .debug("<MessageBroker>"+hashCode())
                .debug("resultCode:"+result.name())
                .debug("resultData:" + resultData)
                .debug("END");
        switch(result) {
            // For example, when the wear app is installed: state drops to DISCONNECTED, the watch
            // gets a login-timeout bye, StartTask is queued for 1000 ms and LoginTask for 2000 ms.
            // The restart therefore runs before the login attempt.
            case DISCONNECT:
                connectionState = ConnectionState.DISCONNECTED;
                sendMessageText(EventType.GEM_BYE_LOGIN_TIMEOUT, getNodeId(), "");
                Utils.postDelayedSafely(messageHandler, disconnectTask, 2000);
                if(wearAppInstalled) {
                    // Only the session caches are cleared here. The initialized flag and managers
                    // stay as they are.
                    clearSessionData(null);
                    Utils.postDelayedSafely(messageHandler, reconnectTask, 1000);
                }
                break;
            case PEER_CONNECTED:
                // Subject to initialize's own guards, so repeated peer-connected results within
                // the 2 s window, or while initialized, do nothing.
                initialize();
                break;
            case PEER_DISCONNECTED:
                // Tears down with a disconnect-specific bye event instead of the generic one.
                uninitialize(EventType.GEM_BYE_DISCONNECTED);
                break;
            default:
                break;
        }
    }

    /**
     * HandlerInitializer runs on a separate plain thread, and initialize does not wait for it.
     */
    private void startWorkerThread() {
        new Thread(new HandlerInitializer(this)).start();
    }

    // Initialize
    public synchronized void initialize() {
        if(!isInitialized() && (System.currentTimeMillis() - lastInitTime > 2000)) {
            log.logMessage("init");
            startWorkerThread();
            // Fetching the managers comes first because initialized depends on every one of them
            // being present.
            boolean managers = initManagers();
            setInitialized(managers);
            // Runs whether or not the managers were all found, so the watch link can come up even
            // when initialized stays false.
            connectWear();
            // LoginTask is queued only when every manager is present.
            if(isInitialized()) Utils.postSafely(messageHandler, disconnectTask);
        }
    }

    // Uninitialize
    public void uninitialize(EventType event) {
        if(isInitialized()) {
            log.logMessage("uninit:" + event);
            // The looper is quit first so no queued task on messageHandler runs while the watch
            // link and managers are being released.
            stopMessageListener();
            // Passing false makes disconnectWear send the bye event before it drops the listeners.
            disconnectWear(false, event);
            unregisterObservers();
            // Managers are released last, after the observers have been removed from them.
            releaseManagers();
        }
        resetState(null);
        lastInitTime = System.currentTimeMillis();
    }

    /**
     * Quits messageHandler's looper and interrupts its thread, then nulls the handler. Later posts
     * to messageHandler find no handler until one is set again. Any exception is logged instead of
     * thrown.
     */
    private void stopMessageListener() {
        try {
            if(Utils.isPresent(messageHandler)) {
                messageHandler.getLooper().quit();
                messageHandler.getLooper().getThread().interrupt();
                messageHandler = null;
            }
        }catch(Exception e) {
            log.logError(e, "wearMessageListener");
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /**
     * Recomputes the flag from connectedNodes on every call. It is true only when the list is
     * present and Utils.isPresent accepts its size. A false result also nulls the list, so it
     * stays false until a new list is stored.
     */
    final boolean isWearAvailable() {
        if(Utils.isPresent(connectedNodes) && Utils.isPresent(connectedNodes.size()))
            setWearAvailable(true);
        else
            setWearAvailable(false);
        return nodesAvailable;
    }

    public void setWearAvailable(boolean available) {
        if(!available) connectedNodes = null;
        this.nodesAvailable = available;
    }

    /**
     * Initialize Managers
     */
    final boolean initManagers()
    {
        if(!Utils.isPresent(app))                 app = OGApplication.getInstance();
        // Unlike the other managers, the session comes from the application object's current
        // session state, so it can be absent before login.
        if(!Utils.isPresent(account))             account = OGApplication.getInstance().getSessionState();
        if(!Utils.isPresent(opuManager))           opuManager = EventManager.getInstance();
        if(!Utils.isPresent(armManager))           armManager = DeviceManager.getInstance();
        if(!Utils.isPresent(sessionManager))         sessionManager = CommandSender.getInstance();
        if(!Utils.isPresent(autoManager))         autoManager = SensorControlManager.getInstance();
        if(!Utils.isPresent(videogramManager))    videogramManager = DeviceCommands.getInstance();
        if(!Utils.isPresent(sensorDataManager)) sensorDataManager = ActionDispatcher.getInstance();
        if(!Utils.isPresent(settingsManager))   settingsManager = AccountStore.getInstance();

        boolean result =
                Utils.isPresent(app)
                & Utils.isPresent(account)
                & Utils.isPresent(opuManager)
                & Utils.isPresent(armManager)
                & Utils.isPresent(sessionManager)
                & Utils.isPresent(autoManager)
                & Utils.isPresent(videogramManager)
                & Utils.isPresent(sensorDataManager)
                & Utils.isPresent(settingsManager);
        return result;
    }

    /**
     * Nulls all nine manager fields so the next initManagers fetches fresh singletons.
     */
    private void releaseManagers() {
        if(Utils.isPresent(app))                 app = null;
        if(Utils.isPresent(account))             account = null;
        if(Utils.isPresent(opuManager))           opuManager = null;
        if(Utils.isPresent(armManager))           armManager = null;
        if(Utils.isPresent(sessionManager))         sessionManager = null;
        if(Utils.isPresent(autoManager))         autoManager = null;
        if(Utils.isPresent(videogramManager))    videogramManager = null;
        if(Utils.isPresent(sensorDataManager)) sensorDataManager = null;
        if(Utils.isPresent(settingsManager))   settingsManager = null;
    }

    /**
     * The same modelObserver watches three managers. The session listener is keyed by the class
     * simple name, which unregisterObservers passes back to remove it.
     */
    final void registerObservers() {
        if(Utils.isPresent(opuManager))
            opuManager.addObserver(modelObserver);
        if(Utils.isPresent(armManager))
            armManager.addObserver(modelObserver);
        if(Utils.isPresent(autoManager))
            autoManager.addObserver(modelObserver);
        if(Utils.isPresent(sessionManager))
            sessionManager.addListener(getClass().getSimpleName(), sessionListener);
    }

    private void unregisterObservers() {
        if(Utils.isPresent(opuManager))
            opuManager.deleteObserver(modelObserver);
        if(Utils.isPresent(armManager))
            armManager.deleteObserver(modelObserver);
        if(Utils.isPresent(autoManager))
            autoManager.deleteObserver(modelObserver);
        if(Utils.isPresent(sessionManager))
            sessionManager.removeListener(getClass().getSimpleName());
    }

    /**
     * Clears the session caches, then returns every connection flag to its starting value.
     * Clearing initialized lets the next initialize proceed once the 2 s window has passed.
     */
    void resetState(com.google.android.gms.wearable.MessageEvent messageEvent) {
        clearSessionData(messageEvent);
        connectionState = ConnectionState.DISCONNECTED;
        connectAttempts = 0;
        disconnectCount = 0;
        nodesAvailable = false;
        wearAppInstalled = false;
        initialized = false;
        lastLoginTime = 0;
    }

    /**
     * The messageEvent parameter is not read. After this call the device caches are null until
     * the load methods refill them.
     */
    private void clearSessionData(com.google.android.gms.wearable.MessageEvent messageEvent) {
        videogramDevices = null;
        armDevices = null;
        autoDevices = null;
        // Cleared in place because the cache object is kept for the whole instance.
        videogramStore.clear();
        pendingSensors.clear();
        missingSnapshotKeys.clear();
        videogramRequestKeys.clear();
        snapshotRequested = false;
        videogramRequested = false;
        autoSent = false;
        pendingCount = 0;
        lastAutoTime = 0;
        retryCount = 0;
        lastVideogramTime = 0;
        videogramCount = 0;
    }

    /**
     * Returns CONNECTED when the session reports logged in. While local state is DISCONNECTED or
     * CONNECTING, it nudges the session with onViewResume at most once per 10000 ms and reports
     * CONNECTING. Any other state yields DISCONNECTED. Example: a first call resumes, and a call 4
     * s later returns CONNECTING without resuming.
     */
    final ConnectionState checkLoginState() {
        ConnectionState state;
        if(Utils.isPresent(OGApplication.getInstance().getSessionState()) && OGApplication.getInstance().getSessionState().isLoggedIn)
            state = ConnectionState.CONNECTED;
        else if(connectionState == ConnectionState.DISCONNECTED || connectionState == ConnectionState.CONNECTING) {
                // This branch is also reached when the first check failed because getSessionState
                // was null; that case is handled by the catch below.
                try {
                    // The session's last error is reset before the resume attempt so a stale error
                    // is not read as this attempt's result.
                    OGApplication.getInstance().getSessionState().lastError = 0;
                    log.logMessage("login viewOnResume");
                    if ((System.currentTimeMillis() - lastLoginTime) > 10000) {
                        lastLoginTime = System.currentTimeMillis();
                        if (Utils.isPresent(app))
                            OGApplication.getInstance().getSessionState().onViewResume(app);
                        state = ConnectionState.CONNECTING;
                    } else
                        state = ConnectionState.CONNECTING;
                } catch (Exception e) {
                    log.logError(e, "login");
                    state = ConnectionState.DISCONNECTED;
                }
        } else
            state = ConnectionState.DISCONNECTED;
        return state;
    }

    /**
     * Builds the client only once and reuses it across reconnects. It connects only when not
     * already connected, then adds the listeners.
     */
    final void connectWear() {
        log.logMessage("connectWear");
        if(!Utils.isPresent(apiClient))
            apiClient = buildApiClient();
		if(!apiClient.isConnected())
            apiClient.connect();
        registerWearListeners();
    }

    final void registerWearListeners() {
        if (Utils.isPresent(apiClient)) {
            // The connected-node list arrives later through NodeResultCallback, not as a return
            // value.
            com.google.android.gms.wearable.Wearable.NodeApi.getConnectedNodes(apiClient).setResultCallback(connectionCallbacks);
            com.google.android.gms.wearable.Wearable.MessageApi.addListener(apiClient, messageListener);
            com.google.android.gms.wearable.Wearable.DataApi.addListener(apiClient, dataListener);
        }
    }

    /**
     * With self set, no bye is sent. Otherwise the given event is sent, or GEM_BYE when the event
     * is null. The bye goes out before the listeners are removed and the client disconnects,
     * because sending needs a connected client.
     */
    private void disconnectWear(boolean self, EventType event) {
        // Calling isWearAvailable here also refreshes the availability flag before the bye is
        // sent.
        log.logMessage("disconnectWear:" + isWearAvailable());
        if (Utils.isPresent(apiClient)) {
            // Send Bye Message
            if(!self) {
                if (Utils.isPresent(event))
                    sendMessageText(event, getNodeId(), "");
                else
                    sendMessageText(EventType.GEM_BYE, getNodeId(), "");
            }
            com.google.android.gms.wearable.Wearable.MessageApi.removeListener(apiClient, messageListener);
            com.google.android.gms.wearable.Wearable.DataApi.removeListener(apiClient, dataListener);
            if(apiClient.isConnected())
                apiClient.disconnect();
        }
    }

    /**
     * Drops and reopens the connection on the existing client. It needs connectWear to have built
     * the client first.
     */
    final void reconnectWear() {
        if(apiClient.isConnected())
            apiClient.disconnect();
        apiClient.connect();
    }

    /**
     * The client carries only the Wearable API, and its connect and failure callbacks point back
     * at this instance.
     */
    private com.google.android.gms.common.api.GoogleApiClient buildApiClient() {
        return new com.google.android.gms.common.api.GoogleApiClient.Builder(context)
                .addConnectionCallbacks(new ConnectionCallbacks(this))
                .addOnConnectionFailedListener(new ConnectionFailedListener(this))
                .addApi(com.google.android.gms.wearable.Wearable.API)
                .build();
    }

    /**
     * Matches the requested id case-insensitively against the last node list and returns null when
     * nothing matches. If no watch is available, it tears the session down and schedules StartTask
     * 3000 ms later instead of searching.
     */
    com.google.android.gms.wearable.Node findNodeById(String nodeId) {
        if(!isWearAvailable()) {
            uninitialize(EventType.GEM_BYE_WEAR_UNAVAILABLE);
            // uninitialize has already set messageHandler to null, so the reconnect is posted to
            // the worker handler instead.
            Utils.postDelayedSafely(workerHandler, reconnectTask, 3000);
            connectedNodes = null;
            return null;
        }
        for (Object nodeObj : connectedNodes) {
            com.google.android.gms.wearable.Node node = (com.google.android.gms.wearable.Node) nodeObj;
            if (Utils.isPresent(nodeId) && nodeId.equalsIgnoreCase(node.getId())) {
                log.setStackDepth(0).debug("START")
                        .debug("<Connected Node>")
                        .debug("DisplayName  :" + node.getDisplayName())
                        .debug("ID           :" + node.getId())
                        .debug("isConnected  :" + apiClient.isConnected())
                        .debug("END");
                return node;
            }
        }
        return null;
    }

    /**
     * Send methods always receive a non-null string from this, even when no node is known.
     */
    final String getNodeId() {
        return Utils.isPresent(nodeId) ? nodeId : "";
    }

    /**
     * Sends nothing when data is missing or empty, or when no watch is available. The item path is
     * "/" plus the command name. The bytes go under key "key-opUid-time": key "7", opUid "A" and
     * time "1234567890" give "7-A-1234567890".
     */
    private void sendData(EventType cmd, String key, String opUid, String time, byte[] data) {
        if(Utils.isPresent(data) && Utils.isPresent(data.length)) {
            com.google.android.gms.wearable.PutDataMapRequest putDataMapReq = com.google.android.gms.wearable.PutDataMapRequest.create("/" + cmd.name());
            com.google.android.gms.wearable.DataMap dataMap = putDataMapReq.getDataMap();
            // The three string fields repeat the parts of the byte-array key, so a receiver can
            // rebuild that key from the item.
            dataMap.putString(EventType.VIDEOGRAM_EVENT_ID.name(), key);
            dataMap.putString(EventType.VIDEOGRAM_EVENT_IPCAM_ID.name(), opUid);
            dataMap.putString(EventType.VIDEOGRAM_EVENT_TIME.name(), time);
            dataMap.putByteArray(key+"-"+opUid+"-"+time, data);
            log.setStackDepth(0).debug("START")
                    .debug("<sendData>  " + cmd)
                    .debug("Node           :" + getNodeNames())
                    .debug("Message        :" + putDataMapReq.asPutDataRequest())
                    .debug("Data Length    :" + data.length)
                    .debug("isWearAvailable:" + isWearAvailable())
                    .debug("isWearApp      :" + wearAppInstalled)
                    .debug("END");

            if(isWearAvailable()) {
                addPendingResult(com.google.android.gms.wearable.Wearable.DataApi.putDataItem(apiClient, putDataMapReq.asPutDataRequest()));
                if (Utils.isPresent(apiClient) && apiClient.isConnected()) {
                    if (debuggable) {
                        addPendingResult(com.google.android.gms.wearable.Wearable.DataApi.putDataItem(apiClient, putDataMapReq.asPutDataRequest()));
                    } else {
                        com.google.android.gms.wearable.Wearable.DataApi.putDataItem(apiClient, putDataMapReq.asPutDataRequest());
                    }
                }
            }
        }
    }

    /**
     * The message path is the command name. The target is oldNodeId, or the command name when no
     * id is present. Nothing is sent unless a watch is available and the client is connected, and
     * in a debuggable build the pending result gets a callback.
     */
    private void sendMessage(EventType cmd, String oldNodeId, byte[] data) {
        log.setStackDepth(0).debug("START")
                .debug("<sendMessage>  " + cmd)
                .debug("Node           :" + getNodeNames())
                .debug("Message        :" + (Utils.isPresent(data) ? new String(data) : ""))
                .debug("Client         :" + Utils.isPresent(apiClient) + "  Connected:" + apiClient.isConnected())
                .debug("isWearAvailable:" + isWearAvailable())
                .debug("isWearApp      :" + wearAppInstalled)
                .debug("END");


		if(isWearAvailable()) {
            if(!Utils.isPresent(oldNodeId)) oldNodeId = cmd.name();
            if (Utils.isPresent(apiClient) && apiClient.isConnected()) {
                if (debuggable) {
                    log.logMessage("sendMessage checkMessageResult");
                    com.google.android.gms.common.api.PendingResult pendingResult = com.google.android.gms.wearable.Wearable.MessageApi.sendMessage(apiClient, oldNodeId, cmd.name(), data);
                    removePendingResult(pendingResult);
                } else {
                    log.logMessage("sendMessage");
                    com.google.android.gms.wearable.Wearable.MessageApi.sendMessage(apiClient, oldNodeId, cmd.name(), data);
                }
            }else
                log.logMessage("sendMessage failed");
        }
    }

    /**
     * Checks availability before converting, so an unavailable watch skips the encoding. An absent
     * message becomes a null payload. String.getBytes uses the platform default charset.
     */
    void sendMessageText(EventType cmd, String nodeId, String msg) {
        if(isWearAvailable() ) {
            sendMessage(cmd, nodeId, Utils.isPresent(msg) ? msg.getBytes() : null);
        }
    }

    /**
     * Attaches SendResultCallback. The lock is on the pending result itself.
     */
    private void addPendingResult(com.google.android.gms.common.api.PendingResult pendingResult) {
        if(Utils.isPresent(pendingResult)) {
            synchronized (pendingResult) {
                pendingResult.setResultCallback(new SendResultCallback(this));
            }
        }
    }

    /**
     * Attaches RequestResultCallback in the same way.
     */
    private void removePendingResult(com.google.android.gms.common.api.PendingResult pendingResult) {
        if(Utils.isPresent(pendingResult)) {
            synchronized (pendingResult) {
                pendingResult.setResultCallback(new RequestResultCallback(this));
            }
        }
    }


    /**
     * ***************************
     * Others
     * ***************************
     */
    private boolean isSupported() {
        return true;
    }

    /**
     * Refreshes the snapshot cache from the managers and returns its text form. It syncs device
     * and event keys, marks groups offline, queues events with missing snapshots, and copies each
     * event's fields in. Any exception is logged and the cache is returned as it stands. When not
     * initialized, it only returns the current text.
     */
    final String getVideogramDevices() {
        int needImageCount = 0;
        if(isInitialized()) {
            try {
                // Syncing the device keys first lets the cache drop devices that no longer exist
                // before the events are filled in.
                videogramStore.syncOpuKeys(toIdList(loadVideogramDevices()));
                log.setStackDepth(0).debug("getVideogramDevices opuList:" + toIdList(loadVideogramDevices()));
                Iterator itr = opuManager.getEventGroups().iterator();
                while (itr.hasNext()) {
                    OpuEvent oge = (OpuEvent) itr.next();
                    String opuId = oge.getOpuId();
                    videogramStore.syncEventKeys(opuId, toIdList(oge.getEvents()));
                    log.setStackDepth(0).debug("getVideogramDevices eventList:" + toIdList(oge.getEvents()));
                    log.setStackDepth(0).debug("getVideogramDevices opuInfo id:" + opuId + "\n" +
                            findOpuById(loadArmDevices(), opuId));
                    // If no device matches, hasFirmware on the null result throws. The outer catch
                    // logs that, and the remaining groups are not processed.
                    OpuInfo opuInfo = findOpuById(loadArmDevices(), opuId);
                    // Offline groups only get the offline flag. The continue skips their events
                    // entirely.
                    if(!opuInfo.hasFirmware()) {
                        videogramStore.setOpu(opuId, EventType.VIDEOGRAM_BUTTON_OFFLINE, true);
                        continue;
                    }else
                        videogramStore.setOpu(opuId, EventType.VIDEOGRAM_BUTTON_OFFLINE, false);
                    for (Object opuObj : oge.getEvents()) {
                        DeviceRecord opuEvent = (DeviceRecord) opuObj;
                        String key = opuEvent.getId();
                        if (Utils.isPresent(opuEvent)) {
                            // Queue a request for events whose snapshots are missing
                            if (!videogramStore.hasAllSnapshots(opuId, key)) {
                                needImageCount++;
                                if(!videogramRequestKeys.contains(key))
                                    videogramRequestKeys.add(key);
                                if(!videogramRequested)
                                    Utils.postSafely(messageHandler, missingVideogramTask);
                            }

                            videogramStore.setEvent(opuId, key, EventType.GEM_OPU_ID, oge.getOpuId());
                            videogramStore.setEvent(opuId, key, EventType.VIDEOGRAM_EVENT_ID, opuEvent.getId());
                            videogramStore.setEvent(opuId, key, EventType.VIDEOGRAM_EVENT_TIME, opuEvent.getType());
                            // Joins the resource strings of the parsed event types with commas.
                            // Two types resolving to "A" and "B" give "A,B". An event with no
                            // types gives "".
                            String triggeredZones = "";
                            for (Object index : EventListAdapter.parseEventTypes(opuEvent.getPort())) {
                                int type = (Integer) index;
                                if (triggeredZones.length() > 0)
                                    triggeredZones = triggeredZones + ",";
                                triggeredZones = triggeredZones + context.getResources().getString(type);
                            }
                            videogramStore.setEvent(opuId, key, EventType.VIDEOGRAM_EVENT_VALUENAME, triggeredZones);
                            videogramStore.setEvent(opuId, key, EventType.VIDEOGRAM_EVENT_SENSOR, opuEvent.getVersion());
                            videogramStore.setEvent(opuId, key, EventType.VIDEOGRAM_EVENT_STATUS, opuEvent.getPassword());
                            // True only when the username is exactly "1". An absent username gives
                            // false.
                            videogramStore.setEvent(opuId, key, EventType.VIDEOGRAM_EVENT_STATUS_DISMISS, Utils.isPresent(opuEvent.getUsername()) ? opuEvent.getUsername().equals("1") : false);
                            videogramStore.setEvent(opuId, key, EventType.VIDEOGRAM_EVENT_DISPLAY, opuEvent.getGroupId());
                            videogramStore.setEvent(opuId, key, EventType.VIDEOGRAM_EVENT_MESSAGE, opuEvent.getDisplayName());
                        }
                    }
                }
                log.setStackDepth(0).debug("request times:" + needImageCount);
            } catch (Exception e) {
                log.logError(e, "getVideogramDevices");
            }
        }
        return videogramStore.toString();
    }

    /**
     * Lists each node as "name(id), " with a trailing separator: two nodes give "W1(a), W2(b), ".
     * It returns an empty string when there is no list.
     */
    final String getNodeNames() {
        String msg = "";
        if(Utils.isPresent(connectedNodes)) {
            String displayName = "";
            String nodeId = "";
            for (Object nodeObj : connectedNodes) {
                com.google.android.gms.wearable.Node node = (com.google.android.gms.wearable.Node) nodeObj;
                displayName = node.getDisplayName();
                nodeId = node.getId();
                msg = msg + displayName + "(" + nodeId + "), ";
            }
        }
        return msg;
    }

    /**
     * A linear search with an exact, case-sensitive match on OpuUid, returning the first hit or
     * null. A device whose uid is null makes equals throw.
     */
    OpuInfo findOpuById(ArrayList dataList, String key) {
        for (Object dataObj : dataList) {
            OpuInfo data = (OpuInfo)dataObj;
            if (data.getOpuUid().equals(key))
                return data;
        }
        return null;
    }

    final void sendVideogramStatus() {
        sendMessageText(EventType.VIDEOGRAM_STATUS, getNodeId(), buildVideogramJson().toString());
    }

    final void sendAutoStatus() {
        sendMessageText(EventType.AUTO_STATUS, getNodeId(), buildAutoJson().toString());
    }

    final void sendArmStatus() {
        if(Utils.isPresent(armManager)) {
            // The overall status is sent as its decimal string form.
            sendMessageText(EventType.ARM_STATUS, getNodeId(), String.valueOf(armManager.getOverallStatus()));
        }else
            log.logMessage("sendArmStatus ogaDeviceManager is null");
    }

    final void sendOpuList() {
        sendMessageText(EventType.GEM_OPULIST, getNodeId(), buildOpuJson().toString());	
    }

    final void sendArmButton() {
        sendMessageText(EventType.ARM_BUTTON, getNodeId(), buildArmButtonJson().toString());
    }

    /**
     * The state a newly greeted watch starts from, in the order a device list resends it.
     */
    final void sendInitialData() {
        sendOpuList();
        sendArmStatus();
        sendArmButton();
        sendAutoStatus();
    }

    /**
     * buildAutoDevicesJson loads the device list again, so this load only refreshes the cache
     * before that call.
     */
    final void sendAutoDeviceList() {
        loadAutoDevices();
        sendMessageText(EventType.AUTO_DEVICE_LIST, getNodeId(), buildAutoDevicesJson().toString());
    }
	
	/**
	 * getVideogramDevices loads the list again itself, so the result is built from the second
	 * copy.
	 */
	final void sendVideogramDeviceList() {
        loadVideogramDevices();
        sendMessageText(EventType.VIDEOGRAM_DEVICE_LIST, getNodeId(), getVideogramDevices());
    }

    /**
     * Sends nothing to the watch. It asks the device command manager for each device's event list,
     * one request per non-null device, and skips that request when the manager is absent.
     */
    final void sendVideogramEvents() {
        log.setStackDepth(0).debug("getVideogramEventList:" + loadArmDevices()+ " isInit():" + isInitialized());
        Iterator itr = loadArmDevices().iterator();
        while(itr.hasNext()) {
            OpuInfo opuInfo = (OpuInfo) itr.next();
            if(opuInfo != null) {
                log.setStackDepth(0).debug("getVideogramEventList:" + opuInfo.getOpuType());
                if(Utils.isPresent(videogramManager))
                    videogramManager.getOpuEventList(20, 1, opuInfo.getOpuUid(), "-1");
            }
        }
    }

    /**
     * Each loader stores a fresh copy when its manager check passes, and falls back to an empty
     * list. Callers therefore always get a non-null list.
     */
    private ArrayList loadVideogramDevices() {
        if(Utils.isPresent(opuManager))
            videogramDevices = armManager.getDevicesCopy();
        if(!Utils.isPresent(videogramDevices))
            videogramDevices = new ArrayList();
        return videogramDevices;
    }

    /**
     * Iteration order follows the copy from armManager, which the JSON builders rely on to keep
     * devices in the same order.
     */
    final ArrayList loadArmDevices() {
        if(Utils.isPresent(armManager))
            armDevices = armManager.getDevicesCopy();
        if(!Utils.isPresent(armDevices))
            armDevices = new ArrayList();
        return armDevices;
    }

    private ArrayList loadAutoDevices() {
        if(Utils.isPresent(autoManager))
            autoDevices = armManager.getDevicesCopy();
        if(!Utils.isPresent(autoDevices))
            autoDevices = new ArrayList();
        return autoDevices;
    }

    /**
     * Builds an object keyed by device uid. Each entry holds the id, the name from getOpuType,
     * online from hasFirmware, and virtual from isEnabled. A JSONException skips only that device,
     * and a repeated uid overwrites the earlier entry.
     */
    private JSONObject buildVideogramJson() {
        JSONObject objRoot = new JSONObject();
        Iterator deviceIterator = loadArmDevices().iterator(); // Need to follow the same order
        while(deviceIterator.hasNext()) {
            OpuInfo info = (OpuInfo) deviceIterator.next();
            try {
                JSONObject obj = new JSONObject();
                obj.put(EventType.GEM_OPU_ID.name(), info.getOpuUid());
                obj.put(EventType.GEM_OPU_NAME.name(), info.getOpuType());
                obj.put(EventType.GEM_OPU_ONLINE.name(), info.hasFirmware());
                obj.put(EventType.GEM_OPU_IS_VIRTUAL.name(), info.isEnabled());
                objRoot.put(info.getOpuUid(), obj);
            } catch (JSONException e) {
                log.logError(e, "getOpuIdVideogramList");
            }
        }
        return objRoot;
    }

    /**
     * Same shape and source as the video-status object, differing only in the logged label.
     */
    private JSONObject buildAutoJson() {
        JSONObject objRoot = new JSONObject();
        Iterator deviceIterator = loadArmDevices().iterator(); // Need to follow the same order
        while(deviceIterator.hasNext()) {
            OpuInfo info = (OpuInfo) deviceIterator.next();
            try {
                JSONObject obj = new JSONObject();
                obj.put(EventType.GEM_OPU_ID.name(), info.getOpuUid());
                obj.put(EventType.GEM_OPU_NAME.name(), info.getOpuType());
                obj.put(EventType.GEM_OPU_ONLINE.name(), info.hasFirmware());
                obj.put(EventType.GEM_OPU_IS_VIRTUAL.name(), info.isEnabled());
                objRoot.put(info.getOpuUid(), obj);
            } catch (JSONException e) {
                log.logError(e, "getOpuIdAutoList");
            }
        }
        return objRoot;
    }

    /**
     * Same shape again. This one feeds the device list sent on GEM_OPULIST.
     */
    private JSONObject buildOpuJson() {
        JSONObject objRoot = new JSONObject();
        Iterator deviceIterator = loadArmDevices().iterator(); // Need to follow the same order
        while(deviceIterator.hasNext()) {
            OpuInfo info = (OpuInfo) deviceIterator.next();
            try {
                JSONObject obj = new JSONObject();
                obj.put(EventType.GEM_OPU_ID.name(), info.getOpuUid());
                obj.put(EventType.GEM_OPU_NAME.name(), info.getOpuType());
                obj.put(EventType.GEM_OPU_ONLINE.name(), info.hasFirmware());
                obj.put(EventType.GEM_OPU_IS_VIRTUAL.name(), info.isEnabled());
                objRoot.put(info.getOpuUid(), obj);
            } catch (JSONException e) {
                log.logError(e, "getOpuIdList");
            }
        }
        return objRoot;
    }

    /**
     * Asks ActionDispatcher for current control data for every controllable SensorInfo slot. Slots
     * of other types are skipped. Any exception stops the whole pass and is logged.
     */
    final void uploadAutomationSensorData() {
        try {
            Iterator opuIterator = loadAutoDevices().iterator();
            while (opuIterator.hasNext()) {
                OpuInfo opuInfo = (OpuInfo) opuIterator.next();

                Iterator dataIterator = opuInfo.getSlots().iterator();
                while (dataIterator.hasNext()) {
                    Object obj = dataIterator.next();
                    String id = "";
                    boolean isControlable = false;
                    if (obj instanceof SensorInfo) {
                        SensorInfo opuData = (SensorInfo) obj;
                        id = opuData.getSensorId();
                        isControlable = opuData.isSwitch();
                        isControlable = opuData.isControllable();
                    }
                    // The deciding flag is the isControllable value, and an empty id is never
                    // requested because isControlable stays false then.
                    if (isControlable)
                        ActionDispatcher.getInstance().requestSensorDataCtrl(opuInfo.getOpuUid(), id);
                }
            }
        } catch (Exception e) {
            log.logError(e, "getAutomationSensorData");
        }
    }

    /**
     * Maps DeviceRecord to getId, OpuEvent to getOpuId, OpuInfo to getOpuUid, and anything else to
     * "". Duplicates are dropped in first-seen order, so [A, B, A] gives [A, B] and several
     * unknown objects add "" once.
     */
    private ArrayList toIdList(ArrayList sourceList) {
        ArrayList anotherList = new ArrayList();
        String id = "";
        synchronized (anotherList) {
            Iterator opuEventIterator = sourceList.iterator();
            while (opuEventIterator.hasNext()) {
                Object obj = opuEventIterator.next();
                if (obj instanceof DeviceRecord) {
                    DeviceRecord opuEvent = (DeviceRecord) obj;
                    id = opuEvent.getId();
                } else if(obj instanceof OpuEvent) {
                    OpuEvent opuEvent = (OpuEvent) obj;
                    id = opuEvent.getOpuId();
                } else if(obj instanceof OpuInfo) {
                    OpuInfo opuInfo = (OpuInfo) obj;
                    id = opuInfo.getOpuUid();
                } else
                    id = "";
                if(!anotherList.contains(id))
                    anotherList.add(id);
            }
        }
        return anotherList;
    }

    /**
     * Builds an object keyed by device uid. An offline device has only AUTO_BUTTON_OFFLINE set to
     * 1. An online device has 0 plus one entry per SensorInfo slot, keyed by sensor id. putOpt
     * leaves out null values, and one JSONException ends the whole build, returning whatever was
     * added before it.
     */
    private JSONObject buildAutoDevicesJson() {
        JSONObject objRoot = new JSONObject();
        try {
            Iterator opuIterator = loadAutoDevices().iterator();
            JSONObject objOpu = null;
            while(opuIterator.hasNext()) {
                OpuInfo opuInfo = (OpuInfo) opuIterator.next();

                objOpu = new JSONObject();
                // Opu
                if(!opuInfo.hasFirmware())
                    objOpu.put(EventType.AUTO_BUTTON_OFFLINE.name(), 1);
                else {
                    objOpu.put(EventType.AUTO_BUTTON_OFFLINE.name(), 0);
                    // Sensors
                    Iterator dataIterator = opuInfo.getSlots().iterator();
                    JSONObject obj;
                    while (dataIterator.hasNext()) {
                        obj = new JSONObject();
                        Object opuObj = dataIterator.next();
                        SensorInfo opuData = null;
                        if (opuObj instanceof SensorInfo)
                            opuData = (SensorInfo) opuObj;
                        if(Utils.isPresent(opuData)) {
                            obj.putOpt(EventType.GEM_OPU_ID.name(), opuInfo.getOpuUid());
                            obj.putOpt(EventType.AUTO_SENSOR_NAME.name(), opuData.getDisplayName());
                            obj.putOpt(EventType.AUTO_SENSOR_ID.name(), opuData.getSensorId());
                            obj.putOpt(EventType.AUTO_SENSOR_VALUE.name(), opuData.getValue());
                            obj.putOpt(EventType.AUTO_SENSOR_TYPENAME.name(), opuData.getTypeName());
                            obj.putOpt(EventType.AUTO_SENSOR_ONLINE.name(), opuData.isLineStateOn());
                            // A switch or type-5200 sensor is always SWITCH. Otherwise dimmer,
                            // curtain, door lock and garage opener are tried in that order, so a
                            // sensor that is both a dimmer and a curtain reports DIMMER. No match
                            // gives UNKNOWN.
                            EventType type = !(opuData.isSwitch() || opuData.isType5200()) ? opuData.isDimmer() ? EventType.AUTO_DEVICE_DIMMER :
                                    opuData.isCurtain() ? EventType.AUTO_DEVICE_CURTAIN :
                                            opuData.isDoorLock() ? EventType.AUTO_DEVICE_DOOR_LOCK :
                                                    opuData.isWifiGarageOpener() ? EventType.AUTO_DEVICE_DOOR_OPENER : EventType.AUTO_DEVICE_UNKNOWN
                                    : EventType.AUTO_DEVICE_SWITCH;
                            obj.putOpt(EventType.AUTO_SENSOR_TYPE.name(), type.name());
                        }
                        // A slot that is not a SensorInfo leaves opuData null and is skipped.
                        if(Utils.isPresent(opuData))
                            objOpu.put(opuData.getSensorId(), obj);
                    }
                }
                objRoot.put(opuInfo.getOpuUid(), objOpu);
            }
        } catch (JSONException e) {
            log.logError(e, "getAutoDevices");
        }
        return objRoot;
    }

    /**
     * For each device, offline gives only ARM_BUTTON_OFFLINE=1. Online sets ARMED from the primary
     * flag, STAY from the secondary, and DISARMED=1 only when neither is set. For example, primary
     * set and secondary clear gives offline 0, armed 1, stay 0, disarmed 0. Any exception ends the
     * build early.
     */
    private JSONObject buildArmButtonJson() {
        JSONObject objRoot = new JSONObject();
        try {
            Iterator opuIterator = loadArmDevices().iterator();
            JSONObject objOpu = null;
            while(opuIterator.hasNext()) {
                OpuInfo opuInfo = (OpuInfo) opuIterator.next();

                objOpu = new JSONObject();
                // Opu
                if(!opuInfo.hasFirmware())
                    objOpu.put(EventType.ARM_BUTTON_OFFLINE.name(), 1);
                else {
                    objOpu.put(EventType.ARM_BUTTON_OFFLINE.name(), 0);
                    if(opuInfo.isAuthPrimary()) // Armed
                        objOpu.put(EventType.ARM_BUTTON_ARMED.name(), 1);
                    else
                        objOpu.put(EventType.ARM_BUTTON_ARMED.name(), 0);

                    if(opuInfo.isAuthSecondary()) // Stay
                        objOpu.put(EventType.ARM_BUTTON_STAY.name(), 1);
                    else
                        objOpu.put(EventType.ARM_BUTTON_STAY.name(), 0);

                    if(!opuInfo.isAuthPrimary() && !opuInfo.isAuthSecondary()) // Disarmed
                        objOpu.put(EventType.ARM_BUTTON_DISARMED.name(), 1);
                    else
                        objOpu.put(EventType.ARM_BUTTON_DISARMED.name(), 0);
                }
                objRoot.put(opuInfo.getOpuUid(), objOpu);
            }
        } catch (Exception e) {
            log.logError(e, "getArmButton");
        }
        return objRoot;
    }

    /**
     * Decodes a watch request and forwards one control command per recognised type. The device uid
     * and sensor id come from the request, and optString yields "" for missing keys. Unlisted
     * types and calls made while not initialized do nothing.
     */
    void handleAutoAction(JSONObject info) {
        if(isInitialized() && Utils.isPresent(info)) {
            EventType type = EventType.fromName(info.optString(EventType.AUTO_SENSOR_TYPE.name()));
            switch(type) {
                case AUTO_DEVICE_SWITCH:
                    // Acts as a toggle: a current value equal to NO_DAYS sends ALL_DAYS, and any
                    // other value, including a missing one, sends NO_DAYS.
                    if(info.optString(EventType.AUTO_SENSOR_VALUE.name()).equals(ProtocolKeys.NO_DAYS)) {
                        if(Utils.isPresent(autoManager))
                            autoManager.sendSensorDataCtrl(info.optString(EventType.GEM_OPU_ID.name()),
                                info.optString(EventType.AUTO_SENSOR_ID.name()),
                                ProtocolKeys.SWITCH,
                                ProtocolKeys.ALL_DAYS);
                    } else {
                        if(Utils.isPresent(autoManager))
                            autoManager.sendSensorDataCtrl(info.optString(EventType.GEM_OPU_ID.name()),
                                info.optString(EventType.AUTO_SENSOR_ID.name()),
                                ProtocolKeys.SWITCH,
                                ProtocolKeys.NO_DAYS);
                    }
                    break;
                case AUTO_DEVICE_SWITCH_IPCAM:
                    if(Utils.isPresent(autoManager))
                        autoManager.sendSensorDataCtrl(info.optString(EventType.GEM_OPU_ID.name()),
                                info.optString(EventType.AUTO_SENSOR_ID.name()),
                                ProtocolKeys.GPIO,
                                ProtocolKeys.ALL_DAYS);
                    break;
                // The requested dimmer level is passed through unchanged as the command value.
                case AUTO_DEVICE_DIMMER:
                    if(Utils.isPresent(autoManager))
                        autoManager.sendSensorDataCtrl(info.optString(EventType.GEM_OPU_ID.name()),
                                info.optString(EventType.AUTO_SENSOR_ID.name()),
                                ProtocolKeys.SWITCH,
                                info.optString(EventType.AUTO_SENSOR_VALUE.name()));
                    break;
                case AUTO_DEVICE_DOOR_LOCK:
                    // Value "0" sends lock value "255", and anything else sends "0", so each tap
                    // flips the lock.
                    if(info.optString(EventType.AUTO_SENSOR_VALUE.name()).equals("0")) {
                        if(Utils.isPresent(autoManager))
                            autoManager.sendSensorDataCtrl(info.optString(EventType.GEM_OPU_ID.name()),
                                    info.optString(EventType.AUTO_SENSOR_ID.name()),
                                    ProtocolKeys.LOCK,
                                    "255");
                    } else {
                        if(Utils.isPresent(autoManager))
                            autoManager.sendSensorDataCtrl(info.optString(EventType.GEM_OPU_ID.name()),
                                    info.optString(EventType.AUTO_SENSOR_ID.name()),
                                    ProtocolKeys.LOCK,
                                    "0");
                    }
                    break;
                case AUTO_DEVICE_DOOR_OPENER:
                    if(Utils.isPresent(autoManager))
                        autoManager.sendSensorDataCtrl(info.optString(EventType.GEM_OPU_ID.name()),
                                info.optString(EventType.AUTO_SENSOR_ID.name()),
                                ProtocolKeys.TOGGLE,
                                "1");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends directly when the device is not dirty. Otherwise it shows a pass-code dialog, built on
     * this context, whose OK listener receives the input field, result code and device and
     * finishes the request.
     */
    void requestArmStatus(int intentResult, final OpuInfo info) {
        if(isInitialized()) {
            if(!info.isDirty())
                setArmStatus(intentResult, info, null);
            else {
                AlertDialog.Builder alert= new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
                alert.setMessage(context.getString(com.ralvovo.cndragon.R.string.pass_code));
                final EditText input = new EditText(context);
                alert.setView(input);
                alert.setPositiveButton(context.getString(com.ralvovo.cndragon.R.string.ok), new PinInputClickListener(this, input, intentResult, info));
                alert.setNegativeButton(context.getString(com.ralvovo.cndragon.R.string.cancel), new DismissClickListener(this));
                Dialog dialog = alert.create();
                // Opens the soft keyboard with the dialog so the code can be typed straight away.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                dialog.show();
            }
        }
    }

    /**
     * Result 0 arms with mode "1", 1 arms with mode "2", 2 disarms, and any other value does
     * nothing. A thrown exception is kept and logged once after the switch.
     */
    void setArmStatus(int intentResult, OpuInfo info, String passKey) {
        if(isInitialized()) {
            Exception e = null;
            switch (intentResult) {
                case 0: try {
                    DeviceCommands.getInstance().setArmOn(info.getOpuUid(), "1", passKey);
                } catch (Exception e1) {
                    e = e1;
                }
                        break;
                case 1: try {
                    DeviceCommands.getInstance().setArmOn(info.getOpuUid(), "2", passKey);
                } catch (Exception e1) {
                    e = e1;
                }
                        break;
                case 2: try {
                    DeviceCommands.getInstance().setArmOff(info.getOpuUid(), passKey);
                } catch (Exception e1) {
                    e = e1;
                }
                    break;
            }
            if(Utils.isPresent(e)) log.logError(e, "setArmStatus");
        }
    }

    /**
     * Finds the event's time, then looks for the JPEG in the cache, on disk under
     * "opUid-key-time", and from the manager, saving manager bytes to disk. If none is found, it
     * queues "opUid-key" for the drainer. A cached snapshot is resent only on retry. Any bytes
     * found are sent and StatusPoller is scheduled 3000 ms later.
     */
    void sendSnapshot(String opUid, String key, boolean isRetry) {
        byte[] data = null;
        if(isInitialized()) {
            log.setStackDepth(0).debug("updateSnapshot:" + opUid + "  ipcamId:" + key);
            // Compare date
            DeviceRecord e = new DeviceRecord();
            e.setId(opUid);
            String videogramEventTime = "";
            // The labelled break leaves the whole block at the first group holding the event, so
            // later groups are not searched.
            outer:
            if (Utils.isPresent(opuManager)) {
                Iterator itr = opuManager.getEventGroups().iterator();
                while(itr.hasNext()) {
                    ArrayList opuEvents = ((OpuEvent) itr.next()).getEvents();
                    int index = opuEvents.indexOf(e);
                    if (index >= 0) {
                        long videoramEventTimestamp = DateUtils.parseToMillis(((DeviceRecord) opuEvents.get(index)).getType());
                        videogramEventTime = String.valueOf(videoramEventTimestamp);
                        // Drops the last three digits, turning milliseconds into seconds:
                        // 1234567890123 becomes "1234567890". If no event matches, the time stays
                        // "" and the keys end in "-".
                        videogramEventTime = videogramEventTime.substring(0, videogramEventTime.length() - 3);
                        break outer;
                    }
                }

            }

            if (!videogramStore.hasSnapshot(opUid, key, videogramEventTime)) {
                String keyId = opUid+"-"+key+"-"+videogramEventTime;
                data = Utils.loadJpeg(keyId, context);
                if(Utils.isPresent(data) && Utils.isPresent(data.length)) {
                    // If the cache rejects the bytes, data becomes null, so nothing is sent.
                    if(!videogramStore.setSingleEventSnapShot(opUid, key, videogramEventTime, data))
                        data = null;
                } else {
                    if(Utils.isPresent(opuManager)) {
                        data = opuManager.getSnapshotJpeg(opUid, key);
                    }
                    if (Utils.isPresent(data) && Utils.isPresent(data.length)) {
                        // Locking the cache keeps the store and the disk save together when
                        // several threads fetch the same snapshot.
                        synchronized (videogramStore) {
                            if (!videogramStore.setSingleEventSnapShot(opUid, key, videogramEventTime, data))
                                data = null;
                            else
                                Utils.saveJpeg(opUid+"-"+key+"-"+videogramEventTime, context, data);
                        }
                    } else {
                        String keyOnly = opUid + "-" + key;
                        if (!missingSnapshotKeys.contains(keyOnly))
                            missingSnapshotKeys.add(keyOnly);
                        if (!snapshotRequested)
                            Utils.postSafely(messageHandler, missingSnapshotTask);
                    }
                }
            } else if (isRetry)
                data = videogramStore.getSnapshot(opUid, key, videogramEventTime);

            if (Utils.isPresent(data) && Utils.isPresent(data.length)) {
                sendData(EventType.VIDEOGRAM_EVENT_MESSAGE, opUid, key, videogramEventTime, data);
                Utils.postDelayedSafely(messageHandler, snapshotTask, 3000);
            }
        }
    }

    /**
     * Static, so it outlives stopMessageListener. Each new start replaces it with a handler on the
     * newest worker thread.
     */
    private static Handler workerHandler;
}
