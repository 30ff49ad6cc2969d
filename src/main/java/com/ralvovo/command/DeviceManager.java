/*
 * Keeps a single in-memory tree of devices and routes server packets that update it. Each OpuInfo
 * holds its cameras (IpcamInfo) in getSensorDataList and its sensors (SensorInfo) in
 * getScheduleList. handle maps each incoming Packet's token to a MessageType and usually patches
 * one device, camera or sensor found by uid. It then either notifies Observers at once through
 * publishMessage or schedules the packet on a Timer for 1.5 s later. buildDeviceList rebuilds the
 * whole tree from the flat key/value stream of an IPDLIST packet and writes it to IpdDiskCache,
 * and loadDevices reads it back. Code here takes the lock object before touching the device list,
 * and per-camera playback trackers live in a separate concurrent map.
 */
package com.ralvovo.command;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ralvovo.command.dispatch.CommandHandler;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.model.IpcamInfo;
import com.ralvovo.model.MediaConference;
import com.ralvovo.model.NetStats;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.model.PlaybackState;
import com.ralvovo.model.PlaybackTracker;
import com.ralvovo.model.Policy;
import com.ralvovo.model.SensorInfo;
import com.ralvovo.model.SensorData;
import com.ralvovo.protocol.command.MessageType;
import com.ralvovo.protocol.command.ProtocolKeys;
import com.ralvovo.protocol.field.KeyValueItem;
import com.ralvovo.protocol.frame.Packet;
import com.ralvovo.util.CodecUtils;
import com.ralvovo.util.DateUtils;
import com.ralvovo.util.IpdDiskCache;
import com.ralvovo.util.MediaHelper;
import com.ralvovo.util.RelengConfig;
import com.ralvovo.util.UrlHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton Observable whose observers receive the Packet objects passed to publishMessage; handle
 * is the CommandHandler entry point that routes every incoming packet by its token.
 */
public class DeviceManager extends Observable implements CommandHandler {
	public static DeviceManager instance;
	private String tag = getClass().getName();

	public static String lastError = null;

	/**
	 * Top-level OpuInfo entries, in the order the IPDLIST packet listed them. buildDeviceList and
	 * loadDevices replace this reference, and clearCache empties it in place; code here reads or
	 * changes it after taking lock.
	 */
	ArrayList devices;
	/**
	 * Monitor for devices and cache, separate from this object's own monitor used by the
	 * synchronized methods. A running buildDeviceList holds the object monitor but takes lock only
	 * briefly, so lookups that take lock can still proceed.
	 */
	Object lock = new Object();
	/**
	 * True while buildDeviceList runs; getDevicesCopy then returns an empty list instead of the
	 * half-built one.
	 */
	private boolean ipdListBuilding;
	/**
	 * Concurrent map filled by putExtra and read by getExtra, so no lock is needed;
	 * ConcurrentHashMap rejects null keys and values with a NullPointerException.
	 */
	private Map extras = new ConcurrentHashMap();
	/**
	 * Policy entries, at most one per OPU id as indexOfService compares them (ignoring case); a
	 * newer policy for the same id replaces the old one at its index.
	 */
	private ArrayList services = new ArrayList();
	/**
	 * PlaybackTracker per camera uid, created on demand by the stream getters and emptied by
	 * clearStreamStates.
	 */
	private Map streamStates = new ConcurrentHashMap();
	/**
	 * Cleared together with devices, under lock, by clearCache.
	 */
	private ArrayList cache = new ArrayList();

	/**
	 * Lines of the form "<OPU_NAME>: <DEVICE_NAME>". handleUpgradableAck and
	 * handleIpdUpgradeReport each clear it first, so it reflects only the latest such packet.
	 */
	private ArrayList upgradableList = new ArrayList();

	private DeviceManager() {
	}

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static DeviceManager getInstance() {
		if (instance == null) {
			instance = new DeviceManager();
		}
		return instance;
	}

	/**
	 * Returns the live list, not a copy, so later changes by handleServicePolicy show through to
	 * the caller.
	 */
	public ArrayList<Policy> getServices() {
		return this.services;
	}

	public ArrayList getUpgradableList() {
		return this.upgradableList;
	}

	/**
	 * devices and cache are cleared in place under lock; extras is a concurrent map and is cleared
	 * outside it. A list obtained earlier from getDevicesCopy keeps its entries, because it is a
	 * separate clone.
	 */
	public void clearCache() {
		synchronized (this.lock) {
			if (devices != null)
				devices.clear();
			if (cache != null)
				cache.clear();
		}
		if (extras != null)
			extras.clear();
	}

	/**
	 * Only calls resetCache on the disk cache for this context. The list itself is written by
	 * persistDevices at the end of buildDeviceList.
	 */
	public void saveDevices(Context context) {
		IpdDiskCache.getInstance(context).resetCache();
	}

	/**
	 * Synchronized on this object rather than lock; the map is concurrent, so readers never wait
	 * on this.
	 */
	public synchronized void clearStreamStates() {
		if (streamStates != null)
			streamStates.clear();
	}

	/**
	 * Returns a shallow clone: the list is new but holds the same OpuInfo objects, so edits to an
	 * entry are seen through both. If devices is null, clone throws, the exception is swallowed
	 * and the method returns null.
	 */
	public ArrayList getDevicesCopy() {
		synchronized (this.lock) {
			if (this.ipdListBuilding) {
				Log.i(this.tag, "IPDLIST is building now, return empty opu list");
				return new ArrayList();
			}
			try {
				return (ArrayList) devices.clone();
			} catch (Exception localException) {
			}
		}

		return null;
	}

	/**
	 * Reduces the device list to one code. Each OPU counts as without firmware,
	 * primary-authenticated, secondary-authenticated, or neither of the two. The result is -1 for
	 * none, 0 when all lack firmware, 1 when all are primary, 2 when all are neither, and 3
	 * otherwise, except the mixed case handled below.
	 */
	public int getOverallStatus() {
		synchronized (this.lock) {
			int total = 0;
			int noFw = 0;
			int notConnected = 0;
			int connected = 0;
			int verified = 0;
			try {
				total = devices.size();
				Iterator localIterator = devices.iterator();
				while (localIterator.hasNext()) {
					OpuInfo opu = (OpuInfo) localIterator.next();
					if (opu.hasFirmware()) {
						if (opu.isAuthPrimary()) {
							verified++;
						} else if (opu.isAuthSecondary())
							notConnected++;
						else
							connected++;
					} else
						noFw++;

				}

			} catch (Exception localException) {
			}

			// Also reached when devices is null: size() throws inside the try, the exception is
			// swallowed and total stays 0.
			if (total < 1)
				return -1;

			if (noFw == total)
				return 0;

			if (verified == total)
				return 1;

			if (connected == total)
				return 2;

			// A mix of devices without firmware and devices that are neither primary nor secondary
			// also gives 2. For example, one without firmware plus two neither gives verified 0
			// and notConnected 0, so 2. One primary plus one without firmware falls through to 3.
			if ((verified == 0) && (notConnected == 0))
				return 2;

			return 3;
		}
	}

	/**
	 * Keeps the OPUs whose adsn the session state accepts as the current user. Returns null, not
	 * an empty list, when devices is null or nothing matches.
	 */
	public ArrayList getDevicesForCurrentUser() {
		synchronized (this.lock) {
			ArrayList foundList = null;
			if (devices != null) {
				try {
					Iterator iterator = devices.iterator();
					while (iterator.hasNext()) {
						OpuInfo opu = (OpuInfo) iterator.next();
						String adsn = opu.getAdsn();
						if (OGApplication.getInstance().getSessionState()
								.isCurrentUser(adsn)) {
							if (foundList == null) {
								foundList = new ArrayList();
							}
							foundList.add(opu);
						}
					}
				} catch (Exception localException) {
				}
			}
			return foundList;
		}
	}

	/**
	 * A token that MessageType.fromName rejects stays UNKNOWN and matches no case, so the packet
	 * is ignored. Handled types either patch the model and publish at once, or go through
	 * postDelayedMessage so observers get them 1.5 s later. Any exception thrown by a handler is
	 * printed and dropped here.
	 */
	@Override
	public void handle(Packet pkt) {
		try {
			String token = pkt.getToken();
			if ((token == null) || ((token != null) && (token.length() == 0)))
				return;

			MessageType type_id = MessageType.UNKNOWN;
			try {
				type_id = MessageType.fromName(token);
			} catch (Exception localException1) {
			}

			// The literal "3G_STATUS" is mapped by hand, overriding whatever fromName produced.
			if (token.equals("3G_STATUS")) {
				type_id = MessageType.OPU_3G_STATUS;
			}
			switch (type_id) {
			case MEDIA_FUNC_REPORT:
				handleMediaFuncReport(pkt);
				publishMessage(pkt);
				break;
			case IPDLIST:
				// NetStats is told the list arrived, then the packet is handed to a SyncRunnable
				// on a new thread, so handle returns without waiting for it.
				NetStats.getInstance().finishIpdList();
				new Thread(new SyncRunnable(this, pkt)).start();
				break;
			case ADD_DEVICES:
				// Observers get the packet after the delay, and a fresh device list is requested
				// right away.
				postDelayedMessage(pkt);
				ActionDispatcher.getInstance().requestIpdList();
				break;
			case RENAME_DEVICE:
				handleRenameDevice(pkt);

				postDelayedMessage(pkt);
				break;
			case REMOVE_DEVICE:
				handleRemoveDevice(pkt);

				postDelayedMessage(pkt);
				break;
			case CONNECT_STATUS:
				// After the model is patched, sensor groups and device state items are reloaded
				// before observers are notified 1.5 s later.
				handleConnectStatus(pkt);
				SensorControlManager.getInstance().loadGroups();

				DeviceStateManager.getInstance().reloadItems();
				postDelayedMessage(pkt);
				break;
			case OPU_3G_STATUS:
				handleOpu3gStatus(pkt);
				publishMessage(pkt);
				break;
			case DEVICE_CONFIG:
				handleDeviceConfig(pkt);
				publishMessage(pkt);
				break;
			case SENSOR_CONFIG:
				handleSensorConfig(pkt);
				publishMessage(pkt);
				break;
			case WS_INFO:
				handleWsInfo(pkt);
				break;
			case ERROR:
				String errorCode = pkt.getAttribute("ERROR_CODE");
				System.out.println("ErrorCode = " + errorCode);
				publishMessage(pkt);
				break;
			case BACKUP_STATUS:
				publishMessage(pkt);
				break;
			case START_BACKUP_ACK:
				publishMessage(pkt);
				break;
			case BACKUP_ENABLE_STATUS:
				publishMessage(pkt);
				break;
			case SIREN_DELAY:
				handleSirenDelay(pkt);
				publishMessage(pkt);
				break;
			case SAVE_DAYS:
				handleSaveDays(pkt);
				publishMessage(pkt);
				break;
			case PUBLIC_STATUS:
				handlePublicStatus(pkt);
				publishMessage(pkt);
				break;
			case VIEWABLE_STATUS:
				handleViewableStatus(pkt);
				publishMessage(pkt);
				break;
			case RECORD_STATUS:
				handleRecordStatus(pkt);
				publishMessage(pkt);
				break;
			case WDR_LEVEL:
				handleWdrLevel(pkt);
				publishMessage(pkt);
				break;
			case SENSOR_ALERT_SETTING:
				handleSensorAlertSetting(pkt);
				publishMessage(pkt);
				break;
			case MESSAGE:
				postDelayedMessage(pkt);
				break;
			case ACTIVATION_STATUS:
				// A CODE that is missing or not an integer is treated as "200" and the packet is
				// posted. Only a numeric code other than "200" drops it: "abc" becomes "200" and
				// is posted, while "404" is dropped.
				String code = pkt.getAttribute("CODE");
				try {
					Integer.parseInt(code);
				} catch (NumberFormatException e) {
					code = "200";
				}
				if (code.equals("200")) {
					postDelayedMessage(pkt);
				}
				break;
			case VIDEO_CONFIG_INFO:
				handleVideoConfigInfo(pkt);
				publishMessage(pkt);
				break;
			case VIDEO_ABILITY_INFO:
				handleVideoAbilityInfo(pkt);
				publishMessage(pkt);
				break;
			case AUDIO_CONFIG_INFO:
				handleAudioConfigInfo(pkt);
				break;
			case SERVICE_POLICY:
				handleServicePolicy(pkt);
				publishMessage(pkt);
				break;
			case BATTERY_REMINDER:
				postDelayedMessage(pkt);
				break;
			case UPGRADE_NOTICE:
				postDelayedMessage(pkt);
				break;
			case IPD_UPGRADE_NOTICE:
				// Posted only when NUM parses to a positive count. A missing or non-numeric NUM
				// throws NumberFormatException, which reaches the outer catch, so the packet is
				// dropped.
				String num = pkt.getAttribute("NUM");
				Log.i(this.tag, "IPD_UPGRADE_NOTICE num=" + num);
				if (Integer.parseInt(num) > 0) {
					postDelayedMessage(pkt);
				}
				break;
			case UPGRADABLE_IPD_ACK:
				// Not published here; handleUpgradableAck schedules the packet itself after 2 s
				// when its list is non-empty.
				handleUpgradableAck(pkt);
				break;
			case IPD_UPGRADE_PROCESSING:
				Log.i(this.tag, "IPD_UPGRADE_PROCESSING ");
				postDelayedMessage(pkt);
				break;
			case IPD_UPGRADE_REPORT:
				handleIpdUpgradeReport(pkt);
				postDelayedMessage(pkt);
				break;
			case REQUEST_UPGRADE_IPD_LIST_ACK:
				Log.i(this.tag, "REQUEST_UPGRADE_IPD_LIST_ACK");
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Walks the pairs in order. Each OPU_NAME sets the prefix for the DEVICE_NAME pairs after it.
	 * OPU_NAME=A, DEVICE_NAME=x, DEVICE_NAME=y, OPU_NAME=B, DEVICE_NAME=z gives "A: x", "A: y",
	 * "B: z".
	 */
	public void handleUpgradableAck(Packet pkt) {
		try {
			this.upgradableList.clear();

			List fields = pkt.getTokenHolder().getPairs();
			String num = "";
			String status = "";
			String opuName = "";
			for (Object object : fields) {
				KeyValueItem kv = (KeyValueItem) object;
				String key = kv.getKey();
				String value = kv.getValue();
				if (key.equals("NUM")) {
					num = value;
				} else if (key.equals("STATUS")) {
					status = value;
				} else if (key.equals("OPU_NAME")) {
					opuName = value;
				} else if (key.equals(ProtocolKeys.DEVICE_NAME)) {
					String outString = opuName + ": " + value;
					this.upgradableList.add(outString);
				}
			}
			Log.i(this.tag, " upgradable_ipd_ack:" + num + " status:" + status
					+ " list:" + this.upgradableList);
			// Uses 2000 ms rather than the 1500 ms of postDelayedMessage, and only when at least
			// one device line was collected.
			if (this.upgradableList.size() > 0)
				scheduleMessage(pkt, 2000L);
		} catch (Exception e) {
		}
	}

	/**
	 * Rebuilds upgradableList the same way as handleUpgradableAck, logs the three counts and then
	 * acknowledges the report. This method has no catch of its own, so an exception reaches
	 * handle's catch and skips both the acknowledgement and the delayed post.
	 */
	public void handleIpdUpgradeReport(Packet pkt) {
		this.upgradableList.clear();

		List fields = pkt.getTokenHolder().getPairs();
		String success = "";
		String fail = "";
		String offline = "";
		String opuName = "";
		for (Object object : fields) {
			KeyValueItem kv = (KeyValueItem) object;
			String key = kv.getKey();
			String value = kv.getValue();
			if (key.equals("SUCCESS")) {
				success = value;
			} else if (key.equals("FAILURE")) {
				fail = value;
			} else if (key.equals("OFFLINE")) {
				offline = value;
			} else if (key.equals("OPU_NAME")) {
				opuName = value;
			} else if (key.equals(ProtocolKeys.DEVICE_NAME)) {
				String outString = opuName + ": " + value;
				this.upgradableList.add(outString);
			}
		}
		Log.i(this.tag, " ipd_upgrade_report success:" + success + " fail:"
				+ fail + " offline:" + offline);
		ActionDispatcher.getInstance().sendUpgradeReportAck();
	}

	/**
	 * Builds a Policy from the packet and stores it by OPU id, after first telling NetStats the
	 * speed test finished. A missing or empty FEATURE_PHONE is stored as "-1". It then updates
	 * SessionManager.isPaused from the biz flags of the stored policies.
	 */
	private void handleServicePolicy(Packet pkt) {
		try {
			String agentUid = pkt.getAttribute("AGENT_UID");
			String authorization = pkt.getAttribute("AUTHORIZATION");
			String contact = pkt.getAttribute("CONTACT");
			String liveVidPlay = pkt.getAttribute("LIVE_VIDEO_PLAY");
			String liveVidPause = pkt.getAttribute("LIVE_VIDEO_PAUSE");
			String vgram = pkt.getAttribute("VIDEOGRAM");
			String srEnabled = pkt.getAttribute("SR_ENABLE");
			String p2pEnabled = pkt.getAttribute("P2P_ENABLE");
			String biz = pkt.getAttribute("BIZ_SERVICE");
			String adInterval = pkt.getAttribute("ADS_INTERVAL");
			String fp_enabled = pkt.getAttribute("FEATURE_PHONE");
			NetStats.getInstance().finishSpeedTest();

			if (org.apache.commons.lang.StringUtils.isEmpty(fp_enabled)) {
				fp_enabled = "-1";
			}

			Policy service = new Policy(agentUid, authorization, contact,
					liveVidPlay, liveVidPause, vgram, srEnabled, p2pEnabled,
					biz, adInterval, fp_enabled);
			System.out.println(service.toString());
			int index = indexOfService(this.services, service);
			if (index < 0) {
				this.services.add(service);
			} else {
				this.services.set(index, service);
			}
			// A biz policy sets isPaused to true. A non-biz one clears it only if no stored policy
			// is biz. With A(biz) and B(non-biz) stored, a new non-biz policy for B leaves
			// isPaused as it was.
			if (!service.isBiz()) {
				boolean bizService = false;
				for (Iterator localIterator = this.services.iterator(); localIterator
						.hasNext();) {
					Policy s = (Policy) localIterator.next();
					if (s.isBiz()) {
						bizService = true;
						break;
					}
				}
				if (!bizService)
					SessionManager.isPaused = false;
			} else {
				SessionManager.isPaused = true;
			}
		} catch (Exception localException) {
		}
	}

	public void handleRemoveDevice(Packet pkt) {
		String tid = pkt.getAttribute("TID");
		String duid = pkt.getAttribute("DUID");
		removeDevice(tid, duid);
	}

	/**
	 * TID selects the scope. "1" removes the OPU with uid duid and then reloads the dependent
	 * managers. "2" asks each OPU in turn to removeSensorData(duid) until one reports a removal,
	 * and "3" does the same with removeSchedule. Other TID values do nothing, and a null tid
	 * throws and is swallowed.
	 */
	public void removeDevice(String tid, String duid) {
		try {
			if (tid.equals("1")) {
				OpuInfo opu = getDevice(duid);
				if (opu != null) {
					synchronized (this.lock) {
						if (devices != null) {
							devices.remove(opu);

							// These reloads run while lock is still held, right after the OPU
							// leaves the list.
							SensorControlManager.getInstance().loadGroups();

							SensorDataManager.getInstance().loadSensors();

							DeviceStateManager.getInstance().reloadItems();

							LocationManager.getInstance().reloadGroups();

							GroupDataManager.getInstance().reloadGroups();
						}
					}
				}

			} else if (tid.equals("2")) {
				synchronized (this.lock) {
					if (devices != null) {
						Iterator iterator = devices.iterator();
						while (iterator.hasNext()) {
							OpuInfo opu = (OpuInfo) iterator.next();
							boolean removed = opu.removeSensorData(duid);
							if (removed) {
								break;
							}
						}
					}
				}
			} else if (tid.equals("3")) {
				synchronized (this.lock) {
					if (devices != null) {
						Iterator iterator = devices.iterator();
						while (iterator.hasNext()) {
							OpuInfo opu = (OpuInfo) iterator.next();
							boolean removed = opu.removeSchedule(duid);
							if (removed) {
								break;
							}
						}
					}
				}
			}
		} catch (Exception localException) {
		}
	}

	/**
	 * Observers are notified synchronously on whichever thread calls this method.
	 */
	public void publishMessage(final Packet pkt) {
		setChanged();
		notifyObservers(pkt);
	}

	/**
	 * Several threads publish at once, so the changed flag stays set: one publish's
	 * notifyObservers clearing it would make another's, set just before, reach no observer.
	 */
	@Override
	protected synchronized void clearChanged() {
	}

	/**
	 * Each call creates a new Timer, with its own background thread, that runs a ParseTask for
	 * this packet once after the delay.
	 */
	private void scheduleMessage(Packet pkt, long delay) {
		Timer timer = new Timer();
		timer.schedule(new ParseTask(this, pkt), delay);
	}

	private void postDelayedMessage(Packet pkt) {
		scheduleMessage(pkt, 1500L);
	}

	public void handleRenameDevice(Packet pkt) {
		String tid = pkt.getAttribute("TID");
		String duid = pkt.getAttribute("DUID");
		String name = pkt.getAttribute("NAME");
		renameDevice(tid, duid, name);
	}

	/**
	 * TID "1" stores the name on the OPU via setOpuType and copies it into the end-time field of
	 * every camera, matching how buildDeviceList seeds each camera with its OPU's type. "2"
	 * renames a camera together with its linked sensor, and "3" renames a sensor.
	 */
	public void renameDevice(String tid, String duid, String name) {
		try {
			if (tid.equals("1")) {
				OpuInfo opu = getDevice(duid);
				if (opu != null) {
					opu.setOpuType(name);
					ArrayList cameras = opu.getSensorDataList();
					Iterator localIterator1 = cameras.iterator();

					while (localIterator1.hasNext()) {
						IpcamInfo camera = (IpcamInfo) localIterator1.next();
						camera.setEndTime(name);
					}
				}

			} else if (tid.equals("2")) {
				updateCameraName(duid, name);
			} else if (tid.equals("3"))
				updateSensorName(duid, name);
		} catch (Exception localException) {
		}
	}

	/**
	 * TYPE picks the target of STATUS. "1" goes to the OPU via setFirmwareVersion, "2" to a
	 * camera's line state, and "3" to a sensor's line state. An unknown OPU or camera triggers a
	 * new device-list request, while an unknown sensor is ignored. With CONF_ID set, media for
	 * DUID is force-started only if ConferenceManager holds an equal MediaConference and media is
	 * active.
	 */
	private void handleConnectStatus(Packet pkt) {
		try {
			String confId = pkt.getAttribute("CONF_ID");
			String duid = pkt.getAttribute("DUID");
			String type = pkt.getAttribute("TYPE");
			String status = pkt.getAttribute("STATUS");
			String cdaReconnect = pkt.getAttribute("CDA_RECONNECT");
			String keys = pkt.getAttribute("STANDARD_LAST_TRIGGER_TIME");
			String lastTriggerTime = DateUtils.formatTimestamp(keys);
			System.out.println("DUID:" + duid + " TYPE:" + type + " STATUS:"
					+ status + " CDA_RECONNECT:" + cdaReconnect
					+ " lastTriggerTime:" + lastTriggerTime);
			if (type.equals("1")) {
				OpuInfo opu = getDevice(duid);
				if (opu != null)
					opu.setFirmwareVersion(status);
				else {
					ActionDispatcher.getInstance().requestIpdList();
				}
			} else if (type.equals("2")) {
				IpcamInfo camera = getCamera(duid);
				if (camera != null) {
					camera.setLineState(status);
				} else {
					ActionDispatcher.getInstance().requestIpdList();
				}

			} else if (type.equals("3")) {
				SensorInfo sensor = getSensor(duid);
				if (sensor != null) {
					sensor.setLineState(status);
					// The sensor note is overwritten only when the trigger time formatted to
					// non-empty text.
					if (org.apache.commons.lang.StringUtils.isNotEmpty(lastTriggerTime)) {
						sensor.setNote(lastTriggerTime);
					}
				}
			}
			if (confId != null) {
				MediaConference conf = new MediaConference(confId);
				ArrayList conferences = ConferenceManager.getInstance()
						.getConferences();
				boolean isActive = ConferenceManager.getInstance()
						.isMediaActive();
				if ((conferences.contains(conf)) && isActive) {
					Log.d(this.tag,
							"Got CONNECT_STATUS and start ShareCamera streaming for duid:"
									+ duid);
					MediaHelper.forceStartMedia(duid, false);
				}
			}
		} catch (Exception localException) {
		}
	}

	/**
	 * Builds a comma-separated list of the features whose attribute UrlHelper.isTrue accepts, in
	 * the fixed order below, and stores it as the function string of the camera named by
	 * AGENT_UID. With only SUPPORT_VIDEO_TX and PTZCONTROL true, the result is "videosend,ptz".
	 */
	private void handleMediaFuncReport(Packet pkt) {
		try {
			StringBuilder sb = new StringBuilder();
			appendFeature(sb, pkt.getAttribute("SUPPORT_VIDEO_TX"), "videosend");
			appendFeature(sb, pkt.getAttribute("SUPPORT_VIDEO_RX"),
					"videoreceive");
			appendFeature(sb, pkt.getAttribute("SUPPORT_AUDIO_TX"), "audiosend");
			appendFeature(sb, pkt.getAttribute("SUPPORT_AUDIO_RX"),
					"audioreceive");
			appendFeature(sb, pkt.getAttribute("PTZCONTROL"), "ptz");
			appendFeature(sb, pkt.getAttribute("PANCONTROL"), "pan");
			appendFeature(sb, pkt.getAttribute("IMAGE_MIRROR"), "mirror");
			appendFeature(sb, pkt.getAttribute("IMAGE_LIGHT_MODE"), "lightmode");
			appendFeature(sb, pkt.getAttribute("MOTION_DETECT"), "pir");
			appendFeature(sb, pkt.getAttribute("FULL_DUPLEX"), "full-duplex");
			appendFeature(sb, pkt.getAttribute("HOME_AP"), "home-ap");
			appendFeature(sb, pkt.getAttribute("LOCAL_RECORDING"),
					"LOCAL_RECORDING");
			appendFeature(sb, pkt.getAttribute("CONTINUOUS_RECORDING"),
					"continuous-recording");
			appendFeature(sb, pkt.getAttribute("OPENER"), "OPENER");
			appendFeature(sb, pkt.getAttribute("WDR"), "wdr");
			appendFeature(sb, pkt.getAttribute("ICE_P2P"), "ice-p2p");

			String duid = pkt.getAttribute("AGENT_UID");

			IpcamInfo camera = getCamera(duid);

			Log.i(this.tag, "MEDIA_FUNC_REPORT " + sb.toString());
			camera.setFunction(sb.toString());
		} catch (Exception localException) {
		}
	}

	/**
	 * STATUS and WORK_MODE are applied only when non-empty. 3G_MODE and 3G_MODE_SETTING are
	 * applied whenever present, even as empty strings. Nothing happens for an unknown OPU.
	 */
	private void handleOpu3gStatus(Packet pkt) {
		try {
			String opuUid = pkt.getAttribute("AGENT_UID");
			String status = pkt.getAttribute("STATUS");
			String workMode = pkt.getAttribute("WORK_MODE");
			String g3Mode = pkt.getAttribute("3G_MODE");
			String g3Setting = pkt.getAttribute("3G_MODE_SETTING");
			System.out.println("C4miDeviceMgr::build3GStatus() opu=" + opuUid
					+ " status=" + status + " workMode=" + workMode + " 3gMode="
					+ g3Mode + " 3gSetting=" + g3Setting);

			OpuInfo opu = getDevice(opuUid);
			if (opu == null) {
				return;
			}
			if ((status != null) && (status.length() > 0)) {
				opu.setHardwareVersion(status);
			}
			if ((workMode != null) && (workMode.length() > 0)) {
				opu.setDeviceStatus(workMode);
			}
			if (g3Mode != null) {
				opu.setConnectionState(g3Mode);
			}
			if (g3Setting != null) {
				opu.setLastSeen(g3Setting);
			}
		} catch (Exception localException) {
		}
	}

	/**
	 * The IPDLIST pairs form a flat stream. OPU_UID starts a new OPU, IPCAM_UID a camera under it
	 * and SENSOR_UID a sensor under it, and each later key applies to whichever entity is current
	 * at the active level. The building flag is set before clearing and reset after persisting,
	 * and persisting happens even when parsing throws.
	 */
	synchronized void buildDeviceList(Packet packet) {
		this.ipdListBuilding = true;
		try {
			synchronized (this.lock) {
				clearCache();
				this.devices = new ArrayList();
			}
			OpuInfo opu = null;
			IpcamInfo camera = null;
			SensorInfo sensor = null;
			// 0 means the current OPU, 1 the current camera and 2 the current sensor. With
			// OPU_UID=A, DISPLAYNAME=Home, IPCAM_UID=C, DISPLAYNAME=Cam, A's type becomes "Home"
			// and C's display name "Cam".
			int level = 0;

			// Set by OWNER_UID and kept across later OPUs until another OWNER_UID pair arrives.
			boolean isCurrentUser = false;
			List fields = packet.getTokenHolder().getPairs();
			for (Iterator i = fields.iterator(); i.hasNext();) {
				KeyValueItem item = (KeyValueItem) i.next();
				String key = item.getKey();
				String value = item.getValue();
				Log.i(this.tag, "IPDLIST key/value=" + key + "/" + value);
				MessageType msgType = MessageType.UNKNOWN;
				try {
					msgType = MessageType.fromName(key);
				} catch (Exception localException) {
				}
				switch (msgType) {
				case OPU_UID:
					level = 0;
					opu = new OpuInfo();
					opu.setOpuUid(value);
					// Each new OPU is added to devices at once, under lock, so getDevice can find
					// it while the rest of the packet is still being parsed.
					synchronized (this.lock) {
						if (this.devices != null)
							this.devices.add(opu);
					}
					break;
				case OPU_SN:
					if ((level == 0) && (opu != null)) {
						opu.setOpuName(value);
					}
					break;
				case OWNER_UID:
					// Not gated on level, so an OWNER_UID arriving after a camera or sensor still
					// updates the current OPU.
					if (opu != null) {
						opu.setAdsn(value);

						isCurrentUser = OGApplication.getInstance()
								.getSessionState().isCurrentUser(value);
					}
					break;
				case LINESTATE:
					if ((level == 0) && (opu != null))
						opu.setFirmwareVersion(value);
					else if ((level == 1) && (camera != null))
						camera.setLineState(value);
					else if ((level == 2) && (sensor != null)) {
						sensor.setLineState(value);
					}
					break;
				case CDA_STATUS:
					if ((level == 0) && (opu != null))
						opu.setProtocolVersion(value);
					else if ((level == 1) && (camera != null))
						camera.setCdaStatus(value);
					else if ((level == 2) && (sensor != null)) {
						sensor.setArmState(value);
					}
					break;
				case TYPE_ID:
					// At OPU level only a boolean is kept, true for exactly "99"; the raw value is
					// stored only for sensors.
					if ((level == 0) && (opu != null))
						opu.setEnabled("99".equals(value));
					else if ((level == 2) && (sensor != null)) {
						sensor.setTypeId(value);
					}
					break;
				case TYPE_NAME:
					// Once the type name is set, follow-up requests go out for sensors that report
					// isClimateDevice, isWifiTrioSensor, isDispenser (two requests) or
					// isGarageDoorTiltSensor. Each request is addressed with the current OPU's
					// uid.
					if ((level == 2) && (sensor != null)) {
						sensor.setTypeName(value);
						if ((sensor.isClimateDevice()) && (opu != null)) {
							ActionDispatcher.getInstance().requestSensorDataCtrl(
									opu.getOpuUid(), sensor.getSensorId());
						}
						if ((sensor.isWifiTrioSensor()) && (opu != null)) {
							ActionDispatcher.getInstance().requestSensorConfig(
									opu.getOpuUid(), sensor.getSensorId());
						}
						if ((sensor.isDispenser()) && (opu != null)) {
							ActionDispatcher.getInstance().requestPillTakenStatus(
									opu.getOpuUid());
							ActionDispatcher.getInstance().requestCtrlScheduleBySensor(
									opu.getOpuUid(), sensor.getSensorId());
						}
						if ((sensor.isGarageDoorTiltSensor()) && (opu != null)) {
							ActionDispatcher.getInstance().requestSensorAlertSetting(
									opu.getOpuUid(), sensor.getSensorId());
						}
					}
					break;
				case FUNCTION_CODE:
					if ((level == 2) && (sensor != null)) {
						sensor.setFunctionCode(value);
					}
					break;
				case PLAN_STATUS:
					if ((level == 0) && (opu != null))
						opu.setNetworkType(value);
					else if ((level == 1) && (camera != null))
						camera.setPlanStatus(value);
					else if ((level == 2) && (sensor != null)) {
						sensor.setPowerState(value);
					}
					break;
				case ARM:
					// Applied to the current OPU at any level.
					if (opu != null)
						opu.setAuthType(value);
					break;
				case DISPLAYNAME:
					if ((level == 0) && (opu != null))
						opu.setOpuType(value);
					else if ((level == 1) && (camera != null))
						camera.setDisplayName(value);
					else if ((level == 2) && (sensor != null)) {
						sensor.setDisplayName(value);
					}
					break;
				case ARMSTATE:
					if ((level == 2) && (sensor != null)) {
						sensor.setTamperState(value);
					}
					break;
				case PERIOD:
					if ((level == 2) && (sensor != null)) {
						sensor.setStatus(value);
					}
					break;
				case STANDARD_LAST_TRIGGER_TIME:
					if ((level == 2) && (sensor != null)) {
						sensor.setNote(DateUtils.formatTimestamp(value));
					}
					break;
				case VALUE:
					if ((level == 2) && (sensor != null)) {
						sensor.setValue(value);
					}
					break;
				case IPCAM_UID:
					// The camera is attached to the current OPU and seeded with its type as end
					// time and its uid as start time. A DISPLAYNAME for the OPU must therefore
					// come before IPCAM_UID to be copied. A camera arriving before any OPU is
					// still created and configured but not attached.
					level = 1;
					camera = new IpcamInfo();
					camera.setIpcamId(value);
					if (opu != null) {
						opu.addSensorData(camera);
						camera.setEndTime(opu.getOpuType());
						camera.setStartTime(opu.getOpuUid());
					}

					// A device config request goes out for every camera; a public status request
					// only when the current OPU belongs to the signed-in user.
					ActionDispatcher.getInstance().requestDeviceConfig(value);
					if (isCurrentUser) {
						ActionDispatcher.getInstance().requestPublicStatus(value);
					}

					break;
				case KEY:
					// The hex text is turned into bytes by CodecUtils.hexToBytes. At camera level
					// it goes to setKey, at OPU level to setSignature.
					if ((level == 1) && (camera != null))
						camera.setKey(CodecUtils.hexToBytes(value));
					else if ((level == 0) && (opu != null)) {
						opu.setSignature(CodecUtils.hexToBytes(value));
					}
					break;
				case IV:
					if ((level == 1) && (camera != null))
						camera.setSnapshot(CodecUtils.hexToBytes(value));
					else if ((level == 0) && (opu != null)) {
						opu.setCertificate(CodecUtils.hexToBytes(value));
					}
					break;
				case GRID_ORDER:
					if ((level == 1) && (camera != null)) {
						camera.setGirdOrder(value);
					}
					break;
				case FUNCTION:
					if ((level == 1) && (camera != null)) {
						camera.setFunction(value);
					}
					break;
				case LOCAL_RECORDING:
					if ((level == 1) && (camera != null)) {
						camera.setLocalRecord(UrlHelper.isTrue(value));
					}
					break;
				case SENSOR_UID:
					// Sensors go into the current OPU's schedule list; a sensor listed before any
					// OPU is created but not attached.
					level = 2;
					sensor = new SensorInfo();
					sensor.setSensorId(value);
					if (opu != null) {
						opu.addSchedule(sensor);
					}
					break;
				
				case MODE:
					// Only exactly "1" counts as true, for both the OPU flag and the sensor flag.
					if ((level == 0) && (opu != null))
						opu.setDirty(value.equals("1"));

					if ((level == 2) && (sensor != null)) {
						sensor.setEnabled(value.equals("1"));
					}
					break;
				case DEVICE_UID:
					// The value becomes the sensor's category, which getSensorByDeviceUid and
					// updateCameraName later match against.
					if((level==2)&&(sensor!=null)){
						sensor.setCategory(value);
					}
					break;
				case TIMEZONE:
					if ((level == 0) && (opu != null)) {
						opu.setDeviceId(value);
					}
					break;
				}

			}

		} catch (Exception localException1) {
			// Printed rather than rethrown, so whatever was parsed before the failure is persisted
			// and the flag is reset.
			localException1.printStackTrace();
		}
		persistDevices();
		this.ipdListBuilding = false;
	}

	/**
	 * Writes the current list under the "uname" preference, or the empty string when it is unset.
	 * It holds lock so the list is not replaced during the write.
	 */
	private void persistDevices() {
		Context ctx = OGApplication.getInstance().getAppContext();
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		String uname = settings.getString("uname", "");
		IpdDiskCache diskCache = IpdDiskCache.getInstance(ctx);
		synchronized (this.lock) {
			diskCache.addIpdList(uname, this.devices);
		}
	}

	/**
	 * Whatever getIpdList returns for uname becomes devices, including null, which most lookups
	 * here treat as an empty list.
	 */
	public void loadDevices(Context ctx, String uname) {
		synchronized (this.lock) {
			clearCache();
			this.devices = IpdDiskCache.getInstance(ctx).getIpdList(uname);
		}
	}

	/**
	 * Only non-empty attributes overwrite camera settings. A non-numeric SENSITIVITY throws at
	 * parseInt; the catch swallows it, and the mirror and light-mode fields after it are skipped.
	 */
	private void handleDeviceConfig(Packet pkt) {
		try {
			String camera_uid = pkt.getAttribute("AGENT_UID");
			String sensitivity = pkt.getAttribute("SENSITIVITY");
			String mirrorV = pkt.getAttribute("MIRROR_V");
			String mirrorH = pkt.getAttribute("MIRROR_H");
			String lightMode = pkt.getAttribute("LIGHT_MODE");
			Log.i(this.tag, "DEVICE_CONFIG:" + camera_uid + " sensi:"
					+ sensitivity + " mirrorV:" + mirrorV + " mirrorH:"
					+ mirrorH + " lightMode:" + lightMode);
			IpcamInfo camera = getCamera(camera_uid);
			if (camera != null) {
				if (org.apache.commons.lang.StringUtils.isNotEmpty(sensitivity)) {
					camera.setPirSensitivity(Integer.parseInt(sensitivity));
				}
				if (org.apache.commons.lang.StringUtils.isNotEmpty(mirrorV)) {
					camera.setMirrorV(mirrorV);
				}
				if (org.apache.commons.lang.StringUtils.isNotEmpty(mirrorH)) {
					camera.setMirrorH(mirrorH);
				}
				if (org.apache.commons.lang.StringUtils.isNotEmpty(lightMode)) {
					camera.setLightMode(lightMode);
				}
			}
		} catch (Exception localException) {
		}
	}

	/**
	 * The sensor is looked up by SENSOR_UID across every OPU, and ENABLE_CODE is stored as given,
	 * null included.
	 */
	private void handleSensorConfig(Packet pkt) {
		try {
			String opuUid = pkt.getAttribute("OPU_UID");
			String sensorUid = pkt.getAttribute("SENSOR_UID");
			String enableCode = pkt.getAttribute("ENABLE_CODE");
			Log.i(this.tag, "SENSOR_CONFIG sensorUid=" + sensorUid
					+ " enableCode=" + enableCode);
			SensorInfo sensor = getSensor(sensorUid);
			if (sensor == null)
				return;
			sensor.setEnableCode(enableCode);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	/**
	 * SECONDS is stored through setLocation, the same field setSirenDelay writes.
	 */
	private void handleSirenDelay(Packet pkt) {
		try {
			String camera_uid = pkt.getAttribute("OPU_UID");
			String delay = pkt.getAttribute("SECONDS");
			Log.i(this.tag, "buildSirenDelay opuUid:" + camera_uid + " sec:"
					+ delay);
			OpuInfo opu = getDevice(camera_uid);
			if (opu != null) {
				opu.setLocation(delay);
			}
		} catch (Exception localException) {
		}
	}

	/**
	 * DAYS is stored through setRemark, the same field setSaveDays writes.
	 */
	private void handleSaveDays(Packet pkt) {
		try {
			String opuUid = pkt.getAttribute("OPU_UID");
			String days = pkt.getAttribute(ProtocolKeys.DAYS);
			Log.i(this.tag, "buildSaveDays opuUid:" + opuUid + " days:" + days);
			OpuInfo opu = getDevice(opuUid);
			if (opu != null)
				opu.setRemark(days);
		} catch (Exception localException) {
		}
	}

	/**
	 * Linear scan that returns the first OPU whose uid equals uid, else null. An OPU with a null
	 * uid throws at equals, which is swallowed, and the scan ends with null.
	 */
	public OpuInfo getDevice(String uid) {
		synchronized (this.lock) {
			try {
				if (devices != null) {
					for (int i = 0; i < devices.size(); i++) {
						OpuInfo opu = (OpuInfo) devices.get(i);
						if (opu.getOpuUid().equals(uid)) {
							return opu;
						}
					}
				}
			} catch (Exception localException) {
			}

			return null;
		}
	}

	/**
	 * Searches each OPU's camera list in device order and returns the first camera whose id equals
	 * uid. A null uid never matches, because the comparison is made on the camera id.
	 */
	public IpcamInfo getCamera(String uid) {
		synchronized (this.lock) {
			try {
				if (devices != null) {
					for (int i = 0; i < devices.size(); i++) {
						OpuInfo opu = (OpuInfo) devices.get(i);
						ArrayList cameras = opu.getSensorDataList();
						if (cameras != null) {
							Iterator localIterator1 = cameras.iterator();

							while (localIterator1.hasNext()) {
								IpcamInfo camera = (IpcamInfo) localIterator1
										.next();
								if ((camera.getIpcamId() != null)
										&& (camera.getIpcamId().equals(uid)))
									return camera;
							}
						}
					}
				}
			} catch (Exception localException) {
			}

			return null;
		}
	}

	/**
	 * Returns the camera's start-time field, which buildDeviceList fills with the parent OPU uid;
	 * null for an unknown camera.
	 */
	public String getCameraName(String camSn) {
		IpcamInfo camera = getCamera(camSn);
		if (camera != null) {
			return camera.getStartTime();
		}
		return null;
	}

	/**
	 * Returns the first sensor, in device order, whose sensor id equals uid. Sensors with a null
	 * id are skipped rather than failing.
	 */
	public SensorInfo getSensor(String uid) {
		synchronized (this.lock) {
			if (devices == null) {
				return null;
			}
			try {
				for (int i = 0; i < devices.size(); i++) {
					OpuInfo opu = (OpuInfo) devices.get(i);
					for (Iterator iterator = opu.getScheduleList().iterator(); iterator
							.hasNext();) {
						SensorInfo sensor = (SensorInfo) iterator.next();
						if ((sensor.getSensorId() == null)
								|| (!(sensor.getSensorId().equals(uid)))) {
							continue;
						}
						return sensor;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Parses the sensor's status text and clamps negatives to 0, so "-3" gives 0 and "7" gives 7.
	 * An unknown sensor or unparsable text such as "x" also gives 0.
	 */
	public int getSensorValue(String sensorUid) {
		SensorInfo sensor = getSensor(sensorUid);
		if (sensor != null) {
			try {
				int status = Math
						.max(Integer.valueOf(sensor.getStatus()).intValue(), 0);
				return status;
			} catch (Exception localException) {
			}
		}
		return 0;
	}

	/**
	 * Matches on the sensor's category, filled from DEVICE_UID, not on its sensor id. A null uid
	 * returns null before the lock is taken.
	 */
	public SensorInfo getSensorByDeviceUid(String uid) {
		if (uid == null) {
			return null;
		}
		synchronized (this.lock) {
			if (devices == null) {
				return null;
			}
			for (Iterator iterator = devices.iterator(); iterator.hasNext();) {
				OpuInfo opu = (OpuInfo) iterator.next();
				if (opu == null)
					continue;
				Iterator localIterator1 = opu.getScheduleList().iterator();

				while (localIterator1.hasNext()) {
					SensorInfo sensor = (SensorInfo) localIterator1.next();
					if (uid.equals(sensor.getCategory())) {
						return sensor;
					}
				}
			}
			return null;
		}
	}

	/**
	 * Same walk as getCamera, but returns the OPU that owns the matching camera.
	 */
	public OpuInfo getDeviceByCameraUid(String ipcamUid) {
		synchronized (this.lock) {
			if (devices == null) {
				return null;
			}
			try {
				for (int i = 0; i < devices.size(); i++) {
					OpuInfo opu = (OpuInfo) devices.get(i);
					ArrayList cameras = opu.getSensorDataList();
					if (cameras != null) {
						Iterator localIterator1 = cameras.iterator();

						while (localIterator1.hasNext()) {
							IpcamInfo camera = (IpcamInfo) localIterator1
									.next();
							if ((camera.getIpcamId() != null)
									&& (camera.getIpcamId().equals(ipcamUid)))
								return opu;
						}
					}
				}
			} catch (Exception localException) {
			}

			return null;
		}
	}

	/**
	 * uidType follows the same "1"/"2"/"3" scheme as TID: the OPU name from getOpuType, or the
	 * display name of a camera or sensor. A null or unknown type, or an unknown uid, gives "".
	 */
	public String getDisplayName(String uidType, String uid) {
		if (uidType == null) {
			return "";
		}
		if (uidType.equals("1")) {
			OpuInfo opu = getDevice(uid);
			if (opu != null)
				return opu.getOpuType();
		} else {
			IpcamInfo camera;
			SensorInfo sensor;
			if (uidType.equals("2")) {
				camera = getCamera(uid);
				if (camera != null)
					return camera.getDisplayName();
			} else if (uidType.equals("3")) {
				sensor = getSensor(uid);
				if (sensor != null)
					return sensor.getDisplayName();
			}
		}
		return "";
	}

	/**
	 * Returns a new list holding the same camera objects from every OPU, in device order; it is
	 * empty when devices is null.
	 */
	public ArrayList getAllCameras() {
		ArrayList foundList = new ArrayList();
		synchronized (this.lock) {
			if (devices == null) {
				return foundList;
			}
			Iterator iter = devices.iterator();
			while (iter.hasNext()) {
				OpuInfo opu = (OpuInfo) iter.next();
				ArrayList<IpcamInfo> cameraArray = opu.getSensorDataList();
				for (IpcamInfo ipcamInfo : cameraArray) {
					foundList.add(ipcamInfo);
				}
			}
		}
		return foundList;
	}

	/**
	 * In each OPU, the first camera with that id gets the name. So does the first sensor of that
	 * OPU whose category equals the camera id, skipping categories equal to "0". Returns the live
	 * devices list.
	 */
	private ArrayList updateCameraName(String cameraUid, String name) {
		synchronized (this.lock) {
			if (devices == null)
				return null;
			try {
				for (Iterator iterator = devices.iterator(); iterator.hasNext();) {
					OpuInfo opu = (OpuInfo) iterator.next();
					ArrayList cameras = opu.getSensorDataList();
					Iterator scheduleIterator = opu.getScheduleList()
							.iterator();
					SensorInfo sensor;
					if (cameras != null) {
						for (IpcamInfo camera : (ArrayList<IpcamInfo>) cameras) {
							if ((camera.getIpcamId() != null)
									&& (camera.getIpcamId().equals(cameraUid))) {
								camera.setDisplayName(name);
								while (scheduleIterator.hasNext()) {
									sensor = (SensorInfo) scheduleIterator
											.next();
									if ((sensor.getCategory().equals("0"))
											|| (!(camera.getIpcamId()
													.equals(sensor
															.getCategory())))) {
										continue;
									}
									sensor.setDisplayName(name);
									break;
								}
								break;
							}
						}
					}
				}
			} catch (Exception localException) {
			}
		}
		return this.devices;
	}

	/**
	 * Renames the first sensor with that id in each OPU and returns the live devices list.
	 */
	private ArrayList updateSensorName(String sensorUid, String name) {
		synchronized (this.lock) {
			if (devices == null)
				return null;
			try {
				for (Iterator iterator = devices.iterator(); iterator.hasNext();) {
					OpuInfo opu = (OpuInfo) iterator.next();
					for (SensorInfo sensor : (ArrayList<SensorInfo>) opu.getScheduleList()) {
						if ((sensor.getSensorId() != null)
								&& (sensor.getSensorId().equals(sensorUid))) {
							sensor.setDisplayName(name);
							break;
						}
					}
				}
			} catch (Exception localException) {
			}
		}
		return this.devices;
	}

	/**
	 * An OPU counts as online only if it is known and isHardwareOk reports true.
	 */
	public boolean isDeviceOnline(String uid) {
		OpuInfo opu = getDevice(uid);
		return opu != null ? opu.isHardwareOk() : false;
	}

	/**
	 * Looks the sensor up by device uid. The result is true only if it has a category and is
	 * either active or a PIR.
	 */
	public boolean isSensorActive(String uid) {
		SensorInfo sensor = getSensorByDeviceUid(uid);
		return sensor != null ? (sensor.getCategory() != null)
				&& ((sensor.isActive()) || (sensor.isPir())) : false;
	}

	public void putExtra(String key, String value) {
		this.extras.put(key, value);
	}

	/**
	 * The comma goes only between entries, so the result never starts or ends with one.
	 */
	private void appendFeature(StringBuilder sb, String value, String feature) {
		if (UrlHelper.isTrue(value)) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(feature);
		}
	}

	public String getExtra(String key) {
		return (String) this.extras.get(key);
	}

	/**
	 * Reuses the tracker for uid, or builds one from the camera's start-time field. It starts or
	 * stops the tracker and stores it back, so later getters see the same object.
	 */
	public void setStreamActive(String uid, boolean active) {
		PlaybackTracker tracker = (PlaybackTracker) this.streamStates.get(uid);
		if (tracker == null) {
			IpcamInfo camera = getCamera(uid);
			tracker = new PlaybackTracker(camera.getStartTime());
		}
		if (active)
			tracker.start();
		else {
			tracker.stop();
		}
		this.streamStates.put(uid, tracker);
	}

	/**
	 * Creates and stores a tracker on first use, then returns its state code.
	 */
	public int getStreamMode(String uid) {
		PlaybackTracker tracker = (PlaybackTracker) this.streamStates.get(uid);
		if (tracker == null) {
			IpcamInfo camera = getCamera(uid);
			tracker = new PlaybackTracker(camera.getStartTime());
			this.streamStates.put(uid, tracker);
		}
		return tracker.getStateCode();
	}

	/**
	 * Creates and stores a tracker on first use, then returns its remaining time in milliseconds.
	 */
	public long getStreamTimestamp(String uid) {
		PlaybackTracker tracker = (PlaybackTracker) this.streamStates.get(uid);
		if (tracker == null) {
			IpcamInfo camera = getCamera(uid);

			tracker = new PlaybackTracker(camera.getStartTime());
			this.streamStates.put(uid, tracker);
		}
		return tracker.getRemainingMs();
	}

	/**
	 * Never creates a tracker; a uid without one reads as PLAYING.
	 */
	public PlaybackState getStreamState(String uid) {
		PlaybackTracker tracker = (PlaybackTracker) this.streamStates.get(uid);
		return tracker != null ? tracker.getState() : PlaybackState.PLAYING;
	}

	/**
	 * Does nothing for a uid that has no tracker yet.
	 */
	public void setStreamState(String uid, PlaybackState state) {
		PlaybackTracker tracker = (PlaybackTracker) this.streamStates.get(uid);
		if (tracker != null)
			tracker.setState(state);
	}

	/**
	 * Finds the OPU by uid, then the sensor inside that OPU only. The loop stops after the first
	 * matching OPU whether or not the sensor is there.
	 */
	public void applySensorUpdate(SensorData report) {
		String opuUid = report.getOpuUid();
		String sensorUid = report.getSensorUid();
		synchronized (this.lock) {
			if (devices == null)
				return;
			try {
				for (Iterator localIterator1 = devices.iterator(); localIterator1
						.hasNext();) {
					OpuInfo opu = (OpuInfo) localIterator1.next();
					if (!(opu.getOpuUid().equals(opuUid))) {
						continue;
					}
					Iterator localIterator2 = opu.getScheduleList().iterator();
					while (localIterator2.hasNext()) {
						SensorInfo sensor = (SensorInfo) localIterator2.next();
						if ((sensor.getSensorId() == null)
								|| (!(sensor.getSensorId().equals(sensorUid))))
								continue;
						sensor.applyParameters(report);
						return;
					}
					return;
				}
			} catch (Exception localException) {
			}
		}
	}

	/**
	 * Takes lock and then calls getDevice, which takes it again; Java monitors are reentrant, so
	 * this does not block. The name goes into the OPU's device-id field, the same field TIMEZONE
	 * fills in buildDeviceList.
	 */
	public void setDeviceName(String imei, String name) {
		synchronized (this.lock) {
			if (devices == null)
				return;
			try {
				OpuInfo opu = getDevice(imei);
				if (opu != null)
					opu.setDeviceId(name);
			} catch (Exception localException) {
			}
		}
	}

	/**
	 * Writes the same OPU field that handleSirenDelay fills from SECONDS.
	 */
	public void setSirenDelay(String imei, String seconds) {
		synchronized (this.lock) {
			if (devices == null)
				return;
			try {
				OpuInfo opu = getDevice(imei);
				if (opu != null)
					opu.setLocation(seconds);
			} catch (Exception localException) {
			}
		}
	}

	/**
	 * Writes the same OPU field that handleSaveDays fills from DAYS.
	 */
	public void setSaveDays(String imei, String days) {
		synchronized (this.lock) {
			if (devices == null)
				return;
			try {
				OpuInfo opu = getDevice(imei);
				if (opu != null)
					opu.setRemark(days);
			} catch (Exception localException) {
			}
		}
	}

	/**
	 * Collects "<OPU type>: <sensor name>" lines for the current user's sensors whose line state
	 * is "2", leaving out sirens unless isWifiSiren holds. If any line was collected, it posts a
	 * local LOCALGEN_LOW_BATTERY packet carrying them.
	 */
	final void notifyLowBattery() {
		StringBuilder sb = new StringBuilder();
		boolean hasAlert = false;
		try {
			synchronized (this.lock) {
				if (devices != null) {
					Iterator localIterator1 = devices.iterator();

					while (localIterator1.hasNext()) {
						OpuInfo opu = (OpuInfo) localIterator1.next();
						String adsn = opu.getAdsn();
						if (OGApplication.getInstance().getSessionState()
								.isCurrentUser(adsn)) {
							Iterator localIterator2 = opu.getScheduleList()
									.iterator();

							while (localIterator2.hasNext()) {
								SensorInfo sensor = (SensorInfo) localIterator2
										.next();
								if ((!(sensor.getLineState().equals("2")))
										|| ((sensor.isSiren())
												&& (!(sensor.isWifiSiren())))) {
									continue;
								}
								sb.append(opu.getOpuType() + ": "
										+ sensor.getDisplayName() + "\n");
								hasAlert = true;
							}
						}
					}
				}
			}
		} catch (Exception localException) {
		}
		if (hasAlert) {
			Packet packet = new Packet();
			packet.setToken("LOCALGEN_LOW_BATTERY");
			packet.setAttribute("DISPLAYNAME", sb.toString());
			postDelayedMessage(packet);
		}

		// Set on every call, whether or not an alert was posted.
		OGApplication.getInstance().getSessionState().isSwitchingNetwork = true;
	}

	/**
	 * Collects the current user's sensors whose line state is "4" and that are not active. The
	 * posted packet carries every such line plus the uid of the first OPU that had one: matches
	 * under OPUs A then B give OPU_UID A.
	 */
	final void notifyServicePlanNeeded() {
		StringBuilder sb = new StringBuilder();
		boolean hasAlert = false;
		String opuUid = null;
		try {
			synchronized (this.lock) {
				if (devices != null) {
					Iterator localIterator1 = devices.iterator();

					while (localIterator1.hasNext()) {
						OpuInfo opu = (OpuInfo) localIterator1.next();
						String adsn = opu.getAdsn();
						if (OGApplication.getInstance().getSessionState()
								.isCurrentUser(adsn)) {
							Iterator localIterator2 = opu.getScheduleList()
									.iterator();

							while (localIterator2.hasNext()) {
								SensorInfo sensor = (SensorInfo) localIterator2
										.next();
								if ((!(sensor.getLineState().equals("4")))
										|| (sensor.isActive())) {
									continue;
								}
								sb.append(opu.getOpuType() + ": "
										+ sensor.getDisplayName() + "\n");
								opuUid = opuUid == null ? opu.getOpuUid()
										: opuUid;
								hasAlert = true;
							}
						}
					}
				}
			}
		} catch (Exception localException) {
		}
		if (hasAlert) {
			Packet packet = new Packet();
			packet.setToken("LOCALGEN_NEED_SERVICEPLAN_TO_WORK");
			packet.setAttribute("OPU_UID", opuUid);
			packet.setAttribute("DISPLAYNAME", sb.toString());
			postDelayedMessage(packet);
		}
	}

	private void handleWsInfo(Packet pkt) {
	}

	/**
	 * Returns 0 when devices is null.
	 */
	public int getDeviceCount() {
		synchronized (this.lock) {
			return devices != null ? devices.size() : 0;
		}
	}

	/**
	 * Pairs are read in order, and each AGENT_UID selects the camera for the flags that follow it,
	 * so flags before any AGENT_UID are ignored. Each SUPPORT_* flag is true only for "1" and goes
	 * to its own setter, for example SUPPORT_VGA to setMotionDetect and SUPPORT_720P to
	 * setNightVision. Other keys are skipped.
	 */
	private void handleVideoAbilityInfo(Packet pkt) {
		try {
			boolean support = false;
			IpcamInfo camera = null;
			List fields = pkt.getTokenHolder().getPairs();
			for (Iterator i = fields.iterator(); i.hasNext();) {
				KeyValueItem item = (KeyValueItem) i.next();
				String key = item.getKey();
				String value = item.getValue();
				Log.i(this.tag, "VIDEO_ABILITY_INFO key/value=" + key + "/"
						+ value);

				if (key.equals("AGENT_UID")) {
					String agent = value;
					camera = getCamera(agent);
				} else if (key.equals("SUPPORT_VGA")) {
					support = value.equals("1");
					if (camera != null)
						camera.setMotionDetect(support);
				} else if (key.equals("SUPPORT_QVGA")) {
					support = value.equals("1");
					if (camera != null)
						camera.setSoundDetect(support);
				} else if (key.equals("SUPPORT_QQVGA")) {
					support = value.equals("1");
					if (camera != null)
						camera.setAudioEnabled(support);
				} else if (key.equals("SUPPORT_720P")) {
					support = value.equals("1");
					if (camera != null)
						camera.setNightVision(support);
				} else if (key.equals("SUPPORT_Q720P")) {
					support = value.equals("1");
					if (camera != null)
						camera.setPtzEnabled(support);
				} else if (key.equals("SUPPORT_QQ720P")) {
					support = value.equals("1");
					if (camera != null)
						camera.setWifiEnabled(support);
				} else if (key.equals("SUPPORT_WVGA")) {
					support = value.equals("1");
					if (camera != null)
						camera.setLedEnabled(support);
				} else {
					if (!(key.equals("SUPPORT_WQVGA"))) {
						continue;
					}
					support = value.equals("1");
					if (camera != null)
						camera.setSdCardEnabled(support);
				}
			}
		} catch (Exception localException) {
		}
	}

	/**
	 * SIZE is stored through setMode, then the packet goes to the video manager even when the
	 * camera is unknown.
	 */
	private void handleVideoConfigInfo(Packet pkt) {
		try {
			String agentUid = pkt.getAttribute("AGENT_UID");
			String size = pkt.getAttribute("SIZE");
			IpcamInfo camera = getInstance().getCamera(agentUid);
			if (camera != null) {
				camera.setMode(size);
			}
			CommandSender.getInstance().getVideoManager().registerVideoConfig(pkt);
		} catch (Exception localException) {
		}
	}

	private void handleAudioConfigInfo(Packet pkt) {
		try {
			CommandSender.getInstance().getAudioManager().onAudioConfig(pkt);
		} catch (Exception localException) {
		}
	}

	/**
	 * STATUS "1" sets setAutoRecord to true and any other value to false; a missing STATUS throws
	 * and is swallowed.
	 */
	private void handlePublicStatus(Packet pkt) {
		try {
			String agentUid = pkt.getAttribute("AGENT_UID");
			String status = pkt.getAttribute("STATUS");
			IpcamInfo camera = getInstance().getCamera(agentUid);
			Log.i(this.tag, "public_status uid:" + agentUid + " status:"
					+ status);
			if (camera != null)
				camera.setAutoRecord(status.equals("1"));
		} catch (Exception localException) {
		}
	}

	/**
	 * ENABLE "1" sets setAutoPlay to true and any other value to false.
	 */
	private void handleViewableStatus(Packet pkt) {
		try {
			String agentUid = pkt.getAttribute("AGENT_UID");
			String enable = pkt.getAttribute("ENABLE");
			IpcamInfo camera = getInstance().getCamera(agentUid);
			Log.i(this.tag, "viewable_access uid:" + agentUid + " enable:"
					+ enable);
			if (camera != null)
				camera.setAutoPlay(enable.equals("1"));
		} catch (Exception localException) {
		}
	}

	/**
	 * ENABLE "1" sets setDebugMode to true and any other value to false.
	 */
	private void handleRecordStatus(Packet pkt) {
		try {
			String agentUid = pkt.getAttribute("AGENT_UID");
			String enable = pkt.getAttribute("ENABLE");
			IpcamInfo camera = getInstance().getCamera(agentUid);
			Log.i(this.tag, "continue_record uid:" + agentUid + " enable:"
					+ enable);
			if (camera != null)
				camera.setDebugMode(enable.equals("1"));
		} catch (Exception localException) {
		}
	}

	/**
	 * Publishes an IPDLIST_CACHE packet with no attributes, only when devices is non-empty.
	 * Observers run while lock is still held.
	 */
	public void publishCachedList() {
		synchronized (this.lock) {
			if ((devices != null) && (devices.size() > 0)) {
				Packet packet = new Packet();
				packet.setToken("IPDLIST_CACHE");
				publishMessage(packet);
			}
		}
	}

	/**
	 * Returns early on release builds or when SessionManager.isPubAccess is set. Otherwise it
	 * requests the media conference list and one share list per OPU.
	 */
	final void refreshPushState() {
		if ((RelengConfig.getInstance().isReleaseBuild())
				|| (SessionManager.isPubAccess)) {
			return;
		}

		MediaConferenceSender.getInstance().sendGetMediaConfList();
		synchronized (this.lock) {
			if (devices != null) {
				Iterator iterator = devices.iterator();
				while (iterator.hasNext()) {
					OpuInfo opu = (OpuInfo) iterator.next();
					ShareCommandSender.getInstance().sendGetShareList(
							opu.getOpuUid());
				}
			}
		}
	}

	/**
	 * LEVEL is stored through setVolume only when STATUS equals "0", ignoring case. A missing
	 * STATUS or non-numeric LEVEL throws and is swallowed.
	 */
	private void handleWdrLevel(Packet pkt) {
		try {
			String agentUid = pkt.getAttribute("AGENT_UID");
			String level = pkt.getAttribute("LEVEL");
			String status = pkt.getAttribute("STATUS");

			IpcamInfo camera = getInstance().getCamera(agentUid);
			Log.i(this.tag, "wdr_level uid:" + agentUid + " level:" + level
					+ " status:" + status);
			if ((camera != null) && (status.equalsIgnoreCase("0")))
				camera.setVolume(Integer.parseInt(level));
		} catch (Exception localException) {
		}
	}

	/**
	 * Each SENSOR_UID selects the sensor for the TIME_REMINDER pairs after it. Reminders that come
	 * before any known sensor are dropped.
	 */
	private void handleSensorAlertSetting(Packet pkt) {
		try {
			SensorInfo sensor = null;
			List fields = pkt.getTokenHolder().getPairs();
			for (Iterator i = fields.iterator(); i.hasNext();) {
				KeyValueItem item = (KeyValueItem) i.next();
				String key = item.getKey();
				String value = item.getValue();
				if (key.equals("SENSOR_UID")) {
					String uid = value;
					sensor = getInstance().getSensor(uid);
				} else {
					if (!(key.equals("TIME_REMINDER")) || (sensor == null))
						continue;
					sensor.setSensorFlags(value);
				}
			}
		} catch (Exception localException) {
		}
	}

	/**
	 * Compares OPU ids ignoring case, so a stored "ab12" matches a new "AB12"; returns -1 when
	 * there is no match.
	 */
	private int indexOfService(ArrayList services, Policy service) {
		for (int i = 0; i < services.size(); i++) {
			Policy s = (Policy) services.get(i);
			if (s.getOpuId().equalsIgnoreCase(service.getOpuId())) {
				return i;
			}
		}
		return -1;
	}
}
